/*
 * Runs one booking query against the app database and turns the cursor rows into Booking objects,
 * one field at a time. Mode 0 walks every row into a list, and any other mode maps only the first
 * row, returning it or null. Both branches find every column index by name before reading any row.
 * They turn enum-like text through BookingDaoImpl's converters, passing this loader's dao, and
 * parse the JSON text columns with Gson. The cursor is closed in a finally block in both branches.
 * The statement is released in that finally for the single-row mode and in finalize for mode 0.
 */
package app.booking.db

import android.database.Cursor
import com.evnevik.driver.data.model.WaitingTimes
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.data.model.event.booking.PricingDetails
import com.evnevik.driver.data.room.EvnevikDatabase
import com.google.gson.Gson
import common.Preconditions
import query.QueryRef
import support.Analytics
import typetoken.PricingDetailsType
import typetoken.WaitingTimesType
import typetoken.WaypointListType
import java.util.concurrent.Callable

// Mode 0 loads every booking of the query, any other mode only the first one.
class BookingCursorLoader(
    val dao: BookingDaoImpl,
    val statement: QueryRef,
    val mode: Int
) : Callable<Any?> {

    /**
     * Returns an ArrayList<Booking> in mode 0 and a Booking or null in any other mode, so the
     * caller must cast the Any? to match the mode the loader was built with. As a Callable it can
     * be handed to an executor, and the query runs on whichever thread calls it.
     */
    override fun call(): Any? {
        when (mode) {
            0 -> {
                // This cast throws if the database is not an EvnevikDatabase.
                val __db = dao.database as EvnevikDatabase
                // The query runs once per call, and every read below uses this single cursor. The
                // finally block closes it however the mapping ends, even when a converter or Gson
                // throws partway through a row.
                val _cursor: Cursor = Preconditions.query(__db, statement)
                try {
                    // Every index is found by column name once, before the loop, so each row reads
                    // by a plain integer position. These names must match the result columns of
                    // the query. For example, the JSON column is named waiting_times with an
                    // underscore while the field is waitingTimes, and the column isCabApproaching
                    // fills the field cabApproaching.
                    val _cursorIndexOfAccountName: Int = Analytics.columnIndex(_cursor, "accountName")
                    val _cursorIndexOfArrivalBy: Int = Analytics.columnIndex(_cursor, "arrivalBy")
                    val _cursorIndexOfAsap: Int = Analytics.columnIndex(_cursor, "asap")
                    val _cursorIndexOfBookingChannelId: Int = Analytics.columnIndex(_cursor, "bookingChannelId")
                    val _cursorIndexOfBookingChannelType: Int = Analytics.columnIndex(_cursor,
                        "bookingChannelType")
                    val _cursorIndexOfBookingId: Int = Analytics.columnIndex(_cursor, "bookingId")
                    val _cursorIndexOfBookingStatus: Int = Analytics.columnIndex(_cursor, "bookingStatus")
                    val _cursorIndexOfFlightNumber: Int = Analytics.columnIndex(_cursor, "flightNumber")
                    val _cursorIndexOfNumberOfPassengers: Int = Analytics.columnIndex(_cursor,
                        "numberOfPassengers")
                    val _cursorIndexOfNotes: Int = Analytics.columnIndex(_cursor, "notes")
                    val _cursorIndexOfPaid: Int = Analytics.columnIndex(_cursor, "paid")
                    val _cursorIndexOfPassengerContactNumber: Int = Analytics.columnIndex(_cursor,
                        "passengerContactNumber")
                    val _cursorIndexOfPassengerName: Int = Analytics.columnIndex(_cursor, "passengerName")
                    val _cursorIndexOfPaymentType: Int = Analytics.columnIndex(_cursor, "paymentType")
                    val _cursorIndexOfPickupTime: Int = Analytics.columnIndex(_cursor, "pickupTime")
                    val _cursorIndexOfPrice: Int = Analytics.columnIndex(_cursor, "price")
                    val _cursorIndexOfCashCollected: Int = Analytics.columnIndex(_cursor, "cashCollected")
                    val _cursorIndexOfDiscount: Int = Analytics.columnIndex(_cursor, "discount")
                    val _cursorIndexOfRating: Int = Analytics.columnIndex(_cursor, "rating")
                    val _cursorIndexOfVehicleType: Int = Analytics.columnIndex(_cursor, "vehicleType")
                    val _cursorIndexOfWaitingTimes: Int = Analytics.columnIndex(_cursor, "waiting_times")
                    val _cursorIndexOfWaypoints: Int = Analytics.columnIndex(_cursor, "waypoints")
                    val _cursorIndexOfTripEnded: Int = Analytics.columnIndex(_cursor, "tripEnded")
                    val _cursorIndexOfTripStarted: Int = Analytics.columnIndex(_cursor, "tripStarted")
                    val _cursorIndexOfDuration: Int = Analytics.columnIndex(_cursor, "duration")
                    val _cursorIndexOfOptional: Int = Analytics.columnIndex(_cursor, "optional")
                    val _cursorIndexOfDispatchTime: Int = Analytics.columnIndex(_cursor, "dispatchTime")
                    val _cursorIndexOfPricingDetails: Int = Analytics.columnIndex(_cursor, "pricingDetails")
                    val _cursorIndexOfIsCabApproaching: Int = Analytics.columnIndex(_cursor,
                        "isCabApproaching")
                    // The list is presized to the cursor's row count, so it does not grow while
                    // rows are added. A query with no rows returns an empty list, not null.
                    val _result = ArrayList<Booking>(_cursor.count)
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0. The loop stops when moveToNext returns false after the last row, and it
                    // never runs on an empty result.
                    while (_cursor.moveToNext()) {
                        // Each row gets a new Booking, so no field value carries over from one row
                        // to the next.
                        val _item = Booking()
                        val _tmpAccountName: String?
                        if (_cursor.isNull(_cursorIndexOfAccountName)) {
                            _tmpAccountName = null
                        } else {
                            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName)
                        }
                        _item.accountName = _tmpAccountName
                        val _tmpArrivalBy: String?
                        if (_cursor.isNull(_cursorIndexOfArrivalBy)) {
                            _tmpArrivalBy = null
                        } else {
                            _tmpArrivalBy = _cursor.getString(_cursorIndexOfArrivalBy)
                        }
                        _item.arrivalBy = _tmpArrivalBy
                        // Booleans are stored as integers and any nonzero value counts as true.
                        // For example, 1 or 2 read as true and only 0 reads as false.
                        val _tmpAsap: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfAsap)
                        _tmpAsap = _tmp != 0
                        _item.asap = _tmpAsap
                        val _tmpBookingChannelId: String?
                        if (_cursor.isNull(_cursorIndexOfBookingChannelId)) {
                            _tmpBookingChannelId = null
                        } else {
                            _tmpBookingChannelId = _cursor.getString(_cursorIndexOfBookingChannelId)
                        }
                        _item.bookingChannelId = _tmpBookingChannelId
                        // The channel type column has no isNull check, unlike the plain text
                        // columns. Its raw text goes straight to the converter.
                        val _tmp_1: String?
                        _tmp_1 = _cursor.getString(_cursorIndexOfBookingChannelType)
                        // The stored text is turned into the field's type by
                        // BookingDaoImpl.toBookingChannelType, which receives this loader's dao as
                        // its first argument.
                        val _tmpBookingChannelType = BookingDaoImpl.toBookingChannelType(dao, _tmp_1)
                        _item.bookingChannelType = _tmpBookingChannelType
                        val _tmpBookingId: String?
                        if (_cursor.isNull(_cursorIndexOfBookingId)) {
                            _tmpBookingId = null
                        } else {
                            _tmpBookingId = _cursor.getString(_cursorIndexOfBookingId)
                        }
                        _item.bookingId = _tmpBookingId
                        // Booking status takes the same route as the channel type: raw text with
                        // no null check, then BookingDaoImpl.toBookingStatus with the dao.
                        val _tmp_2: String?
                        _tmp_2 = _cursor.getString(_cursorIndexOfBookingStatus)
                        val _tmpBookingStatus = BookingDaoImpl.toBookingStatus(dao, _tmp_2)
                        _item.bookingStatus = _tmpBookingStatus
                        val _tmpFlightNumber: String?
                        if (_cursor.isNull(_cursorIndexOfFlightNumber)) {
                            _tmpFlightNumber = null
                        } else {
                            _tmpFlightNumber = _cursor.getString(_cursorIndexOfFlightNumber)
                        }
                        _item.flightNumber = _tmpFlightNumber
                        // Passenger count, price, cash collected and discount are plain integer
                        // columns, read with getInt and no null check.
                        val _tmpNumberOfPassengers: Int
                        _tmpNumberOfPassengers = _cursor.getInt(_cursorIndexOfNumberOfPassengers)
                        _item.numberOfPassengers = _tmpNumberOfPassengers
                        val _tmpNotes: String?
                        if (_cursor.isNull(_cursorIndexOfNotes)) {
                            _tmpNotes = null
                        } else {
                            _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
                        }
                        _item.notes = _tmpNotes
                        val _tmpPaid: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _cursor.getInt(_cursorIndexOfPaid)
                        _tmpPaid = _tmp_3 != 0
                        _item.paid = _tmpPaid
                        val _tmpPassengerContactNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPassengerContactNumber)) {
                            _tmpPassengerContactNumber = null
                        } else {
                            _tmpPassengerContactNumber = _cursor.getString(_cursorIndexOfPassengerContactNumber)
                        }
                        _item.passengerContactNumber = _tmpPassengerContactNumber
                        val _tmpPassengerName: String?
                        if (_cursor.isNull(_cursorIndexOfPassengerName)) {
                            _tmpPassengerName = null
                        } else {
                            _tmpPassengerName = _cursor.getString(_cursorIndexOfPassengerName)
                        }
                        _item.passengerName = _tmpPassengerName
                        // Payment type is the third converted column and follows the same pattern
                        // as channel type and status, through BookingDaoImpl.toPaymentType.
                        val _tmp_4: String?
                        _tmp_4 = _cursor.getString(_cursorIndexOfPaymentType)
                        val _tmpPaymentType = BookingDaoImpl.toPaymentType(dao, _tmp_4)
                        _item.paymentType = _tmpPaymentType
                        val _tmpPickupTime: String?
                        if (_cursor.isNull(_cursorIndexOfPickupTime)) {
                            _tmpPickupTime = null
                        } else {
                            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime)
                        }
                        _item.pickupTime = _tmpPickupTime
                        val _tmpPrice: Int
                        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice)
                        _item.price = _tmpPrice
                        val _tmpCashCollected: Int
                        _tmpCashCollected = _cursor.getInt(_cursorIndexOfCashCollected)
                        _item.cashCollected = _tmpCashCollected
                        val _tmpDiscount: Int
                        _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount)
                        _item.discount = _tmpDiscount
                        // Rating is the only integer column kept nullable. A SQL NULL stays null
                        // here, so an unrated booking can be told apart from a rating of 0.
                        val _tmpRating: Int?
                        if (_cursor.isNull(_cursorIndexOfRating)) {
                            _tmpRating = null
                        } else {
                            _tmpRating = _cursor.getInt(_cursorIndexOfRating)
                        }
                        _item.rating = _tmpRating
                        val _tmpVehicleType: String?
                        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
                            _tmpVehicleType = null
                        } else {
                            _tmpVehicleType = _cursor.getString(_cursorIndexOfVehicleType)
                        }
                        _item.vehicleType = _tmpVehicleType
                        // JSON columns are read in two steps. First the text is read, giving null
                        // for a NULL column, and then it is parsed only when text is present. A
                        // NULL waiting_times column therefore leaves waitingTimes null and never
                        // reaches Gson.
                        val _tmp_5: String?
                        if (_cursor.isNull(_cursorIndexOfWaitingTimes)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfWaitingTimes)
                        }
                        val _tmpWaitingTimes: WaitingTimes?
                        if (_tmp_5 == null) {
                            _tmpWaitingTimes = null
                        } else {
                            // Gson parses the text with the Type taken from WaitingTimesType. Text
                            // that does not fit that type makes Gson throw, which leaves the loop,
                            // so the partial Booking is never added and the cursor is still
                            // closed.
                            _tmpWaitingTimes = Gson().fromJson<WaitingTimes>(_tmp_5, WaitingTimesType().type)
                        }
                        _item.waitingTimes = _tmpWaitingTimes
                        val _tmp_6: String?
                        if (_cursor.isNull(_cursorIndexOfWaypoints)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfWaypoints)
                        }
                        // The waypoints text is parsed with the list Type from WaypointListType,
                        // so each row's field receives the whole decoded list at once.
                        _item.waypoints = Gson().fromJson(_tmp_6!!, WaypointListType().type)
                        val _tmpTripEnded: String?
                        if (_cursor.isNull(_cursorIndexOfTripEnded)) {
                            _tmpTripEnded = null
                        } else {
                            _tmpTripEnded = _cursor.getString(_cursorIndexOfTripEnded)
                        }
                        _item.tripEnded = _tmpTripEnded
                        val _tmpTripStarted: String?
                        if (_cursor.isNull(_cursorIndexOfTripStarted)) {
                            _tmpTripStarted = null
                        } else {
                            _tmpTripStarted = _cursor.getString(_cursorIndexOfTripStarted)
                        }
                        _item.tripStarted = _tmpTripStarted
                        // Duration and dispatch time are read with getLong, so values beyond the
                        // Int range keep their full 64-bit width.
                        val _tmpDuration: Long
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration)
                        _item.duration = _tmpDuration
                        val _tmpOptional: Boolean
                        val _tmp_7: Int
                        _tmp_7 = _cursor.getInt(_cursorIndexOfOptional)
                        _tmpOptional = _tmp_7 != 0
                        _item.optional = _tmpOptional
                        val _tmpDispatchTime: Long
                        _tmpDispatchTime = _cursor.getLong(_cursorIndexOfDispatchTime)
                        _item.dispatchTime = _tmpDispatchTime
                        // Pricing details follow the same two steps as waiting times: a NULL
                        // column gives a null field, and only present text is parsed.
                        val _tmp_8: String?
                        if (_cursor.isNull(_cursorIndexOfPricingDetails)) {
                            _tmp_8 = null
                        } else {
                            _tmp_8 = _cursor.getString(_cursorIndexOfPricingDetails)
                        }
                        val _tmpPricingDetails: PricingDetails?
                        if (_tmp_8 == null) {
                            _tmpPricingDetails = null
                        } else {
                            // The Type comes from PricingDetailsType. A new Gson instance is built
                            // for each JSON field of each row, so nothing is shared between
                            // parses.
                            _tmpPricingDetails = Gson().fromJson<PricingDetails>(_tmp_8, PricingDetailsType().type)
                        }
                        _item.pricingDetails = _tmpPricingDetails
                        // The stored column name isCabApproaching maps onto the field
                        // cabApproaching, read as an integer flag where nonzero means true.
                        val _tmpCabApproaching: Boolean
                        val _tmp_9: Int
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsCabApproaching)
                        _tmpCabApproaching = _tmp_9 != 0
                        _item.cabApproaching = _tmpCabApproaching
                        // A row is added only after every field has been set. A failure partway
                        // through a row therefore never leaves a half-filled Booking in the list.
                        _result.add(_item)
                    }
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // before the list reaches the caller. The statement is not released here;
                    // finalize releases it for this mode.
                    return _result
                } finally {
                    // Closing here happens on both the normal return and any exception thrown
                    // while mapping.
                    _cursor.close()
                }
            }
            else -> {
                // The single-row mode repeats the same cast and the same column-by-column mapping
                // as mode 0. A change to any column's handling has to be made in both branches to
                // keep them in step.
                val __db = dao.database as EvnevikDatabase
                // Holding the statement in a local value ties the release in finally to the same
                // statement this query ran.
                val _statement = statement
                val _cursor: Cursor = Preconditions.query(__db, _statement)
                try {
                    // The column indexes are found by name again, with the same names as mode 0,
                    // because this branch opens its own cursor.
                    val _cursorIndexOfAccountName: Int = Analytics.columnIndex(_cursor, "accountName")
                    val _cursorIndexOfArrivalBy: Int = Analytics.columnIndex(_cursor, "arrivalBy")
                    val _cursorIndexOfAsap: Int = Analytics.columnIndex(_cursor, "asap")
                    val _cursorIndexOfBookingChannelId: Int = Analytics.columnIndex(_cursor, "bookingChannelId")
                    val _cursorIndexOfBookingChannelType: Int = Analytics.columnIndex(_cursor,
                        "bookingChannelType")
                    val _cursorIndexOfBookingId: Int = Analytics.columnIndex(_cursor, "bookingId")
                    val _cursorIndexOfBookingStatus: Int = Analytics.columnIndex(_cursor, "bookingStatus")
                    val _cursorIndexOfFlightNumber: Int = Analytics.columnIndex(_cursor, "flightNumber")
                    val _cursorIndexOfNumberOfPassengers: Int = Analytics.columnIndex(_cursor,
                        "numberOfPassengers")
                    val _cursorIndexOfNotes: Int = Analytics.columnIndex(_cursor, "notes")
                    val _cursorIndexOfPaid: Int = Analytics.columnIndex(_cursor, "paid")
                    val _cursorIndexOfPassengerContactNumber: Int = Analytics.columnIndex(_cursor,
                        "passengerContactNumber")
                    val _cursorIndexOfPassengerName: Int = Analytics.columnIndex(_cursor, "passengerName")
                    val _cursorIndexOfPaymentType: Int = Analytics.columnIndex(_cursor, "paymentType")
                    val _cursorIndexOfPickupTime: Int = Analytics.columnIndex(_cursor, "pickupTime")
                    val _cursorIndexOfPrice: Int = Analytics.columnIndex(_cursor, "price")
                    val _cursorIndexOfCashCollected: Int = Analytics.columnIndex(_cursor, "cashCollected")
                    val _cursorIndexOfDiscount: Int = Analytics.columnIndex(_cursor, "discount")
                    val _cursorIndexOfRating: Int = Analytics.columnIndex(_cursor, "rating")
                    val _cursorIndexOfVehicleType: Int = Analytics.columnIndex(_cursor, "vehicleType")
                    val _cursorIndexOfWaitingTimes: Int = Analytics.columnIndex(_cursor, "waiting_times")
                    val _cursorIndexOfWaypoints: Int = Analytics.columnIndex(_cursor, "waypoints")
                    val _cursorIndexOfTripEnded: Int = Analytics.columnIndex(_cursor, "tripEnded")
                    val _cursorIndexOfTripStarted: Int = Analytics.columnIndex(_cursor, "tripStarted")
                    val _cursorIndexOfDuration: Int = Analytics.columnIndex(_cursor, "duration")
                    val _cursorIndexOfOptional: Int = Analytics.columnIndex(_cursor, "optional")
                    val _cursorIndexOfDispatchTime: Int = Analytics.columnIndex(_cursor, "dispatchTime")
                    val _cursorIndexOfPricingDetails: Int = Analytics.columnIndex(_cursor, "pricingDetails")
                    val _cursorIndexOfIsCabApproaching: Int = Analytics.columnIndex(_cursor,
                        "isCabApproaching")
                    // The result is declared without a value so that each path of the if below
                    // assigns it exactly once: a Booking when a row exists, null otherwise.
                    val _result: Booking?
                    if (_cursor.moveToFirst()) {
                        _result = Booking()
                        val _tmpAccountName: String?
                        if (_cursor.isNull(_cursorIndexOfAccountName)) {
                            _tmpAccountName = null
                        } else {
                            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName)
                        }
                        _result.accountName = _tmpAccountName
                        val _tmpArrivalBy: String?
                        if (_cursor.isNull(_cursorIndexOfArrivalBy)) {
                            _tmpArrivalBy = null
                        } else {
                            _tmpArrivalBy = _cursor.getString(_cursorIndexOfArrivalBy)
                        }
                        _result.arrivalBy = _tmpArrivalBy
                        // The same integer-to-boolean rule as mode 0 applies: 0 is false and
                        // anything else is true.
                        val _tmpAsap: Boolean
                        val _tmp: Int
                        _tmp = _cursor.getInt(_cursorIndexOfAsap)
                        _tmpAsap = _tmp != 0
                        _result.asap = _tmpAsap
                        val _tmpBookingChannelId: String?
                        if (_cursor.isNull(_cursorIndexOfBookingChannelId)) {
                            _tmpBookingChannelId = null
                        } else {
                            _tmpBookingChannelId = _cursor.getString(_cursorIndexOfBookingChannelId)
                        }
                        _result.bookingChannelId = _tmpBookingChannelId
                        // Channel type, status and payment type are again read without an isNull
                        // check and passed to BookingDaoImpl's converters together with the dao.
                        val _tmp_1: String?
                        _tmp_1 = _cursor.getString(_cursorIndexOfBookingChannelType)
                        val _tmpBookingChannelType = BookingDaoImpl.toBookingChannelType(dao, _tmp_1)
                        _result.bookingChannelType = _tmpBookingChannelType
                        val _tmpBookingId: String?
                        if (_cursor.isNull(_cursorIndexOfBookingId)) {
                            _tmpBookingId = null
                        } else {
                            _tmpBookingId = _cursor.getString(_cursorIndexOfBookingId)
                        }
                        _result.bookingId = _tmpBookingId
                        val _tmp_2: String?
                        _tmp_2 = _cursor.getString(_cursorIndexOfBookingStatus)
                        val _tmpBookingStatus = BookingDaoImpl.toBookingStatus(dao, _tmp_2)
                        _result.bookingStatus = _tmpBookingStatus
                        val _tmpFlightNumber: String?
                        if (_cursor.isNull(_cursorIndexOfFlightNumber)) {
                            _tmpFlightNumber = null
                        } else {
                            _tmpFlightNumber = _cursor.getString(_cursorIndexOfFlightNumber)
                        }
                        _result.flightNumber = _tmpFlightNumber
                        // Integer columns are read directly; a row's passenger count, price, cash
                        // collected and discount take whatever getInt returns.
                        val _tmpNumberOfPassengers: Int
                        _tmpNumberOfPassengers = _cursor.getInt(_cursorIndexOfNumberOfPassengers)
                        _result.numberOfPassengers = _tmpNumberOfPassengers
                        val _tmpNotes: String?
                        if (_cursor.isNull(_cursorIndexOfNotes)) {
                            _tmpNotes = null
                        } else {
                            _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
                        }
                        _result.notes = _tmpNotes
                        val _tmpPaid: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _cursor.getInt(_cursorIndexOfPaid)
                        _tmpPaid = _tmp_3 != 0
                        _result.paid = _tmpPaid
                        val _tmpPassengerContactNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPassengerContactNumber)) {
                            _tmpPassengerContactNumber = null
                        } else {
                            _tmpPassengerContactNumber = _cursor.getString(_cursorIndexOfPassengerContactNumber)
                        }
                        _result.passengerContactNumber = _tmpPassengerContactNumber
                        val _tmpPassengerName: String?
                        if (_cursor.isNull(_cursorIndexOfPassengerName)) {
                            _tmpPassengerName = null
                        } else {
                            _tmpPassengerName = _cursor.getString(_cursorIndexOfPassengerName)
                        }
                        _result.passengerName = _tmpPassengerName
                        val _tmp_4: String?
                        _tmp_4 = _cursor.getString(_cursorIndexOfPaymentType)
                        val _tmpPaymentType = BookingDaoImpl.toPaymentType(dao, _tmp_4)
                        _result.paymentType = _tmpPaymentType
                        val _tmpPickupTime: String?
                        if (_cursor.isNull(_cursorIndexOfPickupTime)) {
                            _tmpPickupTime = null
                        } else {
                            _tmpPickupTime = _cursor.getString(_cursorIndexOfPickupTime)
                        }
                        _result.pickupTime = _tmpPickupTime
                        val _tmpPrice: Int
                        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice)
                        _result.price = _tmpPrice
                        val _tmpCashCollected: Int
                        _tmpCashCollected = _cursor.getInt(_cursorIndexOfCashCollected)
                        _result.cashCollected = _tmpCashCollected
                        val _tmpDiscount: Int
                        _tmpDiscount = _cursor.getInt(_cursorIndexOfDiscount)
                        _result.discount = _tmpDiscount
                        // Rating stays nullable here too, so a NULL column keeps the field null
                        // instead of a number.
                        val _tmpRating: Int?
                        if (_cursor.isNull(_cursorIndexOfRating)) {
                            _tmpRating = null
                        } else {
                            _tmpRating = _cursor.getInt(_cursorIndexOfRating)
                        }
                        _result.rating = _tmpRating
                        val _tmpVehicleType: String?
                        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
                            _tmpVehicleType = null
                        } else {
                            _tmpVehicleType = _cursor.getString(_cursorIndexOfVehicleType)
                        }
                        _result.vehicleType = _tmpVehicleType
                        // Waiting times are parsed only when the column holds text; otherwise the
                        // field is left null.
                        val _tmp_5: String?
                        if (_cursor.isNull(_cursorIndexOfWaitingTimes)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfWaitingTimes)
                        }
                        val _tmpWaitingTimes: WaitingTimes?
                        if (_tmp_5 == null) {
                            _tmpWaitingTimes = null
                        } else {
                            _tmpWaitingTimes = Gson().fromJson<WaitingTimes>(_tmp_5, WaitingTimesType().type)
                        }
                        _result.waitingTimes = _tmpWaitingTimes
                        val _tmp_6: String?
                        if (_cursor.isNull(_cursorIndexOfWaypoints)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _cursor.getString(_cursorIndexOfWaypoints)
                        }
                        // Waypoints are decoded with the list Type from WaypointListType, as in
                        // mode 0.
                        _result.waypoints = Gson().fromJson(_tmp_6!!, WaypointListType().type)
                        val _tmpTripEnded: String?
                        if (_cursor.isNull(_cursorIndexOfTripEnded)) {
                            _tmpTripEnded = null
                        } else {
                            _tmpTripEnded = _cursor.getString(_cursorIndexOfTripEnded)
                        }
                        _result.tripEnded = _tmpTripEnded
                        val _tmpTripStarted: String?
                        if (_cursor.isNull(_cursorIndexOfTripStarted)) {
                            _tmpTripStarted = null
                        } else {
                            _tmpTripStarted = _cursor.getString(_cursorIndexOfTripStarted)
                        }
                        _result.tripStarted = _tmpTripStarted
                        // Duration and dispatch time are read as 64-bit values with getLong.
                        val _tmpDuration: Long
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration)
                        _result.duration = _tmpDuration
                        val _tmpOptional: Boolean
                        val _tmp_7: Int
                        _tmp_7 = _cursor.getInt(_cursorIndexOfOptional)
                        _tmpOptional = _tmp_7 != 0
                        _result.optional = _tmpOptional
                        val _tmpDispatchTime: Long
                        _tmpDispatchTime = _cursor.getLong(_cursorIndexOfDispatchTime)
                        _result.dispatchTime = _tmpDispatchTime
                        // Pricing details are read as text and then parsed with PricingDetailsType
                        // only when present, as in mode 0.
                        val _tmp_8: String?
                        if (_cursor.isNull(_cursorIndexOfPricingDetails)) {
                            _tmp_8 = null
                        } else {
                            _tmp_8 = _cursor.getString(_cursorIndexOfPricingDetails)
                        }
                        val _tmpPricingDetails: PricingDetails?
                        if (_tmp_8 == null) {
                            _tmpPricingDetails = null
                        } else {
                            _tmpPricingDetails = Gson().fromJson<PricingDetails>(_tmp_8, PricingDetailsType().type)
                        }
                        _result.pricingDetails = _tmpPricingDetails
                        // The isCabApproaching column fills cabApproaching, with nonzero read as
                        // true.
                        val _tmpCabApproaching: Boolean
                        val _tmp_9: Int
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsCabApproaching)
                        _tmpCabApproaching = _tmp_9 != 0
                        _result.cabApproaching = _tmpCabApproaching
                    } else {
                        // An empty cursor gives a null result, not an exception, so callers using
                        // this mode must handle null.
                        _result = null
                    }
                    // The Booking is fully built before finally closes the cursor, so it stays
                    // usable after the cursor is gone.
                    return _result
                } finally {
                    // Both the close and the release run on every exit from the try, exceptions
                    // included.
                    _cursor.close()
                    // Releasing here is the reason finalize does nothing for modes other than 0.
                    _statement.release()
                }
            }
        }
    }

    // The list query keeps its statement until this loader is collected.
    protected fun finalize() {
        // Only mode 0 releases the statement on finalize. Every other mode has already released it
        // in the finally block of call, so releasing it here as well would release it a second
        // time.
        when (mode) {
            0 -> statement.release()
        }
    }
}
