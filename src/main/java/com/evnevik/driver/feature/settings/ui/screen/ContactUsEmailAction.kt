/*
 * Wraps "email the contact address" as a no-argument function. It builds a mailto send intent for
 * the view model's recipients and starts it, or shows a short toast when that is not possible.
 */
package com.evnevik.driver.feature.settings.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.evnevik.driver.feature.settings.R
import com.evnevik.driver.feature.settings.ui.SettingsViewModel

private class ContactUsEmailAction(
    private val viewModel: SettingsViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val recipients = viewModel.getContactEmail()
        val intent = Intent(Intent.ACTION_SENDTO)
        // An empty mailto: URI limits ACTION_SENDTO to apps that handle that scheme, while the
        // addresses travel in EXTRA_EMAIL.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, recipients)

        // The toast covers two cases: no activity resolves the intent, or the first recipient is
        // blank.
        if (intent.resolveActivity(context.packageManager) != null && recipients[0].isNotEmpty()) {
            context.startActivity(intent)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.settings_no_mailing_app),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
