/*
 * Writes a new ScatterStatus for one scatter id through the owner's shared
 * updateScatterStatusStatement and commits it in a transaction of its own. The statement is
 * acquired first and released last.
 */
package app.booking.db;

import androidx.room.SharedSQLiteStatement;

import com.evnevik.driver.data.model.event.scatter.ScatterStatus;
import com.evnevik.driver.data.room.EvnevikDatabase;

import java.util.concurrent.Callable;

import k2.e_2;

import kotlin.Unit;

public final class ScatterStatusUpdateCallable implements Callable {
    public final CancelTripDialogBinding owner;
    public final ScatterStatus status;
    public final int scatterId;

    public ScatterStatusUpdateCallable(CancelTripDialogBinding owner, ScatterStatus status, int id) {
        this.owner = owner;
        this.status = status;
        this.scatterId = id;
    }

    @Override
    public final Object call() {
        final SharedSQLiteStatement stmt = owner.updateScatterStatusStatement;
        final EvnevikDatabase db = owner.database;
        final e_2 acquired = stmt.acquire();
        // The status becomes text through the owner's static converter and is bound at position 1,
        // and scatterId is bound at position 2. Both values are bound before the transaction
        // begins.
        acquired.m(1, CancelTripDialogBinding.scatterStatusToString(owner, status));
        acquired.T(2, scatterId);
        try {
            // The commit is marked only if execution returns normally. Any exception leaves the
            // transaction unmarked, so endTransaction rolls it back.
            db.beginTransaction();
            try {
                acquired.c();
                db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        } finally {
            stmt.release(acquired);
        }
    }
}
