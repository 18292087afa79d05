package services

/** Whether DriverOnlineService is running, so going online again does not start it twice. */
object OnlineServiceState {
    @Volatile
    var isStarted: Boolean = false
}
