/*
 * A wrapper that can be read once; its handled state cannot be reset, so acting again needs a new
 * instance.
 */
package map

/**
 * A value to act on once, such as a camera move: a state re-emitted after the move has been made
 * must not move the camera again, so readers take the value with [getContentIfNotHandled].
 */
class TaggedWrapper<out T>(private val content: T) {

    var hasBeenHandled = false
        /**
         * Only getContentIfNotHandled sets the flag; peekContent leaves it as it is.
         */
        private set

    /** The value the first time it is asked for, null after that. */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    /** The value, whether or not it has been handled. */
    fun peekContent(): T = content
}
