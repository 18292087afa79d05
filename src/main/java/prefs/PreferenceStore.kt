package prefs

import android.content.SharedPreferences

/** The app's preference store: wraps the "evnevik_prefs" SharedPreferences (made in di/ServiceProvider.kt). */
class PreferenceStore(val sharedPreferences: SharedPreferences)
