/*
 * Wraps a raw channel value with equality by value. toString prints a Closed value as it is and
 * anything else as Value(...), and one FailureMarker instance is kept in failure.
 */
package app.channel

internal class ChannelResult(val value: Any?) {
    companion object {
        @JvmField internal val failure: FailureMarker = FailureMarker()
    }
    override fun equals(other: Any?): Boolean = other is ChannelResult && value == other.value
    override fun hashCode(): Int = value?.hashCode() ?: 0
    override fun toString(): String = when(value) {
        is Closed -> value.toString() // "Closed(cause)"
        else -> "Value($value)"
    }
}
