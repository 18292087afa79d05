/*
 * Room access to the scatter table: replace-on-insert writes, deletes, status updates and one
 * observable read.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.event.scatter.ScatterStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface ScatterDao {

    /**
     * A row whose key already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(scatter: Scatter)

    @Query("DELETE FROM scatter")
    suspend fun deleteAll()

    @Query("DELETE FROM scatter WHERE id=:id")
    suspend fun deleteById(id: Int)

    @Query("UPDATE scatter SET status=:status WHERE id=:id")
    suspend fun updateStatus(status: ScatterStatus, id: Int)

    /**
     * Re-emits on every scatter table change. Room gives the first row, or null when the table is
     * empty.
     */
    @Query("SELECT * FROM scatter")
    fun fetchCurrentScatter(): Flow<Scatter?>
}
