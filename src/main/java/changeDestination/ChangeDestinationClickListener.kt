package changeDestination

import android.view.View
import com.evnevik.driver.feature.booking.ui.changeDestination.ChangeDestinationFragment
import androidx.navigation.fragment.findNavController

/**
 * View.OnClickListener. `kind` selects the action:
 *  0 and 1 navigate up, 3 selects the second search type, any other value selects the first search type.
 */
class ChangeDestinationClickListener(
    val fragment: ChangeDestinationFragment,
    val kind: Int
) : View.OnClickListener {

    /**
     * Kinds 2 and anything not 0, 1 or 3 both select the first search type, so only 3 reaches the
     * second type.
     */
    override fun onClick(view: View?) {
        when (kind) {
            // Both 0 and 1 share this branch, so there is no difference between the two kinds on
            // click.
            0, 1 -> fragment.findNavController().navigateUp()
            2 -> fragment.viewModel.selectFirstSearchType()
            3 -> fragment.viewModel.selectSecondSearchType()
            else -> fragment.viewModel.selectFirstSearchType()
        }
    }
}
