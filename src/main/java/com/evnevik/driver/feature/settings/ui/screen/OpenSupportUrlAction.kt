/*
 * Opens the support URL from the view model's URL provider in a Custom Tab when invoked. It does
 * nothing when the provider returns null.
 */
package com.evnevik.driver.feature.settings.ui.screen

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class OpenSupportUrlAction(
    private val viewModel: SettingsViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.urlProvider.getSupportUrl()?.let { url ->
            CustomTabsIntent.Builder()
                .build()
                .launchUrl(context, Uri.parse(url))
        }
    }
}
