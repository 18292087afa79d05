package com.evnevik.driver.feature.statistics.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.data.repository.statistics.StatisticsRepository
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.livedata.SingleLiveEvent
import prefs.PreferenceStore
import result.DriverFailure
import result.Success
import app.statistics.views.BalancesState
import app.statistics.views.EmptyState
import app.statistics.views.ErrorState
import app.statistics.views.LoadingState
import app.statistics.views.ShowActivityEvent
import app.statistics.views.ShowCancelledRidesEvent
import app.statistics.views.ShowEarningsEvent
import app.tenant.TenantConfig2

class StatisticsViewModel(
    val repository: StatisticsRepository, val preferences: PreferenceStore
) : ViewModel() {

    var showNet = false
    val refreshTrigger = MutableLiveData<BalancesState>()

    /**
     * Keyed by range label, matching selectedRange.
     */
    val dateRangeCache = SingleLiveEvent<Map<String, Pair<LocalDateTime, LocalDateTime>>>()
    val periods: MutableLiveData<Map<String, Pair<LocalDateTime, LocalDateTime>>> get() = dateRangeCache

    /**
     * Built on first use and never refreshed: the current month and the two before it, as short
     * names in the default locale, oldest first. In March this gives Jan, Feb, Mar.
     */
    val pastMonthNames by lazy {
        val zoneId = TenantConfig2.getZoneId()
        (2 downTo 0).map { i ->
            LocalDate.now(zoneId).minusMonths(i.toLong()).month.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
    }

    private val bookingsCountAsked = MutableStateFlow(0)

    /**
     * The home sheet's trips in the last week: the rides completed from 00:00 seven days back to
     * the end of today, asked for each time the sheet starts collecting and on each
     * [refreshBookingsCount]; null until known (a failed reply, or no connection, leaves it unknown).
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val bookingsCount: StateFlow<Int?> = bookingsCountAsked.flatMapLatest { flow {
        val today = LocalDate.now(TenantConfig2.getZoneId())
        val activity = repository.getActivity(today.minusDays(7).atTime(0, 0).toString(), today.atTime(23, 59).toString(), "DAYS")
        if (activity is Success) emit(activity.data.totalCompletedTrips)
    }.catch { } }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /** Asks for the trips in the last week again (home's refresh). */
    fun refreshBookingsCount() {
        bookingsCountAsked.value++
    }

    val chartData = MutableLiveData<Pair<ChartView.DateRange, List<String>>>()
    val dateRange: LiveData<Pair<ChartView.DateRange, List<String>>> get() = chartData
    val state: LiveData<BalancesState> get() = refreshTrigger
    val chartState: LiveData<BalancesState> get() = refreshTrigger

    val mode = MutableLiveData(StatisticsMode.EARNINGS_REVENUE)
    val modeState get() = mode
    val statisticsMode get() = mode

    /**
     * Matches the key the tab listener writes for the current-week tab.
     */
    var selectedRange: String? = "Current week"
    val selectedPeriod get() = selectedRange
    val period get() = selectedRange

    fun getActivity() {
        viewModelScope.launch {
            val dateRanges = dateRangeCache.value

            // Read once so the cache key and the period type both come from the same range, even
            // if the tab changes while this runs.
            val currentRange = selectedRange

            // Null when the cache is unset or has no entry for this range. Start and end are then
            // sent as null.
            val dateRange = dateRanges?.get(currentRange)

            // Ranges whose label mentions months are requested per month, everything else per day
            val periodType: String = when {
                currentRange?.contains("MONTHS", ignoreCase = true) == true -> "MONTHS"
                else -> "DAYS"
            }

            val startDate = dateRange?.first?.toString()
            val endDate = dateRange?.second?.toString()

            val activity = repository.getActivity(startDate, endDate, periodType)
            refreshTrigger.setValue(
                when (activity) {
                    is Success -> ShowActivityEvent(activity.data)
                    is DriverFailure -> ErrorState
                }
            )
        }
    }

    fun getCancelledRides() = liveData<BalancesState> {
        // Emitted first so observers show progress before the request returns.
        emit(LoadingState)

        when (val result = repository.getCancelledRides()) {
            is Success -> {
                // Any cancelled ride shows the rides; a total of 0 becomes EmptyState.
                if (result.data.total > 0) {
                    emit(ShowCancelledRidesEvent(result.data))
                } else {
                    emit(EmptyState())
                }
            }
            is DriverFailure -> {
                emit(ErrorState)
            }
        }
    }

    fun getEarnings() {
        viewModelScope.launch {
            val dateRanges = dateRangeCache.value

            val currentRange = selectedRange

            val dateRange = dateRanges?.get(currentRange)

            // Ranges whose label mentions months are requested per month, everything else per day
            val periodType: String = when {
                currentRange?.contains("MONTHS", ignoreCase = true) == true -> "MONTHS"
                else -> "DAYS"
            }

            val startDate = dateRange?.first?.toString()
            val endDate = dateRange?.second?.toString()

            val earnings = repository.getEarnings(startDate, endDate, periodType, dateRange?.second?.isAfter(LocalDateTime.now(TenantConfig2.getZoneId())) == true)
            refreshTrigger.setValue(
                when (earnings) {
                    is Success -> {
                        // A zero balance in net mode, or zero rides in revenue mode, is shown as
                        // EmptyState instead of an event.
                        if (showNet) {
                            if (earnings.data.balance == 0)
                                EmptyState()
                            else
                                ShowEarningsEvent(earnings.data)
                        } else {
                            if (earnings.data.ridesTotal == 0)
                                EmptyState()
                            else
                                ShowEarningsEvent(earnings.data)
                        }
                    }
                    is DriverFailure -> ErrorState
                }
            )
        }
    }
}
