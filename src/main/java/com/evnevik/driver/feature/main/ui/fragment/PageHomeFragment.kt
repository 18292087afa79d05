/*
 * Runs the home map screen: it inflates a MapBindingHolder, fills its two Compose areas (a
 * statistics bottom sheet and a banner that shows only while AdyenViewModel requires it) and hands
 * the map buttons to HomeClickListener and RadiusClickListener. Activity-scoped view models hold
 * the state, and coroutines bound to the view lifecycle copy their flows onto the views. onStart
 * sends the driver to permission info screens for notifications, location and overlays, and
 * toggles heatmap visibility when location is usable. onResume gives MapViewModel the map height
 * and sheet peek height, and onStop hides the map overlays and stops the heatmap. The auto-accept
 * tooltip is queued at most once per fragment instance and is turned off by a stored preference
 * once dismissed.
 */
package com.evnevik.driver.feature.main.ui.fragment

import analytics.logAnalyticsEvent
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import helpers.AppHelper
import androidx.fragment.app.Fragment
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.ViewDraggable as BottomSheetDragHandle
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.statisticsInfoBlock
import com.evnevik.driver.core.com.evnevik.driver.core.ui.view.Slider as SlideButton
import com.evnevik.driver.core.ui.view.BannerPopup
import com.evnevik.driver.data.model.Statistics
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel
import com.evnevik.driver.feature.main.ui.fragment.home.adyen.AdyenBanner
import com.evnevik.driver.feature.main.ui.fragment.home.adyen.AdyenViewModel
import com.evnevik.driver.feature.statistics.ui.StatisticsViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.transition.MaterialSharedAxis
import com.moengage.inapp.MoEInAppHelper
import databinding.MapBindingHolder
import design.SlideButtonDefaults
import app.home.HomeClickListener
import app.home.RadiusClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.OnlineIdleListener
import me.toptas.fancyshowcase.FancyShowCaseView
import tooltip.TooltipQueue
import tooltip.PopupHelper
import tooltip.TooltipDismissListener
import tooltip.TooltipInflateListener
import formatting.CurrencyFormatter
import util.formatNumber
import util.logScreen

class PageHomeFragment : Fragment(), OnlineIdleListener {

  // ViewModels
  val mainViewModel: MainViewModel by activityViewModels()
  val bookingViewModel: BookingViewModel by activityViewModels()
  val statisticsViewModel: StatisticsViewModel by activityViewModels()
  val mapViewModel: MapViewModel by activityViewModels()
  val adyenViewModel: AdyenViewModel by activityViewModels()

  // State
  var binding: MapBindingHolder? = null
  /**
   * Assigned only in onViewCreated once a binding exists; onResume reads peekHeight from it, so it
   * must be set by then.
   */
  lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
  /**
   * Lives on the fragment rather than the view, so a recreated view finds it already filled and
   * showToolTip returns early.
   */
  val tooltipQueue = TooltipQueue()

  var toast: Toast? = null
  private var pageItems: List<Any> = emptyList()
  /**
   * Compared with the min and max that updatePageButtons receives to decide which arrow is
   * enabled.
   */
  var currentPage = 0
  var stateController: BannerPopup? = null

