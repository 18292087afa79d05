/*
 * Applies the environment picked in a dialog: a click closes the dialog and may switch the login
 * view model to another environment.
 */
package com.evnevik.driver.feature.login

import config.AppEnvironment
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class EnvironmentPickerListener(
    private val choice: Ref.IntRef,
    private val availableEnvironments: List<AppEnvironment>,
    private val environment: AppEnvironment,
    private val loginFragment: LoginFragment,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Only switch when another environment than the current one was picked
        if (choice.element != availableEnvironments.indexOf(environment)) {
            loginFragment
                .viewModel
                .changeEnvironment(
                    availableEnvironments[choice.element],
                )
        }
    }
}
