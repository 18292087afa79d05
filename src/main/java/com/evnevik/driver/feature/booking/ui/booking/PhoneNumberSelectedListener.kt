/*
 * Receives a fetched passenger phone number and stores it in the fragment's note helper.
 */
package com.evnevik.driver.feature.booking.ui.booking

internal class PhoneNumberSelectedListener(private val fragment: DriversNoteFragment) : Function1<String,Unit> {

    override fun invoke(phoneNumber: String) {
        fragment.passengerNoteHelper.setPhoneNumber(phoneNumber)
    }

}
