package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds only the manager's mobile number, read from the "mobile_number" key.
 */
data class FleetManager(@c_2("mobile_number") var mobileNumber: String)
