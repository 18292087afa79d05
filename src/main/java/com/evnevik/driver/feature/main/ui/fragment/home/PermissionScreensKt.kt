@file:JvmName("NotificationsPermissionFragmentKt")

package com.evnevik.driver.feature.main.ui.fragment.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import appstyle.appColors
import appstyle.appTypography
import buttons.PrimaryButtonShape
import buttons.SecondaryButtonShape
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.CustomPrimaryButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.core.com.evnevik.driver.core.utils.openAppSettings

/**
 * Asks the driver to allow notifications. onDismiss runs when the permission is already held, when
 * it is granted, or when the driver picks "later". A denial leaves the prompt open and sends the
 * driver to the app settings instead.
 */
@Composable
fun NotificationsPermissionScreen(
    onDismiss: () -> Unit = {}
) {
    // Captured once here so the permission callback and the button click can open settings and
    // check the permission.
    val context = LocalContext.current

    // Permission Launcher
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Dismiss only once the permission is granted. After a denial the prompt stays up, so
            // a later return can still see it.
            onDismiss()
        } else {
            // After a denial the system dialog may stop appearing, so the driver is sent to the
            // app settings to enable notifications by hand.
            context.openAppSettings()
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
            Text(
                text = stringResource(id = R.string.enable_notifications_title),
                modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp),
                style = appTypography().title.copy(
                    color = appColors().textPrimary,
                    fontSize = 26.sp,
                    fontWeight = G0.p_2.A,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp
                )
            )
            Text(
                text = stringResource(id = R.string.enable_notifications_description),
                style = appTypography().body.copy(
                    color = appColors().textPrimary,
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
                        // The permission is already held, so no request is made and the prompt
                        // simply closes.
                        onDismiss()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The runtime request is only launched on Android 13 (TIRAMISU) and above.
                        // On older versions, if the check above reports the permission as not
                        // granted, the tap does nothing and the prompt stays open.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                },
                contentPadding = PaddingValues(vertical = 16.dp),
                textStyle = appTypography().button.copy(
                    fontWeight = G0.p_2.A,
                    letterSpacing = 1.5.sp,
                    fontSize = 18.sp
                ),
                shape = PrimaryButtonShape
            )

            // The secondary "later" action always dismisses without checking or requesting the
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
                textStyle = appTypography().button.copy(
                    fontWeight = G0.p_2.A,
                    letterSpacing = 1.5.sp,
                    fontSize = 18.sp
                ),
                shape = SecondaryButtonShape
            )
        }
    }
}
