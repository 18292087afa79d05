/*
 * Builds lookup tables from enum ordinal to a small case number, used when switching on
 * WaypointType and PaymentType values. Each table has one slot per constant: PICKUP maps to 1,
 * DROPOFF to 2 and CASH to 1, and every other slot stays 0. Each store catches NoSuchFieldError,
 * so a constant that is missing at runtime leaves its slot at 0 instead of failing class
 * initialization.
 */
package app.booking.ui;

import com.evnevik.driver.data.model.event.booking.PaymentType;
import com.evnevik.driver.data.model.waypoint.WaypointType;

public abstract class SwitchMaps {
    public static final int[] $SwitchMap$com$evnevik$driver$data$model$waypoint$WaypointType;
    public static final int[] $SwitchMap$com$evnevik$driver$data$model$event$booking$PaymentType;

    static {
        int[] waypointTypes = new int[WaypointType.values().length];
        try {
            waypointTypes[WaypointType.PICKUP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            waypointTypes[WaypointType.DROPOFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        $SwitchMap$com$evnevik$driver$data$model$waypoint$WaypointType = waypointTypes;
        int[] paymentTypes = new int[PaymentType.values().length];
        try {
            paymentTypes[PaymentType.CASH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        $SwitchMap$com$evnevik$driver$data$model$event$booking$PaymentType = paymentTypes;
    }
}
