/*
 * Bundles many unrelated callbacks into one class: each instance holds one target object and an
 * integer kind, most methods cast target to the type they need, and kind picks the branch where
 * one method serves several uses. Network results go to a CompletableFuture or a yb.f_2, inset
 * callbacks adjust a CoordinatorLayout, AppBarLayout or bottom-sheet dialog, and the byte readers
 * wrap an InputStream. The session methods drive a Y0_2 tracker: onAppForeground and
 * onSessionCheck set a pending flag that startSession clears. The companion creates and checks the
 * local database schema. A constructor must pair kind with a target of the matching type, or the
 * casts throw ClassCastException.
 */
package app.booking.internal

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import app.booking.internal.M
import app.booking.internal.d_2
import app.booking.internal.g_2
import app.work.W_2
import app.work.Y0_2
import app.work.g0_2
import app.work.o1
import app.work.u0_2
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import locale.DriverFailure
import o.V_2
import o.f0_2
import o.h1_2
import retrofit2.HttpException
import u1.G0_2
import u1.Z_2

/**
 * A single class implements all these interfaces, so an instance is only usable through the
 * methods whose cast matches its target.
 */
open class MultiCallback : g_2<Any?>, u1.w_2, o1, j6.f_2, f0_2, h1_2, C3.a_2, j6.g_2, j6.d_2, k7.a_2, l3.q_2, l3.A_2, V_2, p1.e_2, o3.j_2, v1.B_2, s6.a_2 {
	override fun a(insets: Int) {
	}
	/**
	 * Releases one count on the latch, waking a thread that awaits it; kinds built by the Int
	 * constructor outside 15, 17, 18 and 21 hold such a latch.
	 */
	override fun b(pageLoadPrefetchStatus: Any?) {
		(this.target as CountDownLatch).countDown()
	}
	override fun c(view: View): Boolean {
		val behavior: SwipeDismissBehavior<*> = this.target as SwipeDismissBehavior<*>
		if (behavior.w(view)) {
			val insets = Z_2.a
			val layoutDirection = u1.H_2.d(view)
			val isRtl = (layoutDirection == 1)
			val swipeDirection = behavior.d
			// The view leaves toward its end side: direction 0 under RTL or direction 1 under LTR
			// flips the sign. For example, a 300-pixel view with direction 1 in LTR gets offset
			// -300 and moves left.
			var swipeEndAdjusted = (swipeDirection == 0 && isRtl)
			if (swipeDirection == 1 && !isRtl) swipeEndAdjusted = true
			var offset = view.width
			if (swipeEndAdjusted) {
				offset = -offset
			}
			// Moves the view one full width aside, hides it and tells the dismiss listener; returns
			// true only when the behavior accepted the view.
			view.offsetLeftAndRight(offset)
			view.alpha = 0.0f
			behavior.listener?.onDismiss(view)
			return true
		} else {
			return false
		}
	}
	/**
	 * Builds an e_2 from the seven fields of the p4.f_2 target. The fields are passed in a, b, c,
	 * d, e, f, g order, so the argument order is not the order they are read in.
	 */
	override fun d(): Any {
		val dao: p4.f_2 = this.target as p4.f_2
		val context = dao.a as k3.b_2
		val userType = dao.e as h3.m_2
		val getRatingWaiting = dao.f as h3.o_2
		val optional = dao.b as k3.b_2
		val originId = dao.c as k3.b_2
		val destionationId = dao.d as k3.b_2
		val id = dao.g as M7.d_2
		return com.bumptech.glide.load.engine.e_2(context, optional, originId, destionationId, userType, getRatingWaiting, id)
	}
	override fun e(appId: String?, eventName: String?, params: Bundle?) {
		// With an empty or null appId the event is dropped, and a message is logged only when E is
		// non-null. Otherwise the event is posted as a u0_2 task through zzl().N rather than
		// logged on this thread.
		if (TextUtils.isEmpty(appId)) {
			val w: g0_2? = (this.target as com.google.android.gms.measurement.internal.b_2).E
			if (w != null) {
				val logger: app.work.J = w.B
				g0_2.d(logger)
				logger.z.b(eventName, "AppId not known when logging event")
			}
		} else {
			(this.target as com.google.android.gms.measurement.internal.b_2).zzl().N(u0_2(this, appId, eventName, params))
		}
	}
	/**
	 * All three branches return the incoming insets unchanged; only the side effects on the target
	 * differ.
	 */
	override fun f(view: View, windowInsets: G0_2): G0_2 {
		when (this.kind) {
			2 -> {
				val layout: CoordinatorLayout = this.target as CoordinatorLayout
				val lastWindowInsets = layout.G
				// Work happens only when t1.b_2.a reports that the stored and new insets differ,
				// so repeated identical dispatches do not trigger layout.
				if (!t1.b_2.a(lastWindowInsets, windowInsets)) {
					layout.G = windowInsets
					layout.H = (windowInsets.d() > 0)
					// The layout skips drawing only when H is false and it has no background.
					layout.setWillNotDraw(!layout.H && layout.background == null)
					val systemWindowInsets = windowInsets.a.n()
					if (!systemWindowInsets) {
						var i: Int = 0
						val childCount: Int = layout.childCount
						// Walks the children in order and stops at the first child whose u1.G_2.b
						// check passes, whose layout params have a non-null a and whose insets
						// report n().
						while (i < childCount) {
							val child: View = layout.getChildAt(i)
							val dispatchApplyWindowInsets = Z_2.a
							if (u1.G_2.b(child)) {
								val lp: e1.e_2 = child.layoutParams as e1.e_2
								if (lp.a != null) {
									val insets = windowInsets.a
									if (insets.n()) {
										break
									}
								}
							}
							i++
						}
					}
					// Layout is requested whenever the insets changed, whether or not the child
					// loop stopped early.
					layout.requestLayout()
				}
				return windowInsets
			}
			22 -> {
				val appBar: AppBarLayout = this.target as AppBarLayout
				val dispatchApplyWindowInsets = Z_2.a
				// Keeps the insets only when u1.G_2.b accepts the bar; otherwise null is stored,
				// so a change from insets to null also counts as a change.
				val syncInsets = if (u1.G_2.b(appBar)) windowInsets else null
				val isSameInsets = t1.b_2.a(appBar.z, syncInsets)
				if (!isSameInsets) {
					appBar.z = syncInsets
					// Drawing stays on only when N is set and the top inset is positive.
					appBar.setWillNotDraw(!(appBar.N != null && appBar.topInset > 0))
					appBar.requestLayout()
				}
				return windowInsets
			}
			else -> {
				val dialog: r6.c_2 = this.target as r6.c_2
				val callback = dialog.F
				// Removes the previous callback before building a new one, so the behavior's W
				// list never holds a callback made for older insets.
				if (callback != null) {
					dialog.y.W.remove(callback)
				}
				dialog.F = r6.b_2(dialog.B, windowInsets)
				dialog.F.e(dialog.window)
				val behavior: BottomSheetBehavior<*> = dialog.y
				val insetsCallback = dialog.F
				val callbacks = behavior.W
				// The contains check keeps the new callback from being added twice.
				if (!callbacks.contains(insetsCallback)) {
					callbacks.add(insetsCallback)
				}
				return windowInsets
			}
		}
	}
	override fun g(uri: Uri): f3.e_2 {
		val resolver = this.target as ContentResolver
		return f3.a_2(resolver, uri, 0)
	}
	@Throws(IOException::class)
	override fun h(): Short {
		val stream = this.target as InputStream
		val b: Int = stream.read()
		// read returns -1 at end of stream, which becomes EndOfFileException; any other result is
		// a byte from 0 to 255.
		if (b == -1) {
			throw EndOfFileException()
		}
		return b.toShort()
	}
	override fun i() {
		(this.target as o2.o_2).cancel()
	}
	// Reads a big-endian 16-bit value from two consecutive bytes.
	@Throws(IOException::class)
	override fun j(): Int {
		// The left call runs first, so the first byte is the high one: bytes 0x12 then 0x34 give
		// 0x1234, which is 4660.
		return (h().toInt() shl 8) or h().toInt()
	}
	override fun k(size: Int) {
	}
	override fun l(bundle: Bundle) {
		(this.target as d7.d_2).g("clx", "_ae", bundle)
	}
	override fun m(e: Exception) {
		when (this.kind) {
			// Kind 7 turns the failure into a DriverFailure value and resumes the continuation
			// with it as a success, so the caller sees no exception; the original exception is not
			// passed on.
			7 -> {
				val failure = DriverFailure("Error getting autocomplete")
				(this.target as Continuation<Any?>).resumeWith(Result.success(failure))
			}
			else -> (this.target as CountDownLatch).countDown()
		}
	}
	/**
	 * Kind 3 hands the source to H5.v_2.j before storing it as the target.
	 */
	constructor(source: W_2) {
		this.kind = 3
		H5.v_2.j(source)
		this.target = source
	}
	/**
	 * Kind 8 keeps only the button; the layout argument is not stored.
	 */
	constructor(button: MaterialButton, collectionSubscriptionFragment: ConstraintLayout) {
		this.kind = 8
		this.target = button
	}
	constructor(activityResultFile: Any?, i: Int) {
		this.kind = i
		this.target = activityResultFile
	}
	/**
	 * Picks the target that the later methods expect for the kind: 17 pairs with the l3.c_2 loader
	 * in q, 21 with the m3.a_2 loader, and every other unlisted kind gets a latch counting down
	 * from one.
	 */
	constructor(i: Int) {
		this.kind = i
		val activityResultFile: Any? = when (i) {
			15 -> null
			17 -> l3.y_2(7)
			18 -> HashMap<Any?, Any?>()
			21 -> h.I_2(9)
			else -> CountDownLatch(1)
		}
		this.target = activityResultFile
	}
	override fun onCanceled() {
		(this.target as CountDownLatch).countDown()
	}
	override fun onFailure(call: d_2<Any?>, e: Throwable) {
		when (this.kind) {
			// Kind 0 sends the error to the CompletableFuture through I0.b_2.x; other kinds wrap
			// it in a failed Result for yb.f_2.j.
			0 -> I0.b_2.x(this.target as CompletableFuture<*>, e)
			else -> {
				val failure = Result.failure<Any?>(e)
				(this.target as yb.f_2<Any?>).j(failure)
			}
		}
	}
	override fun onResponse(call: d_2<Any?>, response: M<Any?>) {
		when (this.kind) {
			0 -> {
				// When response.a.f() holds, the body in response.b goes to I0.b_2.w; otherwise an
				// HttpException built from the whole response goes to I0.b_2.y.
				if (response.a.f()) {
					I0.b_2.w(this.target as CompletableFuture<*>, response.b)
				} else {
					I0.b_2.y(this.target as CompletableFuture<*>, HttpException(response))
				}
			}
			else -> (this.target as yb.f_2<Any?>).j(Result.success<Any?>(response))
		}
	}
	@Throws(IOException::class)
	fun readFully(byteCount: Int, buffer: ByteArray): Int {
		// read holds the last read result and toRead the running total of bytes stored in buffer.
		var read: Int = 0
		var toRead: Int = 0
		// Keeps reading until byteCount bytes are in or the stream ends. For example, asking for
		// 10 bytes from a stream with 4 left returns 4.
		while (toRead < byteCount) {
			read = (this.target as InputStream).read(buffer, toRead, byteCount - toRead)
			if (read == -1) {
				break
			}
			toRead += read
		}
		// Throws only when the stream ended before any byte was read. A byteCount of 0 skips the
		// loop and returns 0 without touching the stream.
		if (toRead == 0 && read == -1) {
			throw EndOfFileException()
		}
		return toRead
	}
	/**
	 * Picks the loader for the kind, each matching the target set by the Int constructor: 17 a c_2
	 * over the y_2, 19 a Resources loader backed by the factory's Uri-to-InputStream loader, 20 a
	 * B_2 around this object, and any other kind an m3.a_2 over an h.I_2.
	 */
	override fun q(factory: l3.v_2): l3.p_2 {
		val loader: l3.p_2
		when (this.kind) {
			17 -> loader = l3.c_2(this.target as l3.y_2, 1)
			19 -> {
				val uriLoader: l3.p_2 = factory.c(Uri::class.java, InputStream::class.java)
				loader = l3.b_2(this.target as Resources, uriLoader)
			}
			20 -> {
				loader = l3.B_2(this)
			}
			else -> {
				loader = m3.a_2(this.target as h.I_2)
			}
		}
		return loader
	}
	fun onAppForeground() {
		val tracker: Y0_2 = this.target as Y0_2
		tracker.E()
		// Only when C().J reports true for the current time is the pending flag set and the
		// process importance checked.
		val was: Boolean = tracker.C().J(System.currentTimeMillis())
		if (was) {
			tracker.C().G.a(true)
			val current = ActivityManager.RunningAppProcessInfo()
			ActivityManager.getMyMemoryState(current)
			// A session starts here only if getMyMemoryState reports the process as foreground;
			// otherwise the flag stays set for a later onSessionCheck.
			if (current.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				tracker.zzj().H.d("Detected application was in foreground")
				startSession(System.currentTimeMillis())
			}
		}
	}
	fun onSessionCheck(timestampMillis: Long, isCurrentActivityDrawn: Boolean) {
		val tracker: Y0_2 = this.target as Y0_2
		tracker.E()
		tracker.L()
		// When J reports true for the timestamp, the pending flag is set, and r0 being enabled
		// also triggers k().N().
		val z = tracker.C().J(timestampMillis)
		if (z) {
			tracker.C().G.a(true)
			n4_2.a()
			val g: g0_2 = tracker.u as g0_2
			if (g.z.P(null, e6.t_2.r0)) {
				g.k().N()
			}
		}
		// The timestamp is stored in K whether or not J reported true.
		tracker.C().K.b(timestampMillis)
		// Starts a session whenever the flag is set, including one left set by an earlier
		// onAppForeground.
		if (tracker.C().G.b()) {
			startSession(timestampMillis)
		}
	}
	// Skips bytes, falling back to single reads when skip makes no progress.
	@Throws(IOException::class)
	override fun skip(count: Long): Long {
		// A negative count skips nothing.
		if (count < 0) {
			return 0
		}

		var n: Long
		var r: Long
		n = count
		while (n > 0) {
			val stream = this.target as InputStream
			r = stream.skip(n)
			// When skip makes no progress, one read tells a slow stream apart from its end;
			// reaching the end stops the loop.
			if (r > 0L) {
				n -= r
			} else {
				if (stream.read() == -1) {
					break
				}
				n--
			}
		}
		// Returns the bytes actually skipped. For example, asking for 10 on a stream with 6 left
		// returns 6.
		return count - n
	}
	fun isFirstOpen(): Boolean {
		val measurement: g0_2 = this.target as g0_2
		// Returns true only when measurement.u is empty and the logger's M(3) check passes; every
		// other case gives false.
		if (TextUtils.isEmpty(measurement.u)) {
			val logger: app.work.J = measurement.B
			g0_2.d(logger)
			if (logger.M(3)) {
				return true
			}
		}
		return false
	}
	fun startSession(timestampMillis: Long) {
		val tracker: Y0_2 = this.target as Y0_2
		tracker.E()
		val measurement = tracker.u as g0_2
		// Does nothing, the flag included, when measurement.e() is false.
		if (!measurement.e()) {
			return
		}
		tracker.C().K.b(timestampMillis)
		val elapsedRealtime = SystemClock.elapsedRealtime()
		tracker.zzj().H.b(elapsedRealtime, "Session started, time")
		// Integer division drops the milliseconds: 12345 ms gives session id 12.
		val seconds = timestampMillis / 1000
		tracker.F().M(timestampMillis, seconds, "auto", "_sid")
		tracker.C().L.b(seconds)
		// Clearing the flag stops onSessionCheck from starting a second session until J reports
		// true again.
		tracker.C().G.a(false)
		val sessionBundle = Bundle()
		sessionBundle.putLong("_sid", seconds)
		// The "_s" event carries the same seconds value under "_sid" as the value set just above
		// and stored in L.
		tracker.F().L(timestampMillis, sessionBundle, "auto", "_s")
		val s = tracker.C().Q.s()
		// The "_ssr" event is logged only when Q.s() has a non-empty value, which it carries under
		// "_ffr".
		if (!TextUtils.isEmpty(s)) {
			val referrerBundle = Bundle()
			referrerBundle.putString("_ffr", s)
			tracker.F().L(timestampMillis, referrerBundle, "auto", "_ssr")
		}
	}
	/**
	 * The object that every cast in this class works on; its type must match kind.
	 */
	@JvmField
	var target: Any?
	@JvmField
	val kind: Int

