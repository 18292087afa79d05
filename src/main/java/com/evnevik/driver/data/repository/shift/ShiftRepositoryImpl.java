/*
 * Repository for the driver's shift: it reads the current shift id from preferences and wraps each
 * ShiftApi operation in safeApiCall, together with a generated coroutine block and an error value.
 * updateShiftStatus, getTripCategories and updateTripCategories return a DriverFailure at once
 * when the stored shift id is 0. getOngoingShift, createShift, getAvailableVehicles and
 * stopTripRequests do not check it. getOngoingShift and updateShiftStatus pass typed failure
 * objects as the error value, and the rest pass message strings.
 */
package com.evnevik.driver.data.repository.shift;

import utils.AppUtils;

import result.DriverFailure;

import com.evnevik.driver.data.model.response.UpdateShiftStatusResponse;
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftError;
import com.evnevik.driver.data.repository.BaseRepository;

import shift.ShiftApi;
import shift.ShiftRepository;

import java.util.List;

import kotlin.coroutines.Continuation;

import prefs.PreferenceStore;

public final class ShiftRepositoryImpl extends BaseRepository implements ShiftRepository {

    public final ShiftApi shiftApi;
    public final PreferenceStore preferenceStore;

    public ShiftRepositoryImpl(
            ShiftApi shiftApi,
            PreferenceStore preferenceStore
    ) {
        this.shiftApi = shiftApi;
        this.preferenceStore = preferenceStore;
    }

    public final int getShiftId() {
        // Reads pref_shift_id on every call, and this class keeps no cached copy.
        return AppUtils.getIntPreference(preferenceStore, "pref_shift_id");
    }

    public final Object getOngoingShift(Continuation $completion) {

        ShiftRepositoryImpl$getOngoingShift$2 block = new ShiftRepositoryImpl$getOngoingShift$2(this, null);
        // Passes a GetOngoingShiftError.Failure to safeApiCall in place of the message string the
        // other calls use.
        return safeApiCall(new GetOngoingShiftError.Failure("Error getting ongoing shift"), $completion, block);
    }

    public final Object updateShiftStatus(final String shiftId, Continuation $completion) {
        // The check uses the stored shift id, not the shiftId argument, which goes only to the
        // generated block. With a stored id of 0, the result wraps the same Failure instance used
        // for API errors, so callers cannot tell the two cases apart by value.
        if (this.getShiftId() == 0) {
            return new DriverFailure(UpdateShiftStatusResponse.Failure.INSTANCE);
        }
        return this.safeApiCall(
                UpdateShiftStatusResponse.Failure.INSTANCE,
                $completion,
                new ShiftRepositoryImpl$updateShiftStatus$2(this, shiftId, null)
        );
    }

    @Override
    public final Object createShift(String vehicleId,
                                    String driverId,
                                    String locationId,
                                    Continuation $completion) {
        // Runs without checking the stored shift id, and the three ids are captured by the block
        // as given.
        return safeApiCall(
                "Error creating session",
                $completion,
                new ShiftRepositoryImpl$createShift$2(vehicleId, driverId, locationId, this, null)
        );
    }

    public final Object getAvailableVehicles(Continuation $completion) {
        return safeApiCall(
                "Error getting available vehicles",
                $completion,
                new ShiftRepositoryImpl$getAvailableVehicles$2(this, null)
        );
    }

    public final Object stopTripRequests(Continuation $completion) {
        return safeApiCall(
                "Error stopping trip requests",
                $completion,
                new ShiftRepositoryImpl$stopTripRequests$2(this, null)
        );
    }

    @Override
    public final Object getTripCategories(Continuation $completion) {
        if (getShiftId() == 0) {
            return new DriverFailure("Shift ID cannot be 0");
        }

        ShiftRepositoryImpl$getTripCategories$2 block =
                new ShiftRepositoryImpl$getTripCategories$2(this, null);

        return safeApiCall("Error getting trip categories", $completion, block);
    }

    @Override
    public final Object updateTripCategories(List categoryCodes,
                                             Continuation $completion) {
        // categoryCodes is not checked here, so an empty list reaches the generated block
        // unchanged once the shift id test passes.
        if (getShiftId() == 0) {
            return new DriverFailure("Shift ID cannot be 0");
        }

        ShiftRepositoryImpl$updateTripCategories$2 block =
                new ShiftRepositoryImpl$updateTripCategories$2(this, categoryCodes, null);

        return safeApiCall("Error updating trip categories", $completion, block);
    }
}
