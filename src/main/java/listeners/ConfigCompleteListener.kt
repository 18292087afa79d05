/*
 * A completion callback for a remote-config fetch that calls onActivate whether or not the fetch
 * succeeded.
 */
package listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** When a remote-config fetch completes, activates what it fetched, then runs [onActivate]. */
class ConfigCompleteListener(
    kind: Int,
    private val remoteConfig: FirebaseRemoteConfig,
    private val onActivate: () -> Unit
) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            // onActivate waits for activation and still runs if activation itself fails.
            remoteConfig.activate().addOnCompleteListener { onActivate() }
        } else {
            // After a failed fetch, callers go on with the values already active.
            onActivate()
        }
    }
}
