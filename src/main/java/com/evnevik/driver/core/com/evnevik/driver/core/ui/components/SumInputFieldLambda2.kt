/*
 * Renders a SumInputField with fixed inputs: the text "24,00", the character ',', 0x2, the "€"
 * symbol and a callback that does nothing. When (p2 and 0xb) equals 2 and app.compat.I() holds,
 * only app.compat.W() runs.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.Composer

import kotlin.Unit
import kotlin.jvm.functions.Function2

internal object SumInputFieldLambda2 : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        if ((p2 and 0xb) == 2 && app.compat.I()) {
            app.compat.W()
        } else {
            SumInputField(
                o_2.a,
                "24,00",
                ',',
                0x2,
                "€",
                SumInputFieldLambda2Inner,
                p1,
                224694,
                0x0,
            )
        }
        return Unit
    }
}
