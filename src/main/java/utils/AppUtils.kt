/*
 * Stateless helpers live in the companion. They build Bundles, validate and build OkHttp headers,
 * read private Location fields through reflection and answer small Compose, View and preference
 * queries. headersOf trims its input and passes each name and value through checkHeaderName and
 * checkHeaderValue before handing the cleaned array to Headers.headersOf. The Location getters
 * share nullable cache fields, where null means the value has not been read yet, and they rethrow
 * any reflection failure unchanged. The abstract instance side declares drag callbacks, some with
 * no-op or zero defaults, for subclasses to fill in.
 */
package utils

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.view.View
import androidx.compose.foundation.gestures.Orientation
import androidx.core.view.autofill.AutofillIdCompat
import androidx.core.os.BundleCompat as BinderBundles
import androidx.navigation.NavDestination.Companion.hierarchy
import config.AppEnvironment
import config.AppEnvironment as Environment
import android.graphics.Rect
import okhttp3.internal.isSensitiveHeader
import okhttp3.Headers
import okhttp3.internal.format
import java.io.Serializable
import java.lang.reflect.Field
import androidx.compose.foundation.lazy.LazyListLayoutInfo as OrientedLayout
import androidx.compose.ui.node.requireView
import androidx.compose.ui.util.packInts
import androidx.navigation.NavDestination
import androidx.core.view.ViewCompat

abstract class AppUtils {
    companion object {
        /**
         * Volatile, so a write on one thread is seen by readers on other threads; no code in this
         * file reads or writes it.
         */
        @Volatile
        @JvmField
        var sharedState: Any? = null

        /**
         * The comparison is exact and case-sensitive, so "get" or "POST" both return true and only
         * "GET" and "HEAD" return false.
         */
        @JvmStatic
        fun isUnsafeMethod(method: String): Boolean {
            return method != "GET" && method != "HEAD"
        }

        /**
         * Asks the node's owning Android view for its focused rectangle and returns a fresh Rect
         * filled in by that view.
         */
        @JvmStatic
        fun getFocusedRect(receiver: androidx.compose.ui.focus.FocusTargetModifierNode) : Rect {
            val ownerView = receiver.requireView()
            return Rect().also { ownerView.getFocusedRect(it) }
        }

        /**
         * VirtualMachineError, ThreadDeath and LinkageError are thrown again; any other throwable
         * returns normally so that the caller can handle it.
         */
        @JvmStatic
        fun rethrowIfFatal(throwable: Throwable) {
            when(throwable) {
                is VirtualMachineError -> throw throwable
                is ThreadDeath -> throw throwable
                is LinkageError -> throw throwable
            }
        }

        // Maps a zero-based ordinal to its one-based value; unknown ordinals map to 1.
        @JvmStatic
        fun findMatchingValue(input: Int): Int {
            // For example, an input of 3 matches value 4, while 7 or -1 match nothing and fall
            // through to 1.
            intArrayOf(1, 2, 3, 4, 5, 6).forEach { value ->
                if (value - 1 == input)
                    return value
            }
            return 1
        }

        /**
         * Creates a new [Bundle] with the given key/value pairs as its elements.
         *
         * @param pairs Pairs of key/value elements
         */
        @JvmStatic
        fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
            // Entries are written in argument order, so a repeated key keeps the last value.
            for ((key, value) in pairs) {
                // Branch order matters: Bundle is itself Parcelable and String is both
                // CharSequence and Serializable, so the narrower checks must come first to pick
                // the right put call.
                when (value) {
                    // A null value still creates the key, stored as a null string.
                    null -> putString(key, null)
                    is Boolean -> putBoolean(key, value)
                    is Byte -> putByte(key, value)
                    is Char -> putChar(key, value)
                    is Double -> putDouble(key, value)
                    is Float -> putFloat(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Short -> putShort(key, value)
                    is Bundle -> putBundle(key, value)
                    is CharSequence -> putCharSequence(key, value)
                    is Parcelable -> putParcelable(key, value)
                    is BooleanArray -> putBooleanArray(key, value)
                    is ByteArray -> putByteArray(key, value)
                    is CharArray -> putCharArray(key, value)
                    is DoubleArray -> putDoubleArray(key, value)
                    is FloatArray -> putFloatArray(key, value)
                    is IntArray -> putIntArray(key, value)
                    is LongArray -> putLongArray(key, value)
                    is ShortArray -> putShortArray(key, value)
                    is Array<*> -> {
                        // Primitive arrays such as IntArray were matched above, so only object
                        // arrays reach this point and their component type is never null.
                        val componentType = value::class.java.componentType

                        when {
                            Parcelable::class.java.isAssignableFrom(componentType!!) -> {
                                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                                putParcelableArray(key, value as Array<Parcelable?>)
                            }

                            // String is tested before CharSequence, so arrayOf("a", "b") is stored
                            // as a string array, not as a CharSequence array.
                            String::class.java.isAssignableFrom(componentType) -> {
                                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                                putStringArray(key, value as Array<String?>)
                            }

                            CharSequence::class.java.isAssignableFrom(componentType) -> {
                                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                                putCharSequenceArray(key, value as Array<CharSequence?>)
                            }

                            // For example, Array<Int> has the component Integer, which is
                            // Serializable, so the whole array is stored as one Serializable
                            // value.
                            Serializable::class.java.isAssignableFrom(componentType) -> {
                                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                                putSerializable(key, value as Serializable)
                            }

                            else -> {
                                // Reached by arrays whose component type is none of the above,
                                // such as Array<Any>.
                                val valueType = componentType.canonicalName
                                throw IllegalArgumentException(
                                    "Illegal value array type $valueType for key \"$key\""
                                )
                            }
                        }
                    }

                    is Serializable -> putSerializable(key, value)

                    is IBinder -> BinderBundles.putBinder(this, key, value)

                    is Size -> putSize(key, value)

                    is SizeF -> putSizeF(key, value)

                    else -> {
                        // Reached by any non-null value that matches no branch above.
                        val valueType = value.javaClass.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value type $valueType for key \"$key\""
                        )
                    }
                }
            }
        }


