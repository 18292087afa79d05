/*
 * Emits the bar's navigation slot. When showNavigation is true it calls c_2.c with onBackClick,
 * and its content is an EvneVikTopAppBarBackIcon carrying backIcon and iconColor. It uses the same
 * 0xB skip test as the other top bar pieces.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.material3.c_2
import androidx.compose.runtime.d_2
import l0.e_2

internal class EvneVikTopAppBarNavigation(
    private val showNavigation: Boolean,
    private val onBackClick: () -> Unit,
    private val backIcon: e_2,
    private val iconColor: Long,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        if ((p2 and 0xB) != 2 || !app.compat.I()) {
            // With showNavigation false nothing is emitted and onBackClick is not passed anywhere.
            if (showNavigation) {
                c_2.c(
                    onBackClick,
                    null,
                    false,
                    null,
                    null,
                    Y.e_2.b(
                        p1,
                        -953_922_234,
                        EvneVikTopAppBarBackIcon(backIcon, iconColor)
                    ),
                    p1,
                    0x30000,
                    0x1E,
                )
            }
        } else {
            app.compat.W()
        }
    }
}
