/*
 * Passes ThemeValues.surface and SumInputFieldLambdas.previewContent to p_2.a and leaves the other
 * argument slots null or zero. It uses the same check as SumInputFieldLambda1 and
 * SumInputFieldLambda2, (p2 and 0xb) equal to 2 together with app.compat.I(), and in that case
 * calls only app.compat.W().
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.material3.p_2
import androidx.compose.runtime.Composer

import theme.ThemeValues

import kotlin.Unit
import kotlin.jvm.functions.Function2

internal object SumInputFieldLambda3 : Function2<Composer, Int, Unit> {
    override operator fun invoke(p1: Composer, p2: Int) {
        if ((p2 and 0xb) == 2 && app.compat.I()) {
            app.compat.W()
        } else {
            p_2.a(
                null,
                null,
                ThemeValues.surface,
                0L,
                0f,
                SumInputFieldLambdas.previewContent,
                p1,
                12583296,
                123,
            )
        }
        return Unit
    }
}
