/*
 * Singleton map state that is equal to any ResetMapState, has a fixed hash code and prints as
 * "ChangeDestination".
 */
package map;

public final class ResetMapState extends mapstate.GridStateView {
    public static final ResetMapState instance = new ResetMapState();

    private ResetMapState() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on type, so any instance matches the shared singleton.
        if (!(obj instanceof ResetMapState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -372321883;
    }

    @Override
    public final String toString() {
        return "ChangeDestination";
    }
}
