/*
 * Singleton map state that is equal to any ClearRouteState, has a fixed hash code and prints as
 * "Home".
 */
package map;

public final class ClearRouteState extends mapstate.GridStateView {
    public static final ClearRouteState instance = new ClearRouteState();

    private ClearRouteState() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on type, so any instance matches the shared singleton.
        if (!(obj instanceof ClearRouteState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 796119576;
    }

    @Override
    public final String toString() {
        return "Home";
    }
}
