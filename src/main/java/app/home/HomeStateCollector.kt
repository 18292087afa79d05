/*
 * Applies three streams of state to the home map screen, with mode choosing the branch. Adyen
 * document status drives a top banner popup, HomeUiState drives the online or offline layout and
 * the refresh button, and MapUiState drives the radius stepper and the recenter button. The banner
 * on screen is held in fragment.stateController and is replaced only when its type has to change.
 * The MapUiState branch writes fragment.currentPage, the value that RadiusClickListener steps up
 * and down.
 */
package app.home

import utils.AppUtils
import widgets.DarkModeBanner as DeclinedBanner
import widgets.AccountDeletedBanner as PendingBanner
import widgets.PaymentMandateBanner as ResubmissionBanner
import uistate.AdyenUiState
import ui.HomeUiState
import helpers.AppHelper
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.dp
import com.evnevik.driver.core.ext.gone
import com.evnevik.driver.core.ext.setBottomMargin
import com.evnevik.driver.core.ext.setRadiusText
import com.evnevik.driver.core.ui.view.BannerPopup
import com.evnevik.driver.data.model.response.DocumentsStatus
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import android.view.Gravity
import android.view.View
import coroutines.SuspendConsumer
import databinding.MapBindingHolder
import map.MapUiState

class HomeStateCollector(val fragment: PageHomeFragment, val binding: MapBindingHolder, val mode: Int) : SuspendConsumer {

    /**
     * Builds the HomeUiState collector (mode 1), taking its arguments in the reverse order of the
     * primary constructor.
     */
    constructor(binding: MapBindingHolder, fragment: PageHomeFragment) : this(fragment, binding, 1)

