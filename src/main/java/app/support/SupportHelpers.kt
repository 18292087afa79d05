/*
 * Groups small defaults and helpers in one class whose kind chooses between a few behaviours. The
 * instance methods implement many interfaces with fixed answers: memory hooks that do nothing,
 * bitmaps that are always newly created, zero spacing, a null continuation result, and a
 * collection and toString text that depend on kind. The companion holds standalone utilities:
 * sending log messages to every registered adapter, packing layout constraints into a Long, tab
 * indicator geometry, typeface selection, path parsing and an instrumented HTTP GET.
 */
package app.support

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.Lifecycle

import arrangement.VerticalArrangement

import bitmaps.BitmapStore

import bytes.ByteQueue
import bytes.FilePath

import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.internal.ObjectConstructor

import common.Helpers

import fonts.FontFamily
import fonts.FontStyle
import fonts.FontWeight
import fonts.TypefaceCompat

import hooks.ErrorHooks

import http.HttpCall
import http.HttpCallback
import http.HttpResponse

import intl.LocaleDelegate
import intl.LocaleEntry
import intl.LocaleGroup
import intl.PlatformLocale

import io.reactivex.exceptions.OnErrorNotImplementedException

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.ArrayDeque
import java.util.HashSet
import java.util.Locale
import java.util.TreeMap
import java.util.UUID

import layoutunits.ConstraintTables
import layoutunits.ScreenDensity

import logging.LogAdapter
import logging.LogManager

import modules.ModulePolicy
import modules.ModuleSelection
import modules.VersionSource

import motion.AnimationMath

import navstate.ViewModelStoreSource

import netfetch.FetchResult

import pathutil.PathParser

import profiling.InstallDiagnostics

import reactive.ItemConsumer

import tabviews.TabItemView

import tasks.TaskContinuation
import tasks.TaskHandle

import ui.DisplayUtils

