/*
 * Reads and updates rows of the bookings table and converts its enum columns to and from stored
 * text. The same class also collects event fields and checks them before building an h_2. The
 * database constructor prepares one insert helper and four shared statements, which are indexes 0
 * to 3 of MultiQueryStatement: status update, cab-approaching update, single delete and
 * delete-all. The static converters take the DAO as a first argument that their bodies never read.
 * The no-arg constructor leaves every field null, so the builder setters must run before build.
 */
package app.booking.db;

import Bb.t_2;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;

import com.evnevik.driver.data.model.event.booking.BookingChannelType;
import com.evnevik.driver.data.model.event.booking.BookingStatus;
import com.evnevik.driver.data.model.event.booking.PaymentType;
import com.evnevik.driver.data.room.EvnevikDatabase;

import f2.o_2;

import app.util.CommonHelpers;

import kotlin.coroutines.Continuation;

import p5.h_2;
import p5.l_2;

public final class BookingDaoImpl {

    /**
     * Created new by the database constructor and left null by the no-arg constructor.
     */
    public io.realm.internal.n_2 converters;

    public EvnevikDatabase database;

    public DriverEntityInserter insertionAdapter;

    /**
     * MultiQueryStatement index 0 sets bookingStatus for one bookingId, bound in that order.
     */
    public MultiQueryStatement updateStatusStatement;

    /**
     * Index 1 sets isCabApproaching for one bookingId.
     */
    public MultiQueryStatement updateCabApproachingStatement;

    /**
     * Index 2 deletes one row by bookingId.
     */
    public MultiQueryStatement deleteBookingStatement;

    /**
     * Index 3 deletes every row in bookings with no arguments.
     */
    public MultiQueryStatement deleteAllStatement;

    /**
     * The integer given to each MultiQueryStatement picks its SQL in createQuery, so changing
     * these numbers changes which SQL each field runs.
     */
    public BookingDaoImpl(final EvnevikDatabase __db) {
        this.converters = new io.realm.internal.n_2();
        this.database = __db;
        insertionAdapter = new DriverEntityInserter(this, __db, 0);
        new BookingDeleteStatement(__db);
        updateStatusStatement = new MultiQueryStatement(__db, 0);
        updateCabApproachingStatement = new MultiQueryStatement(__db, 1);
        this.deleteBookingStatement = new MultiQueryStatement(__db, 2);
        this.deleteAllStatement = new MultiQueryStatement(__db, 3);
    }

    /**
     * Reads every row with no bound values; the number given with the SQL is 0 here and 1 in
     * getBookingById, matching each query's count of ? placeholders. The table array names
     * bookings as the one table this read depends on.
     */
    public t_2 getAllBookings() {
        final o_2 _statement = o_2.f(0, "SELECT * FROM bookings");
        return CoroutinesRoom.a(database, new String[]{"bookings"}, new BookingCursorLoader(this, _statement, 0));
    }

    /**
     * Looks up a single booking by its id and passes the caller's continuation through. A new
     * CancellationSignal is created on each call.
     */
    public Object getBookingById(final String bookingId, final Continuation $completion) {
        final o_2 _statement = o_2.f(1, "SELECT * FROM bookings WHERE bookingId=?");
        // A null bookingId takes a separate call at position 1 instead of being bound as text.
        if (bookingId == null) {
            _statement.x(1);
        } else 
            _statement.m(1, bookingId);
        return CoroutinesRoom.b(database, new CancellationSignal(), new BookingCursorLoader(this, _statement, 1), $completion);
    }

