/*
 * Immutable pairing of a WidgetType with the BaseWidget it describes.
 */
package inapp.campaign;

import com.moengage.inapp.internal.model.enums.WidgetType;

public final class WidgetEntry {
    public final WidgetType widgetType;
    public final BaseWidget widget;

    public WidgetEntry(WidgetType widgetType, BaseWidget widget) {
        this.widgetType = widgetType;
        this.widget = widget;
    }
}
