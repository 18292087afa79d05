/*
 * Compose screens for the driver settings area: the main settings list, app settings, navigation,
 * personal details, quick access and widget, and support. Screens with switches seed each value
 * once from viewModel.preferences into remembered state, flip that state as soon as a row is
 * tapped, and then send the new value to the view model in an event. SettingsScreen collects
 * viewModel.uiState and hands each snapshot to SettingsContent, which also owns the dialog flags
 * and a shared click gate for its navigation rows. Moving between screens happens only through the
 * callbacks passed in, and PersonalDetailsScreen reads its data from the current back stack entry.
 */
package com.evnevik.driver.feature.settings.ui.screen

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import button.ButtonType.DANGER as DangerButton
import button.ButtonType.SECONDARY as SecondaryButton
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikRowText
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.SingleSelectDialog as EnvironmentPickerDialog
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.SingleTitleDialog
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikTopAppBar as SettingsTopappbar
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme as Load
import com.evnevik.driver.core.com.evnevik.driver.core.utils.screenPadding
import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import com.evnevik.driver.feature.settings.ui.model.DriverInfo
import config.EnvironmentConfig
import androidx.compose.ui.text.font.FontFamily.Companion.Default as ECabsFontFamily
import config.AppEnvironment.PROD as ProductionEnvironment
import helpers.AppHelper
import kotlinx.coroutines.flow.update
import app.settings.SettingsUiState

/**
 * App settings list, with the quick settings summary, an optional auto-accept switch and a link to
 * the appearance settings.
 */
@Composable
fun AppSettingsScreen(
    viewModel: SettingsViewModel,
    onNavigateUpClick: () -> Unit,
    onQuickAccessWidgetClick: () -> Unit,
    onThemeClick: () -> Unit,
) {
    // remember has no key, so the preference is read once when the screen enters composition;
    // later changes to the preference made elsewhere are not picked up while it stays composed.
    var autoAcceptEnabled by remember {
        mutableStateOf(viewModel.preferences.getBoolean("pref_auto_accept_enabled", false))
    }
    val context = LocalContext.current

    // Updates local state first so the switch redraws at once, then sends the new value with the
    // current context to the view model.
    fun onAutoAcceptVisibility(enabled: Boolean) {
        autoAcceptEnabled = enabled
        viewModel.onEvent(QuickSettingsEvent.IsAutoAcceptEnabledToggle(enabled, context))
    }

    Column {
        SettingsTopappbar(
            title = stringResource(R.string.app_settings),
            onNavigateUpClick = onNavigateUpClick,
        )
        // Unlike the switches, both flags here are read straight from preferences on every
        // recomposition and are not held in state, so nothing here triggers a redraw when they
        // change. Both default to true; for example, quick access on and widget off fill the
        // formatter with the on string and then the off string.
        EvneVikRowText(
            title = stringResource(R.string.quick_settings),
            subtitle = stringResource(
                R.string.quick_settings_widget_formatter,
                if (viewModel.preferences.getBoolean("pref_quick_access_enabled", true)) {
                    stringResource(id = R.string.on)
                } else {
                    stringResource(id = R.string.off)
                },
                if (viewModel.preferences.getBoolean("pref_widget_enabled", true)) {
                    stringResource(id = R.string.on)
                } else {
                    stringResource(id = R.string.off)
                },
            ),
            startIcon = painterResource(R.drawable.ic_quick_access_widget),
            endIcon = painterResource(R.drawable.ic_arrow_right),
            onClick = onQuickAccessWidgetClick,
        )

        // The remote config flag is checked on each recomposition. When it is false the row is
        // hidden, but autoAcceptEnabled is still seeded from preferences.
        if (AppHelper.remoteConfig().getBoolean("auto_accept_enabled")) {
            // The click passes the negation of the current state, so every tap toggles the switch.
            EvneVikRowText(
                title = stringResource(R.string.auto_accept),
                startIcon = painterResource(R.drawable.ic_auto_accept),
                isSwitchEnabled = true,
                isSwitchChecked = autoAcceptEnabled,
                onClick = { onAutoAcceptVisibility(!autoAcceptEnabled) },
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.theme),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyle(color = Load.colors.secondary, fontSize = 16.sp),
        )
        Spacer(modifier = Modifier.height(8.dp))
        HorizontalDivider(modifier = Modifier.height(1.dp), color = Load.colors.outline)
        // This row has no start icon, unlike the quick settings row above it.
        EvneVikRowText(
            title = stringResource(R.string.appearance_settings),
            endIcon = painterResource(R.drawable.ic_arrow_right),
            onClick = onThemeClick,
        )
    }
}