open class SupportHelpers(@JvmField val kind: Int) : VerticalArrangement, TypefaceCompat, LocaleDelegate, ItemConsumer, ModulePolicy, TaskContinuation, ObjectConstructor<Any>, BitmapStore, HttpCallback, InstallDiagnostics {
    /**
     * Both HTTP callbacks ignore their arguments, so results and failures passed here are dropped.
     */
    override fun onFailure(call: HttpCall, t: Throwable) {
    }
    override fun onResponse(call: HttpCall, response: HttpResponse) {
    }
    companion object {
        @JvmField
        val DEFAULT = SupportHelpers(18)

        @JvmStatic
        fun logMessage(
            logLevel: Int,
            throwable: Throwable?,
            message: (() -> String)
        ) {

            val callback = LogManager.registry
            try {
                // The message lambda runs once for each logger that accepts the level, and not at
                // all when none does; any exception, whether from the lambda or from the registry
                // cast, is swallowed, so logging never throws to the caller.
                for (logger in callback.loggers as HashSet<LogAdapter>) {
                    if (logger.isLoggable(logLevel)) logger.log(logLevel, "MoEngage", "", message(), throwable)
                }

            } catch (e: Exception) {}

        }

        @JvmStatic
        fun log(logLevel: Int = 5, message: (() -> String)) {
            logMessage(logLevel, null, message)
        }

        @JvmStatic
        fun sizeBits(size: Int): Int = when {
            size < 8191 -> 13
            size < 32767 -> 15
            size < 65535 -> 16
            size < 262143 -> 18
            else -> throw (IllegalArgumentException("Can't represent a size of $size in Constraints"))
        }

        @JvmStatic
        fun tabIndicatorRect(tabLayout: TabLayout, child: View?): RectF {
            // A null child gives an empty rect, so setIndicatorBounds treats a missing side as (0,
            // 0, 0, 0).
            if (child == null)
                return RectF()

            var left: Int
            var right: Int

            if (!tabLayout.a0 && child is TabItemView) {
                val tabView = child
                // The indicator is at least 24 dp wide and centred on the tab, and its height
                // follows the content height. Example: tab spanning 0–200 px, content 40 px, 24 dp
                // = 48 px at density 2; left 76, right 124.
                val minIndicatorWidth =
                    DisplayUtils.dpToPx(tabView.context, 24).toInt()
                val indicatorWidth = if (tabView.contentWidth < minIndicatorWidth)
                    minIndicatorWidth
                else
                    tabView.contentWidth
                val centeredViewLeft = (tabView.left + tabView.right) / 2
                val centeredViewTop = (tabView.top + tabView.bottom) / 2

                left = centeredViewLeft - indicatorWidth / 2
                right = centeredViewLeft + indicatorWidth / 2

                val top = centeredViewTop - tabView.contentHeight / 2
                val bottom = centeredViewTop + tabView.contentHeight / 2

                return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            } else
                return RectF(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())

        }

        @JvmStatic
        fun createBackStackEntry(
            context: Context?,
            destination: androidx.navigation.g_2,
            arguments: Bundle?,
            hostLifecycleState: Lifecycle.State,
            viewModel: ViewModelStoreSource?
        ): androidx.navigation.b_2 {
            // Each entry gets a new random UUID string as its id.
            return androidx.navigation.b_2(context, destination, arguments, hostLifecycleState, viewModel, UUID.randomUUID().toString(), null)
        }

        @JvmStatic
        fun createTypeface(name: String?, style: FontWeight, fontSynthesis: Int): Typeface {
            // The default-typeface shortcut applies only when fontSynthesis matches 0, the weight
            // is Normal and the name is null or empty.
            if (FontStyle.matches(fontSynthesis, 0) && style == FontWeight.Normal && (name == null || name.isEmpty())) {
                return Typeface.DEFAULT
            }
            // An empty but non-null name still goes through Typeface.create(name, NORMAL).
            val baseTypeface = if (name == null) Typeface.DEFAULT else Typeface.create(name, Typeface.NORMAL)

            // The platform call takes a numeric weight and an italic flag, and the flag is
            // FontStyle.matches(fontSynthesis, 1).
            return Typeface.create(baseTypeface, style.weight, FontStyle.matches(fontSynthesis, 1))
        }

        @JvmStatic
        fun packConstraints(

            minHeight: Int,
            maxHeight: Int,
            minWidth: Int,
            maxWidth: Int
        ): Long {
            // Each dimension's bit width comes from its maximum, or from its minimum when the
            // maximum is unbounded, and the two widths together must fit in 31 bits.
            val heightLimit = if (maxWidth == Int.MAX_VALUE) minWidth else maxWidth
            val heightSize = sizeBits(heightLimit)
            val widthLimit = if (maxHeight == Int.MAX_VALUE) minHeight else maxHeight
            val widthSize = sizeBits(widthLimit)
            if (heightSize + widthSize > 31) {
                throw (IllegalArgumentException(
                    "Can't represent a width of $widthLimit and height of $heightLimit in Constraints"
                ))
            }

            // The two-bit selector maps the chosen width size 16, 18, 15 or 13 to 0, 1, 2 or 3,
            // and also indexes ConstraintTables.bitOffsets to find where minWidth starts.
            val hasFixedWidth: Long = when (widthSize) {
                16 -> 0
                18 -> 1
                15 -> 2
                13 -> 3
                else -> throw (IllegalStateException("Should only have the provided constants."))
            }.toLong()

            // Adding 1 keeps 0 free to mean unbounded.
            val minWidthOffset = if (maxHeight == Int.MAX_VALUE) 0 else maxHeight + 1
            val minHeightOffset = if (maxWidth == Int.MAX_VALUE) 0 else maxWidth + 1

            val heightSizeBits = ConstraintTables.bitOffsets[hasFixedWidth.toInt()]

            // The size selector sits in the low two bits; the other values follow at offsets it determines.
            return (minWidthOffset.toLong() shl 33) or
                    (hasFixedWidth or (minHeight.toLong() shl 2)) or
                    (minWidth.toLong() shl heightSizeBits) or
                    (minHeightOffset.toLong() shl (heightSizeBits + 31))

        }

        @JvmStatic
        fun fixedConstraints(width: Int, height: Int): Long {
            if (width < 0 || height < 0) {
                throw IllegalArgumentException("width($width) and height($height) must be >= 0")
            }
            return packConstraints(width, width, height, height)
        }

        @JvmStatic
        fun pathOf(path: String, normalize: Boolean): FilePath {
            val buffer = ByteQueue()
            buffer.writeUtf8(path)
            return PathParser.toPath(buffer, normalize)
        }

        @JvmStatic
        fun sourceOf(file: File): FilePath = pathOf(file.toString(), false)

        @JvmStatic
        @Throws(IOException::class)
        fun openHttpConnection(url: String): FetchResult {

            // Connects before returning, so connection failures throw IOException here; the
            // instrumented connection must be an HttpURLConnection, or the cast throws
            // ClassCastException.
            val connection: URLConnection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as URLConnection
            connection as HttpURLConnection
            connection.run {
                requestMethod = "GET"
                connect()
            }

            return FetchResult(connection, 0)
        }

    }

    override fun trimMemory(cacheHitType: Int) {}

