/*
 * Serves as the body of a Compose DisposableEffect: it attaches a SettingsLifecycleObserver
 * holding dialogVisible to the owner's lifecycle and returns a LifecycleObserverDisposer for that
 * same owner and observer.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import effects.LifecycleObserverDisposer
import navargs.SettingsLifecycleObserver

private class SettingsContentEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val dialogVisible: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        val observer = SettingsLifecycleObserver(dialogVisible, 2)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Compose disposes this result when the effect leaves composition or its keys change, so
        // it is given the exact owner and observer registered above.
        return LifecycleObserverDisposer(lifecycleOwner, observer, 1)
    }
}