    /**
     * Maps stored text back to BookingStatus by exact, case-sensitive match, and its fourteen
     * cases mirror bookingStatusToString. Other text such as "trip_ongoing" throws
     * IllegalArgumentException, and a null value throws NullPointerException from the String
     * switch.
     */
    public static BookingStatus toBookingStatus(BookingDaoImpl dao, String value) {
        switch (value) {
            case "TRIP_ONGOING": {
                return BookingStatus.TRIP_ONGOING;
            }
            case "NO_SHOW": {
                return BookingStatus.NO_SHOW;
            }
            case "ACCEPTED": {
                return BookingStatus.ACCEPTED;
            }
            case "CANCELLED": {
                return BookingStatus.CANCELLED;
            }
            case "DISPATCHED": {
                return BookingStatus.DISPATCHED;
            }
            case "CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT": {
                return BookingStatus.CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT;
            }
            case "ARRIVED_AT_DROPOFF": {
                return BookingStatus.ARRIVED_AT_DROPOFF;
            }
            case "DROPPED_OFF": {
                return BookingStatus.DROPPED_OFF;
            }
            case "REJECTED": {
                return BookingStatus.REJECTED;
            }
            case "RESERVED": {
                return BookingStatus.RESERVED;
            }
            case "ARRIVED_AT_PICKUP": {
                return BookingStatus.ARRIVED_AT_PICKUP;
            }
            case "COMPLETED": {
                return BookingStatus.COMPLETED;
            }
            case "TRIP_ENDED": {
                return BookingStatus.TRIP_ENDED;
            }
            case "TRIP_STARTED": {
                return BookingStatus.TRIP_STARTED;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "+value);
            }
        }
    }

    /**
     * The inverse of toBookingStatus: each constant is written as its own name, so
     * toBookingStatus(dao, bookingStatusToString(dao, s)) gives back s. A null _value throws
     * NullPointerException from the enum switch.
     */
    public static String bookingStatusToString(BookingDaoImpl dao, BookingStatus _value) {
        String _result;
        switch (_value) {
            case RESERVED: {
                _result = "RESERVED";
                break;
            }
            case DISPATCHED: {
                _result = "DISPATCHED";
                break;
            }
            case ACCEPTED: {
                _result = "ACCEPTED";
                break;
            }
            case ARRIVED_AT_PICKUP: {
                _result = "ARRIVED_AT_PICKUP";
                break;
            }
            case TRIP_STARTED: {
                _result = "TRIP_STARTED";
                break;
            }
            case CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT: {
                _result = "CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT";
                break;
            }
            case TRIP_ONGOING: {
                _result = "TRIP_ONGOING";
                break;
            }
            case ARRIVED_AT_DROPOFF: {
                _result = "ARRIVED_AT_DROPOFF";
                break;
            }
            case DROPPED_OFF: {
                _result = "DROPPED_OFF";
                break;
            }
            case TRIP_ENDED: {
                _result = "TRIP_ENDED";
                break;
            }
            case NO_SHOW: {
                _result = "NO_SHOW";
                break;
            }
            case CANCELLED: {
                _result = "CANCELLED";
                break;
            }
            case REJECTED: {
                _result = "REJECTED";
                break;
            }
            case COMPLETED: {
                _result = "COMPLETED";
                break;
            }
            // Reached by any BookingStatus constant that has no case above.
            default: {
                throw new IllegalArgumentException(
                        "Can't convert enum to string, unknown enum value: "+_value);
            }
        }
        return _result;
    }

    /**
     * Accepts five payment names exactly as written. Unknown text throws IllegalArgumentException
     * and null throws NullPointerException.
     */
    public static PaymentType toPaymentType(BookingDaoImpl dao, String value) {
        switch (value) {
            case "GOOGLEPAY": {
                return PaymentType.GOOGLEPAY;
            }
            case "CARD": {
                return PaymentType.CARD;
            }
            case "CASH": {
                return PaymentType.CASH;
            }
            case "ON_ACCOUNT": {
                return PaymentType.ON_ACCOUNT;
            }
            case "APPLEPAY": {
                return PaymentType.APPLEPAY;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "+value);
            }
        }
    }

