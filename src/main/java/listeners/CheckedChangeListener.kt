/*
 * Routes a compound button's checked-state change to one of two owners picked by kind. Kind 0
 * writes preferences on an AllowOnTopFragment, kind 1 copies the state into a TripCategory's
 * selected flag, and any other kind does nothing.
 */
package listeners

import com.evnevik.driver.data.model.tripCategory.TripCategory
import com.evnevik.driver.feature.main.ui.fragment.home.AllowOnTopFragment

class CheckedChangeListener(
    val owner: Any, val kind: Int
    ) : android.widget.CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            button: android.widget.CompoundButton, isChecked: Boolean
        ) {
            when (kind) {
                0 -> {
                    // The cast throws ClassCastException if owner does not match the type that
                    // kind implies.
                    val fragment = owner as AllowOnTopFragment
                    // Unchecking also forces the widget preference to false, while checking leaves
                    // it as stored; the quick-access preference always follows isChecked.
                    if (!isChecked) {
                        fragment.viewModel.value.preferences.putBoolean("pref_widget_enabled", false)
                    }
                    fragment.viewModel.value.preferences.putBoolean("pref_quick_access_enabled", isChecked)
                }

                1 -> (owner as TripCategory).selected = isChecked
            }
        }
    }
