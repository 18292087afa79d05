/*
 * Collects stateless helpers for overscroll edge effects, packed-Long geometry and layout
 * constraints, HTTP header merging, lenient string formatting, layout suppression, drawable
 * tinting, composition slot trimming and in-app click tracking. Constraints travel as packed
 * Longs. createConstraints checks and encodes them, and the coerce and offset helpers decode,
 * adjust and re-encode them through it. mergeHeaders uses isEndToEndHeader to choose which headers
 * come from each side. The only shared mutable state is suppressLayoutSupported, which turns false
 * after the first failed call. An instance is needed only for createClient, which passes straight
 * to buildClient.
 */
package app.utils

import text.TextStyle

import net.garrobex.Headers
import net.garrobex.HeadersBuilder

import runtime.Applier
import runtime.SlotWriter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import android.widget.EdgeEffect

import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.fragment.app.Fragment

import app.connection.ClientConnection
import app.connection.ConnectionDefaults
import app.connection.ConnectionListener
import app.connection.ConnectionFailureListener
import app.messaging.TypedHolder
import app.model.SdkInstance
import app.booking.db.CancelTripDialogBinding
import app.booking.db.NavArgsLazy
import campaign.InAppPayload
import font.FontResolver
import graphics.DrawableTint
import layout.LayoutNodes
import measure.ConstraintsEncoding
import modifier.ModifierNode
import navigation.ActivityUtils
import overscroll.EdgeEffectApi31
import overscroll.GlowEdgeEffect
import settings.ClientSettings
import tracking.CoreInstanceProvider
import ui.geometry.Offset
import ui.geometry.Rect
import ui.geometry.Size2
import unit.Constraints
import unit.Density

import java.util.logging.Level
import java.util.logging.Logger

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.ClassReference

abstract class Dimension {
    companion object {
        /**
         * Below API 31 this always reports 0, so callers see no stored pull distance on older
         * platforms.
         */
        fun getEdgeDistance(effect: EdgeEffect): Float =
            if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.getDistance(effect) else 0f
        /**
         * Both branches pass a displacement of 0f. On API 31 and later, the value returned by the
         * helper is discarded.
         */
        fun onPullEdgeDistance(effect: EdgeEffect, deltaDistance: Float) {
            if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.onPullDistance(
                    effect,
                    deltaDistance,
                    0f
                )
            } else {
                @Suppress("DEPRECATION")
                effect.onPull(
                    deltaDistance,
                    0f
                )
            }
        }

        /**
         * API 31 and later get the helper-created effect with null attributes, and older versions
         * get a GlowEdgeEffect.
         */
        fun createEdgeEffect(context: Context): EdgeEffect =
            if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.create(context, null)
            else GlowEdgeEffect(context)

        /**
         * Right and bottom are the origin plus the size. For example, offset (10, 20) with size
         * (30, 40) gives Rect(10, 20, 40, 60).
         */
        fun toRect(offset: Long, size: Long): Rect =
            Rect(Offset.getX(offset), Offset.getY(offset), Offset.getX(offset) + Size2.getWidth(size), Offset.getY(offset) + Size2.getHeight(size))

        /**
         * Coerces [width] between `[constraints.minWidth, constraints.maxWidth]`
         * with [constraints] being `Constraints(minWidth, maxWidth, minHeight, maxHeight)`
         */
        fun coerceWidth(width: Int, constraints: Long) =
            width.coerceIn(Constraints.minWidth(constraints), Constraints.maxWidth(constraints))

        /**
         * Coerces [height] between `[constraints.minHeight, constraints.maxHeight]`
         * with [constraints] being `Constraints(minWidth, maxWidth, minHeight, maxHeight)`
         */
        fun coerceHeight(height: Int, constraints: Long) =
            height.coerceIn(Constraints.minHeight(constraints), Constraints.maxHeight(constraints))

