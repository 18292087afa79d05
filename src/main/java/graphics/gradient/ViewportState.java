/*
 * Mutable pair of a Viewport and a zoom factor, with no behavior of its own.
 */
package graphics.gradient;

import graphics.viewport.Viewport;

public final class ViewportState {
    public Viewport viewport;
    public double zoom;
}
