/*
 * A success-or-failure result type with several alias names for the same values.
 */
package result

sealed class Result2<out T : Any>

data class Success<T : Any>(val data: T) : Result2<T>() {
    val value: T get() = data
}

/**
 * message, reason and data all return the same value.
 */
data class DriverFailure(val message: Any?) : Result2<Nothing>() {
    val reason: Any? get() = message
    val data: Any? get() = message
}

typealias Result<T> = Result2<T>

typealias DriverResult = Result2<*>
