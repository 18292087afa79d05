package changeDestination

/** Why the change-destination screen shows an error. */
sealed class SearchError

/** No address was found for the search or the pin. */
object NoResultError : SearchError()

/** The chosen place lies outside the tenant's service area. */
object OutOfBoundsError : SearchError()

/** The place look-up failed. */
object GeneralError : SearchError()

/** The address look-up or the destination update failed. */
class DestinationErrorEvent : SearchError()

/** A result that also switches the screen to FallbackSearchType. */
object FallbackResult : SearchError()
