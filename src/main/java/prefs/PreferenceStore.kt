/*
 * A thin SharedPreferences wrapper. Every write goes through edit().apply(), so the in-memory
 * value changes at once and the disk write happens later, off the calling thread.
 */
package prefs

import android.content.SharedPreferences

class PreferenceStore(val sharedPreferences: SharedPreferences) {

    val preferences: SharedPreferences get() = sharedPreferences

    /**
     * The elvis keeps the result non-null even though the Android API returns a nullable String.
     */
    fun getString(key: String, defaultValue: String): String =
        sharedPreferences.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    fun setString(key: String, value: String) = putString(key, value)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defaultValue: Int = 0): Int = sharedPreferences.getInt(key, defaultValue)

    /**
     * Reads with a default of 0, so a missing key and a stored 0 look the same.
     */
    fun getIntPreference(key: String): Int = getInt(key)

    /**
     * Value comes before key here and in putLong, the reverse of putString and putBoolean.
     */
    fun putInt(value: Int, key: String) = sharedPreferences.edit().putInt(key, value).apply()

    fun getLong(key: String, defaultValue: Long = 0L): Long = sharedPreferences.getLong(key, defaultValue)

    fun putLong(value: Long, key: String) = sharedPreferences.edit().putLong(key, value).apply()
}
