package com.evnevik.driver.data.model.waypoint

import com.google.gson.annotations.SerializedName

data class CancelledRides(@SerializedName("total") val total: Int)
