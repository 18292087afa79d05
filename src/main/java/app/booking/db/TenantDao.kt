/*
 * Room access to tenant_table: insert-or-replace, a live observation, and delete.
 */
package app.booking.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import com.evnevik.driver.data.model.tenant.Tenant
import kotlinx.coroutines.flow.Flow

@Dao
abstract class TenantDao(val database: RoomDatabase) {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun add(tenant: Tenant)

    /**
     * Room maps the first row of SELECT *, emits null while the table is empty, and re-emits on
     * each change to the table.
     */
    @Query("SELECT * FROM tenant_table")
    abstract fun observerTenants(): Flow<Tenant?>

    @Delete
    abstract suspend fun delete(tenant: Tenant)
}
