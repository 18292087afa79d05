/*
 * Calls DialRow again with the captured modifier, keys, callback and flag words, using the d_2
 * handed to invoke.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import Q.o_2
import androidx.compose.runtime.d_2
import b0.h_2

internal class DialRowWrapper(
    private val modifier: h_2,
    private val keys: Array<Char>,
    private val onKeyClick: (Char) -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        // Only the first flag word is changed: changedFlags has bit 1 set before o_2.w, so 0x30
        // becomes o_2.w(0x31). changedFlags1 passes through as is.
        DialRow(
            modifier,
            keys,
            onKeyClick,
            p1,
            o_2.w(changedFlags or 1),
            changedFlags1,
        )
    }
}
