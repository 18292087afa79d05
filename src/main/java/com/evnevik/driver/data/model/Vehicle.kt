package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Brand and model may be absent; the plate and type are always required.
 */
data class Vehicle(
    @c_2("vehicle_id") var id: Int,
    @c_2("number_plate") var numberPlate: String,
    @c_2("brand") var brand: String?,
    @c_2("model") var model: String?,
    @c_2("vehicle_type") var vehicleType: VehicleTypeInfo,
    @c_2("feature_ids") var featureIDs: List<Int>
)
