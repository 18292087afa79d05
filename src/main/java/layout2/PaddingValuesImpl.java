/*
 * Stores padding as four logical floats. getStart and getEnd swap start and end unless the
 * direction is Ltr, while top and bottom ignore direction. equals compares all four fields through
 * unit.DpHelper.areEqual, hashCode chains them through util.HashCodes.combine, and toString
 * formats each with unit.DpHelper.format.
 */
package layout2;

import androidx.compose.ui.unit.LayoutDirection;

public final class PaddingValuesImpl implements PaddingValues {
    public final float start;
    public final float top;
    public final float end;
    public final float bottom;

    public PaddingValuesImpl(float start, float top, float end, float bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final float getEnd(LayoutDirection layoutDirection) {
        // Any direction other than Ltr returns start, so in a right-to-left layout the logical
        // start becomes the end.
        return layoutDirection == LayoutDirection.Ltr ? this.end : this.start;
    }

    public final float getStart(LayoutDirection layoutDirection) {
        return layoutDirection == LayoutDirection.Ltr ? this.start : this.end;
    }

    public final float getTop() {
        return this.top;
    }

    public final int hashCode() {
        // Start's bits times 31 are combined with top, then with end, and bottom's bits are added
        // last, so all four fields affect the hash.
        return Float.floatToIntBits(this.bottom) + util.HashCodes.combine(util.HashCodes.combine(Float.floatToIntBits(this.start) * 31, this.top, 31), this.end, 31);
    }

    public final String toString() {
        return "PaddingValues(start=" + unit.DpHelper.format(this.start) + ", top=" + unit.DpHelper.format(this.top) + ", end=" + unit.DpHelper.format(this.end) + ", bottom=" + unit.DpHelper.format(this.bottom) + ')';
    }

    public final boolean equals(Object obj) {
        // Only another PaddingValuesImpl can be equal; a different PaddingValues implementation
        // with the same values is not.
        if (!(obj instanceof PaddingValuesImpl)) {
            return false;
        }
        PaddingValuesImpl paddingValuesImpl = (PaddingValuesImpl) obj;
        if (!unit.DpHelper.areEqual(this.start, paddingValuesImpl.start) || !unit.DpHelper.areEqual(this.top, paddingValuesImpl.top) || !unit.DpHelper.areEqual(this.end, paddingValuesImpl.end) || !unit.DpHelper.areEqual(this.bottom, paddingValuesImpl.bottom)) {
            return false;
        }
        return true;
    }
}
