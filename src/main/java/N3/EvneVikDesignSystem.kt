/*
 * Holds the Compose design tokens the theme is built from: a fixed light/dark palette, a mutable
 * colour set, text styles, shapes, a ripple setting and the font family. EvneVikColors keeps every
 * colour in Compose snapshot state behind a private setter. One instance can therefore be handed
 * down and refreshed in place with update, and composables that read a colour recompose without a
 * new object being provided. copy takes an independent snapshot of the current values.
 * EvneVikTypography.Material is derived from Default in the same companion, which works because
 * Default is declared, and so initialised, first.
 */
package N3

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The app's design system (colours, palette, typography, shapes, ripple) that ThemeKt.kt builds its
// theme from; the first commit names the package N3 and has no sources for it.

object EvneVikPalette {
    /**
     * Each colour that changes with the theme has an XDark partner. Several values repeat: Primary
     * equals TextPrimary, PrimaryDark equals TextPrimaryDark, Tertiary equals TextSecondary,
     * TertiaryDark equals TextSecondaryDark, and Surface equals OnPrimary. Editing one of a pair
     * leaves the other unchanged.
     */
    val Primary = Color(0xFF1B1B1F)
    val PrimaryDark = Color(0xFFF2F2F4)
    val OnPrimary = Color(0xFFFFFFFF)
    val Surface = Color(0xFFFFFFFF)
    val SurfaceDark = Color(0xFF1E1E22)
    val SurfaceVariantDark = Color(0xFF2B2B31)
    val Tertiary = Color(0xFF6B6B75)
    val TertiaryDark = Color(0xFFA4A4AE)
    val Background = Color(0xFFF1F1F4)
    val Accent = Color(0xFF1565C0)
    val AccentDark = Color(0xFF64B5F6)
    val Error = Color(0xFFC62828)
    val ErrorDark = Color(0xFFEF5350)
    val TextPrimary = Color(0xFF1B1B1F)
    val TextPrimaryDark = Color(0xFFF2F2F4)
    val TextSecondary = Color(0xFF6B6B75)
    val TextSecondaryDark = Color(0xFFA4A4AE)
}

/** The theme's colours; one mutable instance is provided and [update]d on a light/dark switch. */
@Stable
class EvneVikColors(
    primary: Color,
    primaryVariant: Color,
    onPrimary: Color,
    surface: Color,
    secondary: Color,
    surfaceVariant: Color,
    background: Color,
    contentColor: Color,
    backgroundColor: Color,
    onSurface: Color,
    card: Color,
    dialog: Color,
    bottomSheet: Color,
    topBar: Color,
    divider: Color,
    accent: Color,
    error: Color,
    textPrimary: Color,
    textSecondary: Color,
    isDark: Boolean,
) {
    /**
     * Each property delegates to its own MutableState seeded from the constructor argument. The
     * private setter means only update writes after construction, and a write invalidates just the
     * composables that read that property.
     */
    var primary by mutableStateOf(primary); private set
    var primaryVariant by mutableStateOf(primaryVariant); private set
    var onPrimary by mutableStateOf(onPrimary); private set
    var surface by mutableStateOf(surface); private set
    var secondary by mutableStateOf(secondary); private set
    var surfaceVariant by mutableStateOf(surfaceVariant); private set
    var background by mutableStateOf(background); private set
    var contentColor by mutableStateOf(contentColor); private set
    var backgroundColor by mutableStateOf(backgroundColor); private set
    var onSurface by mutableStateOf(onSurface); private set
    var card by mutableStateOf(card); private set
    var dialog by mutableStateOf(dialog); private set
    var bottomSheet by mutableStateOf(bottomSheet); private set
    var topBar by mutableStateOf(topBar); private set
    var divider by mutableStateOf(divider); private set
    var accent by mutableStateOf(accent); private set
    var error by mutableStateOf(error); private set
    var textPrimary by mutableStateOf(textPrimary); private set
    var textSecondary by mutableStateOf(textSecondary); private set
    var isDark by mutableStateOf(isDark); private set

    /**
     * These are computed getters with no state of their own, so they always follow the current
     * textPrimary and divider after an update.
     */
    val primaryText: Color get() = textPrimary
    val outline: Color get() = divider

    fun dividerColor(): Color = divider
    /**
     * Kotlin lets a function and a property share a name, so backgroundColor() sits beside the
     * backgroundColor property and returns the same value.
     */
    fun backgroundColor(): Color = backgroundColor

    /**
     * Passes the current values positionally in constructor order. The new instance gets fresh
     * states, so a later update on either object leaves the other untouched.
     */
    fun copy() = EvneVikColors(
        primary, primaryVariant, onPrimary, surface, secondary, surfaceVariant, background, contentColor,
        backgroundColor, onSurface, card, dialog, bottomSheet, topBar, divider, accent, error, textPrimary,
        textSecondary, isDark,
    )

    /**
     * Assigns all twenty fields from other, isDark included. other is only read, so the same
     * source can be passed to several holders.
     */
    fun update(other: EvneVikColors) {
        primary = other.primary
        primaryVariant = other.primaryVariant
        onPrimary = other.onPrimary
        surface = other.surface
        secondary = other.secondary
        surfaceVariant = other.surfaceVariant
        background = other.background
        contentColor = other.contentColor
        backgroundColor = other.backgroundColor
        onSurface = other.onSurface
        card = other.card
        dialog = other.dialog
        bottomSheet = other.bottomSheet
        topBar = other.topBar
        divider = other.divider
        accent = other.accent
        error = other.error
        textPrimary = other.textPrimary
        textSecondary = other.textSecondary
        isDark = other.isDark
    }
}