  /**
   * Kept as one lambda so every recomposition of the top Compose area hands the same click handler
   * to AdyenBanner.
   */
  val onAdyenBannerClick: () -> Unit = {
    findNavController().navigate(ActionOnlyNavDirections(R.id.action_PageHome_to_AdyenFragment))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The forward Z-axis transition plays on entry and the backward one on return.
    enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
    returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    logScreen("Fragment: Page Home")
    // attachToParent is false because the fragment manager adds the returned root to the container
    // itself.
    val holder = MapBindingHolder.inflate(inflater, container, false)
    binding = holder
    return holder.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    logAnalyticsEvent(requireContext(), "main_home", null)
    // The analytics event above is logged even when the binding is already gone and the rest of
    // the setup is skipped.
    val holder = binding ?: return
    bottomSheetBehavior = BottomSheetBehavior.from(holder.bottomSheet)

    holder.composeBottom.setContent {
      val statisticsResult by mainViewModel.uiState.collectAsStateWithLifecycle()
      val count by statisticsViewModel.bookingsCount.collectAsStateWithLifecycle()
      HomeBottomSheet(
        statistics = statisticsResult.statistics,
        count = count,
        usingOldComponents = runCatching {
          // getBoolean throws if the resource cannot be resolved; runCatching turns that into
          // false, so the sheet falls back to the count-based layout.
          resources.getBoolean(R.bool.is_using_old_components)
        }
          .getOrDefault(defaultValue = false),
        showBookings = false
      )
    }
    holder.composeTop.setContent {
      val isBannerRequired by adyenViewModel.isBannerRequired.collectAsStateWithLifecycle()
      if (isBannerRequired) {
        AdyenBanner(onClick = onAdyenBannerClick)
      }
    }

    // The heatmap view reports idle and online changes back to this fragment through
    // OnlineIdleListener.
    holder.heatmap.setOnlineIdleListener(this@PageHomeFragment)

    holder.apply {
      fabA.setOnClickListener(HomeClickListener(this@PageHomeFragment, holder, 1))
      fabB.setOnClickListener(
        RadiusClickListener(
          this@PageHomeFragment,
          0
        )
      )
      fabC.setOnClickListener(
        RadiusClickListener(
          this@PageHomeFragment,
          1
        )
      )
      prevButton.setOnClickListener(RadiusClickListener(this@PageHomeFragment, 2))
      nextButton.setOnClickListener(RadiusClickListener(this@PageHomeFragment, 3))
      // The row's other buttons do what their names and the collectors say: recenter as fabB,
      // the refresh that spins btnRefresh, auto-accept as the status card, the trip categories
      // that fabC's vehicle screen chooses.
      btnRecenter.setOnClickListener(RadiusClickListener(this@PageHomeFragment, 0))
      btnRefresh.setOnClickListener(HomeClickListener(this@PageHomeFragment, holder, 1))
      btnAutoAccept.setOnClickListener(HomeClickListener(this@PageHomeFragment, holder, 0))
      btnTripCategories.setOnClickListener(RadiusClickListener(this@PageHomeFragment, 1))
    }

    viewLifecycleOwner.lifecycleScope.launch {
      // Only a disabled value acts here: the heatmap is stopped, and enabling it again does not
      // restart it from this collector.
      mainViewModel.isHeatmapEnabled.collect { isEnabled ->
        if (!isEnabled) holder.heatmap.stop()
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      mapViewModel.isHeatmapVisible.collect { isHeatmapVisible ->
        holder.fabA.setIconResource(
          if (isHeatmapVisible) R.drawable.ic_close_rounded else R.drawable.ic_heatmap
        )
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      // While the heatmap is shown, fabB and fabC are removed from the layout with GONE, and they
      // come back once it is hidden.
      mapViewModel.isHeatmapVisible.collect { isHeatmapVisible ->
        holder.fabB.visibility = if (isHeatmapVisible) View.GONE else View.VISIBLE
        holder.fabC.visibility = if (isHeatmapVisible) View.GONE else View.VISIBLE
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      // The bottom navigation is hidden for as long as the heatmap is visible.
      mapViewModel.isHeatmapVisible.collect { isHeatmapVisible ->
        mainViewModel.setBottomNavigationVisible(!isHeatmapVisible)
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      // Launched in its own coroutine because showToolTip suspends on its delay and must not hold
      // up the collectors below.
      showToolTip()
    }

    // The home state, events and map state collectors run for the view's lifetime.
    viewLifecycleOwner.lifecycleScope.launch { CreatedHomeObserver(this@PageHomeFragment, holder).observe() }
    viewLifecycleOwner.lifecycleScope.launch { ResumedMapObserver(this@PageHomeFragment, holder).observe() }
    viewLifecycleOwner.lifecycleScope.launch { observeAdyenOnboarding(this@PageHomeFragment, holder) }
    viewLifecycleOwner.lifecycleScope.launch { observeMainUiState(this@PageHomeFragment) }
    viewLifecycleOwner.lifecycleScope.launch { observeBookingUiState(this@PageHomeFragment) }
    // Reloaded with the collectors listening, so the events it ends with (onboarding) reach home.
    mainViewModel.refresh()
  }

  override fun onDestroy() {
    binding = null
    super.onDestroy()
  }

  override fun onPause() {
    stateController?.dismissBanner()
    super.onPause()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // Only the first grant result is checked, and only for request code 3000; any other request
    // code or a denial leaves the heatmap unchanged.
    if (requestCode == 3000 &&
      grantResults.isNotEmpty() &&
      grantResults[0] == PackageManager.PERMISSION_GRANTED
    ) {
      mapViewModel.toggleHeatMapVisibility()
    }
  }

  override fun onResume() {
    super.onResume()
    // The map height falls back to 0 when the binding or map view is null; the sheet's peek height
    // is read from the lateinit behavior.
    mapViewModel.setViewport(
      Pair(
        binding?.mapView?.height ?: 0,
        bottomSheetBehavior.peekHeight
      )
    )
    MoEInAppHelper.getInstance().showInApp(requireContext())
  }

  override fun onStart() {
    super.onStart()

    if (ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.POST_NOTIFICATIONS
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      // The notification info screen opens only on Android 13 and later, and not while the terms
      // destination is current.
      if (findNavController().currentDestination?.id != R.id.BottomNavTerms &&
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
      ) {
        findNavController().navigate(
            R.id.action_PageHome_to_PushNotificationPermissionInfoFragment, Bundle(),
            null
          )
      }
    }
    // Both location services and the location permission are needed to toggle the heatmap; if
    // either is missing, the location info screen opens.
    if (AppHelper.isLocationEnabled(requireContext()) &&
      AppHelper.hasLocationPermission(requireContext())
    ) {
      mapViewModel.toggleHeatMapVisibility()
    } else {
      findNavController().navigate(
          R.id.action_PageHome_to_LocationPermissionInfoFragment, Bundle(), null
        )
    }

    if (!Settings.canDrawOverlays(requireContext())) {
      findNavController().navigate(
          R.id.action_PageHome_to_OverlaysPermissionInfoFragment,
          Bundle(),
          null
        )
    }

    // Runs on every start, so the auto-accept card shows the current setting after the driver
    // returns from another screen.
    binding?.let {
      updateAutoAcceptCard(it, this)
      it.statusCard.setOnClickListener(HomeClickListener(this, it, 0))
    }
  }

  override fun onStop() {
    mapViewModel.hideMapOverlays()
    binding?.heatmap?.stop()
    super.onStop()
  }

  suspend fun showToolTip() {
    // Returns early if items were queued by an earlier call or if the preference (true by default)
    // has been cleared by a previous dismissal.
    if (tooltipQueue.items.size != 0 ||
      !bookingViewModel.preferences.getBoolean("pref_show_auto_accept_tooltip", true)
    ) return
    // The overlay is shown and the bottom navigation hidden before the anchor is checked; only the
    // dismiss listener undoes both.
    binding?.transparentOverlay?.visibility = View.VISIBLE
    mainViewModel.setBottomNavigationVisible(false)
    val queue = tooltipQueue
    val dismissListener = TooltipDismissListener {
      binding?.transparentOverlay?.visibility = View.GONE
      mainViewModel.setBottomNavigationVisible(true)
      // Once dismissed, the tooltip is not shown again.
      bookingViewModel.preferences.putBoolean("pref_show_auto_accept_tooltip", false)
      logAnalyticsEvent(requireContext(), "home_auto_accept_onboarding_dismissed", null)
    }
    val anchor = binding?.statusCard
    val hostActivity = activity
    val item =
      if (anchor != null && hostActivity != null) {
        PopupHelper().also { popup ->
          popup.anchorView = anchor
          popup.showCaseView =
            FancyShowCaseView.Builder(hostActivity)
              .customView(R.layout.tooltip_auto_accept, TooltipInflateListener(popup, dismissListener))
              .focusOn(anchor)
              .closeOnTouch(false)
              .build()
        }
      } else {
        null
      }
    // listOfNotNull drops the null item, so the queue holds zero or one popup here.
    queue.items.addAll(listOfNotNull(item))
    // Waits one second before the show cases and anchors are collected and shown.
    delay(1000)
    for (popup in queue.items) {
      val showCase = popup?.showCaseView
      val anchorView = popup?.anchorView
      // Each show case is added together with its anchor, so the two lists stay the same length
      // and share indices.
      if (showCase != null && anchorView != null) {
        queue.showCases.add(showCase)
        queue.anchorViews.add(anchorView)
      }
    }
    queue.show()

    // This event is logged after show() even when no item was queued.
    logAnalyticsEvent(requireContext(), "home_auto_accept_onboarding_shown", null)
  }

  fun updateAutoAcceptCard(binding: MapBindingHolder, fragment: PageHomeFragment) {
    // Animates the text and color changes below across the whole root layout.
    TransitionManager.beginDelayedTransition(binding.root)
    val isEnabled = fragment.bookingViewModel.isAutoAcceptEnabled()
    val statusContainer = binding.statusCard
    val statusText = binding.statusText
    statusText.text =
      fragment.getString(
        if (isEnabled) R.string.home_auto_accept_status_on else R.string.home_auto_accept_status_off
      )
    statusContainer.setCardBackgroundColor(
      ContextCompat.getColor(
        fragment.requireContext(),
        when (isEnabled) {
          // Enabled uses dark_gray_50 as the card color, and disabled uses dark_gray_25.
          true -> R.color.dark_gray_50
          false -> R.color.dark_gray_25
        }
      )
    )
  }

  /**
   * Each arrow is disabled, with the plain background and icon, when currentPage sits at its end.
   * For example, min 0, max 3 and currentPage 0 disable prev and enable next, and when min equals
   * max both arrows are disabled.
   */
  fun updatePageButtons(min: Int, max: Int) {
    binding?.let { holder ->
      holder.nextButton.apply {
        if (currentPage == max) {
          isEnabled = false
          setBackgroundResource(R.drawable.radius_icon_background)
          setImageDrawable(
            AppCompatResources.getDrawable(this@PageHomeFragment.requireContext(), R.drawable.ic_arrow_forward_24dp)
          )
        } else {
          isEnabled = true
          setBackgroundResource(R.drawable.radius_icon_background_enabled)
          setImageDrawable(
            AppCompatResources.getDrawable(this@PageHomeFragment.requireContext(), R.drawable.ic_arrow_forward_enabled_24dp)
          )
        }
      }

      holder.prevButton.apply {
        if (currentPage == min) {
          isEnabled = false
          setBackgroundResource(R.drawable.radius_icon_background)
          setImageDrawable(
            AppCompatResources.getDrawable(this@PageHomeFragment.requireContext(), R.drawable.ic_arrow_back_24dp)
          )
        } else {
          isEnabled = true
          setBackgroundResource(R.drawable.radius_icon_background_enabled)
          setImageDrawable(
            AppCompatResources.getDrawable(this@PageHomeFragment.requireContext(), R.drawable.ic_arrow_back_enabled_24dp)
          )
        }
      }
    }
  }

  @Composable
  private fun HomeBottomSheet(
    modifier: Modifier = Modifier,
    statistics: Statistics?,
    count: Int?,
    usingOldComponents: Boolean,
    showBookings: Boolean
  ) {
    val todayEarnings =
      when (usingOldComponents) {
        // With null statistics this formats 0, and it falls back to formatting 0 again if the
        // result is blank.
        true ->
          formatNumber((statistics?.earnings ?: 0).toLong())
            .ifBlank { formatNumber(0L) }
        false ->
          formatNumber((count ?: 0).toLong())
            .ifBlank { formatNumber(0L) }
      }
    val label =
      when (usingOldComponents) {
        true -> stringResource(R.string.home_fragment_today_earnings)
        false -> stringResource(R.string.home_fragment_last_week_bookings)
      }
    val updateText: String? =
      when (usingOldComponents) {
        // Double.toString gives, for example, "12.5" for 12.5 and "0.0" when statistics or
        // lastWeekTotal is null.
        true ->
          (statistics?.lastWeekTotal ?: 0.0)
            .toString()
            .ifBlank { "0" }
        false -> null
      }
    Column(
      modifier = modifier,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      BottomSheetDragHandle(
        Modifier.padding(vertical = 8.dp).width(32.dp).height(4.dp)
      )
      // The caller always passes false for showBookings, so the slide button and its spacer are
      // always drawn.
      if (!showBookings) {
        SlideButton(
          Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
          SlideButtonDefaults.content
        ) {
          // Sliding the button brings the bottom navigation back.
          mainViewModel.setBottomNavigationVisible(true)
        }
        Spacer(Modifier.height(20.dp))
      }
      statisticsInfoBlock(
        title = label,
        value = todayEarnings,
        icon = R.drawable.wb_ic_home_balance,
        isLoading = usingOldComponents,
        updateText = stringResource(R.string.home_fragment_today_earnings_details),
        enableShowBookings = !showBookings,
        onClick = { findNavController().navigate(R.id.action_PageHome_to_BalanceFragment) }
      )
      // Non-null only in the old layout, so this second block appears only there and opens history
      // when tapped.
      if (updateText != null) {
        statisticsInfoBlock(
          title = stringResource(R.string.home_fragment_last_week),
          value = updateText,
          icon = R.drawable.wb_icon_chart,
          isLoading = true,
          updateText = stringResource(R.string.home_day_of_week),
          onClick = { findNavController().navigate(R.id.action_PageHome_to_History) }
        )
      }
      statisticsInfoBlock(
        title = stringResource(R.string.home_history),
        value = CurrencyFormatter.format((statistics?.historyTotal ?: 0.0).toLong()),
        icon = R.drawable.wb_ic_home_history,
        isLoading = false
      )
    }
  }
}
