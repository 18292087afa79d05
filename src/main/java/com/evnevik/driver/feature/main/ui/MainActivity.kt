/*
 * Hosts the driver's main screen. It inflates the root layout, ties the bottom navigation to a
 * NavController and, through onDestinationChanged, decides for each destination whether the bottom
 * bar and the map container are visible. Device state arrives from a GPS broadcast, a connectivity
 * LiveData and the view model's status updates, and each source shows or dismisses its own
 * BannerPopup over the root layout. handleBooking picks the screen for a booking and plays or
 * stops the sound on the bound DriverOnlineService. Receivers and the service binding made in
 * onCreate and onStart are undone in onDestroy, and isRecreating carries a configuration change
 * from onConfigurationChanged into onStop.
 */
package com.evnevik.driver.feature.main.ui

import analytics.setUserProperty
import analytics.trackScreen
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.viewbinding.ViewBindings
import widgets.CancelOrderBanner as BatteryBannerType
import widgets.PlannerBanner as GpsBannerType
import widgets.JobOfferBanner as InternetBannerType
import widgets.ChatBanner as PowerBannerType
import widgets.OutOfZoneBanner as VolumeBannerType
import bindings.StateBinding
import ui.booking.BookingUiState
import ui.booking.TaxiMeterDirections as FinalPriceDirections
import ui.booking.TripDetailsDirections as SummaryDirections
import app.callback.TaskCallbacks
import com.evnevik.driver.app.BaseApplication
import com.evnevik.driver.core.ext.executeOnResume
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.show
import com.evnevik.driver.core.ui.view.BannerLength
import com.evnevik.driver.core.ui.view.BannerPopup
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingStatus
import com.evnevik.driver.feature.booking.BookingViewModel
import services.OnlineService
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import com.evnevik.driver.feature.update.ui.UpdateActivity
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.messaging.FirebaseMessaging
import common.createIntent
import common.notificationManager
import common.remoteConfig
import dagger.hilt.android.AndroidEntryPoint
import di.ViewModelFactory
import dialogs.ExitConfirmationDialog
import ui.HomeUiState
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.paging.LoadState.Loading as LoadStateLoading
import mainscreen.BannerTouchListener
import mainscreen.MainEventHandler
import mainscreen.ServiceConnectionImpl
import map.BookingRouteState
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import map.ClearRouteState
import map.ResetMapState
import navigation.NavItemSelectionListener
import connection.ConnectionLiveData
import trip.details.FunctionObserver
import app.receiver.AppBroadcastReceiver
import runnables.DelayedRunnable
import app.tenant.TenantConfig2 as TenantConfig
import androidx.paging.CombinedLoadStates as TripsLoadStates
import util.ActivityUtils

/**
 * Hilt-injected activity that also listens to its own NavController's destination changes; its
 * view models are built by the factory overridden at the end of the class.
 */
@AndroidEntryPoint
class MainActivity : AppCompatActivity(), NavController.OnDestinationChangedListener {

  /**
   * Null until set; every call on it here goes through ?. so it is skipped while no service is
   * connected, and onDestroy lowers its bindCount through it.
   */
  var driverOnlineService: OnlineService? = null
  /**
   * Assigned in onCreate before any banner, observer or destination callback reads it;
   * bottomNavigation and customGMap are cast to their view types at each use.
   */
  lateinit var binding: StateBinding
  /**
   * Set in onCreate from the NavHostFragment; it is nullable, so navigation calls made while it is
   * unset do nothing.
   */
  var navController: NavController? = null

  /**
   * The five banners are built once in onCreate and afterwards only shown or dismissed by their
   * state sources.
   */
  lateinit var volumeBanner: BannerPopup
  lateinit var batteryBanner: BannerPopup
  lateinit var internetBanner: BannerPopup
  lateinit var powerBanner: BannerPopup
  lateinit var gpsBanner: BannerPopup

  /**
   * True from onConfigurationChanged onward; while it is true, onStop does not set up the service
   * widget for the instance being recreated.
   */
  var isRecreating = false