    override fun release(bitmap: Bitmap) {
        // Releasing recycles the bitmap, so callers must not draw it afterwards.
        bitmap.recycle()
    }

    override fun parseLanguageTag(languageTag: String): PlatformLocale = PlatformLocale(Locale.forLanguageTag(languageTag))

    /**
     * Reports only the JVM default locale, as a group with one entry.
     */
    override fun currentLocales(): LocaleGroup = LocaleGroup(Helpers.listOfOne(LocaleEntry(PlatformLocale(Locale.getDefault()))))

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResult(tag: Int, message: Any?) {
        // Unknown tags map to an empty string and are logged at debug level.
        val diagnosticCode = when (tag) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            else -> ""
        }

        // Codes 6, 7 and 8 are failures, logged as errors with message cast to Throwable; a
        // message that is not a Throwable makes the cast throw.
        if (tag == 6
            || tag == 7
            || tag == 8) {
            Log.e("ProfileInstaller", diagnosticCode, message as Throwable?)
        } else Log.d("ProfileInstaller", diagnosticCode)


    }

    override fun clearMemory() {}

    override fun spacing(): Float = 0f

    /**
     * Both acquire methods create a new bitmap on every call; nothing is reused, which matches the
     * trim and clear hooks that do nothing.
     */
    override fun acquireDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)

    override fun arrange(recordBit: ScreenDensity, flags: Int, positions: IntArray, outPositions: IntArray) {
        androidx.compose.foundation.layout.a_2.c(positions, outPositions, false)
    }

    override fun createNamed(
        family: FontFamily, weight: FontWeight, style: Int): Typeface = createTypeface("sans-serif", weight, style)

    override fun then(task: TaskHandle): Any? = null

    override fun select(context: Context, className: String, strategy: VersionSource): ModuleSelection {
        // The remote version is queried first; when it is nonzero, choice becomes 1 and the local
        // version is never queried. Otherwise a nonzero local version gives -1, and when both are
        // zero, choice keeps ModuleSelection's default.
        val result = ModuleSelection()
        result.remoteVersion = strategy.queryRemoteVersion(context, className, true)
        return if (result.remoteVersion != 0) {
            result.choice = 1
            result
        } else {
            result.localVersion = strategy.queryLocalVersion(context, className)
            if (result.localVersion != 0) { result.choice = -1 }
            result
        }
    }

    override fun createDefault(style: Int, weight: FontWeight): Typeface = createTypeface(null, weight, style)

    /**
     * Kind 23 builds an ArrayDeque; every other kind builds a TreeMap.
     */
    override fun construct(): Any = when (kind) {
        23 -> ArrayDeque<Unit>()
        else -> TreeMap<Any, Any>()
    }

    override fun acquire(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)

    override fun accept(item: Any?) {
        // Every item is treated as a Throwable and reported to ErrorHooks wrapped in an
        // OnErrorNotImplementedException.
        val throwable = item as Throwable
        ErrorHooks.onError(OnErrorNotImplementedException(throwable))
    }

    /**
     * Moves only the horizontal edges: left and right come from AnimationMath.lerp of the two tab
     * rects' edges with btmPos, while top and bottom keep the drawable's current values.
     */
    open fun setIndicatorBounds(
        tabLayout: TabLayout,
        entering: View?,
        leaving: View?,
        btmPos: Float,
        indicator: Drawable
    ) {
        val enteringIndicatorRect = tabIndicatorRect(tabLayout, entering)
        val leavingIndicatorRect = tabIndicatorRect(tabLayout, leaving)

        indicator.setBounds(

            AnimationMath.lerp(enteringIndicatorRect.left.toInt(), btmPos, leavingIndicatorRect.left.toInt()),
            indicator.bounds.top,
            AnimationMath.lerp(enteringIndicatorRect.right.toInt(), btmPos, leavingIndicatorRect.right.toInt()),
            indicator.bounds.bottom
        )
    }

    /**
     * Always returns 1, whatever the arguments.
     */
    open fun scaleFactor(startFactor: Float, endFactor: Float): Float = 1f

    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    override fun toString(): String {

        // Each listed kind returns a fixed description; every other kind uses the default
        // Any.toString.
        when (kind) {
            3 -> return "Arrangement#Top"
            13 -> return "(cardPlaceHolderImage=-1, inboxEmptyImage=-1, cardsDateFormat='MMM dd, hh:mm a', isSwipeRefreshEnabled=true)"
            14 -> return """(appId='', appKey='', isRegistrationEnabled=false)""".trimIndent()
            15 -> return """UserRegistrationConfig(isRegistrationEnabled=false)""".trimIndent()
            else -> return super.toString()
        }
    }
}
