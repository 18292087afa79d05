/*
 * Writes bookings, scatter points, tenants and vehicle types into a Room database through one
 * insertion adapter whose target table is fixed at construction by tableIndex. Room builds the
 * statement from createQuery and then calls bind for each value, so both methods must branch on
 * the same index and bind must fill every placeholder in the order the column list names it. The
 * converter object is cast to a different type per table and supplies the status-to-string
 * conversion for bookings and scatter rows. Nullable text binds SQL NULL, booleans bind as 0 or 1,
 * and list or object fields are stored as Gson JSON text.
 */
package app.booking.db

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.BookingChannelType
import com.evnevik.driver.data.model.event.booking.PaymentType
import com.evnevik.driver.data.model.event.booking.VehicleType
import com.evnevik.driver.data.model.event.scatter.Scatter
import com.evnevik.driver.data.model.tenant.Tenant
import com.evnevik.driver.data.room.EvnevikDatabase

// tableIndex selects the entity: 0 bookings, 1 scatter, 2 tenant, anything else vehicle type.
class DriverEntityInserter(
    val converter: Any,
    database: EvnevikDatabase,
    val tableIndex: Int
): EntityInsertionAdapter<Any>(database) {

    /**
     * INSERT OR REPLACE makes a row that conflicts on a unique constraint replace the stored row
     * instead of failing the insert; the column order in each query defines the 1-based indexes
     * bind has to use.
     */
    public override fun createQuery(): String = when (tableIndex) {
        // 29 columns and 29 placeholders; adding a column means appending a name here, a
        // placeholder, and a bind call at the matching index.
        0 -> "INSERT OR REPLACE INTO `bookings` (`accountName`,`arrivalBy`,`asap`,`bookingChannelId`,`bookingChannelType`,`bookingId`,`bookingStatus`,`flightNumber`,`numberOfPassengers`,`notes`,`paid`,`passengerContactNumber`,`passengerName`,`paymentType`,`pickupTime`,`price`,`cashCollected`,`discount`,`rating`,`vehicleType`,`waiting_times`,`waypoints`,`tripEnded`,`tripStarted`,`duration`,`optional`,`dispatchTime`,`pricingDetails`,`isCabApproaching`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        // 7 columns, bound as indexes 1 to 7 in the scatter branch of bind.
        1 -> "INSERT OR REPLACE INTO `scatter` (`id`,`shiftId`,`landmarkId`,`latitude`,`longitude`,`landmarkName`,`status`) VALUES (?,?,?,?,?,?,?)"
        // 11 columns, bound as indexes 1 to 11 in the tenant branch of bind.
        2 -> "INSERT OR REPLACE INTO `tenant_table` (`table_id`,`id`,`name`,`config`,`enabled`,`currency`,`thousandSeparator`,`decimalSeparator`,`secretName`,`timezones`,`availableLocales`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `vehicle_type` (`id`,`value`,`name`,`code`,`waitingTimeGracePeriods`) VALUES (nullif(?, 0),?,?,?,?)"
    }

    /**
     * The cast at the top of each branch must match tableIndex; a value of another type throws
     * ClassCastException, and for bookings this happens before any column is bound.
     */
    public override fun bind(statement: SupportSQLiteStatement, value: Any) {
        when (tableIndex) {
            0 -> {
                value as Booking
                // Each nullable text field binds SQL NULL explicitly rather than passing null to
                // bindString.
                if (value.getAccountName() == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, value.getAccountName())
                }
                if (value.getArrivalBy() == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.getArrivalBy())
                }
                // Booleans are stored as integers, e.g. asap true binds 1 and false binds 0.
                val asapFlag: Int = if (value.isAsap()) 1 else 0
                statement.bindLong(3, asapFlag.toLong())
                if (value.getBookingChannelId() == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, value.getBookingChannelId())
                }
                // Each listed channel constant maps to its own name, e.g. WEB binds "WEB"; a
                // constant with no branch throws IllegalArgumentException and aborts the insert,
                // so new enum values need a branch here.
                val channelType: BookingChannelType = value.getBookingChannelType()
                // The converter must be a BookingDaoImpl when tableIndex is 0; this cast runs
                // after columns 1 to 4 are already bound, so a wrong converter fails mid-bind.
                val dao = converter as BookingDaoImpl
                val channelTypeName: String = when (channelType) {
                    BookingChannelType.WALKIN_ROCCO -> "WALKIN_ROCCO"
                    BookingChannelType.WALKIN_ELIJA -> "WALKIN_ELIJA"
                    BookingChannelType.WEB -> "WEB"
                    BookingChannelType.WALKIN_HEAD -> "WALKIN_HEAD"
                    BookingChannelType.MOBILE_APP -> "MOBILE_APP"
                    BookingChannelType.CALL -> "CALL"
                    BookingChannelType.EMAIL -> "EMAIL"
                    BookingChannelType.BOT -> "BOT"
                    BookingChannelType.CONCIERGE -> "CONCIERGE"
                    BookingChannelType.FRONT_DESK -> "FRONT_DESK"
                    BookingChannelType.SOCIAL_MEDIA -> "SOCIAL_MEDIA"
                    BookingChannelType.GOODS_DELIVERY -> "GOODS_DELIVERY"
                    else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: " + channelType)
                }
                statement.bindString(5, channelTypeName)
                if (value.getBookingId() == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.getBookingId())
                }
                // Status text comes from the helper rather than a local when, using the same
                // converter cast above.
                statement.bindString(7, BookingDaoImpl.bookingStatusToString(dao, value.getBookingStatus()))
                if (value.getFlightNumber() == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, value.getFlightNumber())
                }
                // The passenger count is widened to Long because SQLite integers bind only through
                // bindLong.
                statement.bindLong(9, value.getNumberOfPassengers().toLong())
                if (value.getNotes() == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, value.getNotes())
                }
                val paidFlag: Int = if (value.isPaid()) 1 else 0
                statement.bindLong(11, paidFlag.toLong())
                if (value.getPassengerContactNumber() == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, value.getPassengerContactNumber())
                }
                if (value.getPassengerName() == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindString(13, value.getPassengerName())
                }
                // Same mapping pattern as the channel type: CASH binds "CASH", and any unlisted
                // constant throws before column 14 is bound.
                val paymentType: PaymentType = value.getPaymentType()
                val paymentTypeName: String = when (paymentType) {
                    PaymentType.CASH -> "CASH"
                    PaymentType.CARD -> "CARD"
                    PaymentType.ON_ACCOUNT -> "ON_ACCOUNT"
                    PaymentType.GOOGLEPAY -> "GOOGLEPAY"
                    PaymentType.APPLEPAY -> "APPLEPAY"
                    else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: " + paymentType)
                }
                statement.bindString(14, paymentTypeName)
                if (value.getPickupTime() == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindString(15, value.getPickupTime())
                }
                // Price, cash collected and discount bind straight through bindLong with no null
                // check, so these getters must return non-null numbers.
                statement.bindLong(16, value.getPrice())
                statement.bindLong(17, value.getCashCollected())
                statement.bindLong(18, value.getDiscount())
                if (value.getRating() == null) {
                    statement.bindNull(19)
                } else {
                    // Rating is nullable, so a missing rating is stored as NULL while a present
                    // one is widened to Long.
                    statement.bindLong(19, value.getRating().toLong())
                }
                if (value.getVehicleType() == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindString(20, value.getVehicleType())
                }
                // A fresh Gson serializes each structured field to JSON text; a null list becomes
                // the text "null", not SQL NULL, and a two-item list becomes a two-element JSON
                // array string.
                statement.bindString(21, Gson().toJson(value.getWaitingTimes()))
                statement.bindString(22, Gson().toJson(value.getWaypoints()))
                if (value.getTripEnded() == null) {
                    statement.bindNull(23)
                } else {
                    statement.bindString(23, value.getTripEnded())
                }
                if (value.getTripStarted() == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindString(24, value.getTripStarted())
                }
                // Duration and dispatch time are bound as integers with no null check.
                statement.bindLong(25, value.getDuration())
                val optionalFlag: Int = if (value.isOptional()) 1 else 0
                statement.bindLong(26, optionalFlag.toLong())
                statement.bindLong(27, value.getDispatchTime())
                // Pricing details are stored as JSON text in the same way as waiting times and
                // waypoints.
                statement.bindString(28, Gson().toJson(value.getPricingDetails()))
                // Last placeholder of the 29; its index must stay equal to the column count in the
                // bookings query.
                val cabApproachingFlag: Int = if (value.isCabApproaching()) 1 else 0
                statement.bindLong(29, cabApproachingFlag.toLong())
            }
            1 -> {
                value as Scatter
                // Scatter ids are bound as given, with no nullif wrapper, so an id of 0 is stored
                // as 0.
                statement.bindLong(1, value.getId())
                statement.bindLong(2, value.getShiftId())
                statement.bindLong(3, value.getLandmarkId())
                // Coordinates bind as REAL values through bindDouble.
                statement.bindDouble(4, value.getLatitude())
                statement.bindDouble(5, value.getLongitude())
                if (value.getLandmarkName() == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.getLandmarkName())
                }
                // For tableIndex 1 the converter must be a CancelTripDialogBinding, or this cast
                // throws after columns 1 to 6 are bound.
                statement.bindString(7, CancelTripDialogBinding.scatterStatusToString(converter as CancelTripDialogBinding, value.getStatus()))
            }
            2 -> {
                value as Tenant
                // table_id binds as an integer while id below is nullable text, so the two are
                // independent columns.
                statement.bindLong(1, value.getTableId())
                if (value.getId() == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.getId())
                }
                if (value.getName() == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.getName())
                }
                // Config and currency are stored as JSON text; reading them back needs the
                // matching Gson deserialization.
                statement.bindString(4, Gson().toJson(value.getConfig()))
                val enabledFlag: Int = if (value.isEnabled()) 1 else 0
                statement.bindLong(5, enabledFlag.toLong())
                statement.bindString(6, Gson().toJson(value.getCurrency()))
                // Both separators bind as integers through bindLong rather than as text.
                statement.bindLong(7, value.getThousandSeparator())
                statement.bindLong(8, value.getDecimalSeparator())
                if (value.getSecretName() == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindString(9, value.getSecretName())
                }
                // Timezones and locales are serialized to JSON text; a null collection becomes the
                // text "null".
                statement.bindString(10, Gson().toJson(value.getTimezones()))
                statement.bindString(11, Gson().toJson(value.getAvailableLocales()))
            }
            else -> {
                value as VehicleType
                // The vehicle type query wraps this placeholder in nullif(?, 0), so an id of 0
                // reaches SQLite as NULL while any other id is inserted or replaces the row with
                // that id.
                statement.bindLong(1, value.getId())
                if (value.getValue() == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.getValue())
                }
                if (value.getName() == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, value.getName())
                }
                if (value.getCode() == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, value.getCode())
                }
                // Grace periods are stored as JSON text, the fifth and last placeholder of the
                // vehicle type query.
                statement.bindString(5, Gson().toJson(value.getWaitingTimeGracePeriods()))
            }
        }
    }
}
