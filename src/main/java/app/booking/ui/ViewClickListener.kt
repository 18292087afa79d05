/*
 * Handles clicks from many screens with one View.OnClickListener. The discriminator picks a
 * branch, and context is cast to the fragment type that branch expects, so a mismatched pair
 * throws ClassCastException. Most branches leave the screen by navigating up or popping the back
 * stack. Others dismiss a dialog, open a password-reset page in a Custom Tab, or open the system
 * overlay-permission screen. Discriminator values with no branch do nothing.
 */
package app.booking.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.api.EnvironmentUrls
import androidx.browser.customtabs.CustomTabsIntent
import app.tenant.TenantConfig2 as TenantConfig
import com.evnevik.driver.feature.booking.ui.booking.StopDetailsFragment
import com.evnevik.driver.feature.booking.ui.booking.StopFragment
import com.evnevik.driver.feature.booking.ui.complete.ReportProblemDialogFragment
import com.evnevik.driver.feature.booking.ui.complete.TripDetailsFragment
import com.evnevik.driver.feature.booking.ui.complete.prineBex.PrineBexCommentDialogFragment
import com.evnevik.driver.feature.booking.ui.reject.RejectTripDialog
import com.evnevik.driver.feature.login.LoginFragment
import com.evnevik.driver.feature.main.ui.fragment.home.AllowOnTopFragment
import com.evnevik.driver.feature.statistics.ui.StatisticsFragment
import search.AnalyticsTracker

class ViewClickListener(
        val context: Any,
        val discriminator: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (discriminator) {
            0 -> {
                with(this.context as StopDetailsFragment) {
                    findNavController().navigateUp()
                }
                return
            }
            1 -> {
                with(this.context as StopFragment) {
                    findNavController().navigateUp()
                }
                return
            }
            2 -> {
                with(this.context as ReportProblemDialogFragment) {
                    // Closes the dialog without going through the NavController.
                    dismiss()
                }
                return
            }
            3 -> {
                with(this.context as TripDetailsFragment) {
                    // The integer is passed as the action id of an ActionOnlyNavDirections with no
                    // arguments. navigate throws if this fragment's navigation graph lacks that
                    // action.
                    findNavController().navigate(ActionOnlyNavDirections(2131296355))
                }
                return
            }
            4 -> {
                with(this.context as PrineBexCommentDialogFragment) {
                    // Once the dialog shows its message (errorShown), the empty "request_fare_review"
                    // result is set before navigating up.
                    if (errorShown) {
                        val resultBundle = Bundle(0)
                        // The Bundle has no entries, so the result works only as a signal under
                        // the "request_fare_review" key.
                        parentFragmentManager.setFragmentResult("request_fare_review", resultBundle)
                    }
                    findNavController().navigateUp()
                }
                return
            }
            5 -> {
                with(this.context as RejectTripDialog) {
                    findNavController().navigateUp()
                }
                return
            }
            6 -> {
                with(this.context as LoginFragment) {
                val ctx = this@with.requireContext()
                // The event is logged before the URL lookup, so it is recorded even when no page
                // opens.
                AnalyticsTracker.logEvent(ctx, "login_forget_password", null)
                val environmentUrls = viewModel.environmentUrls
                val urls = EnvironmentUrls.passwordResetUrls
                val flavor = TenantConfig.flavor
                // The key joins the tenant flavor and the environment name with a slash. For
                // example, flavor "x" and environment "staging" give "x/staging". With no match,
                // the click does nothing more.
                val url = urls["$flavor/${environmentUrls.getEnvironmentName()}"]
                if (url != null) {
                    CustomTabsIntent.Builder().build().launchUrl(this@with.requireContext(), Uri.parse(url))
                }
                }
                return
            }
            10 -> {
                with(this.context as AllowOnTopFragment) {
                    // The package: URI points the overlay-permission settings screen at this app.
                    val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${this@with.requireContext().applicationContext.packageName}")
                )
                    startActivity(intent)
                }
                return
            }
            11 -> {
                with(this.context as StatisticsFragment) {
                    // popBackStack returns false and stays on the screen when there is nothing to
                    // pop. The result is ignored.
                    findNavController().popBackStack()
                }
                return
            }
        }
    }
}
