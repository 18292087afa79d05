/*
 * Persists the access token, refresh token, expiry and token type as separate preference entries
 * and rebuilds them into one response object. Reading token checks the stored expiry and, when
 * needed, refreshes through the API on the calling thread and writes all five fields back.
 */
package app.auth

import com.evnevik.driver.data.api.security.JwtUtils
import com.evnevik.driver.data.model.request.RequestRefreshToken
import com.evnevik.driver.data.model.response.ResponseRefreshToken
import prefs.PreferenceStore
import location.LocationSettings
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class AccessTokenRepository(val preferences: PreferenceStore, val api: RefreshTokenApi?, val config: LocationSettings?) {

    val preferenceStore: PreferenceStore get() = preferences

    /**
     * Only checks that an access token is present; an expired one still counts as signed in.
     */
    val isSignedIn: Boolean get() = preferences.getString("pref_access_token", "").isNotBlank()

    /** The stored token; once it has expired, a new one from the refresh endpoint (kept when it comes). */
    val token: ResponseRefreshToken
        get() {
            val stored = loadToken()
            // A blank expiry counts as expired, as does an expiry equal to now. A non-blank value
            // not in ISO offset format makes parse throw out of the getter.
            val expired = stored.expiresOn.isBlank() ||
                !ZonedDateTime.now().isBefore(ZonedDateTime.parse(stored.expiresOn, DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            val driverId = JwtUtils.driverId(stored.accessToken)
            val api = api
            // Any missing prerequisite returns the stored token unchanged, even when it has
            // expired.
            if (!expired || api == null || driverId == null || stored.refreshToken.isBlank()) return stored
            // execute blocks the calling thread. runCatching turns a thrown error into null, so a
            // failed call falls back to the stored token.
            val response = runCatching { api.refreshToken(driverId, RequestRefreshToken(stored.refreshToken)).execute() }.getOrNull()
            // An unsuccessful status or an empty body also yields the stored token.
            val refreshed = response?.body()?.takeIf { response.isSuccessful } ?: return stored
            save(refreshed)
            return refreshed
        }

    fun saveAccessToken(accessToken: String) = preferences.putString("pref_access_token", accessToken)

    fun saveRefreshToken(refreshToken: String) = preferences.putString("pref_refresh_token", refreshToken)

    fun saveExpiresIn(expiresIn: Int) = preferences.putInt(expiresIn, "pref_expires_in")

    fun saveExpiresOn(expiresOn: String) = preferences.putString("pref_expires_on", expiresOn)

    fun saveTokenType(tokenType: String) = preferences.putString("pref_token_type", tokenType)

    private fun save(token: ResponseRefreshToken) {
        saveAccessToken(token.accessToken)
        saveRefreshToken(token.refreshToken)
        saveExpiresIn(token.expiresIn)
        saveExpiresOn(token.expiresOn)
        saveTokenType(token.tokenType)
    }

    /**
     * Missing entries come back as empty strings and zero.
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
