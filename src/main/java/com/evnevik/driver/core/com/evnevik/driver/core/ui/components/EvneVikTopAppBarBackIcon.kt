/*
 * Draws the back arrow through i.b with the description "Back" and the captured iconTint. The skip
 * test reads app.compat rather than p1.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.material3.i
import androidx.compose.runtime.d_2
import l0.e_2

internal class EvneVikTopAppBarBackIcon(
    private val backIcon: e_2,
    private val iconTint: Long,
) : (d_2, Int) -> Unit {
    override fun invoke(p1: d_2, p2: Int) {
        // Drawing is skipped only when p2 masked with 0xB is 2 and app.compat.I() is true. For
        // example, p2 = 2 may skip, while p2 = 3 masks to 3 and always draws.
        if ((p2 and 0xB) != 2 || !app.compat.I()) {
            i.b(
                backIcon,
                "Back",
                null,
                iconTint,
                p1,
                0x30,
                4,
            )
        } else {
            app.compat.W()
        }
    }
}
