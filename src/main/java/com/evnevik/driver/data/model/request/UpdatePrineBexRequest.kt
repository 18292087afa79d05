package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2
import com.evnevik.driver.data.model.prineBex.PrineBexType

/**
 * Comment defaults to empty and driver id to 0 when not given.
 */
data class UpdatePrineBexRequest(
    @c_2("amount_collected") private val amountCollected: Int,
    @c_2("fare_review_type") private val prineBexType: PrineBexType,
    @c_2("driver_comment") private var driverComment: String = "",
    @c_2("driver_id") private val driverId: Int = 0,
)
