/*
 * Handles a tap on one rating star in the rate-passenger dialog: it stores the rating, redraws the
 * stars and shows or hides the chip container.
 */
package trip.details

import android.view.View
import android.widget.ImageView
import androidx.transition.TransitionManager
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.show
import com.evnevik.driver.feature.booking.ui.complete.RatePassengerDialogFragment

class RatingChipListener(
    private val fragment: RatePassengerDialogFragment,
    private val rating: Int,
    private val views: Array<ImageView>
) : View.OnClickListener {

    override fun onClick(view: View) {
        // rating is the tapped star's zero-based index, so tapping the third star stores 3 and
        // fills the stars at indexes 0 to 2.
        fragment.rating = rating + 1
        for ((i, v) in views.withIndex()) {
            if (i < fragment.rating) {
                v.setImageResource(2131165462)
            } else {
                v.setImageResource(2131165461)
            }
        }
        // Started before the visibility change so that the chip container's appearance or
        // disappearance animates.
        TransitionManager.beginDelayedTransition(fragment.binding!!.root, null)

        if (fragment.rating > 3) {
            // High rating selected -> hide the chips
            fragment.binding!!.containerChips.hide()
        } else {
            // Lower rating selected -> show the chips
            fragment.binding!!.containerChips.show()
        }
    }
}
