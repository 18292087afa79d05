/*
 * Emits one map marker for each of booking.orderedWaypoints, choosing a drawable by position in
 * the list: one for the first entry, one for the last and one for every entry between them. For
 * each waypoint the drawable is loaded from context, turned into a bitmap and wrapped as an icon.
 * The marker is then emitted with the waypoint's latLng and its fullAddressDistinct text. When
 * changed masked with 11 equals 2 and composer.I() returns true, the only call made is
 * composer.W() and no markers are emitted.
 */
package com.evnevik.driver.feature.trips.ui.screen

import android.content.Context
import androidx.compose.runtime.d_2
import com.evnevik.driver.data.model.event.booking.Booking
import com.google.maps.android.compose.g_2
import compat.ViewBindings
import graphics.DrawableHelper
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import maputil.ActivityUtils
import util.AppHelper

internal class CompletedRideScreenWaypointsLambda(
    private val booking: Booking,
    private val context: Context,
) : Lambda<Unit>(2),
    Function2<d_2, Int, Unit> {
    public override fun invoke(
        composer: d_2,
        changed: Int,
    ) {
        // Masking with 11 keeps bits 0, 1 and 3, so changed 2 or 6 can take the W() path, while 3
        // or 10 always emit markers.
        if ((changed and 11) == 2 && composer.I()) {
            composer.W()
        } else {
            // The first, the last and the intermediate waypoints each get their own marker icon.
            booking.orderedWaypoints.forEachIndexed { index, waypoint ->
                if (index == 0) {
                    // Index 0 is tested before lastIndex, so a list with one waypoint gets only
                    // the first-position drawable. Two waypoints get first and last, three add one
                    // middle marker, and an empty list emits nothing.
                    composer.b0(995159361)
                    // A new g_2 is built from waypoint.latLng on every invoke.
                    val markerState = g_2(waypoint.latLng)
                    val title = waypoint.fullAddressDistinct
                    // The !! means a null drawable throws NullPointerException during invoke and
                    // stops the remaining markers.
                    val drawable = ViewBindings.getDrawable(context, 2131165428)!!
                    // Both size arguments come from the same dpToPx(context, 24) call, so they are
                    // always equal; the bitmap and icon are rebuilt on every invoke.
                    val icon =
                        ActivityUtils.fromBitmap(
                            DrawableHelper.toBitmap(
                                drawable,
                                AppHelper.dpToPx(context, 24),
                                AppHelper.dpToPx(context, 24),
                                4,
                            ),
                        )
                    // The marker gets markerState, icon and title, and every other argument is a
                    // fixed value that is the same in all three branches.
                    com.google.maps.android.compose.d_2.c(
                        null, markerState, 0.0f, 0L, false, false, icon, 0L, 0.0f, null, null, title,
                        false, 0.0f, null, null, null, null, composer, 2097152, 0, 260029,
                    )
                    composer.t(false)
                } else if (index == booking.orderedWaypoints.lastIndex) {
                    // This branch differs from the first only in the constant passed to b0 and in
                    // the drawable id.
                    composer.b0(995159982)
                    val markerState = g_2(waypoint.latLng)
                    val title = waypoint.fullAddressDistinct
                    // The drawable id here is the only visible difference from the first branch
                    // besides the b0 constant, so changing the last-stop look means changing this
                    // id.
                    val drawable = ViewBindings.getDrawable(context, 2131165427)!!
                    val icon =
                        ActivityUtils.fromBitmap(
                            DrawableHelper.toBitmap(
                                drawable,
                                AppHelper.dpToPx(context, 24),
                                AppHelper.dpToPx(context, 24),
                                4,
                            ),
                        )
                    // The marker gets the same fixed arguments as the first branch, with this
                    // branch's icon and title.
                    com.google.maps.android.compose.d_2.c(
                        null, markerState, 0.0f, 0L, false, false, icon, 0L, 0.0f, null, null, title,
                        false, 0.0f, null, null, null, null, composer, 2097152, 0, 260029,
                    )
                    composer.t(false)
                } else {
                    // Every waypoint that is neither first nor last reaches this branch, so a list
                    // of five has three such markers.
                    composer.b0(995160569)
                    val markerState = g_2(waypoint.latLng)
                    val title = waypoint.fullAddressDistinct
                    // The drawable id for middle waypoints; a null here throws just as in the
                    // other branches.
                    val drawable = ViewBindings.getDrawable(context, 2131165429)!!
                    val icon =
                        ActivityUtils.fromBitmap(
                            DrawableHelper.toBitmap(
                                drawable,
                                AppHelper.dpToPx(context, 24),
                                AppHelper.dpToPx(context, 24),
                                4,
                            ),
                        )
                    // The marker uses the same fixed arguments, so only the icon tells middle
                    // markers apart.
                    com.google.maps.android.compose.d_2.c(
                        null, markerState, 0.0f, 0L, false, false, icon, 0L, 0.0f, null, null, title,
                        false, 0.0f, null, null, null, null, composer, 2097152, 0, 260029,
                    )
                    composer.t(false)
                }
            }
        }
    }
}
