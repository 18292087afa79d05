/*
 * Draws a full-width, tappable dark card with a bold white title above a light grey description.
 * Both texts come from string resources, so they follow the app's locale.
 */
package com.evnevik.driver.feature.main.ui.fragment.home.adyen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evnevik.driver.R

/** The home banner asking the account holder to complete the onboarding (KYC). */
@Composable
fun AdyenBanner(onClick: () -> Unit) {
    // Modifier order matters here. The first 8dp padding sits outside the background as a margin,
    // the card and its click area begin inside that margin, and the last 12dp insets the text
    // within the card. Taps in the outer margin therefore do nothing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(Color(0xFF2B2B2B), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
    ) {
        Text(text = stringResource(R.string.kyc_banner_title), color = Color.White, fontWeight = FontWeight.Bold)
        Text(text = stringResource(R.string.kyc_banner_description), color = Color(0xFFDDDDDD))
    }
}
