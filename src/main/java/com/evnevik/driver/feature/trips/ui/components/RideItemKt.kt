/*
 * Turns one booking into a trip-list row. RideItem first picks a status label, a status colour, an
 * optional payment icon and an amount text based on the booking status. It then lays them out in a
 * clickable column below the first waypoint name and the pickup time. paymentIcon returns null for
 * a zero amount, and a null icon hides both the icon and the amount text, so the amount only
 * appears when there is something to charge.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors as LocalAppColors
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.data.model.event.booking.PaymentType
import formatting.PriceFormatter

/**
 * A reusable composable that displays the details of a single booking/trip item.
 *
 * It shows the waypoint name, the formatted pickup time and the booking status. For completed,
 * cancelled and no-show bookings it also shows the payment icon together with the amount.
 * The entire item is clickable.
 *
 * @param booking The [Booking] object containing the data to display.
 * @param modifier The [Modifier] for styling and layout (applied to the root Column).
 * @param isMultiple Whether a completed booking shows its full formatted price instead of the price minus the discount.
 * @param onClick Lambda function to be invoked when the item is clicked.
 */
@Composable
fun RideItem(
    booking: Booking,
    modifier: Modifier = Modifier,
    isMultiple: Boolean,
    onClick: () -> Unit = {}
) {
    // Read here inside composition because Booking.formatTimeForDisplay takes a plain Context.
    val context = LocalContext.current

    var cost: String
    // Only the else branch keeps the white default. The value becomes the status text colour, not
    // a background, and in that branch the status text is empty.
    var backgroundColor = Color.White
    var statusText: String
    var image: Painter?
    val cancellationAmount = booking.cancellationFee?.totalCancellationFreeCharge?.toDouble()

    // Each branch assigns statusText, cost and image. Kotlin's definite-assignment check needs
    // this because they are declared without initial values.
    when (booking.bookingStatus) {
        BookingStatus.COMPLETED, BookingStatus.TRIP_ENDED -> {
            statusText = stringResource(R.string.completed)
            backgroundColor = colorResource(R.color.gray6)
            // The icon depends on the full price, not the discounted price. With price 500,
            // discount 500 and isMultiple false, the icon still shows next to the "free" text.
            // With price 0, paymentIcon returns null and no amount is shown at all.
            image = paymentIcon(booking.paymentType, booking.price.toDouble())
            cost =
                if (isMultiple) {
                    if (booking.price == 0) stringResource(R.string.free) else booking.formatPrice()
                } else {
                    // Example: price 1200 and discount 200 give PriceFormatter.formatPrice(1000).
                    // Equal price and discount give the free label instead.
                    if (booking.price - booking.discount == 0) stringResource(R.string.free) else PriceFormatter.formatPrice(
                        (booking.price - booking.discount).toLong()
                    )
                }
        }

        BookingStatus.CANCELLED -> {
            statusText = stringResource(R.string.cancelled)
            backgroundColor = colorResource(R.color.gray7)
            // When there is no cancellation fee, the 0.0 fallback makes paymentIcon return null.
            // That hides both the icon and the empty cost text.
            image = paymentIcon(booking.paymentType, cancellationAmount ?: 0.0)
            // toLong drops the fraction, so a fee of 12.75 is formatted as 12.
            cost = if (cancellationAmount != null) PriceFormatter.formatPrice(cancellationAmount.toLong()) else ""
        }

        // Same payment handling as CANCELLED. Only the label differs.
        BookingStatus.NO_SHOW -> {
            statusText = stringResource(R.string.no_show)
            backgroundColor = colorResource(R.color.gray7)
            image = paymentIcon(booking.paymentType, cancellationAmount ?: 0.0)
            cost = if (cancellationAmount != null) PriceFormatter.formatPrice(cancellationAmount.toLong()) else ""
        }

        else -> {
            // Any other status renders a blank status line with no icon or amount.
            image = null
            statusText = ""
            cost = ""
        }
    }

    // clickable is chained after the caller's modifier, so the whole area the caller sizes
    // responds to taps, including the inner padding.
    Column(
        modifier = modifier
            .clickable { onClick() }
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Falls back to an empty string when the booking has no first waypoint. weight(1f)
            // takes the spare width so the dot icon stays at the end of the row.
            Text(
                text = booking.getFirstWaypoint()?.name ?: "",
                modifier = Modifier
                    .padding(end = 16.dp)
                    .weight(1f),
                style = TextStyle(
                    color = colorResource(R.color.black),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 24.sp
                )
            )

            Icon(
                painter = painterResource(R.drawable.ic_dot_vertical),
                contentDescription = null,
                modifier = Modifier.padding(start = 16.dp),
                tint = colorResource(R.color.gray1)
            )
        }
        Text(
            text = Booking.formatTimeForDisplay(context, booking.pickupTime),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyle(
                color = colorResource(R.color.dark_gray),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 21.sp
            )
        )
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tinted with the status colour. weight(1f) pushes the icon and amount to the right.
            Text(
                text = statusText,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = backgroundColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                )
            )
            // The amount text sits inside this block, so it is drawn only when an icon exists.
            image?.let {
                Image(
                    painter = it,
                    contentDescription = null
                )
                Text(
                    text = cost,
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = colorResource(R.color.black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 24.sp
                    )
                )
            }
        }

        // The divider colour comes from the app theme composition local, unlike the other colours,
        // which come from resources.
        val appColors = LocalAppColors.current
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = appColors.divider
        )
    }
}

/**
 * Returns the icon for the given payment type, or null when the amount is zero.
 */
@Composable
fun paymentIcon(
    paymentType: PaymentType?, amount: Double
): Painter? {
    // Uses an exact comparison with 0.0, so any other value, negative ones included, gets an icon.
    return when (amount) {
        0.0 -> {
            null
        }

        else -> {
            // A null payment type and every type other than CASH fall through to the credit-card
            // icon.
            return when (paymentType) {
                PaymentType.CASH -> painterResource(R.drawable.ic_cash)
                else -> painterResource(R.drawable.ic_creditcard)
            }
        }
    }
}
