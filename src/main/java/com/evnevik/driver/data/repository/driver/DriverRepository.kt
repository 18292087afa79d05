/*
 * Wraps the driver-related endpoints of ApiService in calls that return Result values, and passes
 * identifiers on to MoEngage. Each suspend method runs its request inside BaseRepository's
 * safeApiCall with an error label, inspects the raw HTTP response, and maps it to Success with a
 * value from the body or to DriverFailure with the HTTP status message. updateDeviceToken is the
 * only public non-suspending method: it queues the token request asynchronously and hands the same
 * token to MoEngage's Firebase helper. Fetching the profile also registers the driver's id with
 * MoEngage as a side effect.
 */
package com.evnevik.driver.data.repository.driver

import android.content.Context
import api.ApiService
import api.enqueue
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.model.request.OnBoardingUrlRequestDTO
import com.evnevik.driver.data.model.request.RequestSetRadius
import com.evnevik.driver.data.model.request.UpdateDeviceTokenRequest
import com.evnevik.driver.data.model.response.DocumentsStatus
import com.evnevik.driver.data.model.response.DriverRadius
import com.evnevik.driver.data.repository.BaseRepository
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.firebase.MoEFireBaseHelper
import result.DriverFailure
import result.Result
import result.Success

/**
 * The Context is used only for the MoEngage calls; all network work goes through apiService.
 */
class DriverRepository(
    private val context: Context,
    private val apiService: ApiService
) : BaseRepository() {

    suspend fun getDriverRadius(): Result<DriverRadius> =
        safeApiCall("Error getting driver radius") {
            val response = apiService.driverRadius()

            // raw().isSuccessful holds for any 2xx code; the body is then asserted non-null with
            // !!, and otherwise the HTTP status message becomes the DriverFailure message, the
            // same pattern the methods below follow.
            if (response.raw().isSuccessful) {
                Success(response.body()!!)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    fun updateDeviceToken(deviceToken: String) {
        // The enqueue callback discards both its arguments, so the server's answer is never looked
        // at and the token reaches MoEngage straight away, without waiting for this request.
        apiService.updateDeviceToken(UpdateDeviceTokenRequest(newDeviceToken = deviceToken))
            .enqueue { _, _ -> }

        MoEFireBaseHelper.getInstance().passPushToken(context, deviceToken)
    }

    suspend fun getOnBoardingUrl(regNo: String): Result<Any> =
        safeApiCall("Error getting url") {
            // The regNo argument is sent as the redirectUrl field of the request.
            val  request = OnBoardingUrlRequestDTO(redirectUrl = regNo)
            val response = apiService.onBoardingUrl(request = request)

            if (response.raw().isSuccessful) {
                Success(response.body()!!)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    suspend fun setDriverRadius(radius: Int): Result<DriverRadius> =
        safeApiCall("Error setting driver radius") {
            val request = RequestSetRadius(radius = radius)
            val response = apiService.setRadius(requestSetRadius = request)

            if (response.raw().isSuccessful) {
                Success(response.body()!!)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    suspend fun getFleetManagerPhoneNumber(): Result<String> =
        safeApiCall("Error getting url") {
            val response = apiService.fleetManagerPhone()

            if (response.raw().isSuccessful) {
                // Only the primary manager's mobile number is returned; the rest of the body is
                // dropped.
                val phoneNumber = response.body()!!.primaryManager.mobileNumber
                Success(phoneNumber)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    suspend fun getDriverProfile(): Result<DriverProfile> =
        safeApiCall("Error getting driver profile") {
            val response = apiService.driverProfile()

            if (response.raw().isSuccessful) {
                val driverProfile = response.body()!!
                // The analytics id is set before Success is built, so by the time a caller gets
                // the profile MoEngage has already been given the derived id.
                notifySupportOfAttributeChange(driverProfile.id)
                Success(driverProfile)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    suspend fun getDriverStatistics(): Result<Any> =
        safeApiCall("Error getting driver statistics") {
            val response = apiService.driverStatistics()

            if (response.raw().isSuccessful) {
                Success(response.body()!!)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    suspend fun getAccountHolder(): Result<DocumentsStatus> =
        safeApiCall("Error getting account holder") {
            val response = apiService.accountHolder()

            // Exact codes are checked here instead of isSuccessful, so other 2xx codes such as 201
            // fall through to DriverFailure.
            if (response.raw().code == 200) {
                // The status is read from the nested externalDetails.verification.resultingStatus
                // path of the body.
                val documentStatus =
                    response.body()!!.externalDetails.verification.resultingStatus
                Success(documentStatus)
            } else if (response.raw().code == 204) {
                // No content yet: documents have not been submitted
                Success(DocumentsStatus.AWAITING_DATA)
            } else {
                DriverFailure(message = response.raw().message)
            }
        }

    // Registers the driver's unique id with the default MoEngage instance, if one exists
    private fun notifySupportOfAttributeChange(id: Int){
        // The numeric id gets a fixed prefix, so id 42 becomes "driver_42".
        val uniqueId = "driver_$id"
        // Nothing is sent when MoEngage was not initialised.
        MoEAnalyticsHelper.setUniqueId(context, uniqueId)
    }
}
