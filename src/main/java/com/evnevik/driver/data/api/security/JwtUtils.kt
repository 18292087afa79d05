package com.evnevik.driver.data.api.security

import com.google.gson.Gson
import java.util.Base64

internal object JwtUtils {
    /** The driver id the access token was issued to: its payload's "aud" claim, or null when it can't be read. */
    fun driverId(accessToken: String): Int? = runCatching {
        val payload = String(Base64.getUrlDecoder().decode(accessToken.split('.')[1]))
        Gson().fromJson(payload, AccessTokenPayload::class.java).aud.toInt()
    }.getOrNull()
}
