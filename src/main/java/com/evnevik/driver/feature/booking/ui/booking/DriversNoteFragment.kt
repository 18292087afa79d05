/*
 * Shows a booking's passenger note and offers calling, texting and a phone-number lookup for that
 * passenger. The booking comes from the fragment arguments, and the view model is shared at
 * activity scope. Results of the lookup come back through two listener objects, which reach into
 * this fragment's helper and its error display. The view binding is assigned in onCreateView, read
 * with a non-null assertion in onViewCreated and cleared in onDestroy.
 */
package com.evnevik.driver.feature.booking.ui.booking

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.booking.ui.DriversNoteArgs as DriversNoteFragmentArgs
import com.evnevik.driver.feature.booking.R
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.databinding.FragmentDriversNoteBinding
import di.ViewModelFactory
import helper.PassengerNoteHelper

class DriversNoteFragment : Fragment() {

    /**
     * Read lazily because arguments can only be required once the fragment exists with them;
     * requireArguments throws if none were supplied.
     */
    private val booking by lazy { DriversNoteFragmentArgs.fromBundle(requireArguments()).booking }
    val bookingViewModel: BookingViewModel by activityViewModels { ViewModelFactory(requireContext()) }
    /**
     * Internal so that PhoneNumberSelectedListener can hand it the fetched number.
     */
    internal val passengerNoteHelper = PassengerNoteHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        passengerNoteHelper.register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        Analytics.trackScreen("Fragment: Passenger Note")

        return FragmentDriversNoteBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    private var binding: FragmentDriversNoteBinding? = null

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null here because onCreateView assigns the binding before this runs.
        binding!!.apply {
            textDialogTitle.text = getString(R.string.cancellation_passenger_note_title, booking.passengerName)
            textNote.text = booking.notes

            passengerNote.apply {
                text = getString(R.string.try_passenger_note, booking.passengerName)
                setOnClickListener {
                    // Looks up the passenger's number, then hands it to the helper or shows the error
                    bookingViewModel.fetchPassengerPhoneNumber(
                        booking,
                        PhoneNumberSelectedListener(this@DriversNoteFragment),
                        ErrorMessageListener(this@DriversNoteFragment),
                    )
                }
            }
            actionSimParty.setOnClickListener {
                passengerNoteHelper.call(booking.passenger)
            }
            actionChat.setOnClickListener {
                passengerNoteHelper.sms(booking.passenger)
            }
        }
    }
}
