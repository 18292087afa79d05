package login.ui

/** Base of the events the login screen shows. */
abstract class LoginEvent
