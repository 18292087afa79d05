/*
 * Renders the driver's finished rides: two detail screens for one booking, a paged list of
 * bookings, and a two-page pager with tabs that switches between completed and cancelled rides.
 * Both detail screens read a Booking parcelable stored under the "booking" key in the current back
 * stack entry's arguments, and they render nothing when it is absent. The list takes its paging
 * data and the driver role from RidesViewModel. It copies the refresh and append load states into
 * local flags that drive its two spinners, and it reports load errors through a callback. The
 * pager and its tab row share one PagerState, so a tab tap scrolls the pager and a swipe moves the
 * tab indicator; page 0 is always completed trips and page 1 cancelled rides.
 */
package com.evnevik.driver.feature.trips.ui.screen

import android.os.Build
import android.os.Parcelable

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.paging.LoadState
import com.evnevik.driver.core.paging.collectAsLazyPagingItems

import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikTopAppBar as AppTopBar
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.BackHandler
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme as AppTheme
import com.evnevik.driver.core.com.evnevik.driver.core.utils.screenPadding as listStyle
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.event.booking.PaymentType
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import com.evnevik.driver.feature.trips.ui.components.RideItem
import com.evnevik.driver.feature.trips.ui.components.WaypointItem
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import formatting.PriceFormatter.formatPrice as formatAmount
import rides.RideType
import androidx.compose.ui.text.font.FontFamily.Companion.Default as AppFontFamily
import tabs.CancelledTab
import tabs.CompletedTab
import vehicle.VehicleTypeHelper

/**
 * Detail screen for a booking that didn't complete: a header with a status line and the pickup
 * time, then a fee box whose fee line and payment rows appear only when a cancellation fee above
 * zero is set. It needs a LocalOnBackPressedDispatcherOwner in composition, because the !! below
 * throws NullPointerException without one.
 */
