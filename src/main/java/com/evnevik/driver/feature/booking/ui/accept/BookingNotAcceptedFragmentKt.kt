/*
 * Shows a scrollable, centered screen with an image, a title string and a full-width secondary
 * button whose tap only calls the passed callback. The JvmName annotation fixes the name of the
 * JVM class that holds the top-level composable, so callers outside Kotlin can reach it under that
 * name.
 */
@file:JvmName("BookingNotAcceptedFragmentKt")

package com.evnevik.driver.feature.booking.ui.accept

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import button.ButtonType
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.feature.booking.R

/**
 * Scrollable screen with an image, a title and a single button.
 *
 * @param onBackHomeClick  Called when the driver taps the button.
 */
@Composable
fun BookingNotAcceptedScreen(
    onBackHomeClick: () -> Unit
) {
    // The background is applied before verticalScroll, so it fills the visible area rather than
    // only scrolling with the content. Children are centered horizontally.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .background(EvneVikTheme.colors.background)
            .verticalScroll(rememberScrollState())
    ) {
        Image(
            painter = painterResource(id = R.drawable.offline_image),
            contentDescription = "Offline image",
            modifier = Modifier.padding(top = 32.dp)
        )

        // Reuses the button text style and overrides only its color, centered alignment and 25sp
        // line height. The 32dp side padding keeps wrapped lines away from the screen edges.
        Text(
            text = stringResource(R.string.booking_not_accepted_title),
            style = EvneVikTheme.typography.button.copy(
                color = EvneVikTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                lineHeight = 25.sp
            ),
            modifier = Modifier.padding(top = 32.dp, start = 32.dp, end = 32.dp)
        )

        // Padding comes before fillMaxWidth, so the button fills the width minus 16dp on each
        // side. The 56dp top gap separates it from the title, and the 32dp bottom padding ends the
        // scrolling content.
        EvneVikButton(
            text = stringResource(R.string.back_to_home),
            onClick = onBackHomeClick,
            buttonType = ButtonType.SECONDARY,
            modifier = Modifier
                .padding(start = 16.dp, top = 56.dp, end = 16.dp, bottom = 32.dp)
                .fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 16.dp),
            textStyle = EvneVikTheme.typography.regular.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 1.5.sp
            )
        )
    }
}
