/*
 * Fetches the masked phone number and returns it with every space removed, so "12 34 56" becomes
 * "123456". Failures carry the response message.
 */
package com.evnevik.driver.data.repository.booking

import result.DriverFailure
import result.Result2
import result.Success
import com.evnevik.driver.data.model.MaskedPhone

internal suspend fun BookingRepositoryImpl.getMaskedPhoneNumberRequest(): Result2<MaskedPhone> {
    val result = remoteApi.getMaskedPhoneNumber()
    return if (result.info.isSuccessful) {
        val masked = result.data!!
        val cleaned = masked.targetPhoneNumber.replace(" ", "")
        Success(MaskedPhone(cleaned))
    } else {
        DriverFailure(result.info.message)
    }
}
