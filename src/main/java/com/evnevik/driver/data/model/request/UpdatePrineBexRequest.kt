/*
 * Body sending the Int amount collected and a PrineBexType under fare_review_type; the driver
 * comment and driver id have defaults, so callers may leave them out.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName
import com.evnevik.driver.data.model.prineBex.PrineBexType

data class UpdatePrineBexRequest(
    @SerializedName("amount_collected") private val amountCollected: Int,
    @SerializedName("fare_review_type") private val prineBexType: PrineBexType,
    @SerializedName("driver_comment") private var driverComment: String = "",
    @SerializedName("driver_id") private val driverId: Int = 0,
)
