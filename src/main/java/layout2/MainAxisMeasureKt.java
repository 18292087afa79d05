/*
 * Computes the intrinsic size of a row or column when some children carry weights. Each child's
 * weight is read from its parent data, and a child without WeightData counts as weight zero.
 * sumWeightedSize measures children through two supplied size functions. When the queried
 * orientation matches the layout's, it sums main-axis sizes; otherwise it returns the largest
 * cross-axis size after sharing out the main-axis space.
 */
package layout2;

import androidx.compose.foundation.layout.LayoutOrientation;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

import measure.MeasuredChild;

public abstract class MainAxisMeasureKt {
    public static final WeightData getWeightData(MeasuredChild child) {
        Object parentData = child.getParentData();
        if (parentData instanceof WeightData) {
            return (WeightData) parentData;
        }
        return null;
    }

    public static final float getWeight(WeightData weightData) {
        if (weightData != null) {
            return weightData.weight;
        }
        // Zero makes the child count as unweighted in sumWeightedSize.
        return 0.0f;
    }

    /**
     * Negative weights match neither branch in either loop, so those children are skipped.
     * otherSizeFunction is used only when the orientations differ, and is always called with
     * Integer.MAX_VALUE.
     */
    public static final int sumWeightedSize(List list, Function2 sizeFunction, Function2 otherSizeFunction, int available, int spacing, LayoutOrientation layoutOrientation, LayoutOrientation intrinsicOrientation) {
        if (layoutOrientation != intrinsicOrientation) {
            if (!list.isEmpty()) {
                // Gaps are reserved first and capped at available. Each fixed child is then
                // clamped to what is left, so available - used never goes negative.
                int used = Math.min((list.size() - 1) * spacing, available);
                int size = list.size();
                float totalWeight = 0.0f;
                int index = 0;
                int maxSize = 0;
                // Unweighted children take their space first
                while (index < size) {
                    MeasuredChild child = (MeasuredChild) list.get(index);
                    float weight = getWeight(getWeightData(child));
                    if (weight == 0.0f) {
                        // Each fixed child's unbounded size is clamped to the remaining space, and
                        // its cross size is then measured at that clamped main size.
                        int childMainSize = Math.min(((Number) otherSizeFunction.invoke(child, Integer.valueOf(Integer.MAX_VALUE))).intValue(), available - used);
                        used += childMainSize;
                        maxSize = Math.max(maxSize, ((Number) sizeFunction.invoke(child, Integer.valueOf(childMainSize))).intValue());
                    } else if (weight > 0.0f) {
                        totalWeight += weight;
                    }
                    index++;
                }
                int weightUnitSpace;
                if (totalWeight == 0.0f) {
                    weightUnitSpace = 0;
                } else if (available == Integer.MAX_VALUE) {
                    // An unbounded available passes MAX_VALUE straight to each weighted child
                    // instead of scaling it by the weight.
                    weightUnitSpace = Integer.MAX_VALUE;
                } else {
                    // Example: available 100, spacing 10 and three children give used 20. A fixed
                    // child of 30 raises used to 50. Weights 1 and 3 give round(50 / 4) = 13 per
                    // unit, so those children are measured at 13 and 39.
                    weightUnitSpace = MathKt.roundToInt(((float) Math.max(available - used, 0)) / totalWeight);
                }
                // Weighted children share the remaining space
                int weightedCount = list.size();
                for (int i = 0; i < weightedCount; i++) {
                    MeasuredChild weightedChild = (MeasuredChild) list.get(i);
                    float childWeight = getWeight(getWeightData(weightedChild));
                    if (childWeight > 0.0f) {
                        int weightedMainSize;
                        if (weightUnitSpace != Integer.MAX_VALUE) {
                            weightedMainSize = MathKt.roundToInt(((float) weightUnitSpace) * childWeight);
                        } else {
                            weightedMainSize = Integer.MAX_VALUE;
                        }
                        maxSize = Math.max(maxSize, ((Number) sizeFunction.invoke(weightedChild, Integer.valueOf(weightedMainSize))).intValue());
                    }
                }
                return maxSize;
            }
        } else if (!list.isEmpty()) {
            int size = list.size();
            float totalWeight = 0.0f;
            int maxWeightUnitSize = 0;
            int fixedSpace = 0;
            for (int i = 0; i < size; i++) {
                MeasuredChild child = (MeasuredChild) list.get(i);
                float weight = getWeight(getWeightData(child));
                int childSize = ((Number) sizeFunction.invoke(child, Integer.valueOf(available))).intValue();
                if (weight == 0.0f) {
                    fixedSpace += childSize;
                } else if (weight > 0.0f) {
                    totalWeight += weight;
                    maxWeightUnitSize = Math.max(maxWeightUnitSize, MathKt.roundToInt(childSize / weight));
                }
            }
            // Example: spacing 8, a fixed child of 30, a weight-1 child of 40 and a weight-2 child
            // of 60 give units of 40 and 30. The result is 2 * 8 + round(40 * 3) + 30 = 166, so
            // every weighted child fits at its share.
            return ((list.size() - 1) * spacing) + MathKt.roundToInt(((float) maxWeightUnitSize) * totalWeight) + fixedSpace;
        }
        // Reached only when the list is empty, in either orientation case.
        return 0;
    }
}