/**
 * Navigation settings, with a link to choose the default navigation app and two switches that
 * share one update path.
 */
@Composable
fun NavigationScreen(
    viewModel: SettingsViewModel,
    onNavigateUpClick: () -> Unit,
    onChooseDefaultNavigationClick: () -> Unit,
) {
    // The defaults differ: auto navigation is treated as on when no value is stored, and real-time
    // traffic as off.
    var autoNavigationEnabled by remember {
        mutableStateOf(viewModel.preferences.getBoolean("pref_auto_navigation_enabled", true))
    }
    var realTimeTrafficEnabled by remember {
        mutableStateOf(viewModel.preferences.getBoolean("pref_real_time_traffic_enabled", false))
    }
    val context = LocalContext.current

    // Sets only the state variable that matches the setting type, then sends one event that
    // carries the value, the type and the context, so the view model can tell the two switches
    // apart.
    fun updateNavigationPreferences(enabled: Boolean, type: NavigationSetting) {
        when (type) {
            NavigationSetting.AUTO_NAVIGATION -> autoNavigationEnabled = enabled
            NavigationSetting.REAL_TIME_TRAFFIC -> realTimeTrafficEnabled = enabled
        }
        viewModel.onEvent(NavigationPreferencesEvent.NavigationPreferencesChanged(enabled, type, context))
    }

    Column {
        SettingsTopappbar(
            title = stringResource(id = R.string.navigation),
            onNavigateUpClick = onNavigateUpClick,
        )

        EvneVikRowText(
            title = stringResource(R.string.default_navigation_app),
            endIcon = painterResource(R.drawable.ic_arrow_right),
            onClick = onChooseDefaultNavigationClick,
        )

        // Example: when auto navigation starts as on, a tap calls the update with false and
        // AUTO_NAVIGATION, which unchecks this switch and leaves the traffic switch as it is.
        EvneVikRowText(
            title = stringResource(R.string.auto_navigation),
            isSwitchEnabled = true,
            isSwitchChecked = autoNavigationEnabled,
            onClick = {
                updateNavigationPreferences(
                    !autoNavigationEnabled,
                    NavigationSetting.AUTO_NAVIGATION,
                )
            },
        )

        EvneVikRowText(
            title = stringResource(R.string.real_time_traffic),
            isSwitchEnabled = true,
            isSwitchChecked = realTimeTrafficEnabled,
            onClick = {
                updateNavigationPreferences(
                    !realTimeTrafficEnabled,
                    NavigationSetting.REAL_TIME_TRAFFIC,
                )
            },
        )
    }
}

/**
 * Personal Details Settings Screen
 *
 * - SettingsTopappbar with back navigation
 * - EvneVikRowText for phone and email display
 * - Reads driverInfo from the arguments of the current back stack entry
 *
 * @param navController NavController to get driverInfo from navigation parameters
 * @param onNavigateUpClick Callback for back arrow navigation
 */