  /**
   * Overwritten from each intent in handleIntent, where a missing extra makes it false, and
   * cleared when navigation reaches destination 2131296837.
   */
  var shiftEnded = false

  /**
   * Limits the remote-config driver alert dialog to one showing per activity instance; a recreated
   * activity starts at false again.
   */
  var driverAlertShown = false

  val mainViewModel: MainViewModel by viewModels()
  val bookingViewModel: BookingViewModel by viewModels()
  val mapViewModel: MapViewModel by viewModels()
  val tripsViewModel: RidesViewModel by viewModels()

  /**
   * Main-looper handler that carries the delayed poll runnable posted in onCreate; onDestroy
   * removes all of its callbacks.
   */
  val handler = Handler(Looper.getMainLooper())

  /**
   * Receives the GPS provider state as a Boolean. True dismisses the GPS banner; false is handled
   * according to whether the activity is at least STARTED.
   */
  val _gpsReceiver =
      AppBroadcastReceiver({ it: Boolean ->
        val activity = this@MainActivity
        if (it) {
          activity.gpsBanner.dismissBanner()
        } else {
          // In the foreground, a lost GPS keeps the banner up with no time limit while a booking
          // exists or an active one is found; otherwise it navigates to a fixed destination.
          if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Both checks cast the current bookingUiState value, so it must already hold a
            // BookingUiState when GPS turns off.
            val hasBooking =
                (activity.bookingViewModel.bookingUiState.value as BookingUiState)
                    .hasBooking()
            val hasPending =
                (activity.bookingViewModel.bookingUiState.value as BookingUiState)
                    .findActiveBooking() != null
            if (hasBooking || hasPending) {
              activity.gpsBanner.show(
                  activity.binding.root as ConstraintLayout, BannerLength.LENGTH_INFINITE)
            } else {
              activity.navController?.navigate(2131296330, Bundle(), null)
            }
          } else {
            // Not in the foreground: tell the driver through a notification instead
            val title = activity.getString(2131951935)
            val message = activity.getString(2131951934)
            // SINGLE_TOP lets a tap reach an existing top instance through onNewIntent instead of
            // starting another one; with no extras, handleIntent then only resets shiftEnded to
            // false.
            val intent = Intent(activity, MainActivity::class.java).apply {
              flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // Request code 0 with FLAG_IMMUTABLE, so the system cannot fill in or change the
            // intent's extras.
            val pendingIntent =
                PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            // Posts on the "evnevik_channel_changes" channel at high priority. The big-text style
            // shows the whole message when expanded, and auto-cancel removes the notification once
            // it is tapped.
            val builder = NotificationCompat.Builder(activity, "evnevik_channel_changes").run {
              setContentTitle(title)
              setContentText(message)
              setSmallIcon(2131165418)
              setStyle(NotificationCompat.BigTextStyle().bigText(message))
              setPriority(NotificationCompat.PRIORITY_HIGH)
              setColor(ContextCompat.getColor(activity, 2131034196))
              setAutoCancel(true)
              setContentIntent(pendingIntent)
              this
            }
            val notificationManager = activity.notificationManager()
            val notification = builder.build()
            // Uses the fixed id 1, so a later GPS-off event in the background replaces this
            // notification instead of adding another.
            notificationManager.notify(1, notification)
          }
        }
      }, 0)

  /**
   * Passed to bindService in onStart and to unbindService in onDestroy.
   */
  val serviceConnection = ServiceConnectionImpl(this, 0)

