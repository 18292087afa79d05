/*
 * Repository for driver statistics: each method hands a generated coroutine block to safeApiCall
 * along with an error message. getEarnings and getActivity first turn their LocalDateTime bounds
 * into strings with AppHelper.formatDateTime. getEarnings also forwards the isTaxi flag, and
 * getCancelledRides takes no arguments.
 */
package com.evnevik.driver.data.repository.statistics;

import dates.AppHelper;

import com.evnevik.driver.data.repository.BaseRepository;

import j$.time.LocalDateTime;

import statistics.StatisticsApi;

import kotlin.coroutines.Continuation;

public final class StatisticsRepositoryImpl extends BaseRepository {

    public final StatisticsApi api;

    public StatisticsRepositoryImpl(
            StatisticsApi api) {
        super();
        this.api = api;
    }

    public final Object getEarnings(LocalDateTime startWeek,
                                    LocalDateTime endWeek,
                                    String zoneId, boolean isTaxi,
                                    Continuation $completion) {
        // Each bound is optional: a null start or end skips formatting and reaches the block as
        // null, so formatDateTime is never given null.
        final String startDate = startWeek != null ? AppHelper.formatDateTime(startWeek) : null;
        final String endDate = endWeek != null ? AppHelper.formatDateTime(endWeek) : null;
        return safeApiCall("Error getting earnings", $completion, new StatisticsRepository$getEarnings$2(isTaxi, this, startDate, endDate, zoneId, null));
    }

    public final Object getActivity(LocalDateTime startWeek,
                                    LocalDateTime endWeek,
                                    String zoneId,
                                    Continuation $completion) {
        final String startDate = startWeek != null ? AppHelper.formatDateTime(startWeek) : null;
        final String endDate = endWeek != null ? AppHelper.formatDateTime(endWeek) : null;
        // Same null handling as getEarnings, and the zoneId string is passed on unchanged.
        return safeApiCall("Error getting activity", $completion, new StatisticsRepository$getActivity$2(this, startDate, endDate, zoneId, null));
    }

    public final Object getCancelledRides(Continuation $completion) {
        return safeApiCall("Error getting cancelled rides", $completion, new StatisticsRepository$getCancelledRides$2(this, null));
    }
}
