/*
 * Room access to the bookings table: two observable reads of all rows, a lookup by id,
 * replace-on-conflict writes, field updates and deletes.
 */
package db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import kotlinx.coroutines.flow.Flow

/**
 * Room supplies the database to an abstract DAO's constructor.
 */
@Dao
abstract class BookingCache(val database: RoomDatabase) {

    /**
     * This query and observeBookings are identical, and both re-emit the whole list on any change
     * to bookings.
     */
    @Query("SELECT * FROM bookings")
    abstract fun getAllBookings(): Flow<List<Booking>>

    @Query("SELECT * FROM bookings")
    abstract fun observeBookings(): Flow<List<Booking>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM bookings WHERE bookingId=:bookingId")
    abstract suspend fun getBookingById(bookingId: String): Booking?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertBookings(bookings: List<Booking>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveBooking(booking: Booking)

    /**
     * An id with no row updates nothing and raises no error.
     */
    @Query("UPDATE bookings SET bookingStatus=:status WHERE bookingId=:bookingId")
    abstract suspend fun updateStatus(status: BookingStatus, bookingId: String)

    @Query("UPDATE bookings SET isCabApproaching=:isCabApproaching WHERE bookingId=:bookingId")
    abstract suspend fun setCabApproaching(isCabApproaching: Boolean, bookingId: String)

    /**
     * Only ever sets the flag to true; clearing it needs a direct call to setCabApproaching.
     */
    suspend fun updateCabApproaching(bookingId: String) = setCabApproaching(true, bookingId)

    @Query("DELETE FROM bookings WHERE bookingId=:bookingId")
    abstract suspend fun deleteBooking(bookingId: String)

    /**
     * Delegates to deleteBooking; a missing id deletes nothing.
     */
    suspend fun deleteBookingById(bookingId: String) = deleteBooking(bookingId)

    @Query("DELETE FROM bookings")
    abstract suspend fun deleteAllBookings()
}
