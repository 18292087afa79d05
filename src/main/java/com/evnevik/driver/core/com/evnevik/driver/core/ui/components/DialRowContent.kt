/*
 * Hands e_2.b a count of keys.size and a DialRowItem built from the same keys, modifier and
 * callback, so each item call receives an index into this keys array.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import E.c_2
import androidx.compose.foundation.lazy.e_2
import androidx.compose.runtime.internal.a_2
import b0.h_2

internal class DialRowContent(
    private val keys: Array<Char>,
    private val modifier: h_2,
    private val onKeyClick: (Char) -> Unit,
) : (c_2) -> Unit {
    override fun invoke(p1: c_2) {
        e_2.b(p1, keys.size, a_2(-1_807_898_643, true, DialRowItem(keys, modifier, onKeyClick)))
    }
}