@Composable
fun CancelledRideScreen(
    navController: NavHostController,
    isPortrait: Boolean,
    onNavigateUp: () -> Unit
) {
    // Drives the verticalScroll on the outer Column, so the whole screen, top bar included,
    // scrolls as one piece.
    val scrollState = rememberScrollState()

    // Retrieve booking from the current back stack entry
    val booking = navController.currentBackStackEntry?.arguments?.let { arguments ->
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the typed getParcelable overload is used; it returns null when no
            // Booking is stored under the key.
            arguments.getParcelable("booking", Booking::class.java)
        } else {
            // Below API 33 the value is read as an untyped Parcelable and then cast with as?, so a
            // value of another class becomes null. A missing bundle, key or Booking then hits the
            // elvis return, and the screen stays empty.
            @Suppress("DEPRECATION")
            arguments.getParcelable<Parcelable>("booking") as? Booking
        }
    } ?: return

    // Needed by Booking.formatTimeForDisplay for the pickup time line.
    val context = LocalContext.current

    // Handle back press
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current!!.onBackPressedDispatcher
    // A system back press goes to the same onNavigateUp that the top bar's up button calls.
    BackHandler(navController, onBackPressedDispatcher) { onNavigateUp() }

    // fillMaxSize together with verticalScroll lets content taller than the screen scroll, and the
    // background is drawn behind all of it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .background(colorResource(2131035355))
    ) {
        // Uses the same title string resource as CompletedRideScreen.
        AppTopBar(title = stringResource(2131952324), onNavigateUpClick = onNavigateUp)

        // Fixed 80.dp header band. Its inner Column fills it through matchParentSize, so both text
        // lines must fit within that height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .background(colorResource(2131035358))
        ) {
            Column(modifier = Modifier.matchParentSize()) {
                // One string is shown when bookingStatus is CANCELLED, and a second string for any
                // other status that reaches this screen.
                Text(
                    text = if (booking.bookingStatus == BookingStatus.CANCELLED) {
                        stringResource(2131952168)
                    } else {
                        stringResource(2131952169)
                    },
                    modifier = Modifier.padding(start = 16.dp, top = 18.dp),
                    style = TextStyle(
                        color = colorResource(2131035411),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFontFamily
                    )
                )
                // The pickup time is formatted by Booking.formatTimeForDisplay with the current
                // context.
                Text(
                    text = Booking.formatTimeForDisplay(context, booking.pickupTime),
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    style = TextStyle(
                        color = colorResource(2131035413),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily
                    )
                )
            }
        }

        // SpaceBetween keeps the label at the start edge and, in portrait, the booking id at the
        // end edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(2131952334),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp),
                style = TextStyle(
                    color = colorResource(2131035415),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily
                )
            )
            // The booking id is shown only in portrait; in landscape the row holds just the label.
            if (isPortrait) {
                // The format argument puts booking.bookingId into the string's placeholder.
                Text(
                    text = stringResource(2131951692, booking.bookingId),
                    modifier = Modifier.padding(top = 24.dp, end = 16.dp),
                    style = TextStyle(
                        color = colorResource(2131035415),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppFontFamily
                    )
                )
            }
        }

        // wrapContentHeight lets this box grow or shrink with the optional fee and payment rows,
        // unlike the fixed-height header above.
        Box(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(2131035358))
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // A null at any step of cancellationFee?.totalCancellationFreeCharge gives 0L. A
                // booking with no fee object and a booking with a fee of 0 therefore render the
                // same way. toLong() produces the Long passed to formatAmount.
                val cancellationFee = booking.cancellationFee?.totalCancellationFreeCharge?.toLong() ?: 0L

                // Only a fee above zero gets its own line; with 0 the box starts directly at the
                // divider.
                if (cancellationFee > 0L) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = stringResource(2131951723),
                            modifier = Modifier.padding(start = 16.dp, top = 32.dp, bottom = 16.dp),
                            style = TextStyle(
                                color = colorResource(2131035356),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Center
                            )
                        )
                        // The same value appears again in the total row below, since this screen
                        // shows no other charge.
                        Text(
                            text = formatAmount(cancellationFee),
                            modifier = Modifier.padding(top = 32.dp, end = 16.dp, bottom = 16.dp),
                            style = TextStyle(
                                color = colorResource(2131035356),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }

                // The divider is drawn whether or not the fee line above is shown.
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    thickness = 1.dp,
                    color = colorResource(2131034272)
                )

                // The total row always renders, so with no fee it shows formatAmount(0L).
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(2131952338),
                        modifier = Modifier.padding(start = 16.dp, top = 22.dp, bottom = 22.dp),
                        style = TextStyle(
                            color = colorResource(2131035411),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                    // The total is the cancellation fee itself. For example, a fee of 150 shows
                    // formatAmount(150) both here and in the fee line above.
                    Text(
                        text = formatAmount(cancellationFee),
                        modifier = Modifier.padding(top = 22.dp, end = 16.dp, bottom = 22.dp),
                        style = TextStyle(
                            color = colorResource(2131035411),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // Payment info
                if (cancellationFee > 0L) {
                    // The payment heading and method appear only when a fee is due; with a zero
                    // fee the box ends at the total row.
                    Text(
                        text = stringResource(2131952332),
                        modifier = Modifier.padding(start = 16.dp, top = 8.dp),
                        style = TextStyle(
                            color = colorResource(2131035415),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                    // The 40.dp bottom padding becomes the box's bottom spacing whenever the
                    // payment rows are shown.
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 40.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // CASH picks one icon, and every other payment type shares the second
                        // icon.
                        Icon(
                            painter = painterResource(
                                if (booking.paymentType == PaymentType.CASH) 2131165378 else 2131165373
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = colorResource(2131034296)
                        )
                        // The label comes from the string resource id returned by the payment
                        // type's getFriendlyNameId.
                        Text(
                            text = stringResource(booking.paymentType.getFriendlyNameId()),
                            modifier = Modifier.padding(start = 10.dp),
                            style = TextStyle(
                                color = colorResource(2131035411),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Detail screen for a completed booking: a static route map, the vehicle type and time, the
 * ordered waypoints and the ride duration. These are followed by price rows whose layout depends
 * on showPriceBreakdown, the waiting fee and the discount, and finally by the payment method. Like
 * CancelledRideScreen, it needs a booking argument and a back dispatcher owner.
 */
@Composable
fun CompletedRideScreen(
    navController: NavHostController,
    isDarkTheme: Boolean,
    isPortrait: Boolean,
    showPriceBreakdown: Boolean,
    onNavigateUp: () -> Unit
) {
    // Used both to load the raw map style resource and to format the pickup time.
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // Retrieve booking from the current back stack entry
    val booking = navController.currentBackStackEntry?.arguments?.let { arguments ->
        if (Build.VERSION.SDK_INT >= 33) {
            // Same lookup as CancelledRideScreen: the typed overload from API 33, otherwise an
            // untyped read followed by an as? cast.
            arguments.getParcelable("booking", Booking::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable<Parcelable>("booking") as? Booking
        }
    } ?: return

    // Handle back press
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current!!.onBackPressedDispatcher
    BackHandler(navController, onBackPressedDispatcher) { onNavigateUp() }

    // There is no fillMaxSize here, unlike CancelledRideScreen, so the coloured background ends
    // where the content ends rather than filling the screen.
    Column(
        modifier = Modifier
            .background(colorResource(2131035358))
            .verticalScroll(scrollState)
    ) {
        // The top bar is emitted before the waypoint check, so it stays visible even when the rest
        // of the screen is skipped.
        AppTopBar(title = stringResource(2131952324), onNavigateUpClick = onNavigateUp)

        // These two values serve only as a guard. The map uses booking.waypoints and the list uses
        // getOrderedWaypoints.
        val firstWaypoint = booking.getFirstWaypoint()
        val lastWaypoint = booking.waypoints.lastOrNull()

        // Nothing more is shown without both ends of the route
        if (firstWaypoint == null || lastWaypoint == null) {
            // Column's lambda is inline, so this return leaves CompletedRideScreen itself. The
            // check also ensures waypoints is not empty before the bounds are built, because
            // LatLngBounds.Builder.build throws IllegalStateException when it has no points.
            return
        }

        // Build LatLng bounds for the map
        val boundsBuilder = LatLngBounds.builder()
        // Every waypoint is included, so the bounds span the full route.
        for (waypoint in booking.waypoints) {
            boundsBuilder.include(waypoint.latLng)
        }

        // remember has no key, so the style chosen from isDarkTheme at first composition stays
        // until this screen leaves composition.
        val mapProperties by remember {
            mutableStateOf(
                MapProperties(
                    mapStyleOptions = if (isDarkTheme) {
                        // loadRawResourceStyle reads the JSON map style from raw resources through
                        // the context.
                        MapStyleOptions.loadRawResourceStyle(context, R.raw.map_dark)
                    } else {
                        MapStyleOptions.loadRawResourceStyle(context, R.raw.map_light)
                    }
                )
            )
        }
        // All gestures, the zoom controls and the map toolbar are off, so the map is a fixed
        // preview that can't be panned, zoomed, rotated or tilted.
        val mapUiSettings by remember {
            mutableStateOf(
                MapUiSettings(
                    mapToolbarEnabled = false,
                    rotationGesturesEnabled = false,
                    scrollGesturesEnabled = false,
                    scrollGesturesEnabledDuringRotateOrZoom = false,
                    tiltGesturesEnabled = false,
                    zoomControlsEnabled = false,
                    zoomGesturesEnabled = false
                )
            )
        }
        // The initializer runs only when the state is first created. The camera centres on the
        // bounds' centre at a fixed zoom of 12, which doesn't adapt to the route's size, so a long
        // route can extend past the 150.dp map.
        val cameraPositionState = rememberCameraPositionState {
            position = CameraPosition.fromLatLngZoom(boundsBuilder.build().center, 12f)
        }

        // Map
        GoogleMap(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp),
            cameraPositionState = cameraPositionState,
            properties = mapProperties,
            uiSettings = mapUiSettings
        ) {
            // One marker per waypoint, in booking.waypoints order.
            booking.waypoints.forEach { waypoint ->
                Marker(state = MarkerState(position = waypoint.latLng))
            }
        }

        // The value from VehicleTypeHelper.getStringRes is used directly as the Text string.
        Text(
            text = VehicleTypeHelper.getStringRes(booking.vehicleType),
            modifier = Modifier.padding(start = 16.dp, top = 20.dp),
            style = TextStyle(
                color = colorResource(2131035411),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp
            )
        )
        // Same time formatting as the cancelled screen's header, placed under the vehicle type.
        Text(
            text = Booking.formatTimeForDisplay(context, booking.pickupTime),
            modifier = Modifier.padding(start = 16.dp, bottom = 16.dp),
            style = TextStyle(
                color = colorResource(2131035413),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 21.sp
            )
        )

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = AppTheme.colors.divider
        )

        // Each WaypointItem gets its index together with the last index of the same ordered list.
        // getOrderedWaypoints is called again on every iteration to obtain that last index.
        booking.getOrderedWaypoints().forEachIndexed { index, waypoint ->
            WaypointItem(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                waypoint.address,
                index,
                booking.getOrderedWaypoints().lastIndex
            )
        }

        // The second divider closes the waypoint list before the duration row.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = AppTheme.colors.divider
        )

        Row(
            modifier = Modifier.padding(vertical = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Drawable at the start of the duration row, with 12.dp on both sides.
            Image(
                painter = painterResource(2131165390),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
            // Minutes of the ride, rounded half up
            val durationMinutes = if (booking.duration.toInt() % 60 >= 30) {
                (TimeUnit.SECONDS.toMinutes(booking.duration) + 1L).toString()
            } else {
                // Whole minutes come from TimeUnit, plus one when the leftover seconds reach 30.
                // For example, 150 s gives 150 % 60 = 30, so 2 + 1 = "3", while 149 s leaves 29
                // and stays "2".
                TimeUnit.SECONDS.toMinutes(booking.duration).toString()
            }
            // One Text with two styled spans: the minutes string in bold, a plain space, then a
            // second string in regular weight.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(color = colorResource(2131035411), fontWeight = FontWeight.Bold)
                    ) {
                        // durationMinutes is already a String and fills the resource's format
                        // placeholder.
                        append(stringResource(2131952051, durationMinutes))
                    }
                    append(" ")
                    withStyle(
                        SpanStyle(color = colorResource(2131035413), fontWeight = FontWeight.Normal)
                    ) {
                        append(stringResource(2131952224))
                    }
                }
            )
        }

        // The background band spans the full width behind the label and the booking id, with 12.dp
        // added at its bottom.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(2131035355))
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(2131952334),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp),
                style = TextStyle(
                    color = colorResource(2131035415),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily
                )
            )
            // As on the cancelled screen, the booking id appears only in portrait.
            if (isPortrait) {
                Text(
                    text = stringResource(2131951692, booking.bookingId),
                    modifier = Modifier.padding(top = 24.dp, end = 16.dp),
                    style = TextStyle(
                        color = colorResource(2131035415),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppFontFamily
                    )
                )
            }
        }

        // Null when waitingTimes or waitingTimeFees is missing. In the rows below, both null and 0
        // count as no waiting fee.
        val waitingFee = booking.waitingTimes?.waitingTimeFees?.totalWaitTimeFee

        // With showPriceBreakdown, the price is split into a base row, an optional waiting-fee row
        // and the total. Without it, only the total row shows, and that total has the discount
        // taken off.
        if (showPriceBreakdown) {
            Row(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(2131952329),
                    style = TextStyle(
                        color = colorResource(2131035356),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                )
                // A price of 0 shows a fixed string resource. With a waiting fee, the base row
                // shows the price minus that fee; for example, price 1200 and waiting fee 200 give
                // formatAmount(1000). Otherwise booking.formatPrice() is shown.
                Text(
                    text = if (booking.price == 0) {
                        stringResource(2131951892)
                    } else if (waitingFee != null && waitingFee != 0) {
                        formatAmount((booking.price - waitingFee).toLong())
                    } else {
                        booking.formatPrice()
                    },
                    style = TextStyle(
                        color = colorResource(2131035356),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                )
            }
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = AppTheme.colors.divider
            )
        }

        // Needs a non-null, non-zero fee plus the breakdown flag. This row holds the amount taken
        // out of the base row above, so base plus waiting fee gives back the full price.
        if (waitingFee != null && waitingFee != 0 && showPriceBreakdown) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(2131952340),
                    style = TextStyle(
                        color = colorResource(2131035356),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                )
                // The fee is converted with toLong for formatAmount; for example, 200 shows
                // formatAmount(200).
                Text(
                    text = formatAmount(waitingFee.toLong()),
                    style = TextStyle(
                        color = colorResource(2131035356),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                )
            }
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = AppTheme.colors.divider
            )
        }

        // The total row always shows, in larger bold text.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(64.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(2131952338),
                style = TextStyle(
                    color = colorResource(2131035411),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 30.sp
                )
            )
            // With the breakdown, the total is the full price from formatPrice, before any
            // discount. Without it, the total is price minus discount; for example, 1200 and 300
            // give formatAmount(900). In each branch a zero value shows the fixed string instead
            // of an amount.
            Text(
                text = if (showPriceBreakdown) {
                    if (booking.price == 0) {
                        stringResource(2131951892)
                    } else {
                        booking.formatPrice()
                    }
                } else {
                    if (booking.price - booking.discount == 0) {
                        stringResource(2131951892)
                    } else {
                        formatAmount((booking.price - booking.discount).toLong())
                    }
                },
                style = TextStyle(
                    color = colorResource(2131035411),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 30.sp
                )
            )
        }

        // All three conditions are needed: a non-zero discount, CASH payment and the breakdown
        // flag. A discounted booking paid another way shows no discount or net rows.
        if (booking.discount != 0 && booking.paymentType == PaymentType.CASH && showPriceBreakdown) {
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = AppTheme.colors.divider
            )
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The discount label and amount use a colour resource different from the other
                // price rows.
                Text(
                    text = stringResource(2131951806),
                    style = TextStyle(
                        color = colorResource(2131034196),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                )
                // The minus sign is added as text, so formatAmount receives the positive discount;
                // for example, 300 renders as "-" followed by formatAmount(300).
                Text(
                    text = "-" + formatAmount(booking.discount.toLong()),
                    style = TextStyle(
                        color = colorResource(2131034196),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp
                    )
                )
            }
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = AppTheme.colors.divider
            )
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(2131951906),
                    style = TextStyle(
                        color = colorResource(2131035411),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 24.sp
                    )
                )
                // The net amount comes from booking.getNetPrice, not from the subtraction used in
                // the total without breakdown.
                Text(
                    text = formatAmount(booking.getNetPrice().toLong()),
                    style = TextStyle(
                        color = colorResource(2131035411),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 24.sp
                    )
                )
            }
        }

        // Payment info
        Text(
            text = stringResource(2131952332),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
            style = TextStyle(
                color = colorResource(2131035415),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 21.sp
            )
        )
        // spacedBy(8.dp) sets the gap between icon and label, where the cancelled screen pads the
        // text instead.
        Row(
            modifier = Modifier.padding(start = 16.dp, bottom = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same icon rule as the cancelled screen: CASH gets one icon and every other type the
            // second.
            Icon(
                painter = painterResource(
                    if (booking.paymentType == PaymentType.CASH) 2131165378 else 2131165373
                ),
                contentDescription = null,
                tint = colorResource(2131034296)
            )
            // Same payment label source as the cancelled screen, getFriendlyNameId on the payment
            // type.
            Text(
                text = stringResource(booking.paymentType.getFriendlyNameId()),
                style = TextStyle(
                    color = colorResource(2131035411),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp
                )
            )
        }
    }
}

