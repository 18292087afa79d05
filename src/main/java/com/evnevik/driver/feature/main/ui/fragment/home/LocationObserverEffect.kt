/*
 * Ties a LocationPermissionObserver to the current lifecycle owner for as long as this composable
 * stays in composition.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import lifecycle.LocationPermissionObserver
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import com.evnevik.driver.feature.booking.ui.map.MapViewModel

@Composable
fun LocationObserverEffect(context: Context, mapViewModel: MapViewModel, onGranted: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner: when it changes, the old observer is removed and a new one is added.
    DisposableEffect(lifecycleOwner) {
        val observer = LocationPermissionObserver(context, mapViewModel, onGranted)
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
