/*
 * Holds one static androidx.compose.runtime.internal.a_2 built from the rides screen's generated
 * lambda when the class loads.
 */
package com.evnevik.driver.feature.trips.ui.screen;

public abstract class RidesScreenComposables {

    public static final androidx.compose.runtime.internal.a_2 ridesScreenLambda =
            new androidx.compose.runtime.internal.a_2(-987654159,
                    false, ComposableSingletons$RidesScreenKt$lambda_1$1.t
            );

}
