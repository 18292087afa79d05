/*
 * Each constant's ordinal follows its declared order, starting with Unchanged at 0.
 */
package com.evnevik.driver.app.ui.splash

/** Where the splash screen goes next; Unchanged keeps it on screen. */
enum class SplashEvent {
    Unchanged,
    NavigateToLogin,
    NavigateToDriver
}
