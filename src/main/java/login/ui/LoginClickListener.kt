/*
 * Handles clicks for two cases, chosen by which constructor ran: a login environment picker, and a
 * vehicle selection for a car-plate owner. Each constructor sets id and stores its arguments in
 * the untyped fields list, subject and other, which onClick casts back to that constructor's
 * types. Confirming the picker dialog hands the chosen index to EnvironmentPickerListener, while
 * the vehicle case forwards straight to the owner's listener.
 */
package login.ui

import android.view.View
import com.evnevik.driver.R
import com.evnevik.driver.data.model.CarPlateCheckable
import com.evnevik.driver.feature.login.EnvironmentPickerListener
import com.evnevik.driver.feature.login.LoginFragment
import config.AppEnvironment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import kotlin.jvm.internal.Ref
import vehicle.CarPlateOwner

class LoginClickListener: View.OnClickListener {
    /**
     * 0 marks the picker and 1 marks vehicles; onClick treats any nonzero value as the vehicle
     * case.
     */
    val id: Int

    constructor(availableEnvironments: ArrayList<AppEnvironment>, environment: AppEnvironment, loginFragment: LoginFragment) {
        id = 0
        this.list = availableEnvironments
        this.subject = environment
        this.other = loginFragment
    }

    constructor(owner: CarPlateOwner, vehicles: ArrayList<CarPlateCheckable>, vehicle: CarPlateCheckable) {
        id = 1
        this.subject = owner
        this.list = vehicles
        this.other = vehicle
    }

    val list: List<*>
    val subject: Any?
    val other: Any?

    override fun onClick(v: View?) {
        if (id == 0) {
            val availableEnvironments = list as List<AppEnvironment>
            val environment = subject as AppEnvironment
            val loginFragment = other as LoginFragment

            // First letters are title-cased, so staging shows as Staging.
            val items = availableEnvironments
                .map { it.name.replaceFirstChar { char -> char.titlecase(Locale.getDefault()) } }
                .toTypedArray()
            // Shared with the dialog listeners, which read and update the chosen position
            val index = Ref.IntRef()
            // indexOf yields -1 if the current environment is absent, which leaves no item
            // pre-checked.
            index.element = availableEnvironments.indexOf(environment)

            MaterialAlertDialogBuilder(loginFragment.requireContext())
                .setTitle(R.string.title_environment_picker)
                .setSingleChoiceItems(items, index.element) { _, i -> index.element = i }
                .setNegativeButton(R.string.buttonNo) { dialog, _ -> dialog.cancel() }
                .setPositiveButton(R.string.buttonYes, EnvironmentPickerListener(index, availableEnvironments, environment, loginFragment))
                .show()
        } else {
            val owner = subject as CarPlateOwner
            val vehicles = list as List<CarPlateCheckable>
            val vehicle = other as CarPlateCheckable

            owner.listener.onVehicleSelected(vehicles, vehicle)
        }
    }
}
