/*
 * Holds one geocoding match: formatted address, place id, address components and a geometry with a
 * lat/lng location. Because the class has a no-argument constructor, the empty, null or 0.0
 * defaults stay in place when the JSON leaves out a key.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

class GeocodeResult {
    @SerializedName("address_components")
    val addressComponents: List<AddressComponent> = emptyList()

    @SerializedName("place_id")
    val placeId: String? = null

    @SerializedName("formatted_address")
    val formattedAddress: String? = null

    @SerializedName("geometry")
    var geometry: Geometry? = null

    /**
     * Each component pairs its long_name text with a list of type tags.
     */
    inner class AddressComponent {
        @SerializedName("long_name")
        val name: String = ""

        @SerializedName("types")
        val types: List<String> = emptyList()

    }

    inner class Geometry {
        @SerializedName("location")
        var location: Location? = null

        /**
         * Coordinates default to 0.0 when lat or lng is absent.
         */
        inner class Location {
            @SerializedName("lat")
            var lat = 0.0

            @SerializedName("lng")
            var lng = 0.0

        }
    }
}
