/*
 * Hides the dialog, opens the stored url through a freshly built UrlOpener when a url is present,
 * and logs a settings_driver_portal analytics event.
 */
package com.evnevik.driver.feature.settings.ui.screen

import analytics.AnalyticsTracker
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import web.UrlOpener

private class OpenDriverPortalAction(
    private val url: String?,
    private val context: Context,
    private val dialogVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        dialogVisible.value = false
        context.let { ctx ->
            url?.let { UrlOpener(8).build().open(ctx, Uri.parse(it)) }
            AnalyticsTracker.logEvent(ctx, "settings_driver_portal", null)
        }
    }
}
