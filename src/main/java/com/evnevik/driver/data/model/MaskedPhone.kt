package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Wraps the single number read from "target_phone_number"; it is immutable once built.
 */
data class MaskedPhone(@c_2("target_phone_number") val targetPhoneNumber: String)
