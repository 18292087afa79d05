/*
 * Models a tenant area as GeoJSON-style nested number lists: a single polygon's rings in
 * coordinates, or several polygons in multiPolygonCoordinates, with type naming the kind.
 * toPolygon and toMultiPolygon turn these raw lists into map-utils GeoJSON objects through
 * toLatLngLists. That helper reads each position's first number as longitude and its last as
 * latitude. writeToParcel flattens both lists into size-prefixed ints and doubles, and
 * CREATOR.createFromParcel rebuilds them by reading in exactly the same order, so a change to one
 * side must be mirrored in the other.
 */
package com.evnevik.driver.data.model.tenant

import com.google.gson.annotations.SerializedName

import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygon

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng


data class TenantGeometry(
    @SerializedName("type")
    val type: GeoType,

    @SerializedName("coordinates")
    val coordinates: List<List<List<Double>>>?,

    @SerializedName("multiPolygonCoordinates")
    val multiPolygonCoordinates: List<List<List<List<Double>>>>?
) : Parcelable {

    /**
     * Empty geometry: a MULTI_POLYGON with no rings, so toMultiPolygon yields a multipolygon that
     * holds no polygons.
     */
    constructor() : this(
        GeoType.MULTI_POLYGON,
        emptyList(),
        emptyList()
    )

    /**
     * The SerializedName on each constant maps the JSON strings "MultiPolygon" and "Polygon" to
     * these constants when Gson reads the type field.
     */
    enum class GeoType(val value: String) : Parcelable {
        @SerializedName("MultiPolygon")
        MULTI_POLYGON("MultiPolygon"),

        @SerializedName("Polygon")
        POLYGON("Polygon");

        // Writes the constant's name rather than its value, e.g. "MULTI_POLYGON", because
        // createFromParcel resolves it with valueOf, which matches names only.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GeoType> {
            override fun createFromParcel(parcel: Parcel): GeoType {
                // A null string fails the !!, and a name that matches no constant makes valueOf
                // throw IllegalArgumentException.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<GeoType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Turns a list of rings into lists of LatLng, one inner list per ring; a null input gives an
     * empty outer list. Each position must hold at least one number, since first() and last()
     * throw on an empty list.
     */
    private fun toLatLngLists(
        coordinates: List<List<List<Double>>>?
    ): ArrayList<ArrayList<LatLng>> {
        val list: ArrayList<ArrayList<LatLng>> = ArrayList()
        coordinates?.forEach { c ->
            val children = ArrayList<LatLng>()
            c.forEach { coordinate ->
                val lat = (coordinate.last() as Number).toDouble()
                val lng = (coordinate.first() as Number).toDouble()
                children.add(LatLng(lat, lng))
            }
            list.add(children)
        }
        return list
    }

    /**
     * Each element of multiPolygonCoordinates is one polygon's rings and becomes one
     * GeoJsonPolygon; a null list yields a multipolygon with no polygons.
     */
    fun toMultiPolygon(): GeoJsonMultiPolygon {
        val polygons: ArrayList<GeoJsonPolygon> = ArrayList()

        this.multiPolygonCoordinates?.forEach { c ->
            polygons.add(GeoJsonPolygon(this.toLatLngLists(c)))
        }

        return GeoJsonMultiPolygon(ArrayList(polygons))
    }

    /**
     * Builds from coordinates alone; type is not checked here.
     */
    fun toPolygon() = GeoJsonPolygon(this.toLatLngLists(coordinates))

    /**
     * Layout: the type's name, then for each list a flag (0 for null, 1 for present), its size
     * and, level by level, each inner size followed by its doubles. For coordinates [[[13.4,
     * 52.5]]] the ints 1, 1, 1, 2 come before the doubles 13.4 and 52.5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            type.writeToParcel(parcel, flags)
            parcel.run {
                if (coordinates == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(coordinates.size)
                    for (firstList: List<List<Double>> in coordinates) {
                        writeInt(firstList.size)
                        for (coords: List<Double> in firstList) {
                            writeInt(coords.size)
                            for (value: Double in coords) {
                                writeDouble(value)
                            }
                        }
                    }
                }
                if (multiPolygonCoordinates == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(multiPolygonCoordinates.size)
                    for (firstList in multiPolygonCoordinates) {
                        writeInt(firstList.size)
                        for (coords in firstList) {
                            writeInt(coords.size)
                            for (value in coords) {
                                // The multipolygon has one more nesting level, so one more size
                                // int comes before each position's doubles.
                                writeInt(value.size)
                                for (number in value) {
                                    writeDouble(number)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TenantGeometry> {
        /**
         * Reads fields in writeToParcel's order: type, coordinates, then multiPolygonCoordinates.
         * Reading any size out of step shifts every value after it.
         */
        override fun createFromParcel(parcel: Parcel): TenantGeometry {
            return parcel.let {
                val type = GeoType.CREATOR.createFromParcel(parcel)
                val coordinates = parcel.run {
                    // A flag of 0 means the list was null, and nothing more of it follows in the
                    // parcel.
                    if (readInt() == 0) {
                        null
                    } else {
                        val n1: Int = readInt()
                        val destination1: ArrayList<MutableList<MutableList<Double>>> = ArrayList(n1)
                        for (i1: Int in 0 until n1) {
                            val n2: Int = readInt()
                            val destination2: ArrayList<MutableList<Double>> = ArrayList(n2)
                            for (i2: Int in 0 until n2) {
                                val n3: Int = readInt()
                                val destination3: ArrayList<Double> = ArrayList(n3)
                                for (i3: Int in 0 until n3) {
                                    destination3.add(readDouble())
                                }
                                destination2.add(destination3)
                            }
                            destination1.add(destination2)
                        }
                        destination1
                    }
                }

                // Same scheme as coordinates, with a fourth size level for each polygon.
                val multiPolygonCoordinates = parcel.readInt().let { nullCheck ->
                    if (nullCheck == 0) {
                        null
                    } else {
                        val n1: Int = parcel.readInt()
                        val destination1: ArrayList<MutableList<MutableList<MutableList<Double>>>> =
                            ArrayList(n1)

                        for (i1 in 0 until n1) {
                            val n2: Int = parcel.readInt()
                            val destination2: ArrayList<MutableList<MutableList<Double>>> =
                                ArrayList(n2)

                            for (i2 in 0 until n2) {
                                val n3: Int = parcel.readInt()
                                val destination3: ArrayList<MutableList<Double>> = ArrayList(n3)

                                for (i3 in 0 until n3) {
                                    val n4: Int = parcel.readInt()
                                    val destination4: ArrayList<Double> = ArrayList(n4)

                                    for (i4 in 0 until n4) {
                                        destination4.add(parcel.readDouble())
                                    }

                                    destination3.add(destination4)
                                }

                                destination2.add(destination3)
                            }

                            destination1.add(destination2)
                        }

                        destination1
                    }
                }

                TenantGeometry(
                    type,
                    coordinates,
                    multiPolygonCoordinates
                )
            }
        }

        override fun newArray(size: Int): Array<TenantGeometry?> {
            return arrayOfNulls(size)
        }
    }
}
