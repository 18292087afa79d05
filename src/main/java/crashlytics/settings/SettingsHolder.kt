/*
 * Packs several unrelated roles into one class: the constructor that is called sets `kind` and
 * stores a matching object in `target`. Each interface method casts `target` back to the type its
 * role needs. Calling a method that belongs to another role therefore throws ClassCastException.
 * The roles include reading session settings from the manifest metadata, keeping an atomic
 * counter, loading cached settings JSON from a file, and creating views through prefixes or a
 * wrapped factory. Other methods forward transport and metadata calls to the wrapped object.
 */
package crashlytics.settings

import app.AppHelper
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import coroutines.DataStoreFlow
import files.FileStore
import gesture.DraggableState
import gesture.StateDefaults
import input.DragHandler
import io.grpc.internal.j_2
import items.Item
import items.ItemProvider
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import layout3.SizeProvider
import manager.BookingComponent
import manager.HostFragment
import org.json.JSONObject
import rpc.CallContext
import rpc.ContextMetadataSink
import rpc.MetadataSink
import rpc.ShutdownStatus
import sessions.SessionSettingsProvider
import transport.Counter
import transport.TransportListener
import utils.StreamUtils
import view.factory.ViewCreateListener

class SettingsHolder :
  ViewCreateListener, BookingComponent, Counter, TransportListener, SizeProvider, ItemProvider,
  SessionSettingsProvider {
  // Selects which role this instance plays; target is interpreted accordingly.
  @JvmField
  val kind: Int

  /**
   * Set once by a constructor and never replaced; its runtime type must match the role chosen by
   * `kind`.
   */
  @JvmField
  val target: Any?

  constructor(target: Any?, kind: Int) {
    this.kind = kind
    this.target = target
  }

  /**
   * Keeps only creds1, after a non-null check, and applyRequestMetadata later forwards to it.
   */
  constructor(creds1: SettingsHolder, creds2: SettingsHolder) {
    kind = 5
    AppHelper.checkNotNull(creds1, "creds1")
    target = creds1
  }

  constructor(context: Context) {
    kind = 15
    val metaData = context.packageManager
      .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    // metaData is null when the manifest declares none; the empty bundle lets the session getters
    // return null instead of failing.
    target = metaData ?: Bundle.EMPTY
  }

  constructor(handler: DragHandler) {
    kind = 12
    target = DraggableState(StateDefaults.DEFAULT, handler)
  }

  constructor() {
    kind = 7
    target = AtomicLong()
  }

  constructor(store: FileStore) {
    kind = 0
    // The file's existence is not checked here; loadCachedSettings checks it on each read.
    target = File(store.filesDir as File, "com.crashlytics.settings.json")
  }

  constructor(inflater: io.github.inflationx.viewpump.internal.a_2) {
    kind = 1
    target = inflater
  }

  constructor(factory: LayoutInflater.Factory) {
    kind = 2
    target = factory
  }

  override fun sessionEnabled(): Boolean? {
    val bundle = target as Bundle
    // Bundle.getBoolean returns false for a missing key, so the key check is what tells an unset
    // value (null) from an explicit false.
    return if (bundle.containsKey("firebase_sessions_enabled")) {
      bundle.getBoolean("firebase_sessions_enabled")
    } else {
      null
    }
  }

  override fun transportTerminated() {
    val channel = target as j_2
    // Throws IllegalStateException unless channel.F reads true, before any of the later steps run.
    AppHelper.checkState("Channel must have been shut down", channel.F.get())
    channel.G = true
    channel.m(false)
    j_2.i(channel)
  }

  override fun samplingRate(): Double? {
    val bundle = target as Bundle
    // As with the flag, the key check keeps an absent rate as null rather than 0.0.
    return if (bundle.containsKey("firebase_sessions_sampling_rate")) {
      bundle.getDouble("firebase_sessions_sampling_rate")
    } else {
      null
    }
  }

  /**
   * An atomic add, so increments from several threads are all counted.
   */
  override fun increment() {
    (target as AtomicLong).getAndAdd(1L)
  }

  override fun sessionRestartTimeout(): Duration? {
    val bundle = target as Bundle
    return if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
      // The stored int counts seconds, so 1800 becomes a Duration of 30 minutes.
      bundle.getInt("firebase_sessions_sessions_restart_timeout").toDuration(DurationUnit.SECONDS)
    } else {
      null
    }
  }

  override fun transportInUse(inUse: Boolean) {
    val channel = target as j_2
    channel.X.B(channel.D, inUse)
  }

  override suspend fun updateSettings() {}

  override fun get(index: Int): Item {
    // The index is ignored; every call returns the same stored Item.
    return target as Item
  }

  fun applyRequestMetadata(applier: MetadataSink) {
    val context = CallContext.current()
    val wrapping = ContextMetadataSink()
    // Requires a current call context, then hands the same applier to the holder kept by the
    // kind-5 constructor.
    AppHelper.checkNotNull(context, "context")
    (target as SettingsHolder).applyRequestMetadata(applier)
  }

  override fun transportShutdown(status: ShutdownStatus) {
    AppHelper.checkState("Channel must have been shut down", (target as j_2).F.get())
  }

  override suspend fun size(): Any? {
    val constraints = (target as coil.compose.c_2).y
    return kotlinx.coroutines.flow.c_2.g(DataStoreFlow(constraints, 6))
  }

  fun defaultPort(): Int {
    val builder = target as io.grpc.okhttp.c_2
    val negotiationType = builder.g
    // The switch-map lookup turns the enum ordinal into a case number: case 1 gives 80, case 2
    // gives 443, and any other value throws AssertionError.
    return when (io.grpc.okhttp.b_2.`$SwitchMap$io$grpc$okhttp$OkHttpChannelBuilder$NegotiationType`[negotiationType.ordinal]) {
      1 -> 80
      2 -> 443
      else -> throw AssertionError("$negotiationType not handled")
    }
  }

  /**
   * Returns null when the file is missing, and also when reading or parsing throws, because the
   * exception is logged and cachedSettings stays null.
   */
  fun loadCachedSettings(): JSONObject? {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Checking for cached settings...", null)
    }
    var fis: FileInputStream? = null
    var cachedSettings: JSONObject? = null
    try {
      val settingsFile = target as File
      if (!settingsFile.exists()) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Settings file does not exist.", null)
        }
        return null
      }
      fis = FileInputStream(settingsFile)
      val cachedSettingsResponse = StreamUtils.fromPropertiesJsonFile(fis)
      cachedSettings = JSONObject(cachedSettingsResponse)
    } catch (e: Exception) {
      Log.e(TAG, "Failed to fetch cached settings", e)
    } finally {
      // Also runs on the early return for a missing file, when fis is still null.
      StreamUtils.closeOrLog(fis, "Error while closing settings cache file.")
    }
    return cachedSettings
  }

  override fun transportReady() {}

  override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet?): View? {
    return when (kind) {
      1 -> {
        val inflater = target as io.github.inflationx.viewpump.internal.a_2
        var view: View? = null
        // Tries each prefix in order; a ClassNotFoundException moves on to the next prefix, and
        // the first non-null view wins.
        for (prefix in io.github.inflationx.viewpump.internal.a_2.e) {
          try {
            view = inflater.createView(name, prefix as String, attrs)
            if (view != null) {
              break
            }
          } catch (e: ClassNotFoundException) {
            // try the next prefix
          }
        }
        // Reached with null only after every prefix failed.
        view ?: io.github.inflationx.viewpump.internal.a_2.b(inflater, name, attrs)
      }
      else -> (target as LayoutInflater.Factory).onCreateView(name, context, attrs)
    }
  }

  override fun toString(): String {
    return when (kind) {
      // Only kind 4 appends the fragment; no dedicated constructor sets 4, so only the (target,
      // kind) constructor produces it.
      4 -> super.toString() + "{fragment=" + (target as HostFragment) + "}"
      else -> super.toString()
    }
  }

  companion object {
    private const val TAG = "FirebaseCrashlytics"
  }
}
