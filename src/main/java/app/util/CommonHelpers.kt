/*
 * Static helpers, exposed to Java callers through @JvmStatic, for string building, hash combining,
 * dp/sp/pixel conversion against a ScreenDensity, snapshot state creation and fixed service
 * lookup. The object keeps no state. The sp conversions read the density's fontScale and the
 * global FontScalingSettings.linearOverride flag, so the same input can convert differently once
 * that flag changes. spToPx routes through density.toDp before toPx, and dpToSp runs the same
 * nonlinear-or-linear choice as spToDp in reverse.
 */
package app.util

import android.support.v4.media.session.TextUnitPacker
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.mutableStateOf
import com.evnevik.driver.data.utils.tenant.TenantFlavor
import fontscale.FontScaleConverters
import geometry.Sizes
import java.util.Arrays
import java.util.ServiceConfigurationError
import kotlin.jvm.internal.Intrinsics
import kotlin.math.roundToInt
import model.HashedValue
import modifier.LayoutModifier
import policy.StatePolicy
import record.ULongStateRecord
import service.LoadableService
import serviceimpl.LoadableServiceImpl
import serviceimpl.ServiceProviderImpl
import size.SizeFactory
import unit.DpSizes
import unit.FontScalingSettings
import unit.ScreenDensity
import unit.TextUnitTypes
import unit.TextUnits

object CommonHelpers {
    /**
     * Throws a ClassCastException with no message whatever obj is, so a call never returns
     * normally.
     */
    @JvmStatic
    fun throwClassCastException(obj: Any?) {
        throw ClassCastException()
    }

    @JvmStatic
    fun appendIntAndStrings(builder: StringBuilder, i: Int, s: String, s1: String, s2: String) {
        builder.append(i)
        builder.append(s)
        builder.append(s1)
        builder.append(s2)
    }

    @JvmStatic
    fun appendFourStrings(builder: StringBuilder, s: String, s1: String, s2: String, s3: String) {
        builder.append(s)
        builder.append(s1)
        builder.append(s2)
        builder.append(s3)
    }

    @JvmStatic
    fun concatThree(a: String, b: String, c: String): String = a + b + c

