/*
 * Outcomes, messages and field validation errors of the login flow.
 */
package loginevents

import androidx.annotation.StringRes

/** Login finished: the driver can go on to the main screen. */
object Done

/** Not signed in: the login form stays. */
object EnvironmentSelectionEmpty

data class ShowMessage(@StringRes val message: Int)

/** Clears the field errors of an earlier attempt. */
object LoginReset

/**
 * A class, not an object, so every emission is a new instance that differs from the last one.
 */
class EmptyFieldsError

class EmptyUsernameError

class EmptyPasswordError