/**
 * Shows the rides of [rideType] in a pull-to-refresh list and follows the paging load states.
 */
@Composable
fun RidesScreen(
    modifier: Modifier = Modifier,
    rideType: RideType,
    viewModel: RidesViewModel,
    onRefresh: () -> Unit,
    onRideClick: (Any) -> Unit = {},
    onBack: () -> Unit = {},
) {
    // The paging flow depends on rideType: Trips collects completedRides and Cancelled collects
    // cancelledRides. This when has no else, so these two cases cover every RideType.
    val ridesPagingData = when (rideType) {
        is RideType.Trips -> viewModel.completedRides.collectAsLazyPagingItems()
        is RideType.Cancelled -> viewModel.cancelledRides.collectAsLazyPagingItems()
    }
    val count = when (rideType) {
        is RideType.Trips -> viewModel.completedRidesCount
        is RideType.Cancelled -> viewModel.cancelledRidesCount
    }

    // True while the refresh load state is Loading. It feeds both the pull-refresh state and its
    // indicator.
    val (isTripsLoading, setTripsLoading) = remember { mutableStateOf(false) }
    // True while the append load state is Loading. It adds the spinner item at the end of the
    // list.
    val (isCancelledLoading, setCancelledLoading) = remember { mutableStateOf(false) }
    // The list starts at the top, and rememberLazyListState keeps its position across
    // recompositions.
    val listState = rememberLazyListState()
    // The refreshing flag follows the paging refresh state rather than onRefresh itself, so the
    // indicator stays up until paging reports NotLoading or Error.
    val pullRefreshState = rememberPullRefreshState(isTripsLoading, onRefresh)

    // pullRefresh on the Box receives the pull gesture from the list inside it and calls
    // onRefresh.
    Box(modifier = modifier.pullRefresh(pullRefreshState)) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .listStyle(),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Rows are counted by the paging item count; a null item at an index renders nothing
            // for that row.
            items(count = ridesPagingData.itemCount) { index ->
                val ride = ridesPagingData[index]
                if (ride != null) {
                    // Each item is cast to Booking, so these flows must emit Booking objects or
                    // the cast throws ClassCastException. isMultiple is true for any role other
                    // than "DRIVER", including a missing preference, which defaults to "".
                    RideItem(ride as Booking, isMultiple = viewModel.preferences.getString("driver_role", "") != "DRIVER", onClick = { onRideClick(ride) })
                }
            }

            // Show a progress indicator at the bottom while the next page loads
            if (isCancelledLoading) {
                // Added as the last item, so it sits below the loaded rides.
                item { CircularProgressIndicator(modifier = Modifier.padding(16.dp)) }
            }
        }

        // Drawn over the list at the top centre, and its refreshing value tracks the same flag as
        // pullRefreshState.
        PullRefreshIndicator(
            refreshing = isTripsLoading,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = AppTheme.colors.accent,
            backgroundColor = AppTheme.colors.surface
        )

        // This follows the refresh load state in an effect. A refresh error clears the spinner and
        // calls onBack once for each new load state.
        LaunchedEffect(ridesPagingData.loadState.refresh) {
            // Loading shows the pull spinner and NotLoading hides it.
            when (ridesPagingData.loadState.refresh) {
                is LoadState.Error -> {
                    setTripsLoading(false)
                    onBack()
                }

                is LoadState.Loading -> setTripsLoading(true)

                is LoadState.NotLoading -> setTripsLoading(false)
            }
        }

        // Keyed on the append load state, so the effect runs again each time that state changes.
        LaunchedEffect(ridesPagingData.loadState.append) {
            when (ridesPagingData.loadState.append) {
                is LoadState.Error -> {
                    // An append error hides the bottom spinner and calls onBack, the same way a
                    // refresh error does.
                    setCancelledLoading(false)
                    onBack()
                }

                is LoadState.Loading -> setCancelledLoading(true)

                is LoadState.NotLoading -> setCancelledLoading(false)
            }
        }
    }
}

