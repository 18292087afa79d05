/*
 * Wraps a possibly null SharedPreferences with typed getters and setters. When no preferences
 * exist, the boolean, int and long getters fall back to the given default and every setter does
 * nothing. The Context constructor opens a named preferences file. The first time it manages to
 * create a marker file in the no-backup directory while that file already holds entries, it wipes
 * the file through clearAll. The read in the constructor and clearAll share the instance lock.
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import compat.FilesDir
import java.io.File
import java.io.IOException

class MessagingSettings(val preferences: SharedPreferences?) {

    constructor(context: Context) : this(preferences = context.getSharedPreferences("com.google.android.gms.appid", 0)) {
        val backupDir = FilesDir.getNoBackupFilesDir(context)
        val backupFile = File(backupDir, "com.google.android.gms.appid-no-backup")
        if (!backupFile.exists()) {
            try {
                // A freshly created marker next to existing data means the data came back from a backup
                if (backupFile.createNewFile()) {
                    // Locks on this, the same monitor the @Synchronized clearAll uses.
                    val empty = synchronized(this) { preferences!!.all.isEmpty() }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        clearAll()
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: ${e.message}")
                }
            }
        }
    }

    @Synchronized
    fun clearAll() {
        // Uses commit rather than apply, so the wipe is written before the constructor returns.
        preferences!!.edit().clear().commit()
    }

    fun getBoolean(key: String?, default: Boolean): Boolean {
        return preferences?.getBoolean(key, default) ?: default
    }

    /**
     * Takes the default before the key, unlike getBoolean and getString.
     */
    fun getInt(default: Int, key: String): Int {
        return preferences?.getInt(key, default) ?: default
    }

    fun getLong(default: Long, key: String?): Long {
        return preferences?.getLong(key, default) ?: default
    }

    fun getString(key: String?, default: String?): String? {
        return preferences?.getString(key, default)
    }

    fun putBoolean(key: String?, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putInt(value: Int, key: String) {
        preferences?.edit()?.putInt(key, value)?.apply()
    }

    fun putLong(value: Long, key: String?) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    fun putString(key: String?, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun remove(key: String?) {
        preferences?.edit()?.remove(key)?.apply()
    }
}
