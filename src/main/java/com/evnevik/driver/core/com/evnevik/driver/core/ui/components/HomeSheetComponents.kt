package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The grey handle on top of a bottom sheet. */
@Composable
fun BottomSheetDragHandle(modifier: Modifier = Modifier) {
    Box(modifier.background(Color(0xFFBDBDBD), RoundedCornerShape(2.dp)))
}

/**
 * One statistics row of the home sheet: icon, title and value (a spinner while loading), an
 * optional line below; the row opens its details when [enableShowBookings].
 */
@Composable
fun statisticsInfoBlock(
    title: String,
    value: String,
    icon: Int,
    isLoading: Boolean,
    updateText: String? = null,
    enableShowBookings: Boolean = false,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enableShowBookings, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painter = painterResource(icon), contentDescription = title, modifier = Modifier.size(32.dp))
        Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
            Text(text = title, fontSize = 14.sp)
            if (updateText != null) Text(text = updateText, fontSize = 12.sp, color = Color(0xFF8A8A8A))
        }
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(text = value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}
