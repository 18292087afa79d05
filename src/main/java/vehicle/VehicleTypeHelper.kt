package vehicle

/** Display names of the vehicle type codes bookings carry. */
object VehicleTypeHelper {
    /** "STANDARD" → "Standard"; no type, no text. */
    fun getStringRes(type: String?): String =
        type?.lowercase()?.replace('_', ' ')?.replaceFirstChar { it.uppercase() } ?: ""
}
