package rides

/** The two ride-history lists: the tab a ride is listed under and the details screen it opens. */
sealed class RideType {
    /** Completed and trip-ended rides. */
    object Trips : RideType()

    /** Cancelled, rejected and no-show rides. */
    object Cancelled : RideType()
}
