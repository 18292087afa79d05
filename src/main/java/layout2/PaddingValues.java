/*
 * Padding on four sides, where start and end are resolved against a LayoutDirection.
 */
package layout2;

import androidx.compose.ui.unit.LayoutDirection;

public interface PaddingValues {
    float getBottom();
    float getEnd(LayoutDirection layoutDirection);
    float getStart(LayoutDirection layoutDirection);
    float getTop();
}
