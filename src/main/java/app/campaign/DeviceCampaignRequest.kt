/*
 * Builds a request from an existing base request, adding device type, opt-out flag and a fixed SDK
 * version string.
 */
package app.campaign

import app.network.BaseRequest

import com.moengage.core.internal.model.DeviceType

class DeviceCampaignRequest(
    baseRequest: BaseRequest,
    val deviceType: DeviceType,
    val optedOut: Boolean
) : BaseRequest(baseRequest) {

    val sdkVersion: String = "6.8.0"
}
