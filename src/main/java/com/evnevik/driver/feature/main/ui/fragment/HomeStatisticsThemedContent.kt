/*
 * Renders the home bottom sheet inside AppTheme and fills it from the main view model's uiState.
 * The outer lambda and the inner themed lambda each check their own changed flags, so the theme
 * wrapper and the sheet body can be skipped separately.
 */
package com.evnevik.driver.feature.main.ui.fragment

import composables.ComposableLambdas
import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.d_2
import androidx.compose.runtime.e_2
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.AppTheme

class HomeStatisticsThemedContent(private val fragment: PageHomeFragment) : Function2<d_2, Int, Unit> { public override fun invoke(parentComposer: d_2, parentChanged: Int): Unit { var parentChanged = parentChanged
                    // Skip when the composer reports nothing changed.
                    if ((parentChanged and 11) == 2 && parentComposer.I()) { parentComposer.W()
                    } else { AppTheme(ComposableLambdas.composableLambda(parentComposer, 2013953941) { composer, changed -> var changed = changed
                    if ((changed and 11) == 2 && composer.I()) { composer.W()
                    } else { val state = e_2.c(this@HomeStatisticsThemedContent.fragment.mainViewModel.uiState, composer)
                    // Statistics and count pass through as stored, nullable flag1 and flag2 become
                    // false when absent, and o_2.a sits in the modifier position.
                    PageHomeFragment.homeBottomSheet(this@HomeStatisticsThemedContent.fragment, o_2.a, state.value.statistics, state.value.count, state.value.flag1 ?: false, state.value.flag2 ?: false, composer, 262214, 0) } }, parentComposer, 6) } } }
