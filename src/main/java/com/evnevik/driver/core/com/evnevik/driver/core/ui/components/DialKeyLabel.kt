/*
 * Draws the face of one dial key. '*' shows the ic_keyboard_backspace drawable through i.a, and
 * every other key shows its own character through v_2.b at size 20. Both are tinted with the
 * network_change_background colour.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import D.A_2
import G0.p_2
import M0.f_2
import N3.e_2
import Z6.b_2
import androidx.compose.material3.i
import androidx.compose.material3.v_2
import androidx.compose.runtime.d_2
import com.evnevik.driver.core.R

internal class DialKeyLabel(
    private val key: Char,
) : (A_2, d_2, Int) -> Unit {
    override fun invoke(p1: A_2, p2: d_2, p3: Int) {
        // Nothing is drawn, and p2.W() runs instead, only when p3 masked with 0x51 is exactly 0x10
        // and p2.I() is true. For example, p3 = 0x12 masks to 0x10 and may skip, while p3 = 0x11
        // masks to 0x11 and always draws.
        if ((p3 and 0x51) == 0x10 && p2.I()) {
            p2.W()
        } else if (key == '*') {
            // Each drawing branch opens b0 with its own constant and closes with p2.t(false).
            p2.b0(777_325_238)
            i.a(
                a.a_2.V(R.drawable.ic_keyboard_backspace, p2),
                null,
                null,
                b_2.m(R.color.network_change_background, p2),
                p2,
                0x38,
                4,
            )
            p2.t(false)
        } else {
            p2.b0(777_325_545)
            // The label text is key.toString(), so a digit key such as '7' shows "7".
            v_2.b(
                key.toString(),
                null,
                b_2.m(R.color.network_change_background, p2),
                android.support.v4.media.session.a_2.y(20),
                null,
                p_2.z,
                e_2.a,
                0L,
                null,
                f_2(3),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                p2,
                0x1B0C00,
                0,
                130_450,
            )
            p2.t(false)
        }
    }
}