/**
 * Two-page screen: page 0 lists completed trips and page 1 cancelled rides, each through
 * RidesScreen. Clicks are forwarded together with the page's RideType, and load errors from either
 * page go to onShowError.
 */
@Composable
fun RidesPagerScreen(
    viewModel: RidesViewModel,
    onRideClick: (Booking, RideType) -> Unit,
    onShowError: () -> Unit
) {
    // pageCount must stay 2 to match the two tabs and the page-to-RideType mapping below.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // Tab taps need this scope to call the suspending animateScrollToPage from a click handler.
    val coroutineScope = rememberCoroutineScope()

    // The tab row is the topBar, and paddingValues keeps the pager content below it.
    Scaffold(
        topBar = { RidesTabLayout(pagerState, coroutineScope) },
        contentColor = AppTheme.colors.primary,
        containerColor = AppTheme.colors.primary
    ) { paddingValues ->
        // One page per ride type
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(paddingValues)
        ) { page ->
            val rideType = if (page == 0) RideType.Trips else RideType.Cancelled

            // onRefresh sends CompletedTab for page 0 and CancelledTab otherwise to
            // handlePagingEvent. The click handler casts the item to Booking before passing it on
            // with the page's ride type.
            RidesScreen(
                rideType = rideType,
                viewModel = viewModel,
                onRefresh = { viewModel.handlePagingEvent(if (page == 0) CompletedTab else CancelledTab) },
                onRideClick = { ride -> onRideClick(ride as Booking, rideType) },
                onBack = onShowError
            )
        }
    }
}

