/*
 * A process-wide flag that records whether the online service has been started.
 */
package services

/**
 * Whether DriverOnlineService is running, so going online again does not start it twice. Going
 * offline and the shift's end clear it before they stop the service, which then asks for no restart.
 */
object OnlineServiceState {
    /**
     * Volatile, so a write on one thread is seen by the next read on any other thread.
     */
    @Volatile
    var isStarted: Boolean = false
}
