/*
 * Singleton map state that is equal to any BookingRouteState, has a fixed hash code and prints as
 * "Booking".
 */
package map;

public final class BookingRouteState extends mapstate.GridStateView {
    public static final BookingRouteState instance = new BookingRouteState();

    private BookingRouteState() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on type, so any instance matches the shared singleton.
        if (!(obj instanceof BookingRouteState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -639044480;
    }

    @Override
    public final String toString() {
        return "Booking";
    }
}
