/*
 * Fleet reply that exposes only its primary manager, read from the "primary_manager" key.
 */
package com.evnevik.driver.data.model.response

import com.evnevik.driver.data.model.FleetManager
import com.google.gson.annotations.SerializedName

data class ResponseFleet(
    @SerializedName("primary_manager")
    val primaryManager: FleetManager
)
