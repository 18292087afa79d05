package listeners

import callbacks.CheckedListenerAdapter
import chips.ChipSelectionController
import com.evnevik.driver.data.model.tripCategory.TripCategory
import com.evnevik.driver.feature.main.ui.fragment.home.AllowOnTopFragment
import com.google.android.material.chip.Chip

class CheckedChangeListener(
    val owner: Any, val kind: Int
    ) : android.widget.CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            button: android.widget.CompoundButton, isChecked: Boolean
        ) {
            when (kind) {
                0 -> {
                    val fragment = owner as AllowOnTopFragment
                    // Turning quick access off also turns the widget off, but turning it on leaves
                    // the widget setting as it was.
                    if (!isChecked) {
                        fragment.viewModel.value.preferences.putBoolean("pref_widget_enabled", false)
                    }
                    fragment.viewModel.value.preferences.putBoolean("pref_quick_access_enabled", isChecked)
                }

                1 -> (owner as TripCategory).selected = isChecked
                else -> {
                    val chip = owner as Chip
                    val delegate = chip.C
                    if (delegate != null) {
                        val selectionCoordinator = (delegate as CheckedListenerAdapter).controller as ChipSelectionController
                    
                        // Deselect passes on the controller's allowEmpty flag, and notifyChanged
                        // fires only when select or deselect reports a change.
                        val selectionChanged = if (isChecked) {
                            selectionCoordinator.select(chip)
                        } else {
                            selectionCoordinator.deselect(chip, selectionCoordinator.allowEmpty)
                        }
                    
                        if (selectionChanged) {
                            selectionCoordinator.notifyChanged()
                        }
                    }
                    // This runs after the group handling and also when C is null, so B is still
                    // told of every change.
                    val baseListener = chip.B
                    baseListener?.onCheckedChanged(button, isChecked)
                }
            }
        }
    }
