/*
 * Calls LottieLoader again with the captured modifier and playing flag. changedFlags gets bit 1
 * set before o_2.w, and changedFlags1 passes unchanged.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import Q.o_2
import androidx.compose.runtime.d_2
import b0.h_2

internal class LottieLoaderContent(
    private val modifier: h_2,
    private val playing: Boolean,
    private val changedFlags: Int,
    private val changedFlags1: Int,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        LottieLoader(
            modifier,
            playing,
            p1,
            o_2.w(changedFlags or 1),
            changedFlags1,
        )
    }
}
