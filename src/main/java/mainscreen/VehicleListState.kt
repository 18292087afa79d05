/*
 * States of the vehicle list: loading, a failure with a string resource, or moving on to the
 * shift.
 */
package mainscreen

import androidx.annotation.StringRes

/** What FleetViewModel emits to the vehicle selection screen. */
sealed class VehicleListState

object Loading : VehicleListState()

data class Failed(@StringRes val message: Int) : VehicleListState()

object NavigateToShift : VehicleListState()
