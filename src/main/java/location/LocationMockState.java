/*
 * Reports through a static call whether a Location came from a mock provider.
 */
package location;

import android.location.Location;

public abstract class LocationMockState {
    public static boolean isMock(Location location) {
        return location.isFromMockProvider();
    }
}
