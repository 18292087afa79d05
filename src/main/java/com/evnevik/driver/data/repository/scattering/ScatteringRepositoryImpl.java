/*
 * Repository for scatter allocations of the current shift. The constructor builds scatterFlow over
 * the Room query SELECT * FROM scatter, using the database held by the injected binding. Both
 * remote calls first read the shift id from preferences and return a DriverFailure when it is 0.
 * Otherwise they run a generated block through safeApiCall, with an error message that names the
 * shift.
 */
package com.evnevik.driver.data.repository.scattering;

import app.booking.db.CancelTripDialogBinding;

import app.util.CommonHelpers;

import app.work.BackgroundTask;

import coroutines.FlowWrapper;

import utils.AppUtils;

import result.DriverFailure;
import result.Success;

import com.evnevik.driver.data.model.event.scatter.Scatter;
import com.evnevik.driver.data.model.event.scatter.ScatterStatus;
import com.evnevik.driver.data.repository.BaseRepository;
import com.evnevik.driver.data.room.EvnevikDatabase;

import query.QueryRef;

import kotlin.coroutines.Continuation;

import prefs.PreferenceStore;

import scatter.api.ScatterAllocationApi;

public final class ScatteringRepositoryImpl extends BaseRepository {
    public final ScatterAllocationApi scatterApi;
    public final PreferenceStore preferenceStore;
    public final CancelTripDialogBinding database;
    public final FlowWrapper scatterFlow;
    public Scatter currentScatter;

    public ScatteringRepositoryImpl(
            ScatterAllocationApi scatterApi,
            PreferenceStore preferenceStore,
            CancelTripDialogBinding database) {
        super();
        this.scatterApi = scatterApi;
        this.preferenceStore = preferenceStore;
        this.database = database;
        QueryRef queryRef = QueryRef.create(0, "SELECT * FROM scatter");
        // The table list names scatter, the same table the query reads, and the flow is built once
        // per repository instance.
        this.scatterFlow = new FlowWrapper(androidx.room.a_2.a((EvnevikDatabase) this.database.database,
                new String[]{"scatter"}, new BackgroundTask(10, this.database, queryRef)), this,
                2);
    }

    public final int getShiftId() {
        return AppUtils.getIntPreference(this.preferenceStore, "pref_shift_id");
    }

    public final Object getScatteringAllocations(boolean needScatter, Continuation $completion) {
        // A stored shift id of 0 is rejected before any API call, and the failure is returned
        // directly. The id is read again for the error text, one preference read per use.
        if (getShiftId() == 0) {
            return new DriverFailure("Shift ID cannot be 0");
        }
        ScatteringRepositoryImpl$getScatteringAllocations$2 block = new ScatteringRepositoryImpl$getScatteringAllocations$2(this, needScatter, null);
        return safeApiCall("Error scattering allocations for shift: " + getShiftId(), $completion, block);
    }

    public final Object updateScatteringStatus(final Scatter scatter, ScatterStatus status, Continuation $completion) {
        if (getShiftId() == 0) {
            return new DriverFailure("Shift ID cannot be 0");
        }
        // If the scatter already has the requested status, this returns Success wrapping the same
        // scatter object and makes no API call. For example, asking to set an allocation's status
        // to the status it already has is a no-op.
        if (scatter.getStatus() == status) {
            return new Success(scatter);
        }
        // The message is built by CommonHelpers.concatIntStrInt from the scatter id, the shift id
        // and the two text pieces. The block receives the scatter and target status, not the
        // message.
        return safeApiCall(
                CommonHelpers.concatIntStrInt(scatter.getId(), "Error updating scattering allocation ", getShiftId(),
                        " status for shift: "),
                $completion, new ScatteringRepositoryImpl$updateScatteringStatus$2(this, scatter, status, null));
    }
}
