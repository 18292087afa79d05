/*
 * Builds the slot for one key index of a dial row. Digits and '*' become a clickable c_2.a element
 * sized with o_2.c(modifier, 64f) and labelled by DialKeyLabel. Any other character gets only a
 * layout c_2.a call with the same sizing. The click handler is a DialKeyClick that is read with
 * p3.R() and stored with p3.m0(), and it is rebuilt when the key or the callback changes.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import Q.f_2
import androidx.compose.foundation.lazy.b_2
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.d_2
import b0.h_2
import com.evnevik.driver.core.R
import h0.E_2

internal class DialRowItem(
    private val keys: Array<Char>,
    private val modifier: h_2,
    private val onKeyClick: (Char) -> Unit,
) : (b_2, Int, d_2, Int) -> Unit {
    override fun invoke(p1: b_2, p2: Int, p3: d_2, p4: Int) {
        // Skip only when neither the item scope nor the index changed
        val i = if ((p4 and 0xE) == 0) p4 or (if (p3.g(p1)) 4 else 2) else p4
        // Bits 0x70 are handled the same way for the index: 0x20 when p3.e(p2) is true, 0x10
        // otherwise.
        val i2 = if ((p4 and 0x70) == 0) i or (if (p3.e(p2)) 0x20 else 0x10) else i
        // The work is skipped only if the masked flags equal 0x92 and p3.I() holds. For example,
        // p4 = 0x80 with both checks false gives 0x80|2|0x10 = 0x92, which may skip. If p3.e(p2)
        // is true instead, it gives 0xA2, which masks to 0x82 and renders.
        if ((i2 and 0x2DB) != 0x92 || !p3.I()) {
            // p2 indexes keys directly, so it must stay below keys.size, which is the count
            // DialRowContent passes.
            val char = keys[p2]
            // A DialKeyClick is only built for digits and '*', so its own filter passes for every
            // handler created here.
            if (char.isDigit() || char == '*') {
                p3.b0(1_375_094_303)
                val keyModifier = p1.a(o_2.c(modifier, 64f))
                val colors = O.b_2.a(Z6.b_2.m(R.color.bottom_strip_color, p3), 0L, p3, 14)
                val shape = E_2.a_3
                val elevation = O.b_2.b(0f, 0f, p3, 28)
                // Remember the click handler, keyed on the key and the callback
                p3.b0(1_375_094_867)
                // If the stored value is the same Char, keyChanged stays false. Otherwise the new
                // char is written with n0. For example, '5' after a stored '4' writes '5' and sets
                // keyChanged to true.
                val rememberedKey = p3.K()
                val keyChanged: Boolean
                if (rememberedKey is Char && char == rememberedKey) {
                    keyChanged = false
                } else {
                    p3.n0(char)
                    keyChanged = true
                }
                val invalid = keyChanged or p3.g(onKeyClick)
                var onClick = p3.R()
                // A stored value identical to f_2.a also forces a fresh DialKeyClick, even when
                // neither the key nor the callback changed.
                if (invalid || onClick === f_2.a) {
                    onClick = DialKeyClick(char, onKeyClick)
                    p3.m0(onClick)
                }
                p3.t(false)
                androidx.compose.material3.c_2.a(
                    onClick as () -> Unit,
                    keyModifier,
                    false,
                    shape,
                    colors,
                    elevation,
                    null,
                    null,
                    null,
                    Y.e_2.b(p3, -671_837_374, DialKeyLabel(char)),
                    p3,
                    0x30000000,
                    0x1C4,
                )
                p3.t(false)
            } else {
                p3.b0(1_375_095_958)
                // Non-key characters get the same 64f-sized modifier as a button, but no label and
                // no click handler.
                c_2.a(
                    p1.a(o_2.c(modifier, 64f)),
                    p3,
                    0,
                )
                p3.t(false)
            }
        } else {
            // Taken when the flag test reports no change and p3.I() is true, so no button or
            // layout call is made.
            p3.W()
        }
    }
}
