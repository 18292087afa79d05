package app.prinebex

import android.view.View

import androidx.navigation.fragment.findNavController
import com.evnevik.driver.data.model.prineBex.PrineBexItem
import com.evnevik.driver.feature.booking.ui.complete.prineBex.PrineBexCommentDialogFragmentUpdatePrineBex1

import com.evnevik.driver.feature.booking.ui.complete.prineBex.PrineBexCommentDialogFragment

/**
 * Button click listener class.
 */
class PrineBexClickListener(
	val mode: kotlin.Int,
	val fragment: PrineBexCommentDialogFragment,
	val item: PrineBexItem
) : View.OnClickListener
{
	//- Methods
	override fun onClick(v: View?)
	{
		// Mode 0 sends the review with its comment; any other mode only navigates back.
		if (mode == 0)
			fragment.viewModel.updatePrineBex(item).observe(fragment.viewLifecycleOwner, PrineBexCommentDialogFragmentUpdatePrineBex1(fragment))
		else fragment.findNavController().navigateUp()
	}
}
