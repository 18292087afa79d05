/*
 * Lays out one statistics line as a Row whose middle column takes all free width, so the icon
 * stays at the start and the value or spinner at the end. The line under the title appears only
 * with updateText: as grey text, or as a tappable TextButton when enableShowBookings is set.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One statistics row of the home sheet: icon, title and value (a spinner while loading), an
 * optional line below, which is a button opening the details when [enableShowBookings].
 */
@Composable
fun statisticsInfoBlock(
    title: String,
    value: String,
    icon: Int,
    isLoading: Boolean,
    updateText: String? = null,
    enableShowBookings: Boolean = false,
    onClick: () -> Unit = StatisticsInfoBlockDefault,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(icon), contentDescription = title, modifier = Modifier.size(32.dp))
        Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
            Text(text = title, fontSize = 14.sp)
            // enableShowBookings without updateText shows no line at all, so onClick cannot be
            // reached in that case.
            if (updateText != null && enableShowBookings) {
                // Zero content padding lines the button's label up with the title above it.
                TextButton(onClick = onClick, contentPadding = PaddingValues(0.dp)) {
                    with(StatisticsInfoBlockLabel(updateText)) { invoke() }
                }
            } else if (updateText != null) {
                Text(text = updateText, fontSize = 12.sp, color = Color(0xFF8A8A8A))
            }
        }
        // While loading, the spinner takes the value's place, so value is not drawn until
        // isLoading turns false.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(text = value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}
