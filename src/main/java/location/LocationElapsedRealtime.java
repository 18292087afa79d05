/*
 * Returns a Location's fix time as elapsed-realtime nanoseconds through a static call.
 */
package location;

import android.location.Location;

public abstract class LocationElapsedRealtime {
    public static long getElapsedRealtimeNanos(Location location) {
        return location.getElapsedRealtimeNanos();
    }
}
