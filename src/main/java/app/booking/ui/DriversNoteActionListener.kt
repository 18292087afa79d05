/*
 * Click listener for the drivers-note screen that pops the fragment's navigation back stack,
 * returning to whatever destination opened it.
 */
package app.booking.ui

import android.view.View
import com.evnevik.driver.feature.booking.ui.booking.DriversNoteFragment
import androidx.navigation.fragment.findNavController

// Both kinds leave the drivers-note screen.
class DriversNoteActionListener(
    val fragment: DriversNoteFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.findNavController().popBackStack()

            else -> fragment.findNavController().popBackStack()
        }
    }
}
