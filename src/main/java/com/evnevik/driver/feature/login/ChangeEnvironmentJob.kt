/*
 * Stores the given environment through the login view model's environment manager, then calls
 * logOut(true) on the crash reporter after casting it to BaseApplication.
 */
package com.evnevik.driver.feature.login

import com.evnevik.driver.app.BaseApplication
import config.AppEnvironment
import kotlinx.coroutines.CoroutineScope

class ChangeEnvironmentJob(
    private val viewModel: LoginViewModel,
    private val environment: AppEnvironment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.environmentManager.setEnvironment(environment)
        (viewModel.crashReporter as BaseApplication).logOut(true)
    }
}
