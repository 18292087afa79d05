package errors

/**
 * An error for the UI to show; [message] is the text reported by the failed call. Callers also
 * name it ErrorInfo.
 */
data class AppError(val message: Any?)
