/*
 * Gson-parsed vehicle in which brand and model may be null, while type info and feature ids are
 * nested values.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class Vehicle(
    @SerializedName("vehicle_id") var id: Int,
    @SerializedName("number_plate") var numberPlate: String,
    @SerializedName("brand") var brand: String?,
    @SerializedName("model") var model: String?,
    @SerializedName("vehicle_type") var vehicleType: VehicleTypeInfo,
    @SerializedName("feature_ids") var featureIDs: List<Int>
)
