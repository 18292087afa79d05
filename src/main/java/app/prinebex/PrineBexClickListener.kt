package app.prinebex

import android.view.View

import app.navigation.FragmentNavigation

import com.evnevik.driver.feature.booking.ui.complete.prineBex.PrineBexFragment

/**
 * Button click listener class.
 */
class PrineBexClickListener(
	val fragment: PrineBexFragment,
	val mode: kotlin.Int
) : View.OnClickListener
{
	//- Methods
	override fun onClick(v: View?)
	{
		// Both branches navigate back, so every mode value behaves the same.
		if (mode == 0)
			FragmentNavigation.controllerFor(fragment).goBack()
		else FragmentNavigation.controllerFor(fragment).goBack()
	}
}