/** Text styles; as a Material3 Typography it is also what MaterialTheme hands to Material text. */
class EvneVikTypography(
    val title: TextStyle,
    val titleText: TextStyle,
    val buttonText: TextStyle,
    val body: TextStyle,
    val button: TextStyle,
    val regular: TextStyle,
    val small: TextStyle,
    val medium: TextStyle,
) {
    /**
     * body and buttonText have no Material3 slot in Material below, and the slots it does not pass
     * keep Typography's own defaults.
     */
    companion object {
        /**
         * Sizes run from 12 sp (small) to 20 sp (title). button and buttonText are both 16 sp but
         * Bold and Medium respectively, while body and medium are identical 14 sp styles.
         */
        val Default = EvneVikTypography(
            title = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            titleText = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium),
            buttonText = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
            body = TextStyle(fontSize = 14.sp),
            button = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            regular = TextStyle(fontSize = 16.sp),
            small = TextStyle(fontSize = 12.sp),
            medium = TextStyle(fontSize = 14.sp),
        )

        /** The same styles as a Material3 Typography, for MaterialTheme. */
        val Material = Typography(
            titleLarge = Default.title,
            titleMedium = Default.titleText,
            labelLarge = Default.button,
            bodyLarge = Default.regular,
            bodyMedium = Default.medium,
            bodySmall = Default.small,
        )
    }
}

object EvneVikShapes {
    /**
     * Radii step 4, 8 and 16 dp for small, medium and large. Screen reuses the 16 dp radius on the
     * top corners only, leaving the bottom ones square.
     */
    val Default = Shapes(small = RoundedCornerShape(4.dp), medium = RoundedCornerShape(8.dp), large = RoundedCornerShape(16.dp))
    /** A full screen's background: rounded top corners. */
    val Screen = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
}

/** The app's ripple: a grey press/focus ripple. */
@OptIn(ExperimentalMaterial3Api::class)
val EvneVikRipple = RippleConfiguration(color = Color(0xFF6B6B75), rippleAlpha = RippleAlpha(0.16f, 0.12f, 0.08f, 0.12f))

/** The app's font family. */
object AppFonts {
    // No font is bundled; this is Compose's default family.
    val fontFamily = androidx.compose.ui.text.font.FontFamily.Default
}
