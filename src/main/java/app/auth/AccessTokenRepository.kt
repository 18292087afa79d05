package app.auth

import com.evnevik.driver.data.model.response.ResponseRefreshToken
import prefs.PreferenceStore
import location.LocationSettings

class AccessTokenRepository(val preferences: PreferenceStore, val api: RefreshTokenApi?, val config: LocationSettings?) {

    val preferenceStore: PreferenceStore get() = preferences

    val token: ResponseRefreshToken get() = loadToken()

    /**
     * Any missing stored field comes back as an empty string or zero, so a token is always
     * returned.
     */
    fun loadToken(): ResponseRefreshToken {
        return ResponseRefreshToken(
            preferences.getString("pref_access_token", ""),
            preferences.preferences.getInt("pref_expires_in", 0),
            preferences.getString("pref_expires_on", ""),
            preferences.getString("pref_refresh_token", ""),
            preferences.getString("pref_token_type", "")
        )
    }
}
