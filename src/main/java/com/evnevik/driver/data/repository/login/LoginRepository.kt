/*
 * Sends the device token and the credentials to the login API. The reply becomes a success holding
 * the token response, or a failure holding a LoginError.
 */
package com.evnevik.driver.data.repository.login

import com.evnevik.driver.data.model.request.DriverLoginRequest
import com.evnevik.driver.data.model.result.LoginError
import com.evnevik.driver.data.model.result.LoginSuccess
import com.evnevik.driver.data.repository.BaseRepository
import com.google.gson.JsonParser
import driver.auth.DriverLoginApi
import prefs.PreferenceStore
import result.DriverFailure
import result.Result
import result.Success

/** Logs the driver in; a refused login carries the server's message as its domain error. */
class LoginRepository(private val loginApi: DriverLoginApi, private val preferences: PreferenceStore) : BaseRepository() {

    suspend fun login(deviceToken: String, username: String, password: String): Result<LoginSuccess.Success> =
        safeApiCall(LoginError.Error(null)) {
            val response = loginApi.login(DriverLoginRequest(deviceToken, username, password))
            val body = response.body()
            // A 2xx reply with no body also takes the failure branch.
            if (response.isSuccessful && body != null) {
                Success(body)
            } else {
                // Reads the error body as a JSON object and takes its message text, so
                // {"message":"Wrong password"} gives "Wrong password". A missing body, non-JSON
                // text, or a message that is absent or not text falls back to the HTTP reason
                // phrase.
                val message = runCatching {
                    JsonParser.parseString(response.errorBody()!!.string()).asJsonObject["message"].asString
                }.getOrDefault(response.message())
                DriverFailure(LoginError.Error(message))
            }
        }
}
