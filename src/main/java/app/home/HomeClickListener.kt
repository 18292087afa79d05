/*
 * Handles taps on the home map screen through PageHomeFragment's view models, its binding and its
 * stored toast. The refresh path leaves the refresh button disabled and spinning.
 * HomeStateCollector, in mode 1, cancels that animation and re-enables the button once HomeUiState
 * reports that loading has ended.
 */
package app.home

import animation.AnimationHelper
import android.view.View
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.showToast
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import databinding.MapBindingHolder
import search.AnalyticsTracker

/**
 * A single listener class serves two jobs: mode 0 toggles auto-accept and any other mode
 * triggers a refresh.
 */
class HomeClickListener(
    val fragment: PageHomeFragment,
    val binding: MapBindingHolder,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Each tap flips the current setting. Enabling writes pref_auto_accept_enabled
                // straight to the view model's preferences, while disabling goes through
                // disableAutoAccept. Both paths then redraw the card with updateAutoAcceptCard.
                if (fragment.bookingViewModel.isAutoAcceptEnabled()) {
                    fragment.bookingViewModel.disableAutoAccept()
                    fragment.updateAutoAcceptCard(binding, fragment)
                    // The previous toast is cancelled before the new one is stored in
                    // fragment.toast, so rapid taps show only the latest message.
                    if (fragment.toast != null) {
                        fragment.toast!!.cancel()
                    }
                    fragment.toast = showToast(fragment, fragment.getString(R.string.text_auto_accept_disabled))
                    AnalyticsTracker.track(fragment.requireContext(), "home_auto_accept_disabled", null)
                } else {
                    fragment.bookingViewModel.preferences.putBoolean("pref_auto_accept_enabled", true)
                    fragment.updateAutoAcceptCard(binding, fragment)
                    if (fragment.toast != null) {
                        fragment.toast!!.cancel()
                    }
                    fragment.toast = showToast(fragment, fragment.getString(R.string.text_auto_accept_enabled))
                    AnalyticsTracker.track(fragment.requireContext(), "home_auto_accept_enabled", null)
                }
            }
            else -> {
                // Refresh
                fragment.mainViewModel.refresh()
                fragment.statisticsViewModel.refreshBookingsCount()
                val state = fragment.mainViewModel.uiState.value
                // isOnline is nullable, so a null value is treated like offline and the retry
                // count is left unchanged.
                if (state.isOnline == true) {
                    fragment.bookingViewModel.resetRetryCount()
                }

                val anim = AnimationHelper.rotateAnimation
                binding.btnRefresh.startAnimation(anim)
                binding.btnRefresh.isEnabled = false
            }
        }
    }
}