@Composable
internal fun PersonalDetailsScreen(navController: NavController, onNavigateUpClick: () -> Unit) {
    // currentBackStackEntry is read at composition time, so the arguments come from whichever
    // entry is on top while this screen composes.
    val args = navController.currentBackStackEntry?.arguments
    val driverInfo = args?.let {
        // On API 33 and above, the typed getParcelable overload is used. Below that, the untyped
        // call is cast with as?, so a value of another type yields null instead of throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelable(
                "driverInfo",
                DriverInfo::class.java,
            )
        } else {
            // When there are no arguments, no "driverInfo" key or a value of the wrong type, the
            // elvis return exits before the Column, and nothing at all is drawn, including the top
            // bar.
            @Suppress("DEPRECATION")
            it.getParcelable("driverInfo") as? DriverInfo
        }
    } ?: return

    Column {
        SettingsTopappbar(
            title = stringResource(R.string.driver_personal_details),
            onNavigateUpClick = onNavigateUpClick,
        )

        // Both rows pass isEnabled = false and no onClick, so phone and email are shown for
        // reading only.
        EvneVikRowText(
            title = stringResource(R.string.phone_number),
            subtitle = driverInfo.phoneNumber,
            startIcon = painterResource(R.drawable.ic_phone),
            isEnabled = false,
        )

        EvneVikRowText(
            title = stringResource(R.string.email),
            subtitle = driverInfo.email,
            startIcon = painterResource(R.drawable.ic_email),
            isEnabled = false,
        )
    }
}

/**
 * Quick access and widget settings. The widget switch depends on the quick access switch, and a
 * preview image reflects both.
 */
