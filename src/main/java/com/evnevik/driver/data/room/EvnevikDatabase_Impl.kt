/*
 * Database implementation that builds each of its five DAOs lazily on first access, creates the
 * open helper from the given configuration, names the five tables it manages and lists its
 * migrations. Each lazy field keeps its DAO for the life of the instance, so repeated getter calls
 * return the same object. e() deletes every row of the five tables between calls to the parent,
 * then checkpoints and vacuums.
 */
package com.evnevik.driver.data.room

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import app.booking.db.BookingDaoImpl
import app.booking.db.CancelTripDialogBinding
import app.booking.db.DriverEntityInserter
import app.booking.db.MultiQueryStatement
import app.booking.db.NavArgsLazy
import app.booking.db.PageHomeFactory
import app.booking.db.TenantGeometryDao
import app.booking.db.TenantGeometryDaoImpl
import app.booking.internal.MultiCallback
import f2.b_2
import f2.k_2
import f2.n_2
import j2.a_2
import migration.RangeMigration
import migration.VersionMigration

public class EvnevikDatabase_Impl : EvnevikDatabase() {


  /**
   * Each DAO is given this database instance and is created only on its getter's first call;
   * Kotlin's lazy synchronizes that creation by default.
   */
  private val _bookingDao: Lazy<BookingDaoImpl> = lazy {
    BookingDaoImpl(this)
  }

  private val _scatterDao: Lazy<CancelTripDialogBinding> = lazy {
    CancelTripDialogBinding(this)
  }

  // The vehicle type DAO is created empty and wired up field by field.
  private val _vehicleTypeDao: Lazy<PageHomeFactory> = lazy {
    val vehicleTypeDao = PageHomeFactory()
    vehicleTypeDao.converters = io.realm.internal.n_2()
    vehicleTypeDao.database = this
    // The inserter receives the DAO after its converters and database are already set, and the DAO
    // is returned only once all four fields are filled.
    vehicleTypeDao.insertionAdapter = DriverEntityInserter(vehicleTypeDao, this, 3)
    vehicleTypeDao.sharedStatement = MultiQueryStatement(this, 8)
    vehicleTypeDao
  }

  private val _tenantTableDao: Lazy<NavArgsLazy> = lazy {
    NavArgsLazy(this)
  }

  private val _tenantGeometryDao: Lazy<TenantGeometryDaoImpl> = lazy {
    TenantGeometryDaoImpl(this)
  }

  public override fun g(config: b_2): a_2 {
    val _openCallback: n_2 = n_2(config, MultiCallback(this, 23))
    // The helper is built from config.a, config.b and a callback that wraps this database.
    val _sqliteOpenHelper: a_2 = FrameworkSQLiteOpenHelper(config.a, config.b, _openCallback)
    return _sqliteOpenHelper
  }

  public override fun f(): k_2 {
    // Both maps stay empty, so only the five table names below are passed on.
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return k_2(this, _shadowTablesMap, _viewTables, "bookings", "scatter",
        "tenant_table", "vehicle_type", "tenant_geometry")
  }

  public override fun e() {
    super.a()
    val _db: FrameworkSQLiteDatabase = super.i().g0()
    try {
      super.c()
      // If any delete throws, the remaining deletes and super.p() are skipped and control goes
      // straight to the finally block.
      _db.execSQL("DELETE FROM `bookings`")
      _db.execSQL("DELETE FROM `scatter`")
      _db.execSQL("DELETE FROM `tenant_table`")
      _db.execSQL("DELETE FROM `vehicle_type`")
      _db.execSQL("DELETE FROM `tenant_geometry`")
      super.p()
    } finally {
      super.l()
      // The checkpoint and VACUUM run even after a failed delete; VACUUM is skipped while a
      // transaction is open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun k(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(BookingDaoImpl::class.java, emptyList<Class<*>>())
    _typeConvertersMap.put(CancelTripDialogBinding::class.java, emptyList<Class<*>>())
    _typeConvertersMap.put(PageHomeFactory::class.java, emptyList<Class<*>>())
    _typeConvertersMap.put(NavArgsLazy::class.java, emptyList<Class<*>>())
    _typeConvertersMap.put(TenantGeometryDao::class.java, emptyList<Class<*>>())
    return _typeConvertersMap
  }

  public override fun j(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun h(autoMigrationSpecs:
      LinkedHashMap<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // Eight entries in list order: single-step range migrations from 6 to 10, two VersionMigration
    // entries, then from 12 to 14.
    _autoMigrations.add(RangeMigration(from=6,to=7,moved=2))
    _autoMigrations.add(RangeMigration(from=7,to=8,moved=3))
    _autoMigrations.add(RangeMigration(from=8,to=9,moved=4))
    _autoMigrations.add(RangeMigration(from=9,to=10,moved=5))
    _autoMigrations.add(VersionMigration(0))
    _autoMigrations.add(VersionMigration(1))
    _autoMigrations.add(RangeMigration(from=12,to=13,moved=0))
    _autoMigrations.add(RangeMigration(from=13,to=14,moved=1))
    return _autoMigrations
  }

  public override fun getBookingDao(): BookingDaoImpl = _bookingDao.value

  public override fun getScatterDao(): CancelTripDialogBinding = _scatterDao.value

  public override fun getTenantTableDao(): NavArgsLazy = _tenantTableDao.value

  public override fun getVehicleTypeDao(): PageHomeFactory = _vehicleTypeDao.value

  /**
   * Typed as the TenantGeometryDao interface though the lazy field holds TenantGeometryDaoImpl.
   */
  public override fun getTenantGeometryDao(): TenantGeometryDao = _tenantGeometryDao.value
}