    override suspend fun invoke(data: Any?) {
        when (mode) {
            0 -> {
            val adyenState = data as AdyenUiState
            val status = adyenState.documentsStatus
            // A fleet manager holds the payment account, so the banners speak of payment details.
            val dismissible = adyenState.isFleetManager
            when (status) {
                null,
                DocumentsStatus.COMPLETED,
                DocumentsStatus.AWAITING_DATA -> {
                    // A null status and COMPLETED remove the banner, and AWAITING_DATA has the home
                    // screen's own onboarding banner; the reference is cleared.
                    fragment.stateController?.dismissBanner()
                    fragment.stateController = null
                }

                DocumentsStatus.IN_PROGRESS,
                DocumentsStatus.PENDING -> if (fragment.stateController?.type != PendingBanner) {
                    fragment.stateController?.dismissBanner()
                    val popup = BannerPopup(fragment.requireContext(), PendingBanner, dismissible)
                    popup.clickListener = fragment.onAdyenBannerClick
                    fragment.stateController = popup
                }
                DocumentsStatus.FAILED -> if (fragment.stateController?.type != DeclinedBanner) {
                    fragment.stateController?.dismissBanner()
                    val popup = BannerPopup(fragment.requireContext(), DeclinedBanner, dismissible)
                    popup.clickListener = fragment.onAdyenBannerClick
                    fragment.stateController = popup
                }
                DocumentsStatus.INVALID_DATA_PROVIDED -> if (fragment.stateController?.type != ResubmissionBanner) {
                    fragment.stateController?.dismissBanner()
                    val popup = BannerPopup(fragment.requireContext(), ResubmissionBanner, dismissible)
                    popup.clickListener = fragment.onAdyenBannerClick
                    fragment.stateController = popup
                }
                else -> Unit
            }

            // Statuses not matched above leave the current banner as it is. Any popup still held
            // is shown again at the top with a 16dp offset on every emission, but only while the
            // root view has a window token, that is, while it is attached to a window.
            fragment.stateController?.let {
                if ((binding.root as CoordinatorLayout).windowToken != null) {
                    it.showAtLocation(
                        binding.root,
                        Gravity.TOP,
                        0,
                        AppHelper.dpToPx(it.context, 16)
                    )
                }
            }
        }
            1 -> {
            val state = data as HomeUiState

            // A present radius is written to the label and the main view model is asked to refresh
            // the driver radius. A null radius leaves both untouched.
            state.radius?.let {
                setRadiusText(fragment,it.toInt())
                fragment.mainViewModel.refreshDriverRadius()
            }

            // Re-enable refresh button once loading is over
            if (!state.isLoading && !binding.btnRefresh.isEnabled) {
                binding.btnRefresh.animation.cancel()
                binding.btnRefresh.isEnabled = true
            }

            // State updated with job online/offline
            val isOnline = state.isOnline
            // A null isOnline leaves the whole layout unchanged.
            if (isOnline != null) {
                if (isOnline) {
                    binding.topSheet.visibility = View.VISIBLE
                    binding.btnAutoAccept.visibility = View.VISIBLE

                    val task = HomeViewportTask(fragment, binding)
                    // The viewport task is posted to the top sheet instead of being run here, so
                    // it runs later on the UI thread, after the visibility changes above.
                    binding.topSheet.post(task)

                    // Only a heatmap value of true loads the driver radius and shows these
                    // buttons. Null or false leaves the buttons as they were.
                    if (state.isHeatmapVisible == true) {
                        fragment.mapViewModel.loadDriverRadius()
                        binding.btnOnlineIdle.visibility = View.VISIBLE
                        if (AppHelper.featureFlags().isEnabled("trip_categories_enabled")) {
                            binding.btnTripCategories.visibility = View.VISIBLE
                        }
                    }

                    // The same height is used for the sheet's peek height, the bottom margin of
                    // the button container and the map viewport's bottom inset, so all three line
                    // up. Online uses 78dp and offline uses 164dp.
                    val bottomPadding = dp(fragment,78)
                    fragment.bottomSheetBehavior.setPeekHeight(bottomPadding)
                    setBottomMargin(binding.containerButtons, bottomPadding)
                    fragment.mapViewModel.setViewport(Pair(0, bottomPadding))
                } else {
                    // Going offline
                    gone(binding.topSheet)
                    gone(binding.btnOnlineIdle)
                    gone(binding.btnTripCategories)
                    gone(binding.btnAutoAccept)
                    // INVISIBLE, unlike gone, keeps the radius container's space in the layout.
                    binding.containerRadius.visibility = View.INVISIBLE
                    binding.root.invalidate()

                    val bottomPadding = dp(fragment,164)
                    fragment.bottomSheetBehavior.setPeekHeight(bottomPadding)
                    setBottomMargin(binding.containerButtons, bottomPadding)
                    fragment.mapViewModel.setViewport(Pair(0, bottomPadding))

                    fragment.mapViewModel.resetMapState()
                    fragment.mapViewModel.clearSelection()
                }
            }

            if (fragment.mainViewModel.isMapReady()) state.surgeAreaId?.let { fragment.mapViewModel.startSurgeAreaFetch(it) }
        }
            else -> {
            val state = data as MapUiState

            // The stepper is updated only when the main view model is not busy and
            // driver_radius_enabled is on. Otherwise the container keeps whatever visibility it
            // already had.
            if (!fragment.mainViewModel.isBusy() && AppHelper.featureFlags()
                    .isEnabled("driver_radius_enabled")
            ) {
                val radius = state.radius
                if (radius != null) {
                    binding.radiusText.text =
                        fragment.getString(R.string.text_driver_radius, radius.radius.toString())
                    // currentPage stores the radius shown on screen, which RadiusClickListener
                    // moves by one per tap. updatePageButtons receives the fleet minimum and the
                    // allowed maximum that bound it.
                    fragment.currentPage = state.radius?.radius ?: 0
                    fragment.updatePageButtons(
                        AppUtils.getIntPreference(
                            fragment.mapViewModel.preferences, "pref_fleet_min_radius"
                        ),
                        AppUtils.getIntPreference(
                            fragment.mapViewModel.preferences, "pref_max_allowed_radius"
                        )
                    )
                    binding.containerRadius.visibility = View.VISIBLE
                } else binding.containerRadius.visibility = View.INVISIBLE
            }

            // region Update Recenter button visibility from MapUiState
            if (state.isCentered && !state.needRecenter) gone(binding.btnRecenter)
            else binding.btnRecenter.visibility = View.VISIBLE
            // endregion
        }
        }
    }
}
