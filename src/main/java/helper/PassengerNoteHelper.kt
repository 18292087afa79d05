/*
 * Builds dial and SMS intents from a passenger or a raw number and starts them from the registered
 * fragment. Every public action ends in open.
 */
package helper

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evnevik.driver.R
import com.evnevik.driver.data.model.waypoint.Passenger

/**
 * The one dialer of the trip screens (driver's note, stop, route details): opens the phone app on a
 * number, or the messaging app. A number looked up for the passenger (setPhoneNumber) is used before
 * the passenger's own.
 */
class PassengerNoteHelper {

    private var fragment: Fragment? = null
    /**
     * Once set, it wins over every passenger's number for all later calls and SMS, and no method
     * sets it back to null.
     */
    private var phoneNumber: String? = null

    fun register(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    /**
     * Spaces are removed first, so "12 34" dials tel:1234.
     */
    fun dial(number: String) = open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace(" ", ""))))

    fun call(passenger: Passenger) = dial(phoneNumber ?: passenger.phoneNumber)

    fun sms(passenger: Passenger) =
        open(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber ?: passenger.phoneNumber).replace(" ", ""))))

    private fun open(intent: Intent) {
        // Until register is called, every intent is dropped without notice.
        val fragment = fragment ?: return
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(fragment.requireContext(), R.string.trip_no_phone_app, Toast.LENGTH_SHORT).show()
        }
    }
}
