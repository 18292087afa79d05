/*
 * Gson maps the JSON key mobile_number onto a fleet manager's phone number.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class FleetManager(@SerializedName("mobile_number") var mobileNumber: String)
