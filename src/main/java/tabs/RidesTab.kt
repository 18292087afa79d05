package tabs

/** A tab of the ride history: the list it shows is reloaded through RidesViewModel.handlePagingEvent. */
sealed class RidesTab

/** Completed rides. */
object CompletedTab : RidesTab()

/** Cancelled, rejected and no-show rides. */
object CancelledTab : RidesTab()
