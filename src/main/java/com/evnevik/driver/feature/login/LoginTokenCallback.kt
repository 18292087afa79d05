/*
 * Runs the login once a Firebase token has been obtained. Invoking it with the token launches a
 * coroutine that sends the token, username and password to the login repository and branches on
 * the result. On success it saves the five access-token fields, prefetches vehicle types, stores
 * the Firebase token and sends it to the driver repository, saves the driver profile, and then
 * requests the ongoing shift. On failure it posts a LoginFailedEvent with the domain error.
 */
package com.evnevik.driver.feature.login

import androidx.lifecycle.viewModelScope
import com.evnevik.driver.data.model.result.LoginError
import com.evnevik.driver.data.model.result.LoginSuccess
import events.LoginFailedEvent
import kotlinx.coroutines.launch
import result.DriverFailure
import result.Success

internal class LoginTokenCallback(
    private val viewModel: LoginViewModel,
    private val username: String,
    private val password: String
) : (String) -> Unit {
    override fun invoke(firebaseToken: String) {
        // Launching in viewModelScope ties the login to the view model's lifetime, so clearing the
        // view model cancels a request that is still running.
        viewModel.viewModelScope.launch {
            when (
                val result = viewModel.loginRepository.login(
                    firebaseToken,
                    username,
                    password
                )
            ) {
                is Success<*> -> {
                    (result.data as LoginSuccess.Success).run {
                        viewModel.accessTokenRepository.saveAccessToken(accessToken)
                        viewModel.accessTokenRepository.saveRefreshToken(refreshToken)
                        viewModel.accessTokenRepository.saveExpiresIn(expiresIn)
                        viewModel.accessTokenRepository.saveExpiresOn(expiresOn)
                        viewModel.accessTokenRepository.saveTokenType(tokenType)

                        // load available vehicle types
                        viewModel.vehicleTypeRepository.prefetchVehicleTypes()

                        viewModel.preferences.putString("pref_firebase_token", firebaseToken)
                        viewModel.driverRepository.updateDeviceToken(firebaseToken)

                        viewModel.saveDriverProfile(
                            driverId = driverId,
                            gameServer = gameServer
                        )
                    }

                    // This runs only after the run block above has finished, so the tokens and the
                    // driver profile are saved before the shift lookup starts.
                    viewModel.getOngoingShift(password)
                }

                is DriverFailure -> {
                    viewModel.events.postValue(
                        LoginFailedEvent(
                            (result.reason as LoginError.Error).domainError
                        )
                    )
                }
            }
        }
    }
}
