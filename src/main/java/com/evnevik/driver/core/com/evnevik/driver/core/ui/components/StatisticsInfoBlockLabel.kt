/*
 * Lays out a text label followed by an image, as a composable RowScope extension called on an
 * instance.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Button content of the statistics block: the title followed by its icon
internal class StatisticsInfoBlockLabel(
    val title: String,
) {

    /**
     * As a member extension on RowScope, this can only be called within a Row-like scope, for
     * example label() inside a button's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        // The 6dp end padding separates the title from the image.
        Text(
            text = title,
            modifier = Modifier.padding(end = 6.dp),
            fontSize = 16.sp
        )
        // The image reuses the title as its content description, and the drawable is given by a
        // numeric resource ID.
        Image(
            painter = painterResource(2131165358),
            contentDescription = title
        )
    }
}
