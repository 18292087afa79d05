/*
 * Each instance runs exactly one job, fixed by kind at construction, and can be handed to an
 * executor as a Callable. Kinds 0 to 2 read through measurement services, kinds 3 to 5 act on
 * Crashlytics objects, and kinds 6 upward insert or query app rows through DAO objects inside
 * database transactions. owner and arg are cast to whatever types the chosen kind expects, so a
 * mismatched pair fails with ClassCastException when the job runs. Kinds 10 and 12 keep their
 * QueryRef in arg so that finalize can release it.
 */
package app.work

import android.util.Log
import callbacks.ConnectivityCallbacks
import checks.Preconditions
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.event.scatter.ScatterStatus
import com.evnevik.driver.data.model.tenant.Tenant
import com.evnevik.driver.data.model.tenant.TenantConfig
import com.evnevik.driver.data.model.tenant.TenantCurrency
import com.evnevik.driver.data.model.tenant.TenantGeometryEntity
import com.evnevik.driver.data.room.EvnevikDatabase
import com.google.android.gms.measurement.internal.b_2
import com.google.android.gms.measurement.internal.zzal
import com.google.android.gms.measurement.internal.zziq
import com.google.android.gms.measurement.internal.zzn
import com.google.firebase.crashlytics.internal.common.a_2
import com.google.gson.Gson
import continuations.CallHolder
import crashreport.CrashlyticsSettings
import cursors.CursorUtil
import app.booking.db.BookingDaoImpl
import app.booking.db.CancelTripDialogBinding
import app.booking.db.DriverEntityInserter
import app.booking.db.MultiQueryStatement
import app.booking.db.NavArgsLazy
import app.booking.db.PageHomeFactory
import app.booking.db.TenantGeometryDaoImpl
import dbquery.DbQueries
import files.FileStore
import files.SelectVehicleBinding
import providers.FontProvider
import query.QueryRef
import tasks.Task
import tasks.TaskCompletion
import typetoken.TenantConfigType
import typetoken.TenantCurrencyType
import typetoken.TenantLocaleListType
import typetoken.TenantTimezoneListType
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/** Runs one of several background jobs, chosen by [kind], on [owner] with [arg]. */
class BackgroundTask(
    val kind: Int,
    val owner: Any?,
    val arg: Any?
) : Callable<Any> {

    /**
     * The result is null when a job yields nothing or consent is refused, Unit after a completed
     * write, or the read or computed value otherwise; exceptions from casts, precondition checks
     * or the database reach the caller of call.
     */
    override fun call(): Any? {
        // Any kind outside 0 to 13 falls to the else branch, so for example 14 or -1 runs the
        // PageHomeFactory bulk insert.
        when (kind) {
            0 -> {
                val holder = owner as MeasurementHolder
                // Both measurement kinds call Q on the service before using it, so Q runs ahead of
                // b here and ahead of reading v in kind 1.
                holder.service.Q()
                // The t field of the zzn request is the key passed to b, and the bundle it returns
                // is wrapped in a new zzal.
                val bundle = holder.service.b((arg as zzn).t)
                return zzal(bundle)
            }
            1 -> {
                val holder = owner as MeasurementHolder
                holder.service.Q()
                val storage = holder.service.v
                // b_2.o receives the storage object before readForApp uses it, and arg must be the
                // app id String.
                b_2.o(storage)
                return storage.readForApp(arg as String)
            }
            2 -> {
                val request = arg as zzn
                val appId = request.t
                // An empty app id stops the job here, before any settings lookup.
                Preconditions.checkNotEmpty(appId)
                val svc = owner as b_2
                val settings = svc.A(appId)
                val analyticsStorage = zziq.zza.ANALYTICS_STORAGE
                // Both the stored settings for the app and the consent parsed from the request's O
                // field must grant analytics storage; if either one denies it, the job logs and
                // returns null instead of an id.
                if (!settings.isGranted(analyticsStorage) || !ConsentSettings.parse(100, request.O).isGranted(analyticsStorage)) {
                    svc.zzj().logger.log("Analytics storage consent denied. Returning null app instance id")
                    return null
                }
                // This line is reached only when both checks grant consent, and the instance id
                // comes from the object that svc.e returns for the request.
                return svc.e(request).appInstanceId()
            }
            3 -> {
                // arg picks the branch: false deletes the cached reports, while true completes the
                // data collection grant and chains the send.
                val sendReports = arg as Boolean
                val workDeliveryRunnable = owner as ConnectivityCallbacks
                return if (!sendReports) {
                    // Level 2 is Log.VERBOSE, so this message appears only when verbose logging is
                    // enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
                    }
                    val controller = workDeliveryRunnable.controller as a_2
                    // Files in g's directory that pass the a_2.r filter are deleted one by one,
                    // and the result of each delete is not checked.
                    for (file in SelectVehicleBinding.asFileList((controller.g.directory as File).listFiles(a_2.r)) as List<File>) {
                        file.delete()
                    }
                    val controller2 = workDeliveryRunnable.controller as a_2
                    val reportDirs = (controller2.m.store as FileStore).dirs
                    // Each of the three report directories is listed and its contents passed to
                    // FileStore.deleteAll.
                    FileStore.deleteAll(SelectVehicleBinding.asFileList((reportDirs.primaryDir as File).listFiles()))
                    FileStore.deleteAll(SelectVehicleBinding.asFileList((reportDirs.secondaryDir as File).listFiles()))
                    FileStore.deleteAll(SelectVehicleBinding.asFileList((reportDirs.tertiaryDir as File).listFiles()))
                    // q is completed with null only after every deletion call has returned, so
                    // anything waiting on it runs after the clearing.
                    controller2.q.complete(null)
                    // The delete branch yields the value of FontProvider.resolved(null) as the job
                    // result.
                    FontProvider.resolved(null)
                } else {
                    // Level 3 is Log.DEBUG.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
                    }
                    val collectionArbiter = (workDeliveryRunnable.controller as a_2).b
                    if (!sendReports) {
                        throw IllegalStateException("An invalid data collection token was used.")
                    }
                    (collectionArbiter.grantSignal as TaskCompletion).complete(null)
                    // The grant signal is completed first; the send step then runs on the
                    // controller's e executor once settingsTask succeeds, with CallHolder
                    // receiving this task, that executor and false, and the resulting Task is the
                    // job result.
                    val executor = (workDeliveryRunnable.controller as a_2).e.executor as Executor
                    (workDeliveryRunnable.settingsTask as Task).onSuccessTask(executor, CallHolder(this, executor, false))
                }
            }
            4 -> {
                // The owner and arg are passed as a String, together with false, to a_2.a, and the
                // job always returns null.
                a_2.a(owner as a_2, arg as String, false)
                return null
            }
            5 -> {
                // The result is whatever applySettings returns for the owner and the settings
                // object in arg.
                return CrashlyticsSettings.applySettings(
                    owner as CrashlyticsSettings,
                    arg as com.google.firebase.crashlytics.internal.settings.a_2
                )
            }
            6 -> {
                val daoImpl = owner as BookingDaoImpl
                // idStatement is a reusable statement: acquire borrows it, and the outer finally
                // always hands it back through release, even when the transaction throws.
                val multiStatement = daoImpl.idStatement as MultiQueryStatement
                val db = daoImpl.database as EvnevikDatabase
                val stmt = multiStatement.acquire()
                // A null arg binds SQL NULL to placeholder 1 instead of a string; placeholders are
                // numbered from 1.
                val qId = arg as String?
                if (qId == null) {
                    stmt.bindNull(1)
                } else {
                    stmt.bindString(1, qId)
                }
                try {
                    // The nested finally blocks run endTransaction before release, so the
                    // statement is returned only after the transaction has closed.
                    db.beginTransaction()
                    try {
                        stmt.executeUpdateDelete()
                        // Marking success before endTransaction commits the change; if
                        // executeUpdateDelete throws, the mark is skipped and endTransaction rolls
                        // the change back.
                        db.setTransactionSuccessful()
                        return Unit
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    multiStatement.release(stmt)
                }
            }
            7 -> {
                val daoImpl = owner as BookingDaoImpl
                val db = daoImpl.database as EvnevikDatabase
                // The whole list is inserted in one transaction: of three entities, either all
                // commit or, if the second insert throws, none do.
                db.beginTransaction()
                try {
                    (daoImpl.insertAdapter as DriverEntityInserter).insertAll(arg as List<*>)
                    db.setTransactionSuccessful()
                    return Unit
                } finally {
                    db.endTransaction()
                }
            }
            8 -> {
                val daoImpl = owner as BookingDaoImpl
                val db = daoImpl.database as EvnevikDatabase
                // A single Booking is inserted with the same commit-or-roll-back pattern.
                db.beginTransaction()
                try {
                    (daoImpl.insertAdapter as DriverEntityInserter).insert(arg as Booking)
                    db.setTransactionSuccessful()
                    return Unit
                } finally {
                    db.endTransaction()
                }
            }
            9 -> {
                val daoImpl = owner as CancelTripDialogBinding
                val db = daoImpl.database as EvnevikDatabase
                // A single Scatter is inserted through the CancelTripDialogBinding adapter, in its
                // own transaction.
                db.beginTransaction()
                try {
                    (daoImpl.insertAdapter as DriverEntityInserter).insert(arg as Scatter)
                    db.setTransactionSuccessful()
                    return Unit
                } finally {
                    db.endTransaction()
                }
            }
            10 -> {
                val daoImpl = owner as CancelTripDialogBinding
                val roomQuery = arg as QueryRef
                // The cursor from the bound query is closed in finally, whether mapping succeeds
                // or throws.
                val cursor = DbQueries.query(daoImpl.database as EvnevikDatabase, roomQuery)
                try {
                    // Each column index is looked up by name once, so a missing column throws
                    // before any row is read.
                    val idCol = CursorUtil.columnIndexOrThrow(cursor, "id")
                    val shiftIdCol = CursorUtil.columnIndexOrThrow(cursor, "shiftId")
                    val landmarkIdCol = CursorUtil.columnIndexOrThrow(cursor, "landmarkId")
                    val latCol = CursorUtil.columnIndexOrThrow(cursor, "latitude")
                    val lonCol = CursorUtil.columnIndexOrThrow(cursor, "longitude")
                    val nameCol = CursorUtil.columnIndexOrThrow(cursor, "landmarkName")
                    val statusCol = CursorUtil.columnIndexOrThrow(cursor, "status")
                    // Only the first row is mapped: an empty result gives null and any further
                    // rows are ignored.
                    return if (cursor.moveToFirst()) {
                        // landmarkName may be null. status must match a constant's exact spelling,
                        // so "ACCEPTED" gives ACCEPTED while "accepted" or any other text throws
                        // IllegalArgumentException.
                        Scatter(
                            cursor.getInt(idCol),
                            cursor.getInt(shiftIdCol),
                            cursor.getInt(landmarkIdCol),
                            cursor.getDouble(latCol),
                            cursor.getDouble(lonCol),
                            if (cursor.isNull(nameCol)) null else cursor.getString(nameCol),
                            when (val value = cursor.getString(statusCol)) {
                                "PENDING" -> ScatterStatus.PENDING
                                "ACCEPTED" -> ScatterStatus.ACCEPTED
                                "REJECTED" -> ScatterStatus.REJECTED
                                "IGNORED" -> ScatterStatus.IGNORED
                                "COMPLETED" -> ScatterStatus.COMPLETED
                                else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $value")
                            }
                        )
                    } else null
                } finally {
                    cursor.close()
                }
            }
            11 -> {
                val daoImpl = owner as NavArgsLazy
                val db = daoImpl.database as EvnevikDatabase
                // A single Tenant is inserted in its own transaction.
                db.beginTransaction()
                try {
                    (daoImpl.insertAdapter as DriverEntityInserter).insert(arg as Tenant)
                    db.setTransactionSuccessful()
                    return Unit
                } finally {
                    db.endTransaction()
                }
            }
            12 -> {
                val daoImpl = owner as NavArgsLazy
                val db = daoImpl.database as EvnevikDatabase
                // arg must be the QueryRef that finalize later releases.
                val cursor = DbQueries.query(db, arg as QueryRef)
                try {
                    val tableIdCol = CursorUtil.columnIndexOrThrow(cursor, "table_id")
                    val idCol = CursorUtil.columnIndexOrThrow(cursor, "id")
                    val nameCol = CursorUtil.columnIndexOrThrow(cursor, "name")
                    val configCol = CursorUtil.columnIndexOrThrow(cursor, "config")
                    val enabledCol = CursorUtil.columnIndexOrThrow(cursor, "enabled")
                    val currencyCol = CursorUtil.columnIndexOrThrow(cursor, "currency")
                    val thousandCol = CursorUtil.columnIndexOrThrow(cursor, "thousandSeparator")
                    val decimalCol = CursorUtil.columnIndexOrThrow(cursor, "decimalSeparator")
                    val secretCol = CursorUtil.columnIndexOrThrow(cursor, "secretName")
                    val timezonesCol = CursorUtil.columnIndexOrThrow(cursor, "timezones")
                    val localesCol = CursorUtil.columnIndexOrThrow(cursor, "availableLocales")
                    // As in kind 10, only the first row becomes a Tenant, and an empty result
                    // gives null. id, name and secretName stay null when their columns are null.
                    return if (cursor.moveToFirst()) {
                        val tenant = Tenant()
                        tenant.setTableId(cursor.getInt(tableIdCol))
                        tenant.setId(if (cursor.isNull(idCol)) null else cursor.getString(idCol))
                        tenant.setName(if (cursor.isNull(nameCol)) null else cursor.getString(nameCol))
                        // JSON columns must not be null; the stored value is required for conversion
                        val configJson = if (cursor.isNull(configCol)) null else cursor.getString(configCol)
                        // A new Gson parses each JSON column with a type token for its target
                        // type, so nested and generic fields keep their declared types.
                        tenant.setConfig(Gson().fromJson<TenantConfig>(configJson!!, TenantConfigType().type))
                        // enabled is stored as an integer: 0 reads as false, and any other value,
                        // for example 1 or 2, reads as true.
                        tenant.setEnabled(cursor.getInt(enabledCol) != 0)
                        val currencyJson = if (cursor.isNull(currencyCol)) null else cursor.getString(currencyCol)
                        tenant.setCurrency(Gson().fromJson<TenantCurrency>(currencyJson!!, TenantCurrencyType().type))
                        // Separators are stored as character codes and turned back into characters
                        // with toChar, so 44 becomes ',' and 46 becomes '.'.
                        tenant.setThousandSeparator(cursor.getInt(thousandCol).toChar())
                        tenant.setDecimalSeparator(cursor.getInt(decimalCol).toChar())
                        tenant.setSecretName(if (cursor.isNull(secretCol)) null else cursor.getString(secretCol))
                        val timezonesJson = if (cursor.isNull(timezonesCol)) null else cursor.getString(timezonesCol)
                        // The list type tokens make Gson build lists of the declared element type
                        // rather than untyped lists.
                        tenant.setTimezones(Gson().fromJson(timezonesJson!!, TenantTimezoneListType().type))
                        val localesJson = if (cursor.isNull(localesCol)) null else cursor.getString(localesCol)
                        tenant.setAvailableLocales(Gson().fromJson(localesJson!!, TenantLocaleListType().type))
                        tenant
                    } else null
                } finally {
                    cursor.close()
                }
            }
            13 -> {
                val daoImpl = owner as TenantGeometryDaoImpl
                // database and insertAdapter are used here without casts, unlike the other DAO
                // kinds.
                val db = daoImpl.database
                db.beginTransaction()
                try {
                    daoImpl.insertAdapter.insert(arg as TenantGeometryEntity)
                    db.setTransactionSuccessful()
                    return Unit
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                // Any unmatched kind bulk-inserts arg as a list through PageHomeFactory, all in
                // one transaction.
                val daoImpl = owner as PageHomeFactory
                val db = daoImpl.database as EvnevikDatabase
                db.beginTransaction()
                try {
                    (daoImpl.insertAdapter as DriverEntityInserter).insertAll(arg as List<*>)
                    db.setTransactionSuccessful()
                    return Unit
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    // Query jobs own their bound query and release it when collected
    @Throws(Throwable::class)
    protected fun finalize() {
        // Only kinds 10 and 12 hold a QueryRef in arg; other kinds hold entities, strings or
        // lists, so nothing is released for them.
        when (kind) {
            10 -> (arg as QueryRef).release()
            12 -> (arg as QueryRef).release()
            else -> {}
        }
    }
}
