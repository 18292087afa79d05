/*
 * Draws one stop of a booking as a compact row with an 18dp icon and the address on a single line,
 * over a rounded background. The two flags work independently: selected picks the icon shape, and
 * emphasized picks the tint shared by the icon and the text, so a selected but not emphasized stop
 * shows the pin in the plain color.
 */
package com.evnevik.driver.feature.booking.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evnevik.driver.R

import compose.textModifier

@Composable
fun ItemStopDetail(
    modifier: Modifier = Modifier,
    address: String,
    selected: Boolean,
    emphasized: Boolean
) {
    // The caller's modifier is applied before the background and padding, so any padding it adds
    // sits outside the painted rounded background.
    Row(
        modifier = modifier
            .background(colorResource(2131035363), RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(
                if (selected) R.drawable.location_pin else R.drawable.ic_circle
            ),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (emphasized) colorResource(2131035379) else colorResource(2131035378)
        )
        // Long addresses are cut to one line with an ellipsis, and the text color uses the same
        // emphasized choice as the icon tint, so the two always match.
        Text(
            text = address,
            modifier = Modifier.textModifier(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = colorResource(
                    if (emphasized) 2131035379 else 2131035378
                ),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
            )
        )
    }
}
