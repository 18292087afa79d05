/*
 * Holds mutable gradient data as a GradientSource: colors, weights, offsets, a point collection
 * with its count, a scale, and links to a config, a layer and a ViewTransform. It has no methods
 * of its own. Its static initializer runs the same checks as ViewTransform's validating
 * constructor on a fixed two-color default.
 */
package graphics.gradient;

import android.graphics.Color;

import graphics.config.GradientConfig;
import graphics.layer.GradientLayer;
import graphics.source.GradientSource;

import java.util.Collection;

public final class GradientState implements GradientSource {
    public int[] colors;
    public Collection pointList;
    public int pointCount;
    public double[] weights;
    public double[] offsets;
    public GradientConfig config;
    public GradientLayer layer;

    public double scale;

    public ViewTransform matrixTransform;

    public static final int NONE = 0;

    // Validates the default gradient; the copied arrays are not kept.
    static {
        // These values pass every check: both arrays have length 2, and 0.2 is below 1.0, so
        // loading the class does not throw.
        int[] gradientColors = {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)};
        float[] gradientStartPoints = {0.2F, 1.0F};
        if (gradientColors.length != gradientStartPoints.length) {
            throw new IllegalArgumentException("colors and startPoints should be same length");
        }
        if (gradientColors.length == 0) {
            throw new IllegalArgumentException("No colors have been defined");
        }
        // Each start point must be strictly greater than the one before it, so equal neighbours
        // fail as well.
        for (int i = 1; i < gradientStartPoints.length; i++) {
            if (gradientStartPoints[i] <= gradientStartPoints[i - 1]) {
                throw new IllegalArgumentException("startPoints should be in increasing order");
            }
        }
        int[] colorsCopy = new int[gradientColors.length];
        float[] startPointsCopy = new float[gradientStartPoints.length];
        System.arraycopy(gradientColors, 0, colorsCopy, 0, gradientColors.length);
        System.arraycopy(gradientStartPoints, 0, startPointsCopy, 0, gradientStartPoints.length);
    }
}
