/*
 * Fetches the driver's scatter allocation for the stored shift and mirrors it into the local
 * scatter table, which scatterFlow observes. getScatteringAllocations keeps the table on the
 * latest allocation, tracked in currentScatter. Status changes go to the API first and reach the
 * table only after the API succeeds. The three named wrappers each send one fixed status through
 * updateScatteringStatus.
 */
package com.evnevik.driver.data.repository.scattering

import scatter.api.ScatterAllocationApi
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.event.scatter.ScatterStatus
import com.evnevik.driver.data.model.request.UpdateScatteringStatusRequest
import com.evnevik.driver.data.repository.BaseRepository
import dao.ScatterDao
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import prefs.PreferenceStore
import result.DriverFailure
import result.DriverResult
import result.Success

class ScatteringRepositoryImpl(
    private val scatterApi: ScatterAllocationApi,
    private val preferenceStore: PreferenceStore,
    private val scatterDao: ScatterDao
) : BaseRepository() {
    /**
     * The allocation fetched last; a new one replaces it in the scatter table.
     */
    private var currentScatter: Scatter? = null

    /**
     * This is the same DAO query that updateScatteringStatus reads back after a status change.
     */
    val scatterFlow = scatterDao.fetchCurrentScatter()

    /**
     * Both API calls use this shift id, read from the "pref_shift_id" preference.
     */
    fun getShiftId() = preferenceStore.getIntPreference("pref_shift_id")

    suspend fun getScatteringAllocations(
        shouldClearCurrentScatter: Boolean
    ): DriverResult {
        val getAllocationsResponse =
            scatterApi.getScatteringAllocation(getShiftId())
        // On an unsuccessful HTTP response the table and currentScatter are left untouched.
        if (!getAllocationsResponse.isSuccessful) {
            return DriverFailure(getAllocationsResponse.message())
        }
        val scatter: Scatter? = getAllocationsResponse.body()
        // An empty body clears the table and forgets the held allocation, so no stale scatter
        // stays observable.
        if (scatter == null) {
            scatterDao.deleteAll()
            currentScatter = null
            return DriverFailure("Fetching scattering allocations response is null")
        }
        // When the ids match, the stored row is overwritten only if shouldClearCurrentScatter is
        // true. When no allocation is held yet, the comparison yields null, so the else branch
        // runs.
        return if (currentScatter?.let { scatter.id == it.id } == true) {
            if (shouldClearCurrentScatter) {
                scatterDao.insert(scatter)
            }
            Success(scatter)
        } else {
            // The new row is inserted before the old one is removed. For example, if id 7 is held
            // and id 9 is fetched, 9 is inserted, 7 is deleted, and 9 becomes current.
            scatterDao.insert(scatter)
            // The previously held allocation is dropped in favour of the new one
            currentScatter?.let {
                scatterDao.deleteById(it.id)
            }
            currentScatter = scatter

            Success(scatter)
        }
    }

    suspend fun updateScatteringStatus(
        scatter: Scatter,
        scatterStatus: ScatterStatus
    ): DriverResult {
        val updateScatterStatusResponse =
            scatterApi.updateScatteringStatus(
                getShiftId(),
                scatter.id.toString(),
                UpdateScatteringStatusRequest(scatterStatus.value)
            )
        if (!updateScatterStatusResponse.isSuccessful) {
            return DriverFailure(updateScatterStatusResponse.message())
        }
        // The local status changes only after the server accepted it.
        scatterDao.updateStatus(scatterStatus, scatter.id)
        // This suspends until the current-scatter query emits a non-null row, then returns that
        // row.
        return Success(
            scatterDao.fetchCurrentScatter().filterNotNull().first()
        )
    }

    /** The driver accepted [scatter]. */
    suspend fun confirmScattering(scatter: Scatter) =
        updateScatteringStatus(scatter, ScatterStatus.ACCEPTED)

    /** The driver let [scatter] go. */
    suspend fun ignoreScatter(scatter: Scatter) =
        updateScatteringStatus(scatter, ScatterStatus.IGNORED)

    /** The driver reached the landmark of [scatter]. */
    suspend fun detectedArrivingAtScatter(scatter: Scatter) =
        updateScatteringStatus(scatter, ScatterStatus.COMPLETED)
}