@Composable
fun QuickAccessScreen(
    viewModel: SettingsViewModel,
    onNavigateUpClick: () -> Unit,
) {
    // Both flags default to true when nothing is stored.
    var quickAccessEnabled by remember {
        mutableStateOf(viewModel.preferences.getBoolean("pref_quick_access_enabled", true))
    }
    var widgetEnabled by remember {
        mutableStateOf(viewModel.preferences.getBoolean("pref_widget_enabled", true))
    }
    val context = LocalContext.current
    val isWidgetSwitchEnabled = remember { mutableStateOf(true) }

    // The two flags are coupled: turning quick access off also turns the widget off, and changing
    // the widget switch always turns quick access on. Only one event is sent, for the setting that
    // was tapped; the forced change to the other flag happens in local state only.
    fun onWidgetStateChange(enabled: Boolean, type: WidgetSetting) {
        when (type) {
            // Example: with both on, tapping the first switch sets quickAccessEnabled to false and
            // widgetEnabled to false, and sends (false, QUICK_ACCESS).
            WidgetSetting.QUICK_ACCESS -> { quickAccessEnabled = enabled; if (!enabled) widgetEnabled = false }
            // Example: with both off, tapping the widget switch sets widgetEnabled to true and
            // quickAccessEnabled to true, and sends (true, MAIN_WIDGET).
            WidgetSetting.MAIN_WIDGET -> { widgetEnabled = enabled; quickAccessEnabled = true }
        }
        viewModel.onEvent(WidgetPreferencesEvent.WidgetStateChanged(enabled, type, context))
    }

    Column {
        SettingsTopappbar(
            title = stringResource(id = R.string.quick_settings),
            onNavigateUpClick = onNavigateUpClick,
        )

        // This switch shows quickAccessEnabled directly, and a tap toggles it through the coupling
        // rules above.
        EvneVikRowText(
            title = stringResource(R.string.main_widget_floating_view),
            isSwitchEnabled = true,
            isSwitchChecked = quickAccessEnabled,
            onClick = { onWidgetStateChange(!quickAccessEnabled, WidgetSetting.QUICK_ACCESS) },
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = stringResource(id = R.string.widget_information_text),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            style = TextStyle(
                color = Load.colors.secondary,
                fontWeight = FontWeight.Medium,
                fontFamily = ECabsFontFamily,
                lineHeight = 20.sp,
            ),
        )

        Spacer(modifier = Modifier.height(30.dp))
        HorizontalDivider(modifier = Modifier.height(1.dp), color = Load.colors.outline)

        // The checked state is shown as widgetEnabled && quickAccessEnabled, but the tap negates
        // widgetEnabled alone. It matches the same condition that sets the preview image's alpha
        // below.
        EvneVikRowText(
            title = stringResource(R.string.show_ongoing_ride_progress_widget),
            isSwitchEnabled = true,
            isSwitchChecked = widgetEnabled && quickAccessEnabled,
            onClick = { onWidgetStateChange(!widgetEnabled, WidgetSetting.MAIN_WIDGET) },
            isEnabled = quickAccessEnabled || isWidgetSwitchEnabled.value,
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Widget description
        Text(
            text = stringResource(id = R.string.main_widget_informative_text),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            color = Load.colors.secondary,
            style = Load.typography.medium.copy(fontWeight = FontWeight.Medium),
        )

        Spacer(modifier = Modifier.height(74.dp))

        // Widget preview image, dimmed while the widget is off
        Image(
            painter = painterResource(R.drawable.img_widget_preview),
            contentDescription = "Image widget",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            alpha = if (widgetEnabled && quickAccessEnabled) 1f else 0.6f,
        )
    }
}

/**
 * Main settings page body. It renders the profile header, navigation rows gated by role and
 * feature flags, environment and logout buttons, and the environment and logout dialogs. The
 * caller supplies uiState, and changes go out through viewModel.onEvent or the navigation
 * callbacks.
 */
@Composable
fun SettingsContent(
    viewModel: SettingsViewModel,
    uiState: SettingsUiState,
    onPersonalDetailsClick: (DriverProfile, Bundle?) -> Unit,
    onNavigationClick: () -> Unit,
    onAppSettingsClick: () -> Unit,
    onSupportClick: () -> Unit,
) {
    // Dialog visibility is local UI state, so it is not part of uiState.
    var isEnvPickerVisible by remember { mutableStateOf(false) }
    var isLogoutDialogVisible by remember { mutableStateOf(false) }
    val profile = uiState.profile
    val isLogoutError = uiState.logoutError
    val hasFaqLink = uiState.hasFaqLink
    val hasAddDriverLink = uiState.hasAddDriverLink
    val isContactUsButtonEnabled = uiState.isContactUsButtonEnabled
    val isPartnerDriver = uiState.isPartnerDriver
    val isFleetManager = uiState.isFleetManager
    val isDriverPortalEnabled = uiState.isDriverPortalEnabled
    val driverPortalUrlLink = uiState.driverPortalUrlLink
    val currentEnvironment = uiState.environment
    val context = LocalContext.current
    // Shared gate for the navigation rows. Any row tap sets it to false, which disables every
    // gated row until the screen resumes, so a second fast tap cannot start a second navigation.
    var isClickEnabled by remember { mutableStateOf(true) }

    // Rows are enabled again whenever the screen is resumed
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed and a new
    // one is added.
    DisposableEffect(lifecycleOwner) {
        // When the lifecycle is already resumed at the moment the observer is added, androidx
        // replays the events up to ON_RESUME, so the gate is also reset on first composition.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                isClickEnabled = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves keeps the lifecycle from calling into state
        // of a composable that is gone.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The only writer of isLogoutDialogVisible. It is called by the logout button and by the
    // dialog's dismiss handler.
    fun updateLogoutState(isVisible: Boolean) {
        isLogoutDialogVisible = isVisible
    }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .screenPadding(),
    ) {
        /**
         * Profile area
         */
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(profile?.photoUrl)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .fallback(R.drawable.ic_placeholder)
                .crossfade(true)
                .build(),
            contentDescription = "Profile image",
            modifier = Modifier
                .padding(top = 36.dp)
                .width(120.dp)
                .height(120.dp)
                .clip(CircleShape)
                .align(Alignment.CenterHorizontally),
            contentScale = ContentScale.Crop,
        )

        // Each missing part becomes "-". For example, a null profile shows "- -", and a name "A"
        // with a null surname shows "A -".
        Text(
            text = listOfNotNull(profile?.name ?: "-", profile?.surname ?: "-").joinToString(" "),
            modifier = Modifier
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 32.dp)
                .align(Alignment.CenterHorizontally),
            color = Load.colors.primary,
            style = Load.typography.regular.copy(fontWeight = FontWeight.Bold),
        )

        /**
         * Driver Details - Personal Data
         */
        if (profile != null) {
            // Inside this if, profile is smart-cast to non-null and passed to the callback
            // together with a null Bundle.
            EvneVikRowText(
                title = stringResource(R.string.driver_personal_details),
                startIcon = painterResource(R.drawable.ic_driver_details),
                endIcon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    isClickEnabled = false
                    onPersonalDetailsClick(profile, null)
                },
                isEnabled = isClickEnabled,
            )
        }

        // The navigation and app settings rows are always shown, and both pass through the shared
        // click gate.
        EvneVikRowText(
            title = stringResource(R.string.navigation),
            startIcon = painterResource(R.drawable.ic_navigation),
            endIcon = painterResource(R.drawable.ic_arrow_right),
            onClick = {
                isClickEnabled = false
                onNavigationClick()
            },
            isEnabled = isClickEnabled,
        )

        EvneVikRowText(
            title = stringResource(R.string.app_settings),
            startIcon = painterResource(R.drawable.ic_settings),
            endIcon = painterResource(R.drawable.ic_arrow_right),
            onClick = {
                isClickEnabled = false
                onAppSettingsClick()
            },
            isEnabled = isClickEnabled,
        )

        // Shown only to partner drivers or fleet managers, and only when the portal is enabled.
        // The tap closes the gate and opens driverPortalUrlLink with an ACTION_VIEW intent; the
        // gate reopens when the screen resumes after returning.
        if ((isPartnerDriver || isFleetManager) && isDriverPortalEnabled) {
            EvneVikRowText(
                title = stringResource(id = R.string.driver_portal),
                startIcon = painterResource(R.drawable.ic_vehicle),
                endIcon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    isClickEnabled = false
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(driverPortalUrlLink)))
                },
                isEnabled = isClickEnabled,
            )
        }

        // The support row appears when at least one of its three sources is available: an FAQ
        // link, an add-driver link or the contact-us button.
        if (hasFaqLink || hasAddDriverLink || isContactUsButtonEnabled) {
            EvneVikRowText(
                title = stringResource(R.string.support),
                startIcon = painterResource(R.drawable.ic_support),
                endIcon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    isClickEnabled = false
                    onSupportClick()
                },
                isEnabled = isClickEnabled,
            )
        }

        /**
         * Environment switch, not shown in production
         */
        if (currentEnvironment != ProductionEnvironment) {
            // The label includes the display name of the current environment. This button does not
            // use the click gate; it only opens the picker.
            EvneVikButton(
                modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp).fillMaxWidth(),
                buttonType = SecondaryButton,
                text = stringResource(
                    R.string.connected_to_environment,
                    EnvironmentConfig.displayName(currentEnvironment),
                ),
                icon = R.drawable.ic_settings,
                contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp),
                onClick = { isEnvPickerVisible = true },
            )
        }

        // Logout is offered to the same two roles as the driver portal, without the portal flag. A
        // tap only opens the confirmation dialog.
        if (isPartnerDriver || isFleetManager) {
            EvneVikButton(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
                buttonType = DangerButton,
                text = stringResource(R.string.logout),
                contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp),
                onClick = { updateLogoutState(true) },
            )
        }

        Text(
            text = stringResource(R.string.app_version_formatter, "7.6.1.2"),
            modifier = Modifier
                .padding(top = 24.dp, bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            color = Load.colors.secondary,
            style = Load.typography.small.copy(fontWeight = FontWeight.Bold),
        )

        /**
         * Environment Picker Dialog
         *
         * Shown after tapping the environment button
         */
        if (isEnvPickerVisible) {
            // The preselected index is found by matching display names. If the current
            // environment's name is not in the list, indexOf returns -1.
            val environmentNames = EnvironmentConfig.environmentNames
            // On confirm, the view model receives both the current environment and the value the
            // dialog reports. This code does not change isEnvPickerVisible on confirm.
            EnvironmentPickerDialog(
                title = stringResource(R.string.current_environment),
                options = environmentNames,
                selectedIndex = environmentNames.indexOf(EnvironmentConfig.displayName(currentEnvironment)),
                confirmText = stringResource(R.string.ok),
                dismissText = stringResource(R.string.cancel),
                onConfirm = {
                    viewModel.onEvent(SettingsEvent.ChangeEnvironment(currentEnvironment, it))
                },
                onDismiss = { isEnvPickerVisible = false },
            )
        }

        /**
         * Logout Dialog
         *
         * Shown after tapping the logout button
         */
        if (isLogoutDialogVisible) {
            // Confirm sends SettingsEvent.Logout to the view model, and dismiss hides the dialog
            // through updateLogoutState(false).
            SingleTitleDialog(
                title = stringResource(R.string.logout_title),
                note = stringResource(R.string.confirm),
                message = stringResource(R.string.cancel),
                onConfirm = {
                    viewModel.onEvent(SettingsEvent.Logout)
                },
                onDismiss = {
                    updateLogoutState(false)
                },
            )
        }

        // This block runs during composition. Resetting logoutError right after the toast makes
        // the next recomposition see false, so the toast is not shown again for the same error.
        if (isLogoutError) {
            Toast.makeText(
                context,
                R.string.error_generic_please_call_support,
                Toast.LENGTH_SHORT,
            ).show()
            // update is the MutableStateFlow extension, so this changes the flow that
            // SettingsScreen collects and triggers a recomposition with the flag cleared.
            viewModel.uiState.update { it.copy(logoutError = false) }
        }
    }
}

