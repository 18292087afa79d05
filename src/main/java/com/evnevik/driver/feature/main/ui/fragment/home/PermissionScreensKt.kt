/*
 * Renders two permission prompts in Compose. The notification prompt checks POST_NOTIFICATIONS
 * when its first button is tapped. If the permission is already held, it closes at once.
 * Otherwise, on API 33 and later, it launches the system request, whose result either closes the
 * prompt or opens the app settings. Its second button just closes it. The location prompt shows a
 * looping Lottie animation, a title and one button. Its click handler receives both launchers, and
 * the permission result goes to a handler that can start the location-settings launcher. A resume
 * observer re-checks state whenever the screen comes back to the foreground.
 */
@file:JvmName("NotificationsPermissionFragmentKt")

package com.evnevik.driver.feature.main.ui.fragment.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import button.ButtonType
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton as CustomPrimaryButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.core.com.evnevik.driver.core.utils.openAppSettings
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton as evneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikTypography
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel

/**
 * Every path that ends the prompt goes through onDismiss. Its default is a no-op, so without a
 * caller-supplied lambda, the buttons that would close the prompt change nothing on screen.
 */
@Composable
fun NotificationsPermissionScreen(
    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current

    // Permission Launcher
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The user granted the permission in the system dialog, so the prompt closes the same
            // way as when the permission was already held.
            onDismiss()
        } else {
            // A denial does not close the prompt. The user is sent to the app's settings screen,
            // and the dialog stays open behind it.
            openAppSettings(context)
        }
    }

    Surface(
        shape = RoundedCornerShape(16.dp),
        color = EvneVikTheme.colors.background
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.vec_notification_bell),
                contentDescription = "Notification bell image",
                modifier = Modifier
                    .padding(top = 36.dp)
            )
            // The 21sp line height is smaller than the 26sp font size, so a title that wraps has
            // its lines set tighter than the font size.
            Text(
                text = stringResource(id = R.string.enable_notifications_title),
                modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp),
                style = EvneVikTheme.typography.title.copy(
                    color = EvneVikTheme.colors.textPrimary,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp
                )
            )
            Text(
                text = stringResource(id = R.string.enable_notifications_description),
                style = EvneVikTheme.typography.body.copy(
                    color = EvneVikTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp
                ),
                modifier = Modifier.padding(start = 24.dp, top = 12.dp, end = 24.dp)
            )
            CustomPrimaryButton(
                modifier = Modifier
                    .padding(start = 24.dp, top = 40.dp, end = 24.dp)
                    .fillMaxWidth(),
                text = stringResource(id = R.string.turn_on_notifications),
                onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        // The permission is already held, for example after the user enabled it in
                        // settings, so the prompt closes without asking again.
                        onDismiss()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The runtime prompt for this permission exists only from API 33, so the
                        // launcher is used only there. Below API 33, when the check fails, neither
                        // branch runs and the click leaves the dialog open.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                },
                contentPadding = PaddingValues(vertical = 16.dp),
                textStyle = EvneVikTheme.typography.button.copy(
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                    fontSize = 18.sp
                ),
                shape = RoundedCornerShape(8.dp)
            )

            // This secondary-style button closes the prompt without asking for or checking the
            // permission.
            CustomPrimaryButton(
                modifier = Modifier
                    .padding(
                        start = 24.dp,
                        top = 12.dp,
                        end = 24.dp,
                        bottom = 32.dp
                    )
                    .fillMaxWidth(),
                text = stringResource(id = R.string.later),
                onClick = { onDismiss() },
                contentPadding = PaddingValues(vertical = 16.dp),
                textStyle = EvneVikTheme.typography.button.copy(
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                    fontSize = 18.sp
                ),
                buttonType = ButtonType.SECONDARY
            )
        }
    }
}

/**
 * Shows a scrollable location prompt. onHasLocationPermission is passed to the resume check, to
 * both result handlers and to the click handler, so any of them can report that location is
 * usable. shouldShowRequestPermissionRationale reaches only the permission-result handler.
 */
@Composable
fun LocationPermissionScreen(
    mainViewModel: MainViewModel,
    mapViewModel: MapViewModel,
    onHasLocationPermission: () -> Unit,
    shouldShowRequestPermissionRationale: () -> Boolean,
) {

    // LOTTIE COMPOSITION
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(2131886085))

    // CONTEXT
    val context = LocalContext.current
    // The lifecycle owner is the key of the effect below. If the owner changes, the old observer
    // is removed and a fresh one is registered on the new owner.
    val lifecycleOwner = LocalLifecycleOwner.current

    // RE-CHECK ON RESUME
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Runs on every resume, including a return from app settings or a system dialog,
                // so a permission granted outside this screen is picked up. addObserver replays
                // ON_RESUME when the owner is already resumed, so this also runs once as the
                // screen first appears.
                onLifecycleResumeEffect(context, mapViewModel, onHasLocationPermission)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the composable leaves stops resume events from reaching a
        // screen that is no longer shown, and lets go of its context and view models.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // LOCATION SETTINGS REQUEST HANDLER
    val settingResultRequest = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        // Declared before the permission launcher because that handler takes this launcher as an
        // argument. A handler is built for each result and is invoked at once with the
        // ActivityResult.
        LocationSettingsResult(mapViewModel, onHasLocationPermission)(it)
    }

    // PERMISSION REQUEST HANDLER
    val locationResultRequest = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        // Builds the permission-result handler with the rationale check, the context and the
        // settings launcher, then applies it to the granted flag returned by the system dialog.
        LocationPermissionResult(
            mainViewModel = mainViewModel,
            shouldShowRationale = shouldShowRequestPermissionRationale,
            context = context,
            settingsLauncher = settingResultRequest,
            mapViewModel = mapViewModel,
            onGranted = onHasLocationPermission)(it)
    }

    // MAIN COLUMN CONTAINER
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // LOTTIE ANIMATED ICON
        LottieAnimation(
            composition = composition,
            modifier = Modifier.padding(top = 110.dp),
            iterations = LottieConstants.IterateForever,
        )

        // TITLE
        Text(
            text = stringResource(R.string.enable_current_location),
            modifier = Modifier.padding(start = 24.dp, top = 32.dp, end = 24.dp),
            style = LocalEvneVikTypography.current.title.copy(
                color = LocalEvneVikColors.current.textPrimary,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
            )
        )

        // PRIMARY BUTTON
        evneVikButton(
            modifier = Modifier.padding(start = 24.dp, top = 22.dp, end = 24.dp, bottom = 24.dp).fillMaxWidth(),
            text = stringResource(R.string.enable_error_message),
            contentPadding = PaddingValues(
                start = 24.dp,
                top = 16.dp,
                end = 24.dp,
                bottom = 16.dp,
            ),
            textStyle = LocalEvneVikTypography.current.body.copy(
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.5.sp,
            ),
            onClick = {
                LocationPermissionClick(
                    context,
                    mainViewModel,
                    locationResultRequest,
                    settingResultRequest,
                    mapViewModel,
                    onHasLocationPermission,
                )()
            },
        )

    }

}
