/*
 * The Room database over bookings, scatters, tenants, vehicle types and tenant geometry. It uses
 * EvnevikConverters for values that are not plain columns and has a DAO getter for each table.
 */
package com.evnevik.driver.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.booking.db.TenantDao
import app.booking.db.TenantGeometryDao
import app.booking.db.VehicleTypeDao
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.VehicleType
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.tenant.Tenant
import com.evnevik.driver.data.model.tenant.TenantGeometryEntity
import dao.ScatterDao
import db.BookingCache

/**
 * Room checks the stored schema against this version when it opens, so changing an entity's
 * columns needs a higher version and either a migration or a destructive fallback.
 */
@Database(
    entities = [Booking::class, Scatter::class, Tenant::class, VehicleType::class, TenantGeometryEntity::class],
    version = 14,
    exportSchema = false,
)
@TypeConverters(EvnevikConverters::class)
abstract class EvnevikDatabase : RoomDatabase() {

    abstract fun getBookingDao(): BookingCache

    abstract fun getScatterDao(): ScatterDao

    abstract fun getTenantTableDao(): TenantDao

    abstract fun getVehicleTypeDao(): VehicleTypeDao

    abstract fun getTenantGeometryDao(): TenantGeometryDao

    /**
     * Each short name returns what its abstract getter returns.
     */
    fun bookingDao() = getBookingDao()

    fun scatteringDao() = getScatterDao()

    fun tenantDao() = getTenantTableDao()

    fun vehicleTypeDao() = getVehicleTypeDao()

    fun geometryDao() = getTenantGeometryDao()
}
