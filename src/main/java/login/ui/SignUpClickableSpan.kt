/*
 * Clickable span that opens the view model's sign-up URL in a Custom Tab and logs a login_sign_up
 * analytics event; when no URL is loaded the click does nothing.
 */
package login.ui

import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import com.evnevik.driver.feature.login.LoginFragment
import search.AnalyticsTracker

class SignUpClickableSpan(val fragment: LoginFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.viewModel.signUpUrl.value?.let {
            CustomTabsIntent.Builder().build().launchUrl(fragment.requireContext(), Uri.parse(it))
            AnalyticsTracker.logEvent(fragment.requireContext(), "login_sign_up", null)
        }
    }

    /**
     * Keeps the base span's drawing and then draws the text underlined.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
