package ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.feature.booking.ui.complete.prineBex.PrineBexCommentDialogFragment

/**
 * A dialog's close button ([kind] 4, the fare-review comment dialog): once the review was sent
 * (errorShown) the fare review screen gets the "request_fare_review" result; then it navigates up.
 */
class ButtonClickListener(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 4 && fragment is PrineBexCommentDialogFragment && fragment.errorShown) {
            fragment.parentFragmentManager.setFragmentResult("request_fare_review", Bundle(0))
        }
        fragment.findNavController().navigateUp()
    }
}
