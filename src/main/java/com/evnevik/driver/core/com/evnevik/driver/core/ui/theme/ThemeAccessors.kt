/*
 * Gives object-style access to the theme's colours and typography by reading the two composition
 * locals. As composable getters, they can be read only during composition.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.theme

import N3.EvneVikColors
import N3.EvneVikTypography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * The current theme's colours and text styles, read as `EvneVikTheme.colors` /
 * `EvneVikTheme.typography` (as MaterialTheme's object is read beside its function).
 */
object EvneVikTheme {
    val colors: EvneVikColors
        @Composable @ReadOnlyComposable get() = LocalEvneVikColors.current

    val typography: EvneVikTypography
        @Composable @ReadOnlyComposable get() = LocalEvneVikTypography.current
}
