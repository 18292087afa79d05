/*
 * Parcelable account holder read by Gson; the id field is private, so callers only reach
 * externalDetails and its verification data.
 */
package com.evnevik.driver.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AccountHolder(
    @SerializedName("account_holder_id")
    private val accountHolderId: String,
    @SerializedName("external_details")
    val externalDetails: ExternalDetails
) : Parcelable