        /**
         * Rejects an empty name and any character at or below space or at or above DEL, so "X Id"
         * fails at index 1 with 0x20.
         */
        @JvmStatic
        fun checkHeaderName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            for (i in name.indices) {
                val c = name[i]
                require(!(c.code <= 0x20 || c.code >= 0x7f)) {
                    format("Unexpected char %#04x at %d in header name: %s", c.code, i, name
                    )
                }
            }
        }
        /**
         * Throws NullPointerException rather than IllegalArgumentException, with the caller's
         * message unchanged.
         */
        @JvmStatic
        fun requireNotNull(value: Any?, message: String) {
            if (value == null) throw NullPointerException(message)
        }

        /**
         * Only tab and printable ASCII from 0x20 to 0x7e pass, and a value with no characters
         * passes.
         */
        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            for (i in value.indices) {
                val c = value[i]
                // When OkHttp's isSensitiveHeader flags the name, the message leaves out the
                // value, so it does not appear in the exception text.
                require(c == '\t' || c.code in 0x20..0x7e) {
                    format(
                        "Unexpected char %#04x at %d in %s value", c.code, i, name
                    ) + (if (isSensitiveHeader(name)) "" else ": $value")
                }
            }
        }

        /**
         * Matching is exact and lowercase; any other input, such as "Prod", falls back to STAGING.
         */
        @JvmStatic
        fun parseEnvironment(value: String): AppEnvironment = when (value) {
            "prod"          -> Environment.PROD
            "qa"          -> Environment.QA
            "dev"   -> Environment.DEV
            "staging"     -> Environment.STAGING
            else  -> Environment.STAGING
        }

        /**
         * Returns null below API 26; otherwise the result comes from ViewCompat.
         */
        @JvmStatic
        fun getAutofillIdWrapper(view: View) : AutofillIdCompat? {
            return if (Build.VERSION.SDK_INT >= 26) {
                ViewCompat.getAutofillId(view)
            }
            else {
                null
            }
        }

        /**
         * A ColorDrawable becomes a single-color list; a ColorStateListDrawable is unwrapped only
         * on API 29 and above, where that class exists; everything else gives null.
         */
        @JvmStatic
        fun toColorStateList(drawable: Drawable): ColorStateList? {
            return if (drawable is ColorDrawable) {
                ColorStateList.valueOf(drawable.color)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && drawable is ColorStateListDrawable) {
                drawable.colorStateList
            } else null
        }

        /**
         * Caches the reflected field; null means it has not been looked up yet.
         */
        @JvmField
        var fieldsMaskField: Field? = null

        /**
         * Looks up the private field once, makes it accessible and stores it, so later calls reuse
         * the cached Field. A lookup failure propagates unchanged.
         */
        @JvmStatic
        fun getFieldsMaskField() = try {
            fieldsMaskField ?: Location::class.java.getDeclaredField("mFieldsMask")
                .apply {
                    isAccessible = true
                }.also { fieldsMaskField = it }
        } catch (throwable: Throwable) {
            throw throwable.rethrow()
        }

        /**
         * Cache for the static constant read by getSpeedAccuracyMask; null means it has not been
         * read yet.
         */
        @JvmField
        var speedAccuracyMask: Int? = null

        /**
         * Reads the static int with a null receiver because the field is static. After the first
         * successful read, the cached value is returned.
         */
        @JvmStatic
        fun getSpeedAccuracyMask() = try {
            speedAccuracyMask ?: Location::class.java.getDeclaredField("HAS_SPEED_ACCURACY_MASK")
                .apply { isAccessible = true }
                .getInt(null).also {
                    speedAccuracyMask = it
                }
        } catch (throwable: Throwable) {
            throw throwable.rethrow()
        }

        @JvmField
        var bearingAccuracyMask: Int? = null

        /**
         * Same read-once caching as getSpeedAccuracyMask, applied to a different static Location
         * constant.
         */
        @JvmStatic
        fun getBearingAccuracyMask() = try {
            bearingAccuracyMask ?: Location::class.java.getDeclaredField("HAS_BEARING_ACCURACY_MASK")
                .apply { isAccessible = true }
                .getInt(null).also {
                    bearingAccuracyMask = it
                }
        } catch (throwable: Throwable) {
            throw throwable.rethrow()
        }

        @JvmField
        var verticalAccuracyMask: Int? = null

        /**
         * Same read-once caching pattern again, with its own cache field.
         */
        @JvmStatic
        fun getVerticalAccuracyMask() = try {
            verticalAccuracyMask ?: Location::class.java.getDeclaredField("HAS_VERTICAL_ACCURACY_MASK")
                .apply { isAccessible = true }
                .getInt(null).also {
                    verticalAccuracyMask = it
                }
        } catch (throwable: Throwable) {
            throw throwable.rethrow()
        }
        /**
         * Returns 0 when the key is absent. As with SharedPreferences.getInt, a stored value of
         * another type throws ClassCastException.
         */
        @JvmStatic
        fun getIntPreference(
            preferenceStore: prefs.PreferenceStore,
            key: String,
        ): Int = preferenceStore.sharedPreferences.getInt(key, 0)

        /**
         * Returns 0L when the key is absent.
         */
        @JvmStatic
        fun getLongPreference(
            preferenceStore: prefs.PreferenceStore,
            key: String,
        ): Long = preferenceStore.sharedPreferences.getLong(key, 0L)
        // Picks the low (vertical) or high (horizontal) half of the packed viewport size.
        @JvmStatic
        fun getOrientedOffset(m: OrientedLayout): Int {
            // packInts puts width in the high 32 bits and height in the low 32 bits. With a 1080
            // by 1920 viewport, vertical gives 1920 and horizontal gives 1080.
            return if (m.orientation == Orientation.Vertical) {
                packInts(m.viewportSize.width, m.viewportSize.height) and 4294967295L
            } else {
                packInts(m.viewportSize.width, m.viewportSize.height) shr 32
            }.toInt()
        }

        /**
         * Looks the dimension up by name in the platform's "android" package instead of using a
         * compile-time resource id.
         */
        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val resources: Resources = context.resources
            val resourceId: Int =
                resources.getIdentifier("status_bar_height", "dimen", "android")
            var result = 0
            // getIdentifier returns 0 when no such resource exists, so the height stays 0 in that
            // case.
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            return result
        }
        /**
         * Maps a single-bit type to its bit position, so 8 gives 3 and 256 gives 8. A combined or
         * unknown value, such as 3, throws.
         */
        @JvmStatic
        fun insetTypeToIndex(type: Int): Int {
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
            }
        }
        /**
         * Declared to return RuntimeException so that callers can write "throw x.rethrow()" and
         * still type-check. It actually throws the receiver itself, so checked exceptions such as
         * NoSuchFieldException propagate unwrapped.
         */
        private fun Throwable.rethrow(): RuntimeException {
            throw this
        }
        /**
         * NavDestination.hierarchy walks from this destination up through its parent graphs, so
         * this returns true when the destination itself or any enclosing graph has the id.
         */
        @JvmStatic
        fun hasDescendantWithId(
            receiver: NavDestination,
            destinationId: Int
        ): Boolean = receiver.hierarchy.any { it.id == destinationId }

        /**
         * The message is used as a subject, so "booking" produces "booking can not be null".
         */
        @JvmStatic
        fun <T> checkNotNullOrThrow(value: T?, message: String){
            if (value == null)
                throw IllegalArgumentException("$message can not be null")
        }

        /**
         * Takes names and values alternately. For example, ("Accept", " json ") gives the value
         * "json", because every element is trimmed before validation.
         */
        @JvmStatic
        fun headersOf(vararg pairs: String): Headers {
            // An odd count means one name has no value, so it is rejected before any copying.
            require(pairs.size % 2 == 0) { "Expected alternating header names and values" }

            // Make a defensive copy and clean it up.
            val namesAndValues = pairs.clone() as Array<String?>
            for (i in namesAndValues.indices) {
                requireNotNull(namesAndValues[i]) { "Headers cannot be null" }
                // Trimming happens before validation, so surrounding whitespace is removed instead
                // of failing the character checks.
                namesAndValues[i] = namesAndValues[i]!!.trim()
            }

            // Check for malformed headers.
            for (i in 0 until namesAndValues.size step 2) {
                val name = namesAndValues[i]!!
                val value = namesAndValues[i + 1]!!
                // Each name is checked before its value, so a bad name is reported even when its
                // value is also bad.
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }

            // By this point no element is null, so requireNoNulls only narrows the array type for
            // OkHttp.
            return Headers.headersOf(*namesAndValues.requireNoNulls())
        }
    }
    /**
     * Subclasses decide here whether the given view, touched by the given pointer, may be
     * captured.
     */
    abstract fun tryCaptureView(view: View, pointerId: Int): Boolean

    /**
     * The default does nothing, so subclasses override it only when they need to react to a
     * capture.
     */
    open fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    /**
     * The default of 0 means no edge flags are set.
     */
    open fun getEdgeFlags() = 0

    /**
     * Returns the left position the child is allowed to take for the proposed left value.
     */
    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    /**
     * Returns the top position the child is allowed to take for the proposed top value.
     */
    abstract fun clampViewPositionVertical(child: View, top: Int): Int

    abstract fun onFling(
        target: View,
        velocityX: Float,
        velocityY: Float
    )

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onDragStarted()
    abstract fun onDragEnded()

    /**
     * The default of 0 gives no drag distance unless a subclass overrides it.
     */
    open fun getMaxDragDistance(view: View): Int = 0

    /**
     * The default is false, so a subclass must override this to allow dragging.
     */
    open fun isDraggable(): Boolean = false

    open fun onDragCancelled() {}
}
