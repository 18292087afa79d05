/*
 * Opens the URL fixed at construction in a Custom Tab each time this function is invoked.
 */
package com.evnevik.driver.feature.settings.ui.screen

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

private class OpenUrlAction(
    private val context: Context,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        CustomTabsIntent.Builder()
            .build()
            .launchUrl(context, Uri.parse(url))
    }
}