    // Inlined service lookup with a single registered provider
    @JvmStatic
    fun loadProviderImpls(): Iterator<ServiceProviderImpl> {
        // The one-element list makes the iterator yield exactly one new ServiceProviderImpl. Any
        // Throwable from building it is rethrown as ServiceConfigurationError, keeping its message
        // and cause.
        try {
            return Arrays.asList(ServiceProviderImpl()).iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
    }

    @JvmStatic
    fun withUnitWeight(h: LayoutModifier): LayoutModifier {
		require(1.0f > 0.0) { "invalid weight 1.0; must be greater than zero" }
		// Adds a weight-1 LayoutWeightElement with fill after h's existing elements, so the
		// weighted element fills its share of the remaining space. coerceAtMost leaves 1.0
		// unchanged.
		return h.then(
			LayoutWeightElement(
                weight = 1.0f.coerceAtMost(Float.MAX_VALUE),
				fill = true
			)
		)
	}

    @JvmStatic
    fun dpToIntPx(dp: Float, density: ScreenDensity): Int {
        val px: Float = density.toPx(dp)
        // Both infinities map to Int.MAX_VALUE. A finite value rounds half up, so 12.5 px gives
        // 13, and NaN makes roundToInt throw.
        return if (px.isInfinite()) Int.MAX_VALUE else px.roundToInt()
    }

    // 4294967296L is the Sp unit type
    @JvmStatic
    fun spToDp(l: Long, density: ScreenDensity): Float {
        // Fails with IllegalStateException unless l carries the Sp type. A qualifying scale
        // without the override uses that scale's converter, and a null converter falls back to the
        // linear product. For example, on the linear path fontScale 1.5 and 16 sp give 24 dp.
        check(TextUnitTypes.isSame(TextUnits.getType(l), 4294967296L)) { "Only Sp can convert to Px" }
        return if (density.fontScale >= FontScaleConverters.MIN_NONLINEAR_SCALE && !(FontScalingSettings.linearOverride.value as Boolean)) FontScaleConverters.forScale(density.fontScale)?.spToDp(TextUnits.getValue(
            l
        )) ?: (density.fontScale * TextUnits.getValue(l)) else density.fontScale * TextUnits.getValue(l)
    }

    @JvmStatic
    fun spToPx(l: Long, density: ScreenDensity): Float {
        check(TextUnitTypes.isSame(TextUnits.getType(l), 4294967296L)) { "Only Sp can convert to Px" }
        // density.toDp does the sp-to-dp step, and only then is the result turned into pixels.
        return density.toPx(density.toDp(l))
    }

    @JvmStatic
    fun dpSizeToSize(l: Long, density: ScreenDensity): Long {
        // An unspecified dp size maps straight to the unspecified pixel size instead of unpacking
        // its parts. Otherwise width and height are each converted and packed again.
        return if (l == DpSizes.UNSPECIFIED) Sizes.UNSPECIFIED else SizeFactory.create(
            density.toPx(DpSizes.width(l)),
            density.toPx(DpSizes.height(l))
        )
    }

    @JvmStatic
    fun dpToSp(value: Float, density: ScreenDensity): Long {
        // Reverses spToDp. It uses the converter's dpToSp when the scale qualifies and the
        // override is off, and otherwise divides by fontScale; the value is packed with the Sp
        // type. For example, 24 dp at linear fontScale 1.5 gives 16 sp.
        val packed = run { if (density.fontScale >= FontScaleConverters.MIN_NONLINEAR_SCALE && !(FontScalingSettings.linearOverride.value as Boolean)) TextUnitPacker.pack(4294967296L, (FontScaleConverters.forScale(density.fontScale)?.dpToSp(value) ?: (value / density.fontScale))) else TextUnitPacker.pack(4294967296L, value / density.fontScale) }
        return packed
    }

    /**
     * Folds a value's hash into a running hash as (hash + p0) * p1, with Int overflow wrapping.
     * For example, p2 = 5, p0 = 1 and p1 = 31 give (5 + 1) * 31 = 186.
     */
    @JvmStatic
    fun hashCombineULong(p0: Int, p1: Int, p2: Long): Int =
        (p2.toULong().hashCode() + p0) * p1

    @JvmStatic
    fun hashCombineString(p0: Int, p1: Int, p2: String): Int =
        (p2.hashCode() + p0) * p1

    /**
     * Uses the same formula, but the value comes first, p1 is added and p2 multiplies.
     */
    @JvmStatic
    fun hashCombineObject(obj: HashedValue, p1: Int, p2: Int): Int {
        return (obj.hashCode() + p1) * p2
    }

    @JvmStatic
    fun ulongStateOf(value: Long, mutablePolicy: StatePolicy): ParcelableSnapshotMutableState {
        // The cast throws if mutableStateOf returns any other state type.
        return mutableStateOf(ULongStateRecord(value), mutablePolicy) as ParcelableSnapshotMutableState
    }

    @JvmStatic
    fun formatTwoInts(i: Int, i1: Int, s: String, s1: String, s2: String): String {
        // Appends in the order s, i, s1, i1, s2; for example 3, 4, "(", ",", ")" gives "(3,4)".
        return StringBuilder(s).append(i).append(s1).append(i1).append(s2).toString()
    }

    @JvmStatic
    fun formatIntPair(i: Int, s: String, i1: Int, s1: String): String {
        return StringBuilder(s).append(i).append(s1).append(i1).toString()
    }

    @JvmStatic
    fun formatInt(i: Int, s: String, s1: String): String {
        return StringBuilder(s).append(i).append(s1).toString()
    }

    /**
     * The returned string holds everything already in the builder, not only the two appended
     * values.
     */
    @JvmStatic
    fun appendIntAndString(i: Int, s: String, builder: StringBuilder): String {
        builder.append(i)
        builder.append(s)
        return builder.toString()
    }

    @JvmStatic
    fun formatLong(l: Long, s: String): String {
        return StringBuilder(s).append(l).toString()
    }

    @JvmStatic
    fun appendLongAndString(l: Long, s: String, builder: StringBuilder): String {
        builder.append(l)
        builder.append(s)
        return builder.toString()
    }

    @JvmStatic
    fun flavorWithSuffix(flavor: TenantFlavor, s: String): String = "$flavor$s"

    @JvmStatic
    fun concatStrings(a: String, b: String): String = a + b

    @JvmStatic
    fun concatStringsBuilder(p00: String, p1: String, p2: String): String {
        return (StringBuilder(p00).append(p1).append(p2)).toString()
    }

    /**
     * Like the other builder helpers here, it changes the caller's builder in place before
     * rendering it.
     */
    @JvmStatic
    fun appendIntAndChar(builder: StringBuilder, p1: Int, p2: Char): String {
        builder.append(p1)
        builder.append(p2)
        return (builder).toString()
    }

    @JvmStatic
    fun appendIntAndStringsToString(builder: StringBuilder, i: Int, s: String, s1: String, s2: String): String {
        builder.append(i)
        builder.append(s)
        builder.append(s1)
        builder.append(s2)
        return builder.toString()
    }

    @JvmStatic
    fun appendStringAndChar(builder: StringBuilder, s: String, c: Char): String {
        builder.append(s)
        builder.append(c)
        return builder.toString()
    }

    /**
     * Returns the builder itself so callers can keep appending.
     */
    @JvmStatic
    fun builderWithTwoInts(i: Int, i1: Int, s: String, s1: String, s2: String): StringBuilder {
        return StringBuilder(s).append(i).append(s1).append(i1).append(s2)
    }

    @JvmStatic
    fun builderOf(p0: String): StringBuilder {
        return (StringBuilder()).append(p0)
    }

    @JvmStatic
    fun toChecked(start: String?, end: String): StringBuilder {
        // Throws when start is null, naming end as the parameter in the message. Otherwise it
        // returns a new empty builder and uses neither value.
        Intrinsics.checkNotNullParameter(start, end)
        return StringBuilder()
    }

    @JvmStatic
    fun builderOfFive(s: String, s1: String, s2: String, s3: String, s4: String): StringBuilder {
        // s begins the builder, and s1 to s4 follow in order.
        return StringBuilder(s).append(s1).append(s2).append(s3).append(s4)
    }

    // Inlined service lookup with a single registered implementation
    @JvmStatic
    fun loadServiceImpls(): Iterator<LoadableService> {
        // Wraps errors the same way as loadProviderImpls, yielding one LoadableServiceImpl.
        try {
            return Arrays.asList<LoadableService>(LoadableServiceImpl()).iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
    }
}
