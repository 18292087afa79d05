/*
 * Holds one static androidx.compose.runtime.internal.a_2 built from the rides pager screen's
 * generated lambda when the class loads.
 */
package com.evnevik.driver.feature.trips.ui.screen;

public abstract class RidesPagerScreenComposables {
    public static final androidx.compose.runtime.internal.a_2 ridesPagerLambda = new androidx.compose.runtime.internal.a_2(
            -1398071454,
            false,
            ComposableSingletons$RidesPagerScreenKt$lambda_1$1.t);
}
