/*
 * Builds a request from an existing base request plus one payload and an SDK version, both typed
 * loosely because each constructor fills them differently. A timed payload gets the fixed version
 * string, a state binding keeps the caller's version, and an integrations list leaves the version
 * null.
 */
package app.campaign

import app.network.BaseRequest
import app.provider.StateBinding

import inapp.campaign.TimedPayload

class StatRequest : BaseRequest {

    val payload: Any?
    val sdkVersion: Any?

    constructor(request: BaseRequest, stat: TimedPayload) : super(request) {
        this.payload = stat
        this.sdkVersion = "6.8.0"
    }

    constructor(baseRequest: BaseRequest, sdkVersion: String?, requestPayload: StateBinding?) : super(baseRequest) {
        this.sdkVersion = sdkVersion
        this.payload = requestPayload
    }

    constructor(baseRequest: BaseRequest, integrations: ArrayList<*>) : super(baseRequest) {
        this.payload = integrations
        this.sdkVersion = null
    }
}