/**
 * Tab row bound to the shared PagerState: the selected tab and the indicator follow currentPage,
 * and a tap animates the pager to that tab's page.
 */
@Composable
private fun RidesTabLayout(pagerState: PagerState, coroutineScope: CoroutineScope) {
    // tabPositions is indexed with currentPage, which stays within 0..1 because there are two
    // pages and two tabs. divider = {} removes the default line under the tabs.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentColor = AppTheme.colors.surface,
        containerColor = AppTheme.colors.primary,
        indicator = { tabPositions ->
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                color = MaterialTheme.colorScheme.secondary,
                height = 4.dp
            )
        },
        divider = {}
    ) {
        // The first tab maps to page 0, which the pager renders as RideType.Trips.
        Tab(
            selected = pagerState.currentPage == 0,
            onClick = {
                coroutineScope.launch {
                    // Animates rather than jumps, so the indicator slides across as the page
                    // scrolls.
                    pagerState.animateScrollToPage(0)
                }
            },
            text = { Text(stringResource(R.string.trips)) }
        )
        // The second tab maps to page 1, the Cancelled page.
        Tab(
            selected = pagerState.currentPage == 1,
            onClick = {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(1)
                }
            },
            text = { Text(stringResource(R.string.cancelled)) }
        )
    }
}