	companion object {
		// Creates the local database tables and records the schema identity hash.
		@JvmStatic
		fun createAllTables(db: androidx.sqlite.db.framework.a_2) {
			// Each table uses IF NOT EXISTS, so running this on a database that already has the
			// tables changes none of them.
			db.i("CREATE TABLE IF NOT EXISTS `bookings` (`accountName` TEXT, `arrivalBy` TEXT, `asap` INTEGER NOT NULL, `bookingChannelId` TEXT, `bookingChannelType` TEXT NOT NULL, `bookingId` TEXT NOT NULL, `bookingStatus` TEXT NOT NULL, `flightNumber` TEXT, `numberOfPassengers` INTEGER NOT NULL, `notes` TEXT, `paid` INTEGER NOT NULL, `passengerContactNumber` TEXT NOT NULL, `passengerName` TEXT NOT NULL, `paymentType` TEXT NOT NULL, `pickupTime` TEXT NOT NULL, `price` INTEGER NOT NULL, `cashCollected` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `rating` INTEGER, `vehicleType` TEXT, `waiting_times` TEXT DEFAULT null, `waypoints` TEXT NOT NULL, `tripEnded` TEXT, `tripStarted` TEXT, `duration` INTEGER NOT NULL, `optional` INTEGER NOT NULL, `dispatchTime` INTEGER NOT NULL DEFAULT 0, `pricingDetails` TEXT DEFAULT null, `isCabApproaching` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`bookingId`))")
			db.i("CREATE TABLE IF NOT EXISTS `scatter` (`id` INTEGER NOT NULL, `shiftId` INTEGER NOT NULL, `landmarkId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `landmarkName` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
			db.i("CREATE TABLE IF NOT EXISTS `tenant_table` (`table_id` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `config` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `currency` TEXT NOT NULL, `thousandSeparator` INTEGER NOT NULL, `decimalSeparator` INTEGER NOT NULL, `secretName` TEXT NOT NULL, `timezones` TEXT NOT NULL, `availableLocales` TEXT NOT NULL, PRIMARY KEY(`table_id`))")
			db.i("CREATE TABLE IF NOT EXISTS `vehicle_type` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `waitingTimeGracePeriods` TEXT)")
			db.i("CREATE TABLE IF NOT EXISTS `tenant_geometry` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `coordinates` BLOB, `multiPolygonCoordinates` BLOB, PRIMARY KEY(`id`))")
			// The master table holds a single row; INSERT OR REPLACE overwrites the stored hash
			// instead of adding a second row.
			db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
			db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e986dc865d5745def9948b3db157edc')")
		}

		// Compares each table in the database against its expected schema.
		@JvmStatic
		fun validateSchema(db: androidx.sqlite.db.framework.a_2): A5.a_2 {
			// The map capacity equals the column count. Each entry gives name, type, a not-null
			// flag, a primary-key position, a default and a final 1; bookingId is the only key
			// column.
			val bookingColumns = HashMap<String, h2.b_2>(29)
			bookingColumns.put("accountName", h2.b_2("accountName", "TEXT", false, 0, null, 1))
			bookingColumns.put("arrivalBy", h2.b_2("arrivalBy", "TEXT", false, 0, null, 1))
			bookingColumns.put("asap", h2.b_2("asap", "INTEGER", true, 0, null, 1))
			bookingColumns.put("bookingChannelId", h2.b_2("bookingChannelId", "TEXT", false, 0, null, 1))
			bookingColumns.put("bookingChannelType", h2.b_2("bookingChannelType", "TEXT", true, 0, null, 1))
			bookingColumns.put("bookingId", h2.b_2("bookingId", "TEXT", true, 1, null, 1))
			bookingColumns.put("bookingStatus", h2.b_2("bookingStatus", "TEXT", true, 0, null, 1))
			bookingColumns.put("flightNumber", h2.b_2("flightNumber", "TEXT", false, 0, null, 1))
			bookingColumns.put("numberOfPassengers", h2.b_2("numberOfPassengers", "INTEGER", true, 0, null, 1))
			bookingColumns.put("notes", h2.b_2("notes", "TEXT", false, 0, null, 1))
			bookingColumns.put("paid", h2.b_2("paid", "INTEGER", true, 0, null, 1))
			bookingColumns.put("passengerContactNumber", h2.b_2("passengerContactNumber", "TEXT", true, 0, null, 1))
			bookingColumns.put("passengerName", h2.b_2("passengerName", "TEXT", true, 0, null, 1))
			bookingColumns.put("paymentType", h2.b_2("paymentType", "TEXT", true, 0, null, 1))
			bookingColumns.put("pickupTime", h2.b_2("pickupTime", "TEXT", true, 0, null, 1))
			bookingColumns.put("price", h2.b_2("price", "INTEGER", true, 0, null, 1))
			bookingColumns.put("cashCollected", h2.b_2("cashCollected", "INTEGER", true, 0, null, 1))
			bookingColumns.put("discount", h2.b_2("discount", "INTEGER", true, 0, null, 1))
			bookingColumns.put("rating", h2.b_2("rating", "INTEGER", false, 0, null, 1))
			bookingColumns.put("vehicleType", h2.b_2("vehicleType", "TEXT", false, 0, null, 1))
			// Default texts such as "null", "0" and "''" must match the DEFAULT clauses in
			// createAllTables exactly, or validation fails on a freshly created table.
			bookingColumns.put("waiting_times", h2.b_2("waiting_times", "TEXT", false, 0, "null", 1))
			bookingColumns.put("waypoints", h2.b_2("waypoints", "TEXT", true, 0, null, 1))
			bookingColumns.put("tripEnded", h2.b_2("tripEnded", "TEXT", false, 0, null, 1))
			bookingColumns.put("tripStarted", h2.b_2("tripStarted", "TEXT", false, 0, null, 1))
			bookingColumns.put("duration", h2.b_2("duration", "INTEGER", true, 0, null, 1))
			bookingColumns.put("optional", h2.b_2("optional", "INTEGER", true, 0, null, 1))
			bookingColumns.put("dispatchTime", h2.b_2("dispatchTime", "INTEGER", true, 0, "0", 1))
			bookingColumns.put("pricingDetails", h2.b_2("pricingDetails", "TEXT", false, 0, "null", 1))
			bookingColumns.put("isCabApproaching", h2.b_2("isCabApproaching", "INTEGER", true, 0, "0", 1))
			val bookingsExpected = h2.f_2("bookings", bookingColumns, HashSet(0), HashSet(0))
			val bookingsFound = h2.f_2.a(db, "bookings")
			// Stops at the first table that differs and returns a failed result whose message
			// shows the expected and found tables.
			if (!bookingsExpected.equals(bookingsFound)) {
				return A5.a_2("bookings(com.evnevik.driver.data.model.event.booking.Booking).\n Expected:\n" + bookingsExpected
						+ "\n Found:\n" + bookingsFound, false)
			}
			val scatterColumns = HashMap<String, h2.b_2>(7)
			scatterColumns.put("id", h2.b_2("id", "INTEGER", true, 1, null, 1))
			scatterColumns.put("shiftId", h2.b_2("shiftId", "INTEGER", true, 0, null, 1))
			scatterColumns.put("landmarkId", h2.b_2("landmarkId", "INTEGER", true, 0, null, 1))
			scatterColumns.put("latitude", h2.b_2("latitude", "REAL", true, 0, null, 1))
			scatterColumns.put("longitude", h2.b_2("longitude", "REAL", true, 0, null, 1))
			scatterColumns.put("landmarkName", h2.b_2("landmarkName", "TEXT", true, 0, null, 1))
			scatterColumns.put("status", h2.b_2("status", "TEXT", true, 0, null, 1))
			val scatterExpected = h2.f_2("scatter", scatterColumns, HashSet(0), HashSet(0))
			val scatterFound = h2.f_2.a(db, "scatter")
			if (!scatterExpected.equals(scatterFound)) {
				return A5.a_2("scatter(com.evnevik.driver.data.model.event.scatter.Scatter).\n Expected:\n" + scatterExpected
						+ "\n Found:\n" + scatterFound, false)
			}
			val tenantColumns = HashMap<String, h2.b_2>(11)
			tenantColumns.put("table_id", h2.b_2("table_id", "INTEGER", true, 1, null, 1))
			tenantColumns.put("id", h2.b_2("id", "TEXT", true, 0, null, 1))
			tenantColumns.put("name", h2.b_2("name", "TEXT", true, 0, null, 1))
			tenantColumns.put("config", h2.b_2("config", "TEXT", true, 0, null, 1))
			tenantColumns.put("enabled", h2.b_2("enabled", "INTEGER", true, 0, null, 1))
			tenantColumns.put("currency", h2.b_2("currency", "TEXT", true, 0, null, 1))
			tenantColumns.put("thousandSeparator", h2.b_2("thousandSeparator", "INTEGER", true, 0, null, 1))
			tenantColumns.put("decimalSeparator", h2.b_2("decimalSeparator", "INTEGER", true, 0, null, 1))
			tenantColumns.put("secretName", h2.b_2("secretName", "TEXT", true, 0, null, 1))
			tenantColumns.put("timezones", h2.b_2("timezones", "TEXT", true, 0, null, 1))
			tenantColumns.put("availableLocales", h2.b_2("availableLocales", "TEXT", true, 0, null, 1))
			val tenantExpected = h2.f_2("tenant_table", tenantColumns, HashSet(0), HashSet(0))
			val tenantFound = h2.f_2.a(db, "tenant_table")
			if (!tenantExpected.equals(tenantFound)) {
				return A5.a_2("tenant_table(com.evnevik.driver.data.model.tenant.Tenant).\n Expected:\n" + tenantExpected
						+ "\n Found:\n" + tenantFound, false)
			}
			val vehicleTypeColumns = HashMap<String, h2.b_2>(5)
			vehicleTypeColumns.put("id", h2.b_2("id", "INTEGER", true, 1, null, 1))
			vehicleTypeColumns.put("value", h2.b_2("value", "TEXT", true, 0, null, 1))
			vehicleTypeColumns.put("name", h2.b_2("name", "TEXT", true, 0, null, 1))
			vehicleTypeColumns.put("code", h2.b_2("code", "TEXT", true, 0, "''", 1))
			vehicleTypeColumns.put("waitingTimeGracePeriods", h2.b_2("waitingTimeGracePeriods", "TEXT", false, 0, null, 1))
			val vehicleTypeExpected = h2.f_2("vehicle_type", vehicleTypeColumns, HashSet(0), HashSet(0))
			val vehicleTypeFound = h2.f_2.a(db, "vehicle_type")
			if (!vehicleTypeExpected.equals(vehicleTypeFound)) {
				return A5.a_2("vehicle_type(com.evnevik.driver.data.model.event.booking.VehicleType).\n Expected:\n" + vehicleTypeExpected
						+ "\n Found:\n" + vehicleTypeFound, false)
			}
			val geometryColumns = HashMap<String, h2.b_2>(4)
			geometryColumns.put("id", h2.b_2("id", "INTEGER", true, 1, null, 1))
			geometryColumns.put("type", h2.b_2("type", "TEXT", true, 0, null, 1))
			geometryColumns.put("coordinates", h2.b_2("coordinates", "BLOB", false, 0, null, 1))
			geometryColumns.put("multiPolygonCoordinates", h2.b_2("multiPolygonCoordinates", "BLOB", false, 0, null, 1))
			val geometryExpected = h2.f_2("tenant_geometry", geometryColumns, HashSet(0), HashSet(0))
			val geometryFound = h2.f_2.a(db, "tenant_geometry")
			if (!geometryExpected.equals(geometryFound)) {
				return A5.a_2("tenant_geometry(com.evnevik.driver.data.model.tenant.TenantGeometryEntity).\n Expected:\n"
						+ geometryExpected + "\n Found:\n" + geometryFound, false)
			}
			// A success result with no message is reached only when all five tables match.
			return A5.a_2(null, true)
		}
	}
}
