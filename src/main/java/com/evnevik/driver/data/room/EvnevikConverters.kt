/*
 * Room type converters that store lists and nested objects as JSON text, one column each, using
 * one Gson instance per converter object. Room writes with one half of each to/from pair and reads
 * with the other, so each pair must stay inverse.
 */
package com.evnevik.driver.data.room

import androidx.room.TypeConverter
import com.evnevik.driver.data.model.WaitingTimeGracePeriods
import com.evnevik.driver.data.model.WaitingTimes
import com.evnevik.driver.data.model.event.booking.PricingDetails
import com.evnevik.driver.data.model.tenant.TenantConfig
import com.evnevik.driver.data.model.tenant.TenantCurrency
import com.evnevik.driver.data.model.tenant.TenantLocale
import com.evnevik.driver.data.model.tenant.TenantTimezone
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.google.gson.Gson
import typetoken.PricingDetailsType
import typetoken.TenantConfigType
import typetoken.TenantCurrencyType
import typetoken.TenantLocaleListType
import typetoken.TenantTimezoneListType
import typetoken.WaitingTimeGracePeriodsType
import typetoken.WaitingTimesType
import typetoken.WaypointListType

class EvnevikConverters {
    private val gson = Gson()

    /**
     * Gson serialises fields, so Waypoint's computed properties such as latLng and
     * fullAddressDistinct are not stored.
     */
    @TypeConverter
    fun fromWaypoints(value: List<Waypoint>): String = gson.toJson(value)

    /**
     * The TypeToken classes give Gson the full generic type, so a list column comes back as
     * List<Waypoint> and not as a list of maps.
     */
    @TypeConverter
    fun toWaypoints(value: String): List<Waypoint> = gson.fromJson(value, WaypointListType().type)

    /**
     * The nullable pairs map a null value to a null column and back; the non-null pairs expect a
     * value both ways.
     */
    @TypeConverter
    fun fromWaitingTimes(value: WaitingTimes?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toWaitingTimes(value: String?): WaitingTimes? = value?.let { gson.fromJson(it, WaitingTimesType().type) }

    @TypeConverter
    fun fromPricingDetails(value: PricingDetails?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toPricingDetails(value: String?): PricingDetails? = value?.let { gson.fromJson(it, PricingDetailsType().type) }

    @TypeConverter
    fun fromGracePeriods(value: WaitingTimeGracePeriods?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toGracePeriods(value: String?): WaitingTimeGracePeriods? =
        value?.let { gson.fromJson(it, WaitingTimeGracePeriodsType().type) }

    @TypeConverter
    fun fromTenantConfig(value: TenantConfig): String = gson.toJson(value)

    @TypeConverter
    fun toTenantConfig(value: String): TenantConfig = gson.fromJson(value, TenantConfigType().type)

    @TypeConverter
    fun fromTenantCurrency(value: TenantCurrency): String = gson.toJson(value)

    @TypeConverter
    fun toTenantCurrency(value: String): TenantCurrency = gson.fromJson(value, TenantCurrencyType().type)

    @TypeConverter
    fun fromTimezones(value: List<TenantTimezone>): String = gson.toJson(value)

    @TypeConverter
    fun toTimezones(value: String): List<TenantTimezone> = gson.fromJson(value, TenantTimezoneListType().type)

    @TypeConverter
    fun fromLocales(value: List<TenantLocale>): String = gson.toJson(value)

    @TypeConverter
    fun toLocales(value: String): List<TenantLocale> = gson.fromJson(value, TenantLocaleListType().type)
}