/**
 * Entry point for the main settings page. It collects the view model state, wraps the content in
 * pull-to-refresh and passes every callback through to SettingsContent.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onPersonalDetailsClick: (DriverProfile, Bundle?) -> Unit,
    onNavigationClick: () -> Unit,
    onAppSettingsClick: () -> Unit,
    onSupportClick: () -> Unit,
) {
    // The logout error is cleared through this same viewModel.uiState.
    val uiState = viewModel.uiState.collectAsState()
    // The refreshing flag follows profileLoading, and a pull calls viewModel.getProfile, so the
    // spinner stays visible until the view model clears profileLoading.
    val state = rememberPullRefreshState(
        refreshing = uiState.value.profileLoading,
        onRefresh = viewModel::getProfile,
    )

    Surface(
        color = Load.colors.surface,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(state),
        ) {
            // SettingsContent receives uiState.value, so each new emission recomposes it with a
            // fresh snapshot.
            SettingsContent(
                viewModel = viewModel,
                uiState = uiState.value,
                onPersonalDetailsClick = onPersonalDetailsClick,
                onNavigationClick = onNavigationClick,
                onAppSettingsClick = onAppSettingsClick,
                onSupportClick = onSupportClick,
            )
            // The indicator is the last child of the Box, so it is drawn on top of the content and
            // aligned to the top center.
            PullRefreshIndicator(
                refreshing = uiState.value.profileLoading,
                state = state,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    }
}

/**
 * Support page. Each of its rows is shown only when its source is available, and most rows hand
 * their action to the view model.
 */
