/*
 * Lists the channels a booking can arrive through as a Parcelable enum. Gson reads and writes each
 * constant using the upper-case string in its SerializedName, and the same string is kept in
 * value.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
enum class BookingChannelType(val value: String) : Parcelable {
    @SerializedName("WALKIN_ROCCO")
    WALKIN_ROCCO("WALKIN_ROCCO"),
    @SerializedName("WALKIN_ELIJA")
    WALKIN_ELIJA("WALKIN_ELIJA"),
    @SerializedName("WEB")
    WEB("WEB"),
    @SerializedName("WALKIN_HEAD")
    WALKIN_HEAD("WALKIN_HEAD"),
    @SerializedName("MOBILE_APP")
    MOBILE_APP("MOBILE_APP"),
    @SerializedName("CALL")
    CALL("CALL"),
    @SerializedName("EMAIL")
    EMAIL("EMAIL"),
    @SerializedName("BOT")
    BOT("BOT"),
    @SerializedName("CONCIERGE")
    CONCIERGE("CONCIERGE"),
    @SerializedName("FRONT_DESK")
    FRONT_DESK("FRONT_DESK"),
    @SerializedName("SOCIAL_MEDIA")
    SOCIAL_MEDIA("SOCIAL_MEDIA"),
    @SerializedName("GOODS_DELIVERY")
    GOODS_DELIVERY("GOODS_DELIVERY"),
}
