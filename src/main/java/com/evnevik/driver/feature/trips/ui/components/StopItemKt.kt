package com.evnevik.driver.feature.trips.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * A composable function that displays a single stop item in a list or timeline.
 * It uses a Constraint Layout to place the icon and the waypoint name next to each other.
 *
 * @param modifier [Modifier] to be applied to this composable.
 * @param waypointName The name of the waypoint to be displayed for the stop item.
 * @param iconRes The resource ID of the icon to be displayed for the stop item.
 * @param textColorRes The resource ID of the color used for the waypoint name.
 */
@Composable
fun StopItem(
    modifier: Modifier,
    waypointName: String,
    iconRes: Int,
    textColorRes: Int,
) {
    ConstraintLayout(
        modifier = modifier.padding(horizontal = 12.dp),
    ) {
        // Create references for the composables to constrain in the constraint layout
        val (icon, content) = createRefs()

        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .constrainAs(icon) {
                    // Top and bottom links with zero margin centre the icon vertically against the
                    // text height.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top, margin = 0.dp)
                    bottom.linkTo(parent.bottom, margin = 0.dp)
                },
        )

        Text(
            text = waypointName,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            color = colorResource(textColorRes),
            modifier = Modifier
                .constrainAs(content) {
                    // The 24dp gap after the 24dp icon places the text 48dp from the padded start.
                    start.linkTo(icon.end, margin = 24.dp)
                    // Linking top and bottom to the parent centres the text beside the icon.
                    top.linkTo(parent.top, margin = 0.dp)
                    bottom.linkTo(parent.bottom, margin = 0.dp)
                }
                .padding(top = 14.dp, bottom = 14.dp),
        )
    }
}
