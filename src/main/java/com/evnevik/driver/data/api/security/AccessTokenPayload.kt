/*
 * Gson target for the access token payload's "aud" claim.
 */
package com.evnevik.driver.data.api.security

import com.google.gson.annotations.SerializedName

data class AccessTokenPayload(@SerializedName("aud") val aud: String)
