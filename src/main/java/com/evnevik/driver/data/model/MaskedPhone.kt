/*
 * Gson maps target_phone_number into this read-only phone number holder.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class MaskedPhone(@SerializedName("target_phone_number") val targetPhoneNumber: String)
