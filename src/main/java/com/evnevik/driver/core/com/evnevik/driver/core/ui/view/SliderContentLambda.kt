/*
 * Composable body that draws the painter resolved from contentNotDrawnState through
 * AppHelper.painterResource, placed with Alignments.contentAlignment.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.Composer

import helper.AppHelper
import ui.Alignments
import ui.ModifierCompanion

class SliderContentLambda(
    private val contentNotDrawnState: Int
) : (Composer, Int) -> Unit {


    override fun invoke(composer: Composer, changed: Int) {
        // Compose changed-flag check: the image is drawn unless the masked flags equal 0b0010 and
        // the composer is skipping. In that case the group is skipped and its earlier output is
        // kept.
        if (changed and 0b1011 != 0b0010 || !composer.skipping) {
            androidx.compose.foundation.e_2.b(
                AppHelper.painterResource(contentNotDrawnState, composer),
                null,
                o_2.j(e_2.a.a(ModifierCompanion.instance, Alignments.contentAlignment), null, 3),
                null,
                null,
                0f,
                null,
                composer,
                56,
                120
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

}