  /**
   * Runs once the remote config values are activated. When "minimum_version_android" is above 223,
   * it starts UpdateActivity with NEW_TASK and CLEAR_TASK, so the update screen opens in a cleared
   * task.
   */
  val _onActivateConfigs: () -> Unit = {
    if (remoteConfig().getLong("minimum_version_android") > 223L) {
      startActivity(
          this.createIntent(UpdateActivity::class.java).setFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
  }

  /**
   * Local broadcast receiver for "action_new_notification", registered in onCreate and
   * unregistered in onDestroy.
   */
  val notificationReceiver =
      AppBroadcastReceiver(1, this, false)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Bind the layout views, failing fast when one of them is missing
    val view = layoutInflater.inflate(2131492893, null, false)
    // Only bottomNavigation and customGMap are kept. The nav host container is only checked here
    // and is found later through the fragment manager.
    val bottomNavigation =
        ViewBindings.findChildViewById<BottomNavigationView>(view, 2131296411)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296411))
    val customGMap =
        ViewBindings.findChildViewById<FragmentContainerView>(view, 2131296540)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296540))
    ViewBindings.findChildViewById<FragmentContainerView>(view, 2131296792)
        ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(2131296792))
    val root = view as ConstraintLayout
    this.binding = StateBinding(root, bottomNavigation, customGMap, 6)
    setContentView(root)

    // The system broadcast for location provider changes feeds _gpsReceiver; it is paired with
    // unregisterReceiver in onDestroy.
    registerReceiver(_gpsReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

    LocalBroadcastManager.getInstance(this)
        .registerReceiver(notificationReceiver, IntentFilter("action_new_notification"))

    ActivityUtils.activity = this

    // Remote config defaults and values, with the forced-update check once they are activated.
    (application as BaseApplication).initRemoteConfig(_onActivateConfigs)

    // The delay from "time_to_poll_bookings" is in seconds and is converted to milliseconds, so 30
    // gives 30000 ms; onDestroy removes the runnable if it has not run yet.
    handler.postDelayed(
        DelayedRunnable(this, 9),
        TimeUnit.SECONDS.toMillis(remoteConfig().getLong("time_to_poll_bookings")),
    )

    mainViewModel.enableDeviceStateLooper()

    volumeBanner = BannerPopup(this, VolumeBannerType)
    batteryBanner = BannerPopup(this, BatteryBannerType)
    internetBanner = BannerPopup(this, InternetBannerType)
    powerBanner = BannerPopup(this, PowerBannerType)
    gpsBanner = BannerPopup(this, GpsBannerType)

    powerBanner.contentView.setOnTouchListener(BannerTouchListener(this, 0))

    internetBanner.contentView.setOnTouchListener(BannerTouchListener(this, 1))

    batteryBanner.contentView.setOnTouchListener(BannerTouchListener(this, 2))

    volumeBanner.contentView.setOnTouchListener(BannerTouchListener(this, 3))

    gpsBanner.contentView.setOnTouchListener(BannerTouchListener(this, 4))

    // Keeps the screen on for as long as this window is shown.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // The cast throws if the container does not hold a NavHostFragment.
    val navHost =
        supportFragmentManager.findFragmentById(2131296792) as NavHostFragment
    val controller = navHost.navController
    this.navController = controller

    val bottomNav = binding.bottomNavigation as BottomNavigationView
    // Ties item selection and the checked item to the controller. The setOnItemSelectedListener
    // call near the end of onCreate replaces the selection listener set here, while the
    // destination listener that updates the checked item stays.
    bottomNav.setupWithNavController(controller)

    // From here on, each destination change runs onDestinationChanged; the controller also calls
    // it at once for the current destination if one exists.
    navController?.addOnDestinationChangedListener(this)

    // The launching intent is handled here; later intents arrive through onNewIntent.
    handleIntent(intent)

    // Collectors on CREATED run from creation until destroy, including while the activity is
    // stopped, so UI state and events are handled in the background too.
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.CREATED) {
        mainViewModel.uiState.collect(MainEventHandler(this@MainActivity, 0))
      }
    }
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.CREATED) {
        tripsViewModel.navigationEvents.collectLatest { it: Any ->
          if (it is TripsLoadStates) {
            // Only CombinedLoadStates values are acted on: a Loading refresh shows the bottom bar,
            // and any other refresh state hides it.
            when (it.refresh) {
              is LoadStateLoading -> (binding.bottomNavigation as BottomNavigationView).show()
              else -> (binding.bottomNavigation as BottomNavigationView).hide()
            }
          }
        }
      }
    }
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.CREATED) {
        mainViewModel.events.collect(MainEventHandler(this@MainActivity, 1))
      }
    }
    // Unlike the collectors above, this one stops at onStop and restarts at onStart, so booking UI
    // state is collected only while the activity is visible.
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        bookingViewModel.bookingUiState.collect(MainEventHandler(this@MainActivity, 2))
      }
    }
    mainViewModel.statusUpdates.observe(
        this,
        FunctionObserver(5) {
          // Reads the latest status from the manager rather than the emitted value.
          val current = mainViewModel.driverStatusManager.currentStatus()

          // For example, 14.5 while not charging shows the battery banner, while 15, or any level
          // while charging, dismisses it.
          if (!current.isCharging && current.battery < 15f) {
            batteryBanner.show(binding.root as ConstraintLayout, BannerLength.LENGTH_INFINITE)
          } else {
            batteryBanner.dismissBanner()
          }

          if (current.isPowerSaverMode) {
            powerBanner.show(binding.root as ConstraintLayout, BannerLength.LENGTH_INFINITE)
          } else {
            powerBanner.dismissBanner()
          }

          // The ringer mode is read at each status update. Silent and vibrate show the volume
          // banner with its default length, and normal dismisses it.
          val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
          when (audio.ringerMode) {
            AudioManager.RINGER_MODE_SILENT,
            AudioManager.RINGER_MODE_VIBRATE -> volumeBanner.show(binding.root as ConstraintLayout)
            AudioManager.RINGER_MODE_NORMAL -> volumeBanner.dismissBanner()
          }
        },
    )
    // A new connectivity LiveData tied to this activity's lifecycle. Only an explicit false shows
    // the banner; true or null dismisses it.
    ConnectionLiveData(this)
        .observe(
            this,
            FunctionObserver(5) {
              if (it == false) {
                internetBanner.show(binding.root as ConstraintLayout, BannerLength.LENGTH_INFINITE)
              } else {
                internetBanner.dismissBanner()
              }
            },
        )

    trackScreen("DashboardScreen")

    (binding.bottomNavigation as BottomNavigationView)
        .setOnItemSelectedListener(NavItemSelectionListener(this@MainActivity, 7))

    // The property is "partner" when isDriver() is true and "employee" otherwise.
    setUserProperty("driver_type", if (mainViewModel.isDriver()) "partner" else "employee")
  }

  /**
   * Recreates the activity for each configuration change delivered here; isRecreating tells this
   * instance's onStop not to set up the widget.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    isRecreating = true
    recreate()
  }

  /**
   * Removes the service widget while the activity is visible, then binds without BIND_AUTO_CREATE,
   * so the bind does not create the service itself.
   */
  override fun onStart() {
    super.onStart()
    driverOnlineService?.tearDownWidget()
    bindService(Intent(this, DriverOnlineService::class.java), serviceConnection, 0)

    // A stored non-blank token is written back and registered again at every start. A missing or
    // blank one is fetched from Firebase Messaging, and on success it is stored and registered on
    // the main thread.
    val token = mainViewModel.preferences.getString("pref_firebase_token", "").takeIf { !it.isBlank() }
    if (token != null) {
        mainViewModel.preferences.putString("pref_firebase_token", token)
        mainViewModel.firebaseRepository.registerToken(token)
    } else {
        FirebaseMessaging.getInstance().token.addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            TaskCallbacks(4, { token ->
                mainViewModel.preferences.putString("pref_firebase_token", token as String)
                mainViewModel.firebaseRepository.registerToken(token)
            })
        )
    }
  }

  override fun onResume() {
    super.onResume()
    executeOnResume { isRecreating = false }

    // The alert is considered only when it is enabled in remote config, the shift is not active
    // (false or null), no shift id is stored (0) and the user is a driver.
    if (remoteConfig().getBoolean("driver_alert_enabled") &&
        (mainViewModel.uiState.value as HomeUiState).isShiftActive != true &&
        mainViewModel.preferences.getIntPreference("pref_shift_id") == 0 &&
        mainViewModel.isDriver()) {

      val alertEnabled = remoteConfig().getBoolean("driver_alert_enabled")
      val expiryDateStr = remoteConfig().getString("driver_alert_expiry_date")
      val zoneId = TenantConfig.getZoneId()
      // A blank expiry counts as expired. Otherwise the value must parse as an ISO date
      // (yyyy-MM-dd), and a malformed value throws. An expiry equal to today in the tenant zone
      // still shows the alert.
      val isExpired = expiryDateStr.isBlank() || LocalDate.parse(expiryDateStr) < LocalDate.now(zoneId)

      // driverAlertShown is set before the dialog is built, so later resumes of this instance skip
      // it.
      if (alertEnabled && !isExpired && !driverAlertShown) {
          driverAlertShown = true
          val title = remoteConfig().getString("driver_alert_title")
          val body = remoteConfig().getString("driver_alert_body")
          val subheading = remoteConfig().getString("driver_alert_subheading")
          // The body is read as HTML in legacy mode, so tags in the remote value become styled
          // text.
          val spannedBody = HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY)

          // Each lookup throws with the resource name when the alert layout lacks that view; the
          // image view is only checked.
          val dialogView = LayoutInflater.from(this).inflate(2131492928, null, false)
          val dismissButton =
              ViewBindings.findChildViewById<MaterialButton>(dialogView, 2131296434)
                  ?: throw NullPointerException(
                      "Missing required view with ID: " +
                          dialogView.resources.getResourceName(2131296434))
          val subheadingView =
              ViewBindings.findChildViewById<TextView>(dialogView, 2131296553)
                  ?: throw NullPointerException(
                      "Missing required view with ID: " +
                          dialogView.resources.getResourceName(2131296553))
          val bodyView =
              ViewBindings.findChildViewById<TextView>(dialogView, 2131296554)
                  ?: throw NullPointerException(
                      "Missing required view with ID: " +
                          dialogView.resources.getResourceName(2131296554))
          ViewBindings.findChildViewById<ImageView>(dialogView, 2131296674)
              ?: throw NullPointerException(
                  "Missing required view with ID: " +
                      dialogView.resources.getResourceName(2131296674))
          val titleView =
              ViewBindings.findChildViewById<TextView>(dialogView, 2131297052)
                  ?: throw NullPointerException(
                      "Missing required view with ID: " +
                          dialogView.resources.getResourceName(2131297052))

          val builder = MaterialAlertDialogBuilder(this)
          // The inflated root must be a ScrollView, or the cast throws.
          builder.setView(dialogView as ScrollView)
          val dialog = builder.create()
          dialog.show()

          // The texts are set after show(); the dialog holds these same view objects, so the
          // changes appear in it.
          titleView.text = title
          subheadingView.text = subheading
          bodyView.text = spannedBody

          dismissButton.setOnClickListener { dialog.dismiss() }
      }
    }

    // Reads getIntent(), which stays the launching intent because onNewIntent does not call
    // setIntent.
    intent?.getDeclinedBooking()?.let {
      // Removes the extra so the same declined booking is not reported again on a later resume
      // with this intent.
      intent.removeExtra("extra_service_decline_booking")
      bookingViewModel.state.value = it
    }
  }

  override fun onStop() {
    // The quick-access preference defaults to true when it was never set.
    if (bookingViewModel.preferences.getBoolean("pref_quick_access_enabled", true) &&
        (mainViewModel.uiState.value as HomeUiState).isShiftActive == true) {
      // With no booking, the status is null, which is not ARRIVED_AT_DROPOFF, so the widget is set
      // up in that case too.
      val status =
          (bookingViewModel.bookingUiState.value as BookingUiState).firstBooking()?.bookingStatus
      if (status != BookingStatus.ARRIVED_AT_DROPOFF && !isRecreating) {
        driverOnlineService?.setUpWidget()
      }
    }
    // super.onStop runs only after the widget decision.
    super.onStop()
  }

  override fun onDestroy() {
    // Removes every pending callback and message, so the booking poll cannot run after destroy.
    with(handler) { removeCallbacksAndMessages(null) }
    // Lowers the service's bind count before unbinding, so the count tracks live bindings from
    // this activity; nothing to lower when the service never connected.
    driverOnlineService?.let { it.bindCount = it.bindCount - 1 }
    // Unbinds and unregisters what onCreate and onStart set up, before super.onDestroy.
    unbindService(serviceConnection)
    unregisterReceiver(_gpsReceiver)
    LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
    super.onDestroy()
  }

  override fun onDestinationChanged(
      controller: NavController,
      destination: NavDestination,
      arguments: Bundle?
  ) {
    // The first matching branch wins, so an id's result is set by the earliest branch that lists
    // it.
    when (destination.id) {
      // Hides only the bottom bar and leaves the map as it was.
      2131296930 -> {
        (binding.bottomNavigation as BottomNavigationView).hide()
      }
      2131297073 -> {
        setChromeVisible(bottomNav = false, map = true)
      }
      2131296889 -> {
        setChromeVisible(bottomNav = false, map = true)
      }
      2131296977, 2131296405 -> {
        setChromeVisible(bottomNav = false, map = false)
      }
      // Entering any of these destinations puts the map into the booking route state, then shows
      // the map without the bottom bar.
      2131296272, 2131296404, 2131296582, 2131296904, 2131296981,
      2131296476, 2131296890, 2131297161, 2131296607, 2131296885,
      2131296891, 2131296889, 2131297073, 2131296982, 2131296379 -> {
        mapViewModel.resetMapState(BookingRouteState.instance)
        setChromeVisible(bottomNav = false, map = true)
      }
      2131296937 -> {
        setChromeVisible(bottomNav = true, map = true)
      }
      // This is the destination whose back press asks for exit confirmation; entering it clears
      // the route and shiftEnded and shows both the bar and the map.
      2131296837 -> {
        mapViewModel.resetMapState(ClearRouteState.instance)
        setChromeVisible(bottomNav = true, map = true)
        remoteConfig().getBoolean("driver_alert_enabled")
        shiftEnded = false
      }
      2131296548, 2131297007, 2131296363 -> {
        setChromeVisible(bottomNav = false, map = false)
      }
      // Resets the map state and shows only the map.
      2131296494 -> {
        mapViewModel.resetMapState(ResetMapState.instance)
        setChromeVisible(bottomNav = false, map = true)
      }
      else -> {
        // Any other destination shows the bottom bar and hides the map.
        setChromeVisible(bottomNav = true, map = false)
      }
    }
  }

  override fun onBackPressed() {
    // On that destination, back opens ExitConfirmationDialog instead of popping the stack.
    if (navController?.currentDestination?.id == 2131296837) {
      ExitConfirmationDialog().show(supportFragmentManager, null)
    } else {
      super.onBackPressed()
    }
  }

  /**
   * handleIntent runs first, so the declined booking, the pickup warning and shiftEnded are
   * applied before the NavController handles any deep link in the intent.
   */
  override fun onNewIntent(intent: Intent) {
    handleIntent(intent)
    super.onNewIntent(intent)
    navController?.handleDeepLink(intent)
  }

  /**
   * Every call overwrites shiftEnded, so an intent without "extra_shift_ended" sets it to false. A
   * null intent does the same and leaves the booking state alone.
   */
  fun handleIntent(intent: Intent?) {
    val declinedBooking = intent?.getDeclinedBooking()
    val arrivedAtPickupDescription = intent?.getBooleanExtra("extra_arrived_at_pickup_warning", false) ?: false
    shiftEnded = intent?.getBooleanExtra("extra_shift_ended", false) ?: false

    declinedBooking?.let {
      bookingViewModel.state.value = declinedBooking
    }

    // The arrived-at-pickup extra can only set accepting to true; when it is absent, nothing
    // changes.
    if (arrivedAtPickupDescription) {
      bookingViewModel.setAccepting(true)
    }
  }

  override fun onActivityResult(
      requestCode: Int,
      resultCode: Int,
      intent: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, intent)
    // Only request code 5000 with RESULT_OK navigates; cancellations and other codes are left to
    // super.
    if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
      navController?.navigate(2131296332, Bundle(), null)
    }
  }

  /**
   * Showing sets VISIBLE directly, while hiding uses the hide() extension, for both the bottom bar
   * and the map container.
   */
  fun setChromeVisible(
      bottomNav: Boolean,
      map: Boolean
  ) {
      if (bottomNav) (binding.bottomNavigation as BottomNavigationView).visibility = View.VISIBLE
      else (binding.bottomNavigation as BottomNavigationView).hide()
      if (map) (binding.customGMap as FragmentContainerView).visibility = View.VISIBLE
      else (binding.customGMap as FragmentContainerView).hide()
  }

  /**
   * NavController throws IllegalArgumentException when the action or destination cannot be reached
   * from the current destination; such a navigation is dropped here with no effect.
   */
  fun navigateSafely(navDirections: NavDirections) {
    try {
      navController?.navigate(navDirections)
    } catch (_: IllegalArgumentException) {}
  }

  /**
   * A null controller or destination gives a null id, which matches none of the ids, so the result
   * is false.
   */
  fun isOnTopLevelDestination(): Boolean {
    return navController?.currentDestination?.id.let {
      it == 2131296272 ||
          it == 2131296404 ||
          it == 2131296582 ||
          it == 2131296904 ||
          it == 2131296981 ||
          it == 2131296476 ||
          it == 2131296607 ||
          it == 2131296885 ||
          it == 2131296891 ||
          it == 2131297073 ||
          it == 2131296379
    }
  }

  /**
   * Chooses the screen for a booking by testing, in order, dispatched, arrived at drop-off, and
   * anything else.
   */
  fun handleBooking(booking: Booking) {
    // With no booking screen open, the waiting screen is pushed first: the booking screens lie over
    // it, and the end of a booking pops back to it.
    if (!isOnTopLevelDestination()) {
      navController?.navigate(2131296791, Bundle(), null)
    }
    when {
      // Stops any sound already playing before creating and starting a new player; nothing plays
      // when no service is connected.
      booking.isDispatched() -> {
        navigateSafely(ActionOnlyNavDirections(2131296324))
        driverOnlineService?.run {
          stopMediaPlayer()
          mediaPlayer = MediaPlayer.create(this@MainActivity, 2131886083)
          mediaPlayer!!.start()
        }
      }
      // Nothing happens when already on destination 2131297073. Taxi-meter bookings whose final
      // price is explicitly not updated go to the final price screen and return; a null
      // pricingDetails or flag falls through to the trip summary.
      booking.isArrivedAtDropoff() -> {
        if (navController?.currentDestination?.id != 2131297073) {
          if (booking.isTaxiMeterPricing()) {
            if (booking.pricingDetails?.finalPriceUpdated == false) {
              navigateSafely(FinalPriceDirections(booking))
              return
            }
          }
          navigateSafely(SummaryDirections(booking.bookingId))
        }
      }
      else -> {
        // Stops the service's sound and navigates unless already on destination 2131296404, so
        // repeated updates there neither stop the sound nor navigate.
        if (navController?.currentDestination?.id != 2131296404) {
          driverOnlineService?.stopMediaPlayer()
          navigateSafely(ActionOnlyNavDirections(2131296352))
        }
      }
    }
  }

  /**
   * From SDK 33 it reads the declined booking with the typed API. Before that, the untyped result
   * is cast with as?, so any other Parcelable type gives null.
   */
  private fun Intent.getDeclinedBooking(): Booking? {
    return if (Build.VERSION.SDK_INT >= 33) {
      getParcelableExtra("extra_service_decline_booking", Booking::class.java)
    } else {
      @Suppress("DEPRECATION")
      getParcelableExtra<Parcelable>("extra_service_decline_booking") as? Booking
    }
  }

  /** The app's view model factory, as for the activities that extend BaseLocaleActivity. */
  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = ViewModelFactory(this)
}
