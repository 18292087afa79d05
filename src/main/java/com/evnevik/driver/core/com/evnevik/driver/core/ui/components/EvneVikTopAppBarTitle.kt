/*
 * Renders the bar title with the given colour through v_2.b, guarded by the same (p2 and 0xB) == 2
 * skip test against app.compat.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import G0.p_2
import M0.f_2
import androidx.compose.foundation.layout.o_2
import androidx.compose.material3.v_2
import androidx.compose.runtime.d_2

internal class EvneVikTopAppBarTitle(
    private val title: String,
    private val color: Long,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        if ((p2 and 0xB) != 2 || !app.compat.I()) {
            // Compared with DialKeyLabel's v_2.b call, this one passes o_2.a as the modifier,
            // p_2.A instead of p_2.z, 0L instead of a size, null instead of e_2.a, and 1 where
            // DialKeyLabel passes 0.
            v_2.b(
                title,
                o_2.a,
                color,
                0L,
                null,
                p_2.A,
                null,
                0L,
                null,
                f_2(3),
                0L,
                0,
                false,
                1,
                0,
                null,
                null,
                p1,
                196656,
                3072,
                122328,
            )
        } else {
            app.compat.W()
        }
    }
}
