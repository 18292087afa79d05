/*
 * Draws one route stop as a ConstraintLayout cell. The icon and the label are picked from the
 * stop's position, and the lines are left out at the two outer ends of the route. The lines run to
 * the cell's edges, so cells placed side by side join into one route line. Whether index lies
 * between 0 and lastIndex is left to the caller.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.evnevik.driver.R

/**
 * One stop of a ride's route (written from the decompiled StopItemLayout and its constraint
 * blocks): the stop icon centred at the top with a line to each side (none before the first stop,
 * none after the last), and below it "[text] • <what the stop is>" in two colours.
 * [index] runs from 0 to [lastIndex]; 0 is the pickup, [lastIndex] the drop-off.
 */
@Composable
fun WaypointItem(modifier: Modifier, text: String?, index: Int, lastIndex: Int) {
    // Index 0 is tested first, so a one-stop route (lastIndex 0) gets the start icon and label
    // and, further down, neither line. With lastIndex 2, stop 0 is the start, stop 1 a middle stop
    // and stop 2 the end.
    val iconRes = when (index) {
        0 -> R.drawable.ic_start_stop
        lastIndex -> R.drawable.ic_end_stop
        else -> R.drawable.ic_mid_stop
    }
    val labelRes = when (index) {
        0 -> R.string.route_event_accepted
        lastIndex -> R.string.route_event_to_end
        else -> R.string.route_event_to_pickup
    }
    ConstraintLayout(modifier = modifier) {
        // The refs for both lines exist even when their divider is not drawn; a ref that nothing
        // uses constrains nothing.
        val (lineBefore, lineAfter, icon, label) = createRefs()
        if (index != 0) {
            HorizontalDivider(
                modifier = Modifier.constrainAs(lineBefore) {
                    start.linkTo(parent.start)
                    end.linkTo(icon.start)
                    top.linkTo(icon.top)
                    bottom.linkTo(icon.bottom)
                    // fillToConstraints stretches the line across the whole gap between the cell
                    // edge and the icon. The top and bottom links centre it vertically on the
                    // icon.
                    width = Dimension.fillToConstraints
                },
                color = colorResource(2131034273)
            )
        }
        if (index != lastIndex) {
            HorizontalDivider(
                modifier = Modifier.constrainAs(lineAfter) {
                    // The line after the icon mirrors the line before it, running from the icon's
                    // end to the cell's end.
                    start.linkTo(icon.end)
                    end.linkTo(parent.end)
                    top.linkTo(icon.top)
                    bottom.linkTo(icon.bottom)
                    width = Dimension.fillToConstraints
                },
                color = colorResource(2131034273)
            )
        }
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .constrainAs(icon) {
                    // Linked to both parent edges, the icon is centred horizontally at the top of
                    // the cell.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        )
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = colorResource(2131035411), fontWeight = FontWeight.Normal)) {
                    // A null text gives an empty first part, so the label then reads " • "
                    // followed by the stop label.
                    append(text.orEmpty())
                }
                withStyle(SpanStyle(color = colorResource(2131035413), fontWeight = FontWeight.Normal)) {
                    append(" • ${stringResource(labelRes)}")
                }
            },
            modifier = Modifier
                .constrainAs(label) {
                    start.linkTo(parent.start, margin = 12.dp)
                    end.linkTo(parent.end, margin = 12.dp)
                    // The label sits 10dp below the icon and is linked to the bottom of the cell,
                    // so it sets the cell's height.
                    top.linkTo(icon.bottom, margin = 10.dp)
                    bottom.linkTo(parent.bottom)
                    // The text takes the full width between the 12dp margins. The padding that
                    // follows then keeps a further 60dp clear at the end.
                    width = Dimension.fillToConstraints
                }
                .padding(end = 60.dp),
            textAlign = TextAlign.Start
        )
    }
}
