/*
 * Captures every argument of one PageHomeFragment.homeBottomSheet call, so that call can be
 * repeated through invoke with a new composer.
 */
package com.evnevik.driver.feature.main.ui.fragment

import composeruntime.updateChangedFlags
import androidx.compose.runtime.d_2
import composeui.ComposeModifier
import com.evnevik.driver.data.model.Statistics

/**
 * invoke ignores its own changed argument and passes the stored flags, with the lowest bit set,
 * through updateChangedFlags, while defaultFlags goes through unchanged.
 */
class HomeBottomSheetContent(private val fragment: PageHomeFragment, private val modifier: ComposeModifier, private val statistics: Statistics, private val count: Int?, private val flag1: Boolean, private val flag2: Boolean, private val flags: Int, private val defaultFlags: Int) : Function2<d_2, Int, Unit> { public override fun invoke(composer: d_2, changed: Int): Unit { PageHomeFragment.homeBottomSheet(this.fragment, this.modifier, this.statistics, this.count, this.flag1, this.flag2, composer, updateChangedFlags(this.flags or 1), this.defaultFlags) } }
