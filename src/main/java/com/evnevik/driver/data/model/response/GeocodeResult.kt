package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable because the geocode JSON may leave any of them out.
 */
class GeocodeResult {
    @SerializedName("address_components")
    val addressComponents: List<AddressComponent>? = null

    @SerializedName("geometry")
    private var geometry: Geometry? = null

    /**
     * An inner class holds an outer reference, and Gson can still fill it when it is nested in an
     * outer object like this.
     */
    inner class AddressComponent {
        @SerializedName("long_name")
        val name: String? = null

        @SerializedName("types")
        val types: List<String>? = null

    }

    inner class Geometry {
        @SerializedName("location")
        private var location: Location? = null

        inner class Location {
            @SerializedName("lat")
            private var lat = 0.0

            @SerializedName("lng")
            private var lng = 0.0

        }
    }
}
