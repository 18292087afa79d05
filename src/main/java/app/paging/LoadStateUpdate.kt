/*
 * A page event that carries the source load states and optional mediator load states. It has value
 * equality over both fields and a multi-line text form.
 */
package app.paging

internal class LoadStateUpdate<T : Any>(
    val source: LoadStates,
    val mediatorLoadStates: LoadStates?,
) : PageEvent<T>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadStateUpdate<*>) return false

        other as LoadStateUpdate<T>

        if (source != other.source) return false
        if (mediatorLoadStates != other.mediatorLoadStates) return false

        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        // Uses the usual 31-multiplier hash. A null mediator adds 0, which agrees with equals
        // treating two nulls as equal.
        result = 31 * result + (mediatorLoadStates?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        var message = """PageEvent.LoadStateUpdate (
                    |   sourceLoadStates: $source
                    """
        // The mediator line is left out when it is null. trimMargin then strips each line up to
        // its '|' marker.
        if (mediatorLoadStates != null) {
            message += "|   mediatorLoadStates: $mediatorLoadStates\n"
        }
        message += "|)"
        return message.trimMargin()
    }
}
