/*
 * Login event that carries the error message text to display.
 */
package login.ui

data class ShowErrorMessage(val error: String) : LoginEvent()
