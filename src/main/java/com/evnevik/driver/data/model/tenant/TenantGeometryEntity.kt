/*
 * Keeps a TenantGeometry in the Room table tenant_geometry, with each coordinate list held as
 * UTF-8 JSON bytes. toGeometry decodes those bytes through the companion's Gson helpers. equals
 * and hashCode are written out so that the byte arrays compare by content rather than by
 * reference.
 */
package com.evnevik.driver.data.model.tenant

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

import java.nio.charset.Charset

// Stores a geometry with its coordinates kept as JSON bytes
@Entity(tableName = "tenant_geometry")
data class TenantGeometryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int,

    val type: TenantGeometry.GeoType,
    val coordinates: ByteArray?,
    val multiPolygonCoordinates: ByteArray?
) {

    /**
     * Null byte arrays stay null; other arrays are parsed into the nested lists, so the bytes of
     * "[[[13.4,52.5]]]" become one ring holding one position.
     */
    fun toGeometry(): TenantGeometry = TenantGeometry(
        type,
        coordinates = this.coordinates?.run {
            val ct = toCoordinates(this)
            ct
        },
        multiPolygonCoordinates = this.multiPolygonCoordinates?.run {
            val mpct = toMultiPolygonCoordinates(this)
            mpct
        }
    )

    /**
     * Two entities are equal only when id and type match and each array is either null on both
     * sides or equal byte for byte.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TenantGeometryEntity

        if (id != other.id) return false
        if (type != other.type) return false
        if (coordinates != null) {
            if (other.coordinates == null) return false
            if (!coordinates.contentEquals(other.coordinates)) return false
        } else if (other.coordinates != null) return false
        if (multiPolygonCoordinates != null) {
            if (other.multiPolygonCoordinates == null) return false
            if (!multiPolygonCoordinates.contentEquals(other.multiPolygonCoordinates)) return false
        } else if (other.multiPolygonCoordinates != null) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier and hashes the arrays by content, so equal
     * entities hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + type.hashCode()
        result = 31 * result + (coordinates?.contentHashCode() ?: 0)
        result = 31 * result + (multiPolygonCoordinates?.contentHashCode() ?: 0)
        return result
    }

    companion object {
        fun toCoordinates(bytes: ByteArray): List<List<List<Double>>>? {
            // The TypeToken keeps the nested generic type that Gson needs to build
            // List<List<List<Double>>>.
            val type = object : TypeToken<List<List<List<Double>>>>() {}.type
            return Gson().fromJson(String(bytes, Charset.forName("UTF-8")), type)
        }

        fun toMultiPolygonCoordinates(bytes: ByteArray): List<List<List<List<Double>>>>? {
            val type = object : TypeToken<List<List<List<List<Double>>>>>() {}.type
            return Gson().fromJson(String(bytes, Charset.forName("UTF-8")), type)
        }
    }
}
