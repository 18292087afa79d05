/*
 * Runs the job's action, then passes the job to onComplete, which is skipped if the action throws;
 * every kind value takes the same steps.
 */
package app.jobs

class JobTask(val job: ChartPopupListener, val onComplete: (ChartPopupListener) -> Unit, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                job.action.run()
                onComplete(job)
            }
            else -> {
                job.action.run()
                onComplete(job)
            }
        }
    }
}
