/*
 * Holds an optional label and an optional action function. equals and hashCode use both fields, so
 * two instances match only when their labels are equal and their action objects compare equal, for
 * example the same lambda instance.
 */
package app.semantics

class AccessibilityAction<T : Function<*>?>(val label: String?, val action: T?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessibilityAction<*>) return false
        if (this.label != other.label) return false
        if (this.action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        return (this.label?.hashCode() ?: 0) * 31 + (this.action?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return (StringBuilder("AccessibilityAction(label=").append(this.label)).append(
            ", action="
        ).append(this.action).append(')').toString()
    }
}