        /**
         * Width is read from the high 32 bits of size and height from the low 32, and each is
         * clamped on its own. For example, 500×100 under width 0..300 and height 200..400 becomes
         * 300×200 before repacking.
         */
        fun coerceSizeRange(constraints: Long, size: Long) =
            ActivityUtils.packSize(
                coerceWidth(
                    (size shr 32).toInt(),
                    constraints
                ),
                coerceHeight(
                    (size and 0xFFFFFFFFL).toInt(),
                    constraints
                )
            )
        fun areIntsEqual(x: Int, y: Int): Boolean = x == y
        const val DEFAULT_CODE = 0
        fun isPointInLayoutBounds(
            target: ModifierNode,
            position: Long
        ): Boolean {
            // Two flag checks gate the test, one on the target and one on its layout node's
            // wrapper. If either is unset, the result is false before any geometry is read.
            if (!(target as androidx.compose.ui.c_2).t.F) return false

            val wrapper: androidx.compose.ui.node.f_2 = LayoutNodes.requireLayoutNode(target).R.b
            if (!wrapper.a0.F) return false
            // The wrapper's packed size supplies width (high bits) and height (low bits). The
            // position it returns for Offset.ZERO is used as the top-left corner.
            val size = wrapper.v
            val offset = wrapper.u(Offset.ZERO)
            val left = Offset.getX(offset)
            val top = Offset.getY(offset)
            val right = (size shr 32).toInt() + left
            val bottom = (size and 0xFFFFFFFFL).toInt() + top
            // All four edges are inclusive. With left 0 and width 100, x = 100 counts as inside,
            // while 100.5 does not.
            val inBounds =  left <= Offset.getX(position) && Offset.getX(position) <= right &&
                    top <= Offset.getY(position) && Offset.getY(position) <= bottom
            return inBounds
        }


        /**
         * Constraints Creation
         *
         */
        fun createConstraints(
            minWidth: Int,
            maxWidth: Int,
            minHeight: Int,
            maxHeight: Int
        ): Long {
            // The checks run in this order. createConstraints(5, 3, 0, 0) fails on width first,
            // and a negative minimum is reported only when both max checks pass.
            require(maxWidth >= minWidth) { "maxWidth($maxWidth) must be >= than minWidth($minWidth)" }
            require(maxHeight >= minHeight) { "maxHeight($maxHeight) must be >= than minHeight($minHeight)" }
            require(minWidth >= 0 && minHeight >= 0) { "minWidth($minWidth) and minHeight($minHeight) must be >= 0" }
            return ConstraintsEncoding.encode(minWidth, maxWidth, minHeight, maxHeight)
        }

        fun createLazyViewModel(
            fragment: Fragment,
            viewModelClass: ClassReference,
            storeProducer: Function0<*>,
            extrasProducer: Function0<*>,
            factoryProducer: Function0<*>
        ): CancelTripDialogBinding {
            return CancelTripDialogBinding(
                viewModelClass,
                storeProducer,
                factoryProducer,
                extrasProducer
            )
        }

        /**
         * Fills a fresh attribute object from the campaign context, id and payload, and adds the
         * widget id only when it is valid. It then sends "MOE_IN_APP_CLICKED" through the
         * controller for the instance that matches the SDK's app id. The casts throw
         * ClassCastException when those fields hold other types.
         */
        fun trackInAppClick(
            context: Context,
            sdkInstance: SdkInstance,
            inAppContext: NavArgsLazy,
            widgetId: Any?
        ) {
            val configuration = com.moengage.core.a_2()
            val campaignId = inAppContext.campaignId as String
            val payload = inAppContext.payload as InAppPayload
            com.moengage.inapp.internal.i.a(
                configuration,
                inAppContext.campaignContext as String,
                campaignId,
                payload
            )
            // Only a positive Int or a non-blank String is attached. For example, 0, -3, "  ",
            // null or a Long are all skipped.
            if ((widgetId is Int && widgetId > 0) || (widgetId is String && !widgetId.isBlank())) {
                configuration.a(widgetId, "widget_id")
            }
            // When no instance is found for this app id, the event is dropped without error.
            val instance = com.moengage.core.internal.h_2.b(sdkInstance.instanceMeta.appId)
            if (instance != null) {
                CoreInstanceProvider.getController(instance)
                    .trackEvent(context, "MOE_IN_APP_CLICKED", configuration)
            }
        }

        /**
         * Starts as true and turns false after the first NoSuchMethodError, so later calls below Q
         * no longer try the method.
         */
        var suppressLayoutSupported = true

