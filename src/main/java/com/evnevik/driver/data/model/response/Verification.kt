/*
 * Parcelable wrapper around one verification result status, which Gson reads from the
 * "resulting_status" key.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Verification(
    @SerializedName("resulting_status")
    val resultingStatus: DocumentsStatus
) : Parcelable
