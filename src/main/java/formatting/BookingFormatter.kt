package formatting

import java.util.Locale

/** Booking texts the booking card and the quick-access widget show. */
object BookingFormatter {
    /** The vehicle type as the prefix of the passenger's name ("Standard · "); none gives "". */
    fun formatVehicleType(vehicleType: String?): String =
        vehicleType?.takeIf { it.isNotBlank() }
            ?.let { type -> type.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) } + " · " }
            ?: ""
}
