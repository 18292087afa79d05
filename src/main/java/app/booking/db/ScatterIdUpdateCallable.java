/*
 * Runs the owner's deleteScatterStatement with id bound at position 1, inside a transaction of its
 * own.
 */
package app.booking.db;

import androidx.room.SharedSQLiteStatement;

import com.evnevik.driver.data.room.EvnevikDatabase;

import java.util.concurrent.Callable;

import k2.e_2;

import kotlin.Unit;

public final class ScatterIdUpdateCallable implements Callable {
    public final CancelTripDialogBinding owner;
    public final int id;

    public ScatterIdUpdateCallable(CancelTripDialogBinding owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public Object call() {
        SharedSQLiteStatement stmt = owner.deleteScatterStatement;
        EvnevikDatabase db = owner.database;
        // The acquire here pairs with the release in the outer finally, so the statement is handed
        // back even when the work inside the transaction throws.
        e_2 acquired = stmt.acquire();
        acquired.T(1, id);
        try {
            // setTransactionSuccessful is reached only when execution returns normally; if it is
            // not reached, endTransaction rolls the work back.
            db.beginTransaction();
            try {
                acquired.c();
                db.setTransactionSuccessful();
                // Returns Unit.INSTANCE because Callable must return a value.
                return Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        } finally {
            stmt.release(acquired);
        }
    }
}
