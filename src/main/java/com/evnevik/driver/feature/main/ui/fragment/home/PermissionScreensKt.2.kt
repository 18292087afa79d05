package com.evnevik.driver.feature.main.ui.fragment.home

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.b0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.evneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikTypography
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel

/**
 * Full-screen prompt asking for location; calls onHasLocationPermission once permission and
 * location settings are both satisfied.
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
    // Captured so the observer below attaches to the same lifecycle the composition lives in.
    val lifecycleOwner = LocalLifecycleOwner.current

    // RE-CHECK ON RESUME
    DisposableEffect(lifecycleOwner) {
        // Re-checks on every resume, so returning from system settings with location enabled moves
        // on without another tap.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                onLifecycleResumeEffect(context, mapViewModel, onHasLocationPermission)
            }
        }
        // Registered inside DisposableEffect so a new lifecycle owner replaces the observer
        // instead of stacking a second one.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops callbacks into a screen that has left
        // composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // LOCATION SETTINGS REQUEST HANDLER
    val settingResultRequest = rememberLauncherForActivityResult(b0_2(4)) {
        // Handles the result of the location settings request.
        onSettingResult(it, mapViewModel, onHasLocationPermission)
    }

    // PERMISSION REQUEST HANDLER
    val locationResultRequest = rememberLauncherForActivityResult(b0_2(2)) {
        // The rationale callback and context are passed so the handler can choose between asking
        // again and sending the driver to settings after a denial.
        onPermissionResult(isGranted = it,
            mainViewModel = mainViewModel,
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale,
            context = context,
            settingsLauncher = settingResultRequest,
            mapViewModel = mapViewModel,
            onHasLocationPermission = onHasLocationPermission)
    }

    // MAIN COLUMN CONTAINER
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = androidx.compose.foundation.layout.a_2.c,
        horizontalAlignment = b0.a_2.j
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
            buttonText = stringResource(R.string.enable_error_message),
            contentPaddingValues = PaddingValues(
                start = 24.dp,
                top = 16.dp,
                end = 24.dp,
                bottom = 16.dp,
            ),
            style = LocalEvneVikTypography.current.body.copy(
                fontWeight = G0.p_2.A,
                letterSpacing = 1.5.sp,
            ),
            onClick = {
                readFineLocationAndProcessSetting(
                    context,
                    mainViewModel,
                    locationResultRequest,
                    settingResultRequest,
                    mapViewModel,
                    onHasLocationPermission,
                )
            },
        )

    }

}

/**
 * Blocking dialog: onDismissRequest does nothing, so only tapping the content closes it via
 * dismiss.
 */
@Composable
fun NotificationsPermissionScreen(dismiss: () -> Unit) {
    Dialog(onDismissRequest = {},
        properties = S0.a_2(5)) {
        // The whole column is clickable, so a tap anywhere on the message calls dismiss.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .clickable(onClick = dismiss),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.all_notification_perm),
                style = LocalEvneVikTypography.current.title.copy(
                    color = LocalEvneVikColors.current.textPrimary,
                ),
            )
        }
    }
}
