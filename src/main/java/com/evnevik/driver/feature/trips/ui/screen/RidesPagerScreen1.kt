/*
 * Renders a two-page rides screen: a shadowed top bar holding a centred title and a tab row, with
 * a horizontal pager underneath. One PagerState, created in RidesPagerScreen, is shared by both
 * parts. The tabs read its currentPage to pick the selected tab and place the indicator, and a tap
 * launches an animated scroll on a composition-scoped coroutine. Each page shows a BookingsPage
 * tagged with a PagingEvent. That page sends load requests to the view model's handlePagingEvent
 * and reports tapped bookings to the caller together with the same event.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.AppTheme
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import paging.PagingEvent
import palette.currentPalette

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RidesPagerScreen(
    viewModel: RidesViewModel,
    onBookingClick: (Booking, PagingEvent) -> Unit,
    onRefresh: () -> Unit,
) {
    // The count of 2 must match the two branches of the when below and the two Tabs. A page index
    // outside 0 and 1 would draw nothing, because the when has no other branch.
    val pagerState = rememberPagerState(
        pageCount = { 2 }
    )
    // This scope is tied to the composition, so a running tab scroll is cancelled when the screen
    // leaves. It is passed down because animateScrollToPage suspends and a Tab's onClick is not a
    // coroutine.
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = {
            Surface(
                color = AppTheme.colors.background,
                contentColor = AppTheme.colors.background,
                shadowElevation = 4.dp
            ) {
                // The title and tabs sit inside the top bar, so they stay fixed while the pages
                // are swiped beneath them.
                Column {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 20.dp, bottom = 10.dp),
                        text = stringResource(2131952343),
                        style = TextStyle(
                            color = colorResource(2131035411),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = 24.sp
                        )
                    )
                    // Handing over the same pagerState keeps tabs and pager in step both ways:
                    // swipes move the indicator and taps move the pages.
                    RidesTabLayout(pagerState = pagerState, scope = scope)
                }
            }
        }
    ) { paddingValues ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(paddingValues)
        ) { page ->
            // page 0 shows pre-bookings, page 1 the historic bookings
            when (page) {
                0 -> {
                    // Both lambdas capture PRE_BOOKING. Load requests and clicks from this page
                    // are therefore attributed to pre-bookings, even though both pages share
                    // viewModel and onRefresh.
                    BookingsPage(
                        Modifier.fillMaxSize(),
                        PagingEvent.PRE_BOOKING,
                        viewModel,
                        { viewModel.handlePagingEvent(PagingEvent.PRE_BOOKING) },
                        { onBookingClick(it, PagingEvent.PRE_BOOKING) },
                        onRefresh
                    )
                }

                1 -> {
                    // This mirrors page 0 with HISTORIC_BOOKING, so its loads and clicks are kept
                    // apart from the pre-booking list.
                    BookingsPage(
                        Modifier.fillMaxSize(),
                        PagingEvent.HISTORIC_BOOKING,
                        viewModel,
                        { viewModel.handlePagingEvent(PagingEvent.HISTORIC_BOOKING) },
                        { onBookingClick(it, PagingEvent.HISTORIC_BOOKING) },
                        onRefresh
                    )
                }
            }
        }
    }
}

/**
 * Selection comes entirely from pagerState.currentPage, with no tab state of its own, so the tab
 * row cannot drift from the visible page.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RidesTabLayout(
    pagerState: PagerState,
    scope: CoroutineScope
) {
    // The indicator indexes tabPositions with currentPage. This relies on the pager's two pages
    // matching the two Tabs declared here.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        indicator = { tabPositions ->
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                height = 3.dp,
                color = colorResource(R.color.black)
            )
        },
    ) {
        // The text colour is chosen by comparing with currentPage. A colour set explicitly in a
        // TextStyle takes precedence over the selected and unselected content colours given to the
        // Tab.
        Tab(
            selected = pagerState.currentPage == 0,
            onClick = {
                scope.launch {
                    // The scroll suspends until the animation ends. A second tap starts a new
                    // scroll that takes over the pager's scrolling from the first.
                    pagerState.animateScrollToPage(0)
                }
            },
            modifier = Modifier.background(currentPalette().background),
            selectedContentColor = colorResource(2131034195),
            unselectedContentColor = currentPalette().background,
            text = {
                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = stringResource(R.string.pre_booking),
                    style = TextStyle(
                        color = if (pagerState.currentPage == 0) colorResource(R.color.black) else colorResource(2131035415),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    )
                )
            }
        )
        // The tab order must follow the pager's page order, because index 1 here selects and
        // scrolls to the historic page.
        Tab(
            selected = pagerState.currentPage == 1,
            onClick = {
                scope.launch {
                    // This is the same launch as the first tab, targeting page 1.
                    pagerState.animateScrollToPage(1)
                }
            },
            modifier = Modifier.background(currentPalette().background),
            selectedContentColor = colorResource(2131034195),
            unselectedContentColor = currentPalette().background,
            text = {
                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = stringResource(R.string.historic),
                    style = TextStyle(
                        color = if (pagerState.currentPage == 1) colorResource(R.color.black) else colorResource(2131035415),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    )
                )
            },
        )
    }
}
