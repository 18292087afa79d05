/*
 * Parcelable wrapper that nests the verification object under the "verification" JSON key.
 */
package com.evnevik.driver.data.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExternalDetails(
    @SerializedName("verification")
    val verification: Verification
) : Parcelable