        /**
         * Suppresses layout for the given [ViewGroup].
         *
         * @param suppress - whether layout should be suppressed for the given
         * [ViewGroup].
         */
        fun setLayoutSuppressed(group: ViewGroup, suppress: Boolean) {
            // From Q the call is made directly. Below Q it is tried at most until the first
            // failure, and after that the request is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                group.suppressLayout(suppress)
            } else if (suppressLayoutSupported) {
                try {
                    group.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    suppressLayoutSupported = false
                }
            }
        }

        fun isSameInt(x:Int,y: Int):Boolean = x==y

        /**
         * Cached (request) headers come first and network headers follow. An end-to-end name found
         * in both sets keeps only the network value: cached ETag "a" with network ETag "b" yields
         * just "b". Content-Length, Content-Encoding and Content-Type always come from the first
         * set and never from the second. Hop-by-hop headers are likewise kept only from the first
         * set.
         */
        fun mergeHeaders(requestHeaders: Headers, networkHeaders: Headers): Headers {
            val result = HeadersBuilder(0)

            for (i in 0 until requestHeaders.size()) {
                val fieldName = requestHeaders.name(i)
                val value = requestHeaders.value(i)
                // A Warning whose value starts with "1", such as "110 …", is dropped. "299 …"
                // survives only if the network set has no Warning.
                if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                    continue  // Drop cached warnings.
                }
                if ("Content-Length".equals(fieldName, ignoreCase = true)
                    || "Content-Encoding".equals(fieldName, ignoreCase = true)
                    || "Content-Type".equals(fieldName, ignoreCase = true)
                    || !isEndToEndHeader(fieldName) || networkHeaders[fieldName] == null
                ) {
                    result.add(fieldName, value)
                }
            }
            for (i in 0 until networkHeaders.size()) {
                val fieldName = networkHeaders.name(i)
                if (!"Content-Length".equals(fieldName, ignoreCase = true)
                    && !"Content-Encoding".equals(fieldName, ignoreCase = true)
                    && !"Content-Type".equals(fieldName, ignoreCase = true)
                    && isEndToEndHeader(fieldName)
                ) {
                    result.add(fieldName, networkHeaders.value(i))
                }
            }
            return result.build()
        }

        fun createLogTag(context: Any) = TypedHolder(context.javaClass.simpleName)

        fun formatMessage(template: String, vararg args: Any?): String {
            // The arguments are replaced in place by their string forms
            @Suppress("UNCHECKED_CAST")
            val filledArgs = args as Array<Any?>
            // Overwrites the vararg array in place with strings. Null becomes "null", and a
            // toString that throws becomes "<ClassName@hexhash threw ExceptionClass>" after a
            // warning is logged under a fixed logger name.
            for (index in filledArgs.indices) {
                val arg = filledArgs[index]
                filledArgs[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString =
                            arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                "Exception during lenientFormat for $objectToString", e
                            )
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            var templateStart = 0
            var i = 0
            var placeholderStart: Int
            // The capacity estimate allows 16 extra characters per argument on top of the template
            // length.
            val templateContext = StringBuilder(
                template.length + 16 * filledArgs.size
            )
            // Each "%s" consumes the next argument, and scanning resumes two characters past it.
            // Only the template is searched, so "%s" inside an argument is never replaced. For
            // example, "%s=%s" with ("a") gives "a=%s".
            while (i < filledArgs.size) {
                placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                templateContext.append(
                    template,
                    templateStart,
                    placeholderStart
                )
                templateContext.append(filledArgs[i++])
                templateStart = placeholderStart + 2
            }
            templateContext.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < filledArgs.size) {
                // Leftover arguments are listed comma-separated in brackets. For example, "x" with
                // (1, 2) gives "x [1, 2]".
                templateContext.append(" [")
                templateContext.append(filledArgs[i++])
                while (i < filledArgs.size) {
                    templateContext.append(", ").append(filledArgs[i++])
                }
                templateContext.append(']')
            }
            return templateContext.toString()
        }

        /**
         * Returns false for eight hop-by-hop names, compared case-insensitively. Every other name,
         * including an empty one, counts as end-to-end.
         */
        fun isEndToEndHeader(name: String): kotlin.Boolean {
            return !"Connection".equals(name, ignoreCase = true)
                    && !"Keep-Alive".equals(name, ignoreCase = true)
                    && !"Proxy-Authenticate".equals(name, ignoreCase = true)
                    && !"Proxy-Authorization".equals(name, ignoreCase = true)
                    && !"TE".equals(name, ignoreCase = true)
                    && !"Trailers".equals(name, ignoreCase = true)
                    && !"Transfer-Encoding".equals(name, ignoreCase = true)
                    && !"Upgrade".equals(name, ignoreCase = true)
        }

        /**
         * Both minimums are always 0. Bit 2 of defaultsMask makes width unbounded and bit 8 does
         * the same for height. For example, (100, 50, 2) gives width 0..Int.MAX_VALUE and height
         * 0..50. A negative width or height without its bit set fails createConstraints.
         */
        fun createConstraintsWithMax(

            width: Int,
            height: Int,
            defaultsMask: Int
        ): Long {
            val minWidth = 0
            val minHeight = 0
            var maxWidth = width
            var maxHeight = height
            if (defaultsMask and 2 != 0) {
                maxWidth = Int.MAX_VALUE
            }
            if (defaultsMask and 8 != 0) {
                maxHeight = Int.MAX_VALUE
            }
            return createConstraints(
                minWidth,
                maxWidth,
                minHeight,
                maxHeight
            )
        }

        /**
         * The paragraph is built with no extra span styles or placeholders, so the whole text uses
         * textStyle alone.
         */
        fun createTextLayout(
            text: String,
            textStyle: TextStyle,
            constraints: Long,
            density: Density,
            fontFamilyResolver: FontResolver,
            maxLines: Int
        ) = AndroidParagraph(
            AndroidParagraphIntrinsics(
                text,
                textStyle,
                emptyList(),
                emptyList(),
                fontFamilyResolver,
                density
            ),
            maxLines,
            false,
            constraints
        )

        /**
         * Each bound shifts by its offset and is clamped at 0. Min and max move together, so min ≤
         * max still holds. For example, width 10..50 with offsetX −20 gives 0..30. An unbounded
         * max stays Int.MAX_VALUE, so a positive offset cannot wrap it negative.
         */
        fun offsetConstraints(offsetX: Int, offsetY: Int, constraints: Long): Long {
            val minWidth =  (Constraints.minWidth(constraints) + offsetX).coerceAtLeast(0)
            val maxWidth = if (Constraints.maxWidth(constraints) == Int.MAX_VALUE) Int.MAX_VALUE else (Constraints.maxWidth(constraints) + offsetX).coerceAtLeast(0)
            val minHeight = (Constraints.minHeight(constraints) + offsetY).coerceAtLeast(0)
            val maxHeight = if (Constraints.maxHeight(constraints) == Int.MAX_VALUE) Int.MAX_VALUE else (Constraints.maxHeight(constraints) + offsetY).coerceAtLeast(0)
            return createConstraints(
                minWidth,
                maxWidth,
                minHeight,
                maxHeight
            )
        }

        /**
         * The ids are inserted as given, with no encoding, and the app id is prefixed with
         * "android:".
         */
        fun buildPerformanceConsoleUrl(projectId: String, appId: String): String =
            "https://console.firebase.google.com/project/$projectId/performance/app/android:$appId"


        /**
         * Ends groups until [index] lies inside the current parent group,
         * moving the [applier] up for every group that is a node.
         */
        fun SlotWriter.trimToRange(
            applier: Applier,
            index: Int
        ) {
            // Stops once index lies strictly inside the parent group, or when both parent and
            // index are 0. For example, with parent 5 and group end 12, index 8 ends nothing,
            // while index 15 closes groups outward. skipToGroupEnd must come before endGroup.
            // Every closed node group moves the applier up once, which keeps it level with the
            // writer.
            while (!(index > parent && index < currentGroupEnd ||
                parent == 0 && index == 0)
            ) {
                skipToGroupEnd()
                if (isNode(parent)) {
                    applier.up()
                }
                endGroup()
            }
        }

        /**
         * This and the next two tint helpers pass their arguments unchanged to DrawableTint.
         */
        fun applyTint(drawable: Drawable, tint: Int) {
            DrawableTint.setTint(drawable, tint)
        }

        fun applyTintList(drawable: Drawable, tint: ColorStateList) {
            DrawableTint.setTintList(drawable, tint)
        }

        fun applyTintMode(drawable: Drawable, mode: PorterDuff.Mode) {
            DrawableTint.setTintMode(drawable, mode)
        }
    }

    /**
     * Passes every argument unchanged to buildClient, so a subclass can override either method.
     */
    open fun createClient(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        options: ConnectionDefaults,
        connectionListener: ConnectionListener,
        failureListener: ConnectionFailureListener
    ): ClientConnection {
        return buildClient(context, looper, settings, options, connectionListener, failureListener)
    }

    open fun buildClient(
        context: Context,
        looper: Looper,
        settings: ClientSettings,
        options: ConnectionDefaults,
        connectionListener: ConnectionListener,
        failureListener: ConnectionFailureListener
    ): ClientConnection {
        // The base class provides no connection, so a subclass that is asked for a client must
        // override this or createClient.
        throw UnsupportedOperationException("buildClient must be implemented")
    }
}
