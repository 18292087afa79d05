/*
 * Has no state; it only declares the widget component and marker interfaces.
 */
package di;

public final class MarkerComponent implements app.widget.WidgetComponent, generated.ComponentMarker {
}
