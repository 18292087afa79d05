package splash

import util.Analytics

data class SplashState(
    val event: Analytics?,
    val areTranslationsLoaded: Boolean,
)
