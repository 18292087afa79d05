/*
 * Collects prefetch requests as (layout position, pixel distance) pairs in a flat int array that
 * grows as needed. collectFromView clears the stored pairs and lets the RecyclerView's layout
 * manager report positions back through addPosition. It then compares the number gathered with the
 * layout manager's j field and raises j when the count is larger. prefetchDx and prefetchDy must
 * be set before a non-nested collection, because they are passed on unchanged.
 */
package layout2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f0_2;

import java.util.Arrays;

public final class PrefetchRegistry {
    // Pairs of (layout position, pixel distance)
    public int[] prefetchArray;
    /**
     * Counts pairs, not array slots; pair n sits at indices 2n and 2n+1.
     */
    public int count;
    public int prefetchDx;
    public int prefetchDy;

    public final void addPosition(int layoutPosition, int pixelDistance) {
        // A negative argument throws before anything is stored, so count includes only pairs that
        // passed both checks.
        if (layoutPosition < 0) {
            throw new IllegalArgumentException("Layout positions must be non-negative");
        } else if (pixelDistance >= 0) {
            int storagePosition = this.count * 2;
            int[] array = this.prefetchArray;
            // First use allocates room for two pairs, with every slot set to -1.
            if (array == null) {
                int[] newArray = new int[4];
                this.prefetchArray = newArray;
                Arrays.fill(newArray, -1);
            } else if (storagePosition >= array.length) {
                int[] grownArray = new int[(storagePosition * 2)];
                this.prefetchArray = grownArray;
                System.arraycopy(array, 0, grownArray, 0, array.length);
            }
            int[] current = this.prefetchArray;
            current[storagePosition] = layoutPosition;
            current[storagePosition + 1] = pixelDistance;
            this.count++;
        } else {
            throw new IllegalArgumentException("Pixel distance must be non-negative");
        }
    }

    public final void collectFromView(RecyclerView recyclerView, boolean nested) {
        // Resetting count and setting the slots to -1 drops pairs from the previous pass.
        this.count = 0;
        int[] array = this.prefetchArray;
        if (array != null) {
            Arrays.fill(array, -1);
        }
        f0_2 layoutManager = recyclerView.F;
        // Nothing is collected unless recyclerView.E and the layout manager exist and the layout
        // manager's i flag is set; count then stays 0.
        if (recyclerView.E != null && layoutManager != null && layoutManager.i) {
            // A nested pass sends the item count of recyclerView.E; otherwise the stored deltas
            // and recyclerView.y0 are sent. Either way, this registry receives the addPosition
            // calls.
            if (nested) {
                if (!recyclerView.w.j()) {
                    layoutManager.i(recyclerView.E.getItemCount(), this);
                }
            } else if (!recyclerView.L()) {
                layoutManager.h(this.prefetchDx, this.prefetchDy, recyclerView.y0, this);
            }
            int collected = this.count;
            // Only a larger count updates j, records nested in k and calls recyclerView.u.k().
            if (collected > layoutManager.j) {
                layoutManager.j = collected;
                layoutManager.k = nested;
                recyclerView.u.k();
            }
        }
    }
}