    /**
     * Accepts twelve channel names by exact match, and fails on unknown text or null in the same
     * way as toPaymentType.
     */
    public static BookingChannelType toBookingChannelType(BookingDaoImpl dao, String value) {
        switch (value) {
            case "MOBILE_APP": {
                return BookingChannelType.MOBILE_APP;
            }
            case "WALKIN_HEAD": {
                return BookingChannelType.WALKIN_HEAD;
            }
            case "GOODS_DELIVERY": {
                return BookingChannelType.GOODS_DELIVERY;
            }
            case "WALKIN_ELIJA": {
                return BookingChannelType.WALKIN_ELIJA;
            }
            case "WALKIN_ROCCO": {
                return BookingChannelType.WALKIN_ROCCO;
            }
            case "BOT": {
                return BookingChannelType.BOT;
            }
            case "WEB": {
                return BookingChannelType.WEB;
            }
            case "CALL": {
                return BookingChannelType.CALL;
            }
            case "EMAIL": {
                return BookingChannelType.EMAIL;
            }
            case "FRONT_DESK": {
                return BookingChannelType.FRONT_DESK;
            }
            case "SOCIAL_MEDIA": {
                return BookingChannelType.SOCIAL_MEDIA;
            }
            case "CONCIERGE": {
                return BookingChannelType.CONCIERGE;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "+value);
            }
        }
    }

    // State used when an instance is created through the no-arg constructor and acts as an event builder.
    public l_2 encodedPayload;
    
    /**
     * Required by build.
     */
    public java.lang.String transportName;
    
    /**
     * Optional, because build passes it on even when it is null.
     */
    public java.lang.Integer schemaVersion;
    
    public java.lang.Long eventMillis;
    
    public java.lang.Long uptimeMillis;
    
    /**
     * Optional, like schemaVersion.
     */
    public java.lang.Integer encoding;
    
    /**
     * Must be set before putAutoMetadata is called, because that method writes into this map and
     * does not create one.
     */
    public java.util.Map<java.lang.String, java.lang.String> autoMetadata;

    /**
     * Every field starts null, including database and the statements, so the required builder
     * fields must be set before build.
     */
    public BookingDaoImpl() {
    }

    /**
     * Rejects null when the value is set, so build reports encodedPayload as missing only when it
     * was never set.
     */
    public void setEncodedPayload(l_2 encodedPayload) {
        if (encodedPayload == null) {
          throw new NullPointerException("Null encodedPayload");
        }
        this.encodedPayload = encodedPayload;
    }

    /**
     * Calling this before autoMetadata is set throws IllegalStateException. A repeated key follows
     * Map.put, which replaces the earlier value.
     */
    public void putAutoMetadata(String key, String value) {
        if (autoMetadata == null) {
          throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        autoMetadata.put(key, value);
    }

    /**
     * Collects the name of each unset required field, each with a leading space, and then throws
     * once for all of them. For example, with transportName and encodedPayload both null, missing
     * starts as " transportName encodedPayload". schemaVersion and encoding are never checked.
     */
    public h_2 build() {
        String missing = "";
        if (transportName == null) {
          missing += " transportName";
        }
        if (encodedPayload == null) {
          missing += " encodedPayload";
        }
        if (eventMillis == null) {
          missing =CommonHelpers.concatStrings(missing, " eventMillis");
        }
        if (uptimeMillis == null) {
          missing =CommonHelpers.concatStrings(missing, " uptimeMillis");
        }
        if (autoMetadata == null) {
          missing = CommonHelpers.concatStrings(missing, " autoMetadata");
        }
        // Any non-empty list stops the method before an h_2 is made.
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        // The arguments are in a different order from the fields: schemaVersion is second and
        // encoding is last.
        return new h_2(
            this.transportName,
            this.schemaVersion,
            this.encodedPayload,
            this.eventMillis,
            this.uptimeMillis,
            this.autoMetadata,
            this.encoding);
    }
}
