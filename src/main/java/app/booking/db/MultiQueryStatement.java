/*
 * Lets one SharedSQLiteStatement class serve nine SQL texts over the bookings, scatter,
 * tenant_table and vehicle_type tables. Which text it uses is chosen by an index fixed when the
 * statement is built.
 */
package app.booking.db;

import androidx.room.SharedSQLiteStatement;

import com.evnevik.driver.data.room.EvnevikDatabase;

public final class MultiQueryStatement extends SharedSQLiteStatement {
    public final int queryIndex;

    public MultiQueryStatement(EvnevikDatabase database, int index) {
        super(database);
        this.queryIndex = index;
    }

    @Override
    public final String createQuery() {
        // Indexes 0 to 7 each map to one query. Any other value, such as 8 or -1, falls through to
        // the vehicle_type delete.
        switch (queryIndex) {
            case 0: return "UPDATE bookings SET bookingStatus=? WHERE bookingId=?";
            case 1: return "UPDATE bookings SET isCabApproaching=? WHERE bookingId=?";
            case 2: return "DELETE FROM bookings WHERE bookingId=?";
            case 3: return "DELETE FROM bookings";
            case 4: return "UPDATE scatter SET status=? WHERE id=?";
            case 5: return "DELETE FROM scatter";
            case 6: return "DELETE FROM scatter WHERE id=?";
            case 7: return "DELETE FROM tenant_table";
            default: return "DELETE FROM vehicle_type";
        }
    }
}
