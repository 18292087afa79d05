/*
 * Handles the route-details screen's buttons, with kind choosing the action: open the drivers
 * note, phone the control room, navigate up, or show a decline dialog. The dialog branch inflates
 * a layout and checks four required child views in turn. Only then does it build and show an
 * AlertDialog whose submit button hands off to `BookingClickListener` and whose cancel button
 * dismisses it.
 */
package app.booking.ui

import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.setSafeClickListener
import com.evnevik.driver.feature.booking.ui.booking.BookingClickListener
import com.evnevik.driver.feature.booking.ui.booking.RouteDetailsFragment
import com.google.android.material.button.MaterialButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import search.AnalyticsTracker
import androidx.viewbinding.ViewBindings

class RouteDetailsActionListener(
        val fragment: RouteDetailsFragment,
        val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> NavHostFragment.findNavController(fragment).navigate(ActionOnlyNavDirections(R.id.to_drivers_note))

            1 -> {
                AnalyticsTracker.logEvent(fragment.requireContext(), "call_control_room", null)
                val appHelper = FirebaseRemoteConfig.getInstance()
                // The call is logged to analytics first, and the number to dial is read at click
                // time from the remote config key "control_room_tel_number".
                fragment.callHelper.dial(appHelper.getString("control_room_tel_number"))
            }

            2 -> NavHostFragment.findNavController(fragment).navigateUp()

            // Shows the decline dialog, binding its views by hand.
            else -> {
                val root = fragment.layoutInflater.inflate(2131492931, null, false)
                // `missingId` tracks the view currently being checked, so the error below names
                // the first required view that was not found.
                var missingId = 2131296427
                val cancelButton = ViewBindings.findChildViewById(root, 2131296427) as MaterialButton?
                if (cancelButton != null) {
                    missingId = 2131296462
                    val submitButton = ViewBindings.findChildViewById(root, 2131296462) as MaterialButton?
                    if (submitButton != null) {
                        missingId = 2131297096
                        if (ViewBindings.findChildViewById(root, 2131297096) as TextView? != null) {
                            missingId = 2131297151
                            if (ViewBindings.findChildViewById(root, 2131297151) as TextView? != null) {
                                val layout = root as ConstraintLayout
                                val builder = AlertDialog.Builder(fragment.requireActivity())
                                builder.setView(layout)
                                val dialog = builder.create()
                                // Submit is wired through the safe click listener with
                                // `BookingClickListener` kind 1, which receives both the fragment
                                // and the dialog; cancel only dismisses.
                                submitButton.setSafeClickListener(
                                        BookingClickListener(
                                                1, fragment, dialog))
                                cancelButton.setOnClickListener(DialogDismissListener(dialog, 0))
                                dialog.show()
                                // Returning here skips the missing-view error below.
                                return
                            }
                        }
                    }
                }
                // Reached only when a lookup failed; the exception carries the resource name of
                // the missing view.
                val resourceName = root.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }
}
