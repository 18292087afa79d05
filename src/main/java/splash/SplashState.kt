/*
 * Splash screen state: a pending event and whether translation loading finished.
 */
package splash

import com.evnevik.driver.app.ui.splash.SplashEvent

data class SplashState(
    val event: SplashEvent?,
    val areTranslationsLoaded: Boolean,
)
