/*
 * Room access to the stored tenant geometry: insert-or-replace, a one-shot read, and delete.
 */
package app.booking.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import com.evnevik.driver.data.model.tenant.TenantGeometryEntity

@Dao
abstract class TenantGeometryDao(val database: RoomDatabase) {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun add(geometry: TenantGeometryEntity)

    /**
     * This is a one-shot suspend read, not observed. With many rows Room returns the first, and
     * with none it returns null.
     */
    @Query("SELECT * FROM tenant_geometry")
    abstract suspend fun loadGeometry(): TenantGeometryEntity?

    @Delete
    abstract suspend fun delete(geometry: TenantGeometryEntity)
}
