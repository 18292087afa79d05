package ui

/** One-off events of MainViewModel (its events flow); the home screen and the activity both collect them. */
interface HomeEvent

/** The driver radius is shown; fromCache: the value is already known, nothing needs fetching. */
data class RadiusVisible(val fromCache: Boolean) : HomeEvent

/** The driver radius is hidden; fromCache as for RadiusVisible. */
data class RadiusHidden(val fromCache: Boolean) : HomeEvent

/** The Adyen onboarding (documents) state should be requested. */
object AdyenOnboarding : HomeEvent
