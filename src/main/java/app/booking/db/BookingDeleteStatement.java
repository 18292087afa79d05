/*
 * Supplies one SQL text that deletes a single bookings row, matched on its bookingId placeholder.
 */
package app.booking.db;

import com.evnevik.driver.data.room.EvnevikDatabase;

public final class BookingDeleteStatement extends f2.d_2 {
    public BookingDeleteStatement(EvnevikDatabase __db) {
        super(__db);
    }

    @Override
    public final String c() {
        return "DELETE FROM `bookings` WHERE `bookingId` = ?";
    }
}
