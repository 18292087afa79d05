/*
 * Room cache of vehicle types: clear, bulk insert-or-replace, and read all.
 */
package app.booking.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evnevik.driver.data.model.event.booking.VehicleType

@Dao
interface VehicleTypeDao {

    /**
     * Calling this before cacheVehicleTypes makes the table match the new list; without it, rows
     * absent from the list remain.
     */
    @Query("DELETE FROM vehicle_type")
    suspend fun clearCache()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun cacheVehicleTypes(vehicleTypes: List<VehicleType>)

    @Query("SELECT * FROM vehicle_type")
    suspend fun getAll(): List<VehicleType>
}
