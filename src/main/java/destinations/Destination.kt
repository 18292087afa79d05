package destinations

/** A screen of the ride-history navigation graph, by the route it is registered under. */
sealed class Destination(val route: String)

/** The list of completed and cancelled rides (the graph's start). */
object RidesListDestination : Destination("rides_list_screen")

/** One completed ride; navigated to as "$route/<booking JSON>". */
object CompletedRideDetailsDestination : Destination("completed_ride_details_screen")

/** One cancelled ride; navigated to as "$route/<booking JSON>". */
object CancelledRideDetailsDestination : Destination("cancelled_ride_details_screen")
