/*
 * Gson model of a driver profile. Every text field is nullable, while the numeric driver id and
 * the feature id list are declared non-null.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class DriverProfile(
    @SerializedName("driver_id") val id: Int,
    @SerializedName("id_card_no") val idCard: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("surname") val surname: String?,
    @SerializedName("mobile_number") val mobileNumber: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("photo_url") val photoUrl: String?,
    @SerializedName("feature_ids") val featureIDs: List<Int>
)
