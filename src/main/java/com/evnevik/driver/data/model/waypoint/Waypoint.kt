/*
 * A stop of a trip, which Gson reads and which passes between Android components as a Parcelable.
 * Its position lives in lat and lon (sent as lng) and can also be reached through latitude,
 * longitude and latLng. Its address doubles as locality. createFromParcel must read the fields
 * back in the same order that writeToParcel writes them.
 */
package com.evnevik.driver.data.model.waypoint

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class Waypoint(
    @SerializedName("name") var name: String? = null,
    @SerializedName("lat") var lat: Double = 0.0,
    @SerializedName("address") var address: String? = null,
    @SerializedName("lng") var lon: Double = 0.0,
    @SerializedName("tripwaypoint_id") var waypointId: Int = 0,
    @SerializedName("order") var order: Int = 0,
    @SerializedName("type") var type: WaypointType? = null,
    @SerializedName("completed") var completed: Boolean = false,
    @SerializedName("additional_info") var additionalInfo: String? = null,
    @SerializedName("passengers") var passengers: List<Passenger> = emptyList(),
) : Parcelable {

    val latitude: Double get() = lat

    val longitude: Double get() = lon

    /**
     * Computed with no backing field, so Gson writes and reads only lat and lon; setting it
     * replaces both at once.
     */
    var latLng: LatLng
        get() = LatLng(lat, lon)
        set(value) {
            lat = value.latitude
            lon = value.longitude
        }

    /** The locality is the waypoint's address: one value under both names. */
    var locality: String?
        get() = address
        set(value) {
            address = value
        }

    /**
     * Drops null parts, blank parts and repeats: name "Station" with address "Station" gives
     * "Station", and name "Gate 2" with address "Main St 1" gives "Gate 2, Main St 1".
     */
    val fullAddressDistinct: String
        get() = listOfNotNull(name, address).filter { it.isNotBlank() }.distinct().joinToString(", ")

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeDouble(lat)
        parcel.writeString(address)
        parcel.writeDouble(lon)
        parcel.writeInt(waypointId)
        parcel.writeInt(order)
        // Written as the constant's name and read back with valueOf; a null type writes a null
        // string and reads back as null.
        parcel.writeString(type?.name)
        // completed goes out as 1 or 0 and reads back as true for any non-zero value.
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeString(additionalInfo)
        // Flattened to alternating name and phone strings: two passengers become four strings,
        // which chunked(2) on the read side pairs back into two.
        parcel.writeStringList(passengers.flatMap { listOf(it.name, it.phoneNumber) })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Waypoint> {
            override fun createFromParcel(parcel: Parcel): Waypoint = Waypoint(
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()?.let { WaypointType.valueOf(it) },
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.createStringArrayList()!!.chunked(2) { Passenger(it[0], it[1]) },
            )

            override fun newArray(size: Int) = arrayOfNulls<Waypoint>(size)
        }
    }
}