@Composable
fun SupportScreen(
    viewModel: SettingsViewModel,
    onNavigateUpClick: () -> Unit,
) {
    val context = LocalContext.current

    Column {
        SettingsTopappbar(
            title = stringResource(R.string.support),
            onNavigateUpClick = onNavigateUpClick,
        )

        // The email row is only shown when a support address is set. The address is put into the
        // mailto URI without encoding.
        viewModel.getContactEmail().first().takeIf { it.isNotEmpty() }?.let { email ->
            EvneVikRowText(
                title = stringResource(id = R.string.email_us),
                endIcon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
                },
            )
        }

        // Shown only when the view model reports a fleet manager. The tap sends an event with the
        // context instead of starting an activity here.
        if (viewModel.isFleetManager()) {
            EvneVikRowText(
                title = stringResource(R.string.partner_driver_site),
                endIcon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    viewModel.onEvent(QuickSettingsEvent.StartFleetManager(context))
                },
            )
        }

        // Controlled by the "contact_us_enabled" remote config flag, which is read on each
        // recomposition. When the flag is true, a tap sends StartContactUs with the context.
        if (AppHelper.remoteConfig().getBoolean("contact_us_enabled")) {
            EvneVikRowText(
                title = stringResource(R.string.contact_us),
                endIcon = painterResource(R.drawable.ic_arrow_right),
                onClick = {
                    viewModel.onEvent(QuickSettingsEvent.StartContactUs(context))
                },
            )
        }
    }
}
