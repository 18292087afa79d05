package request

import com.evnevik.driver.data.model.DriverProfile
import com.google.gson.annotations.SerializedName

/**
 * What the driver portal's login-by-token link carries (as JSON after "?data="): the driver's
 * tokens, role (FLEET_MANAGER, DRIVER or SELF_EMPLOYED) and profile.
 */
data class DriverProfileRequest(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("expires_on") val expiresOn: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("role") val role: String,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("driver") val driver: DriverProfile,
)
