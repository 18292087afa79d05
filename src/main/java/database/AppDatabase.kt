/*
 * Lazily builds the single Room database with double-checked locking, so concurrent first callers
 * share one instance.
 */
package database

import android.content.Context
import androidx.room.Room
import com.evnevik.driver.data.room.EvnevikDatabase
import migration.AppMigration
import migration.VersionMigration

object AppDatabase {

    /**
     * Volatile makes a finished instance visible to threads that read it outside the lock.
     */
    @Volatile
    private var instance: EvnevikDatabase? = null

    @JvmStatic
    fun getInstance(context: Context): EvnevikDatabase =
        instance ?: synchronized(this) {
            // The second null check stops a thread that waited on the lock from building again.
            // Using applicationContext keeps the process-wide singleton from holding an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, EvnevikDatabase::class.java, "evnevik_database")
                .addMigrations(
                    VersionMigration(6, 7, 2),
                    VersionMigration(7, 8, 3),
                    VersionMigration(8, 9, 4),
                    VersionMigration(9, 10, 5),
                    AppMigration(0),
                    AppMigration(1),
                    VersionMigration(12, 13, 0),
                    VersionMigration(13, 14, 1),
                )
                .build()
                .also { instance = it }
        }
}
