/*
 * Describes an accessibility progress range whose current value is always 0.0 and whose steps are
 * always 0, so range is the only field that differs between instances. DefaultRangeInfo is built
 * once from a default float range.
 */
package app.semantics

import kotlin.ranges.ClosedFloatingPointRange
import ranges.FloatRangeDefault

class ProgressBarRangeInfo(range: FloatRangeDefault) {
    val range: ClosedFloatingPointRange<Float> = range
    val steps: Int

    init {
        require(!java.lang.Float.isNaN(0.0f)) { "current must not be NaN" }
        this.steps = 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressBarRangeInfo) return false
        if (this.range != other.range) return false
        if (this.steps != other.steps) return false
        return true
    }

    override fun hashCode(): Int {
        // The bits of 0.0f are zero, so for a range with hash h this gives (0 * 31 + h) * 31 + 0,
        // which is h * 31.
        return ((java.lang.Float.floatToIntBits(0.0f) * 31) + this.range.hashCode()) * 31 + this.steps
    }

    override fun toString(): String {
        return (StringBuilder("ProgressBarRangeInfo(current=").append("0.0").append(
            ", range="
        ).append(
            this.range
        ).append(
            ", steps="
        ).append(
            this.steps
        )).append(')').toString()
    }

    companion object {
        val DefaultRangeInfo: ProgressBarRangeInfo = ProgressBarRangeInfo(
            FloatRangeDefault()
        )
    }
}
