/*
 * Builds the app theme from two fixed color sets chosen by the system night mode, exposed through
 * composition locals and wrapped in Material3 with app shapes, typography and a ripple
 * configuration. EvneVikTheme reads the configuration, picks a set and hands it to
 * ProvideEvneVikColors, which keeps one remembered instance, updates it and provides it. Material3
 * gets its own fixed scheme, so the app palette reaches content only through LocalEvneVikColors.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.theme

import N3.EvneVikColors
import N3.EvneVikPalette
import N3.EvneVikRipple
import N3.EvneVikShapes
import N3.EvneVikTypography
import android.content.res.Configuration
import androidx.compose.material3.LocalRippleConfiguration as LocalRippleTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.graphics.Color

/**
 * Arguments are positional, so reordering EvneVikColors' parameters would silently swap roles; the
 * last flag is false here and true in DarkColors.
 */
val LightColors = EvneVikColors(EvneVikPalette.Primary, EvneVikPalette.Primary, EvneVikPalette.OnPrimary, EvneVikPalette.Surface, EvneVikPalette.Tertiary, EvneVikPalette.Surface, EvneVikPalette.Background, EvneVikPalette.Primary, EvneVikPalette.Surface, EvneVikPalette.Primary, EvneVikPalette.Surface, EvneVikPalette.Surface, EvneVikPalette.Surface, EvneVikPalette.Surface, EvneVikPalette.Background, EvneVikPalette.Accent, EvneVikPalette.Error, EvneVikPalette.TextPrimary, EvneVikPalette.TextSecondary, false)

/**
 * Mostly the Dark variants, but the seventh and fifteenth arguments take the light Surface where
 * LightColors passes Background.
 */
val DarkColors = EvneVikColors(EvneVikPalette.PrimaryDark, EvneVikPalette.PrimaryDark, EvneVikPalette.OnPrimary, EvneVikPalette.SurfaceDark, EvneVikPalette.TertiaryDark, EvneVikPalette.SurfaceVariantDark, EvneVikPalette.Surface, EvneVikPalette.PrimaryDark, EvneVikPalette.SurfaceDark, EvneVikPalette.PrimaryDark, EvneVikPalette.SurfaceDark, EvneVikPalette.SurfaceDark, EvneVikPalette.SurfaceDark, EvneVikPalette.SurfaceDark, EvneVikPalette.Surface, EvneVikPalette.AccentDark, EvneVikPalette.ErrorDark, EvneVikPalette.TextPrimaryDark, EvneVikPalette.TextSecondaryDark, true)

/**
 * The default equals LightColors argument for argument, so content read outside ProvideEvneVikColors
 * sees the light palette.
 */
val LocalEvneVikColors = staticCompositionLocalOf { N3.EvneVikColors(EvneVikPalette.Primary, EvneVikPalette.Primary, EvneVikPalette.OnPrimary, EvneVikPalette.Surface, EvneVikPalette.Tertiary, EvneVikPalette.Surface, EvneVikPalette.Background, EvneVikPalette.Primary, EvneVikPalette.Surface, EvneVikPalette.Primary, EvneVikPalette.Surface, EvneVikPalette.Surface, EvneVikPalette.Surface, EvneVikPalette.Surface, EvneVikPalette.Background, EvneVikPalette.Accent, EvneVikPalette.Error, EvneVikPalette.TextPrimary, EvneVikPalette.TextSecondary, false) }

/**
 * A static local, so changing the provided value recomposes the whole provided subtree rather than
 * tracking individual readers.
 */
val LocalEvneVikTypography = staticCompositionLocalOf { N3.EvneVikTypography.Default }

/**
 * App theme: picks the light or dark palette from the system night mode, provides it,
 * and wraps the content in Material3 and the app's ripple theme.
 */
@Composable
fun EvneVikTheme(content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    // uiMode packs night bits with device-type bits; masking keeps only the night bits, e.g. 0x21
    // and 0x30 gives 0x20, which is UI_MODE_NIGHT_YES; NO or UNDEFINED gives light.
    val isDark = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    val evnevikColors = if (isDark) DarkColors else LightColors

    // The palette is provided outside MaterialTheme, so everything inside, including content,
    // reads the chosen set.
    ProvideEvneVikColors(colors = evnevikColors) {
        // All 29 classic Material3 roles share one fixed color; the 7 surface-container roles share another.
        val materialColorScheme = ColorScheme(
            Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black,
            Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black,
            Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black, Color.Black,
            Color.White, Color.White, Color.White, Color.White, Color.White, Color.White, Color.White,
        )

        // Typography here is EvneVikTypography.Material, while LocalEvneVikTypography falls back
        // to EvneVikTypography.Default.
        MaterialTheme(
            colorScheme = materialColorScheme,
            shapes = N3.EvneVikShapes.Default,
            typography = EvneVikTypography.Material,
        ) {
            // Provided innermost, so the content's reads of this local resolve here ahead of any
            // value set further out.
            CompositionLocalProvider(LocalRippleTheme provides EvneVikRipple, content = content)
        }
    }
}

/**
 * Provides a remembered copy of [colors] that is refreshed from [colors] on every recomposition.
 */
@Composable
fun ProvideEvneVikColors(
    colors: N3.EvneVikColors,
    content: @Composable () -> Unit,
) {
    // remember has no keys, so the object is made once per call site and is not replaced when a
    // different colors object arrives later.
    val evnevikColors = remember { colors.copy() }
    // Runs on every recomposition after remember, copying the current colors into the kept
    // instance.
    evnevikColors.update(colors)

    // The same instance is provided each time, so this static local does not see a new reference
    // on recomposition.
    CompositionLocalProvider(LocalEvneVikColors provides evnevikColors, content = content)
}
