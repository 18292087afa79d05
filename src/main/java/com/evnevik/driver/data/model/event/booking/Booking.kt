/*
 * Models one booking that can be read from JSON through Gson's serialized names, stored in the
 * Room table "bookings" with bookingId as key, and passed between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must stay in the same field order,
 * because the parcel carries no field names. Waypoint helpers build on getOrderedWaypoints, which
 * sorts by order and drops diversions. Price and time formatting read the shared TenantConfig for
 * currency, separators, locale and timezone.
 */
package com.evnevik.driver.data.model.event.booking

import com.evnevik.driver.data.model.waypoint.Passenger
import com.google.gson.annotations.SerializedName

import app.tenant.TenantConfig2 as TenantConfig

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.parcelableCreator

import com.evnevik.driver.R
import com.evnevik.driver.data.model.CancellationFee
import com.evnevik.driver.data.model.WaitingTimes
import com.evnevik.driver.data.model.event.DriverEvent
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.data.model.waypoint.WaypointType

import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

@Entity(tableName = "bookings")
data class Booking(
    @SerializedName("account_name")
    var accountName: String? = null,
    @SerializedName("arrival_by")
    var arrivalBy: String? = null,
    @SerializedName("asap")
    var asap: Boolean = false,
    @SerializedName("booking_channel_id")
    var bookingChannelId: String? = null,
    @SerializedName("booking_channel")
    var bookingChannelType: BookingChannelType = BookingChannelType.CALL,
    @PrimaryKey
    @SerializedName("booking_id")
    var bookingId: String = "",
    @SerializedName("booking_status")
    var bookingStatus: BookingStatus = BookingStatus.RESERVED,
    @Ignore
    @SerializedName("extras")
    private var extras: List<String>? = null,
    @SerializedName("flight_number")
    var flightNumber: String? = null,
    @SerializedName("number_of_passengers")
    var numberOfPassengers: Int = 0,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("paid")
    var paid: Boolean = false,
    @SerializedName("passenger_contact_number")
    var passengerContactNumber: String = "",
    @SerializedName("passenger_name")
    var passengerName: String = "",
    @SerializedName("payment_type")
    var paymentType: PaymentType = PaymentType.CASH,
    @SerializedName("pickup_time")
    var pickupTime: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("cash_collected")
    var cashCollected: Int = 0,
    @SerializedName("discount_value")
    var discount: Int = 0,
    @SerializedName("rating")
    var rating: Int? = null,
    @SerializedName("vehicle_type")
    var vehicleType: String? = null,
    @ColumnInfo(name = "waiting_times", defaultValue = "null")
    @SerializedName("wait_time")
    var waitingTimes : WaitingTimes? = null,
    @Ignore
    @SerializedName("cancellation_fee")
    var cancellationFee : CancellationFee? = null,
    @SerializedName("waypoints")
    var waypoints: List<Waypoint> = emptyList(),
    @Ignore
    @SerializedName("willing_to_share")
    private var willingToShare: Boolean = false,
    @SerializedName("trip_ended")
    var tripEnded: String? = null,
    @SerializedName("trip_started")
    var tripStarted: String? = null,
    @SerializedName("duration")
    var duration: Long = 0L,
    @SerializedName("optional_ride")
    var optional: Boolean = false,
    @ColumnInfo(defaultValue = "0")
    @SerializedName("dispatchTime")
    var dispatchTime: Long = 0L,
    @ColumnInfo(defaultValue = "null")
    @SerializedName("pricing_details")
    var pricingDetails: PricingDetails? = null,
    @ColumnInfo(defaultValue = "0")
    var isCabApproaching: Boolean = false,
) : DriverEvent() {
    companion object {
        /**
         * Holds the same value that getStopCount returns when there are no intermediate waypoints.
         */
        const val NO_STOPS = -1

        @JvmField
        val CREATOR: Parcelable.Creator<Booking> = Creator()

        @JvmStatic
        fun formatTimeForDisplay(context: Context, timeStr: String): String {
            // timeStr must be an ISO instant, or Instant.parse throws DateTimeParseException; the
            // instant is shown in the tenant's zone.
            val tzId = TenantConfig.timezone.zone

            // In an English locale the pattern gives "Mon, 05 March 9:30", which splits on spaces
            // into "Mon,", "05", "March" and "9:30".
            val offset = Instant.parse(timeStr)
                .atZone(ZoneId.of(tzId))
                .format(DateTimeFormatter.ofPattern("EE, dd MMMM H:mm").withLocale(Locale.getDefault()))
                .split(" ")

            // Only the first four pieces are used, so a month name containing a space would push
            // the time out of position.
            return context.getString(
                R.string.task_new_booking_pickup_time_prefixed,
                offset[0], offset[1], offset[2], offset[3]
            )
        }
    }

    // Rebuilds a Booking by reading values in exactly the order writeToParcel wrote them and
    // passing them positionally in constructor order.
    class Creator : Parcelable.Creator<Booking> {
        override fun createFromParcel(parcel: Parcel): Booking {
            // A leading int of 0 marks null for rating, waitingTimes, cancellationFee and
            // pricingDetails, and booleans travel as 0 or 1. The !! reads hold because
            // writeToParcel writes those fields from non-null properties.
            return Booking(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcelableCreator<BookingChannelType>().createFromParcel(parcel),
                parcel.readString()!!,
                parcelableCreator<BookingStatus>().createFromParcel(parcel),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcelableCreator<PaymentType>().createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else WaitingTimes.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CancellationFee.CREATOR.createFromParcel(parcel),
                ArrayList<Waypoint>().also {
                    // The waypoint count is written ahead of the waypoints, so exactly that many
                    // are read back.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        it.add(Waypoint.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readLong(),
                if (parcel.readInt() != 0) parcelableCreator<PricingDetails>().createFromParcel(parcel) else null,
                parcel.readInt() != 0
            )
        }

        /**
         * Every slot starts as null.
         */
        override fun newArray(size: Int): Array<Booking?> {
            return arrayOfNulls(size)
        }
    }

    // ISO_OFFSET_DATE_TIME requires an offset, but parsing into LocalDateTime drops it, and the
    // wall time is then read as UTC. So "10:00+02:00" yields 10:00 UTC. atZoneSameInstant keeps
    // the instant, so the tenant zone does not change the millis.
    val pickupTimeMillis: Long
        get() {
            return LocalDateTime
                .parse(pickupTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME.withZone(ZoneOffset.UTC))
                .atOffset(ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.of(TenantConfig.timezone.zone))
                .toInstant()
                .toEpochMilli()
        }

    /**
     * Example: `$5.00`, `R12`.
     */
    fun formatPrice(cents: Int? = null, decimalPlaces: Int? = null): String {
        // The tenant's locale sets the base symbols, which are then overridden by the tenant
        // separators below.
        val locale = Locale(TenantConfig.locale.locale)
        val instance = (NumberFormat.getInstance(locale) as DecimalFormat).apply {
            val tenantCurrency = TenantConfig.currency

            val currency = Currency.getInstance(tenantCurrency.code)
            this.currency = currency
            // An explicit decimalPlaces wins over the currency's default digits; setting both
            // minimum and maximum fixes the digit count, so 5 with two digits prints as "5.00".
            this.maximumFractionDigits = decimalPlaces ?: tenantCurrency.fractionDigits
            minimumFractionDigits = decimalPlaces ?: tenantCurrency.fractionDigits

            // DecimalFormat hands out a copy of its symbols, so the changed copy has to be
            // assigned back for the separators to apply.
            this.decimalFormatSymbols = this.decimalFormatSymbols.apply {
                decimalSeparator = TenantConfig.decimalSeparator
                groupingSeparator = TenantConfig.thousandsSeparator
            }
        }

        // A null cents falls back to the gross price, not the net price. 1250 becomes 12.5, which
        // prints as "12.50" with two digits or as "12" with none, because DecimalFormat rounds
        // half-even.
        val amount = (cents ?: price) / 100.0
        val amountString = instance.format(amount)
        // The symbol is added by hand, so the currency set on the formatter does not add one to
        // amountString.
        val currencySymbol = TenantConfig.currency.symbol

        return if (TenantConfig.currency.symbolBeforeAmount) {
            // e.g. $5.00
            "${currencySymbol}${amountString}"
        } else {
            // e.g. 5,00€
            "$amountString$currencySymbol"
        }
    }

    // When pricingDetails or its range is null, both ends fall back to price, giving the same
    // amount twice, e.g. "12 - 12".
    fun formatPriceRange(): String {
        return formatPrice(pricingDetails?.priceRange?.minimumPrice, 0) +
                " - " +
                formatPrice(pricingDetails?.priceRange?.maximumPrice, 0)
    }

    // Counts only non-diversion waypoints, so a pickup, one stop and a dropoff (three) counts as
    // true.
    fun hasIntermediateWaypoints(): Boolean {
        return getOrderedWaypoints().size > 2
    }

    // Returns null once every non-diversion waypoint is completed.
    fun getNextUncompletedWaypoint() = getUncompletedWaypoints()
        .sortedBy { it.order }
        .firstOrNull()

    // Four ordered waypoints give 2 stops; two or fewer give -1.
    fun getStopCount(): Int = if (hasIntermediateWaypoints()) getOrderedWaypoints().size - 2 else -1

    // The result can be negative when the discount exceeds the price.
    fun getNetPrice(): Int = price - discount

    fun isPaidByCash(): Boolean = paymentType == PaymentType.CASH

    fun isElectronicPayment(): Boolean {
        return when (paymentType) {
            PaymentType.CARD,
            PaymentType.APPLEPAY,
            PaymentType.GOOGLEPAY,
            PaymentType.ON_ACCOUNT -> true

            else -> false
        }
    }

    fun hasWaitingTimeFees(): Boolean {
        return waitingTimes?.waitingTimeFees != null &&
                (waitingTimes?.waitingTimeFees?.firstNonZeroFee != null)
    }

    // index points into the raw waypoints list, not the ordered one. Every element equal to the
    // one at that index is replaced, and an index out of range throws.
    fun replaceWaypoint(index: Int, newValue: Waypoint) {
        waypoints = waypoints.toMutableList().apply {
            replaceAll { if (it == this[index]) newValue else it }
        }
    }

    // Built from the ordered list, so diversions are never returned.
    fun getUncompletedWaypoints(): ArrayList<Waypoint> {
        val allWaypoints = getOrderedWaypoints()

        return ArrayList(allWaypoints.filterNot { it.completed })
    }

    fun isTripStarted(): Boolean {
        return bookingStatus == BookingStatus.TRIP_STARTED
    }

    fun isTripOngoing(): Boolean {
        return bookingStatus == BookingStatus.TRIP_ONGOING
    }

    fun isTaxiMeterPricing(): Boolean {
        return pricingDetails?.pricingModel == PricingModel.TAXI_METER_PRICING
    }

    fun isOnAccount(): Boolean {
        return paymentType == PaymentType.ON_ACCOUNT;
    }

    fun isPriceRange(): Boolean {
        return pricingDetails?.upfrontPricingModel == UpfrontPricingModel.PRICE_RANGE
    }

    fun isPaymentComplete(): Boolean {
        // On account always counts as complete, and a net price of zero or less does too.
        // Otherwise the booking must be non-cash and paid: a cash booking with paid = true, price
        // 1000 and discount 0 still returns false.
        return isOnAccount() || ((!isPaidByCash() && paid) || getNetPrice() <= 0)
    }

    fun isDispatched(): Boolean {
        return bookingStatus == BookingStatus.DISPATCHED
    }

    fun isAccepted(): Boolean {
        return bookingStatus == BookingStatus.ACCEPTED
    }

    /**
     * Returns `true` if and only if a [Booking] is not ASAP **and** the [flightNumber] is not `null`, empty or blank.
     */
    fun hasFlightNumber(): Boolean {
        // The isBlank check already rejects empty strings, so isNotEmpty adds no further case.
        return asap.not() && flightNumber != null && flightNumber!!.isBlank().not() &&
                flightNumber!!.isNotEmpty()
    }

    fun isCabArrivedAtIntermediaryWaypoint(): Boolean {
        return bookingStatus == BookingStatus.CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT
    }

    fun isArrivedAtPickup(): Boolean {
        return bookingStatus == BookingStatus.ARRIVED_AT_PICKUP
    }

    fun isArrivedAtDropoff(): Boolean {
        return bookingStatus == BookingStatus.ARRIVED_AT_DROPOFF
    }

    // With no uncompleted waypoint the result is 0. An intermediary grace period applies only when
    // stops exist and the cab is at one; otherwise the pickup period is used, and a missing period
    // counts as 0. For example, 120 s becomes 120000 ms.
    fun getWaitingTimeMillis(): Long {
        val waitingTimeInSeconds: Int =
            if (getNextUncompletedWaypoint() == null) {
                0
            } else if (hasIntermediateWaypoints() && isCabArrivedAtIntermediaryWaypoint()) {
                waitingTimes?.waitingTimeGracePeriods?.waitTimeGracePeriodIntermediaryWaypointSeconds ?: 0
            } else {
                waitingTimes?.waitingTimeGracePeriods?.waitTimeGracePeriodPickUpSeconds ?: 0;
            }

        return TimeUnit.SECONDS.toMillis(waitingTimeInSeconds.toLong())
    }

    // first throws NoSuchElementException when all waypoints are completed. The index is a
    // position in the ordered, diversion-free list.
    fun getFirstUncompletedWaypointIndex(): Int {
        val allWaypoints = getOrderedWaypoints()

        val firstUncompletedWaypoint = getOrderedWaypoints().first { !it.completed }

        return allWaypoints.indexOf(firstUncompletedWaypoint)
    }

    fun getFirstWaypoint(): Waypoint? {
        return getOrderedWaypoints().firstOrNull()
    }

    // A new list is built on each call, so changes to it never reach waypoints.
    fun getOrderedWaypoints(): ArrayList<Waypoint> {
        return ArrayList(
            waypoints.sortedBy { it.order }.filter { it.type != WaypointType.DIVERSION })
    }

    override fun describeContents() = 0

    // The field order here defines the parcel layout read by Creator; adding or moving a field
    // means changing both.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(accountName)
            writeString(arrivalBy)
            writeInt((if (asap) 1 else 0))
            writeString(bookingChannelId)
            bookingChannelType.writeToParcel(dest, flags)
            writeString(bookingId)
            bookingStatus.writeToParcel(dest, flags)
            writeStringList(extras)
            writeString(flightNumber)
            writeInt(numberOfPassengers)
            writeString(notes)
            writeInt((if (paid) 1 else 0))
            writeString(passengerContactNumber)
            writeString(passengerName)
            paymentType.writeToParcel(dest, flags)
            writeString(pickupTime)
            writeInt(price)
            writeInt(cashCollected)
            writeInt(discount)
            // A 0 or 1 flag comes first so the reader knows whether a value follows.
            if(rating == null){
                writeInt(0)
            } else{
                writeInt(1)
                writeInt(rating!!)
            }
            writeString(vehicleType)
            if(waitingTimes == null){
                writeInt(0)
            } else{
                writeInt(1)
                waitingTimes!!.writeToParcel(dest,flags)
            }
            if(cancellationFee == null){
                writeInt(0)
            } else{
                writeInt(1)
                cancellationFee!!.writeToParcel(dest,flags)
            }
            writeInt(waypoints.size)
            waypoints.forEach { it.writeToParcel(dest, flags) }
            writeInt((if (willingToShare) 1 else 0))
            writeString(tripEnded)
            writeString(tripStarted)
            writeLong(duration)
            writeInt(if (optional) 1 else 0)
            writeLong(dispatchTime)
            if(pricingDetails == null){
                writeInt(0)
            } else{
                writeInt(1)
                pricingDetails!!.writeToParcel(dest,flags)
            }
            writeInt(if (isCabApproaching) 1 else 0)
        }
    }

    // The time is formatted in the tenant's zone using the device's short time style. For ASAP
    // bookings the pickup grace period is added, so 9:00 with 300 s shows as 9:05.
    fun getFormattedPickupTime(): String {
        val pickupTimeInstant = Instant.parse(pickupTime)
        val tzId = TenantConfig.timezone.zone

        val formatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(Locale.getDefault())
        var zoned = pickupTimeInstant.atZone(ZoneId.of(tzId))
        if (asap) {
            zoned = zoned.plusSeconds(
                (waitingTimes?.waitingTimeGracePeriods?.waitTimeGracePeriodPickUpSeconds ?: 0).toLong()
            )
        }
        return zoned.format(formatter)
    }

    /** The booking's passenger (name and contact number). */
    val passenger: Passenger
        get() = Passenger(passengerName, passengerContactNumber)

    /** The tenant the booking is driven in (the app's loaded tenant); null until it is loaded. */
    val tenant: com.evnevik.driver.data.model.tenant.Tenant?
        get() = TenantConfig.tenant
}
