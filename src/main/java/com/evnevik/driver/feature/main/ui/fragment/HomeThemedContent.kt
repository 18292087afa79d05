/*
 * Shows a Slider inside AppTheme on the home screen, driven by flag1 from the main view model's
 * uiState. The slider's callback opens R.id.driverPreferencesFragment. The outer lambda and the
 * inner themed lambda each check their own changed flags before doing any work.
 */
package com.evnevik.driver.feature.main.ui.fragment

import params.BooleanParam
import composables.ComposableLambdas
import androidx.compose.runtime.d_2
import androidx.compose.runtime.e_2
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.AppTheme
import com.evnevik.driver.core.com.evnevik.driver.core.ui.view.Slider
import navargs.NavAction
import navigation.ActivityUtils

class HomeThemedContent(private val fragment: PageHomeFragment) : Function2<d_2, Int, Unit> { public override fun invoke(parentComposer: d_2, parentChanged: Int): Unit { var parentChanged = parentChanged
                    // Skip when the composer reports nothing changed.
                    if ((parentChanged and 11) == 2 && parentComposer.I()) { parentComposer.W()
                    } else { AppTheme(ComposableLambdas.composableLambda(parentComposer, -397420180) { composer, changed -> var changed = changed
                    if ((changed and 11) == 2 && composer.I()) { composer.W()
                    } else { val flag1 = e_2.c(this@HomeThemedContent.fragment.mainViewModel.uiState, composer).value.flag1 ?: false
                    // The callback looks up the nav controller when it runs and builds a new
                    // NavAction on each call.
                    Slider(null, BooleanParam(flag1), { ActivityUtils.findNavController(this@HomeThemedContent.fragment).o(NavAction(R.id.driverPreferencesFragment)) }, composer, 0, 1) } }, parentComposer, 6) } } }
