// Stand-in for the backend REST API (an outside server): the state it keeps and the work it does.
// Loaded from seed.json, it holds tenants, fleets, vehicle types, vehicles, trip categories and
// drivers, and then what the calls change: issued access and refresh tokens, device tokens, radius,
// account holders, onboarding sessions and shifts. Bookings have a place here (statistics read
// them); no call creates them yet, tests add finished rides and past shifts through BackendStandIn.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BackendState {

    /** An answer other than success: the HTTP status and a machine-readable code. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A success answer; a null body is sent as 204 No Content. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class Fleet {
        int fleetId;
        String name;
        int fleetMinRadius;
        int maxAllowedRadius;
        String managerMobileNumber;
    }

    static final class VehicleType {
        int id;
        String appVehicleTypeName;
        String name;
        String code;
        JsonObject waitingTimeGracePeriods;
    }

    static final class Vehicle {
        int vehicleId;
        String numberPlate;
        String brand;
        String model;
        String vehicleTypeCode;
        List<Integer> featureIds = new ArrayList<>();
    }

    static final class TripCategory {
        String code;
        String name;
        String vehicleTypeCode;
    }

    static final class AccountHolder {
        String accountHolderId;
        String resultingStatus;
    }

    static final class Driver {
        int driverId;
        String username;
        String password;
        String role;
        String gameServer;
        int fleetId;
        int radius;
        double rating;
        String idCardNo;
        String name;
        String surname;
        String mobileNumber;
        String email;
        String photoUrl;
        List<Integer> featureIds = new ArrayList<>();
        AccountHolder accountHolder;
        String deviceToken;
    }

    static final class Seed {
        int accessTokenLifetimeSeconds = 3600;
        List<JsonObject> tenants = new ArrayList<>();
        List<Fleet> fleets = new ArrayList<>();
        List<VehicleType> vehicleTypes = new ArrayList<>();
        List<Vehicle> vehicles = new ArrayList<>();
        List<TripCategory> tripCategories = new ArrayList<>();
        List<Driver> drivers = new ArrayList<>();
    }

    static final class Shift {
        int shiftId;
        int driverId;
        int vehicleId;
        String status = "SCHEDULED";
        OffsetDateTime scheduledStart;
        OffsetDateTime scheduledEnd;
        OffsetDateTime actualStart;
        OffsetDateTime actualEnd;
        boolean canReceiveRideRequests;
        Set<String> selectedCategories = new LinkedHashSet<>();
    }

    /** A booking: statistics read the finished ones, the booking calls work on the offered and running ones. */
    static final class Booking {
        int bookingId;
        int driverId;
        int shiftId;
        String status;
        int amount;
        OffsetDateTime finishedAt;
        String paymentType = "CASH";
        OffsetDateTime startedAt;
        boolean asap = true;
        boolean optional;
        boolean cabApproaching;
        /** Set when another driver took the offer: it leaves this driver's list, and rejecting or accepting it answers 409. */
        boolean takenElsewhere;
        String rejectReason;
        String passengerName;
        String vehicleTypeCode;
        OffsetDateTime pickupTime;
        double pickupLat;
        double pickupLng;
        String pickupAddress;
        double dropoffLat;
        double dropoffLng;
        String dropoffAddress;
    }

    /** A scattering allocation: the driver is asked to wait at a landmark. */
    static final class Scatter {
        int id;
        int shiftId;
        int landmarkId;
        String landmarkName;
        double lat;
        double lng;
        String status = "PENDING";
    }

    /** The last location a vehicle reported. */
    static final class VehicleFix {
        double lat;
        double lng;
        JsonObject body;
    }

    private static final class Session {
        final int driverId;
        Instant expiresAt;

        Session(int driverId, Instant expiresAt) {
            this.driverId = driverId;
            this.expiresAt = expiresAt;
        }
    }

    private static final Map<String, List<String>> TRANSITIONS = new HashMap<>();

    static {
        TRANSITIONS.put("SCHEDULED", List.of("STARTED", "UNAVAILABLE", "ENDED"));
        TRANSITIONS.put("STARTED", List.of("UNAVAILABLE", "ENDED"));
        TRANSITIONS.put("UNAVAILABLE", List.of("STARTED", "ENDED"));
    }

    private static final List<String> DONE_BOOKING_STATUSES = List.of("DROPPED_OFF", "TRIP_ENDED", "COMPLETED");

    private final Seed seed;
    private final ZoneId zone;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, Integer> onboardingSessions = new HashMap<>();
    private final List<Shift> shifts = new ArrayList<>();
    final List<Booking> bookings = new ArrayList<>();
    private int nextShiftId = 1;

    BackendState(Reader seedJson) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        seed = gson.fromJson(seedJson, Seed.class);
        zone = defaultZone(seed.tenants);
    }

    // ---- tenants and vehicle types ----

    Reply tenant(String regionCode) {
        for (JsonObject tenant : seed.tenants) {
            JsonObject info = tenant.getAsJsonObject("info");
            if (info != null && info.has("code") && info.get("code").getAsString().equalsIgnoreCase(regionCode)) {
                return ok(tenant.deepCopy());
            }
        }
        throw new Failure(404, "TENANT_NOT_FOUND", "No tenant for region " + regionCode);
    }

    Reply vehicleTypes() {
        JsonArray list = new JsonArray();
        for (VehicleType type : seed.vehicleTypes) {
            list.add(vehicleTypeJson(type));
        }
        return ok(list);
    }

    // ---- login and tokens ----

    Reply login(JsonObject body) {
        String username = requireString(body, "username");
        String password = requireString(body, "password");
        Driver driver = null;
        for (Driver candidate : seed.drivers) {
            if (candidate.username.equalsIgnoreCase(username.trim())) {
                driver = candidate;
            }
        }
        if (driver == null || !driver.password.equals(password)) {
            throw new Failure(401, "INVALID_CREDENTIALS", "Wrong username or password");
        }
        String deviceToken = optString(body, "device_token");
        if (deviceToken != null && !deviceToken.isEmpty()) {
            driver.deviceToken = deviceToken;
        }
        JsonObject tokens = issueTokens(driver.driverId);
        tokens.addProperty("driver_id", driver.driverId);
        tokens.addProperty("gameServer", driver.gameServer);
        tokens.addProperty("role", driver.role);
        return ok(tokens);
    }

    Reply refreshToken(String driverIdText, JsonObject body) {
        String refreshToken = requireString(body, "refresh_token");
        Integer owner = refreshTokens.get(refreshToken);
        if (owner == null || !String.valueOf(owner).equals(driverIdText)) {
            throw new Failure(401, "INVALID_REFRESH_TOKEN", "Unknown refresh token");
        }
        refreshTokens.remove(refreshToken);
        return ok(issueTokens(owner));
    }

    /** The driver id of a valid "Bearer" access token; 401 for a missing, unknown or expired one. */
    int authenticate(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            throw new Failure(401, "UNAUTHORIZED", "Missing bearer token");
        }
        Session session = accessTokens.get(authorization.substring(7).trim());
        if (session == null) {
            throw new Failure(401, "UNAUTHORIZED", "Unknown access token");
        }
        if (!Instant.now().isBefore(session.expiresAt)) {
            throw new Failure(401, "TOKEN_EXPIRED", "Access token expired");
        }
        return session.driverId;
    }

    /** The push token the backend holds for the driver with this user name, or null. */
    String deviceToken(String username) {
        for (Driver driver : seed.drivers) {
            if (driver.username.equalsIgnoreCase(username)) {
                return driver.deviceToken;
            }
        }
        return null;
    }

    void expireAccessTokens() {
        Instant past = Instant.now().minusSeconds(1);
        for (Session session : accessTokens.values()) {
            session.expiresAt = past;
        }
    }

    private JsonObject issueTokens(int driverId) {
        int lifetime = seed.accessTokenLifetimeSeconds;
        Instant expiresAt = Instant.now().plusSeconds(lifetime);
        String accessToken = jwt(driverId, expiresAt);
        String refreshToken = randomToken();
        accessTokens.put(accessToken, new Session(driverId, expiresAt));
        refreshTokens.put(refreshToken, driverId);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", accessToken);
        json.addProperty("expires_in", lifetime);
        json.addProperty("expires_on", format(expiresAt.atOffset(ZoneOffset.UTC)));
        json.addProperty("refresh_token", refreshToken);
        json.addProperty("token_type", "Bearer");
        return json;
    }

    /** A JWT-shaped access token: its payload names the driver ("aud") and the expiry; the signature part is random. */
    private String jwt(int driverId, Instant expiresAt) {
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder().withoutPadding();
        JsonObject payload = new JsonObject();
        payload.addProperty("aud", String.valueOf(driverId));
        payload.addProperty("exp", expiresAt.getEpochSecond());
        return encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))
                + "." + randomToken();
    }

    // ---- driver ----

    Reply profile(int driverId) {
        return ok(profileJson(driver(driverId)));
    }

    Reply updateDeviceToken(int driverId, JsonObject body) {
        driver(driverId).deviceToken = requireString(body, "new_device_token");
        return noContent();
    }

    Reply radius(int driverId) {
        return ok(radiusJson(driver(driverId)));
    }

    Reply setRadius(int driverId, JsonObject body) {
        Driver driver = driver(driverId);
        Fleet fleet = fleet(driver);
        int radius = requireInt(body, "radius");
        if (radius < fleet.fleetMinRadius || radius > fleet.maxAllowedRadius) {
            throw new Failure(400, "INVALID_RADIUS", "Radius must be between " + fleet.fleetMinRadius
                    + " and " + fleet.maxAllowedRadius);
        }
        driver.radius = radius;
        return ok(radiusJson(driver));
    }

    Reply fleetManagerPhone(int driverId) {
        Fleet fleet = fleet(driver(driverId));
        JsonObject manager = new JsonObject();
        manager.addProperty("mobile_number", fleet.managerMobileNumber);
        JsonObject json = new JsonObject();
        json.addProperty("fleet_id", fleet.fleetId);
        json.addProperty("name", fleet.name);
        json.add("primary_manager", manager);
        return ok(json);
    }

    Reply accountHolder(int driverId) {
        AccountHolder holder = driver(driverId).accountHolder;
        if (holder == null) {
            return noContent();
        }
        JsonObject verification = new JsonObject();
        verification.addProperty("resulting_status", holder.resultingStatus);
        JsonObject details = new JsonObject();
        details.add("verification", verification);
        JsonObject json = new JsonObject();
        json.addProperty("account_holder_id", holder.accountHolderId);
        json.add("external_details", details);
        return ok(json);
    }

    /** Opens an onboarding session; the driver gets an account holder awaiting data if it has none. */
    Reply onboardingUrl(int driverId, JsonObject body, String baseUrl) {
        String redirectUrl = optString(body, "redirect_url");
        if (redirectUrl == null || redirectUrl.isEmpty()) {
            throw new Failure(400, "INVALID_REQUEST", "redirect_url is required");
        }
        Driver driver = driver(driverId);
        if (driver.accountHolder == null) {
            driver.accountHolder = new AccountHolder();
            driver.accountHolder.accountHolderId = "AH-" + driverId;
            driver.accountHolder.resultingStatus = "AWAITING_DATA";
        }
        String session = randomToken();
        onboardingSessions.put(session, driverId);
        JsonObject json = new JsonObject();
        json.addProperty("onboarding_url", baseUrl + "onboarding/" + session
                + "?redirect_url=" + URLEncoder.encode(redirectUrl, StandardCharsets.UTF_8));
        return ok(json);
    }

    /** The onboarding page was opened: the documents count as handed in, now pending review. */
    boolean visitOnboarding(String session) {
        Integer driverId = onboardingSessions.get(session);
        if (driverId == null) {
            return false;
        }
        AccountHolder holder = driver(driverId).accountHolder;
        if ("AWAITING_DATA".equals(holder.resultingStatus)) {
            holder.resultingStatus = "PENDING";
        }
        return true;
    }

    /** Today's figures in the tenant's time zone, from the driver's shifts and finished bookings. */
    Reply statistics(int driverId) {
        OffsetDateTime now = OffsetDateTime.now(zone);
        OffsetDateTime startOfDay = now.toLocalDate().atStartOfDay(zone).toOffsetDateTime();
        long minutes = 0;
        for (Shift shift : shifts) {
            if (shift.driverId != driverId || shift.actualStart == null) {
                continue;
            }
            OffsetDateTime from = shift.actualStart.isAfter(startOfDay) ? shift.actualStart : startOfDay;
            OffsetDateTime to = shift.actualEnd != null ? shift.actualEnd : now;
            if (to.isAfter(from)) {
                minutes += Duration.between(from, to).toMinutes();
            }
        }
        int offered = 0;
        int done = 0;
        int earnings = 0;
        double lastWeekTotal = 0;
        double historyTotal = 0;
        for (Booking booking : bookings) {
            if (booking.driverId == driverId && booking.finishedAt != null && DONE_BOOKING_STATUSES.contains(booking.status)) {
                historyTotal += booking.amount;
                if (!booking.finishedAt.isBefore(startOfDay.minusDays(7))) {
                    lastWeekTotal += booking.amount;
                }
            }
        }
        for (Booking booking : bookings) {
            if (booking.driverId != driverId || booking.finishedAt == null || booking.finishedAt.isBefore(startOfDay)) {
                continue;
            }
            offered++;
            if (DONE_BOOKING_STATUSES.contains(booking.status)) {
                done++;
                earnings += booking.amount;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("minutes_worked", minutes);
        json.addProperty("rating", driver(driverId).rating);
        json.addProperty("rides_done", done);
        json.addProperty("today_earnings", earnings);
        json.addProperty("activity_score", offered == 0 ? 0.0 : 100.0 * done / offered);
        json.addProperty("last_week_total", lastWeekTotal);
        json.addProperty("history_total", historyTotal);
        return ok(json);
    }

    // ---- statistics over a period (query period DAYS|MONTHS, from, to) ----

    /** Share of a completed ride's amount the platform keeps, in percent. */
    static final int COMMISSION_PERCENT = 15;

    /** Earnings of the driver's completed rides in the period, with one nested entry a day or a month. */
    Reply earnings(int driverId, String period, String from, String to) {
        List<OffsetDateTime[]> buckets = buckets(period, from, to);
        JsonObject json = earningsJson(driverId, buckets.get(0));
        JsonArray nested = new JsonArray();
        for (OffsetDateTime[] bucket : buckets.subList(1, buckets.size())) {
            nested.add(earningsJson(driverId, bucket));
        }
        json.add("nested_earnings", nested);
        return ok(json);
    }

    private JsonObject earningsJson(int driverId, OffsetDateTime[] range) {
        int total = 0, cash = 0, card = 0, account = 0, commissions = 0;
        for (Booking booking : bookings) {
            if (booking.driverId != driverId || !DONE_BOOKING_STATUSES.contains(booking.status) || !in(booking.finishedAt, range)) {
                continue;
            }
            total += booking.amount;
            commissions += Math.round(booking.amount * COMMISSION_PERCENT / 100f);
            switch (booking.paymentType) {
                case "CARD" -> card += booking.amount;
                case "ACCOUNT" -> account += booking.amount;
                default -> cash += booking.amount;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("rides_total_value", total);
        json.addProperty("rides_paid_cash", cash);
        json.addProperty("rides_paid_card", card);
        json.addProperty("rides_paid_account", account);
        json.addProperty("rides_cash_collected", cash);
        json.addProperty("paid_in_app", card + account);
        json.addProperty("rides_commissions", commissions);
        json.addProperty("net_revenue", total - commissions);
        json.addProperty("discounts", 0);
        // What the platform owes the driver: the money paid in the app less all commissions.
        json.addProperty("current_balance", card + account - commissions);
        return json;
    }

    /** Online hours (shifts), engaged hours (rides) and ride counts in the period, nested a day or a month. */
    Reply activity(int driverId, String period, String from, String to) {
        List<OffsetDateTime[]> buckets = buckets(period, from, to);
        JsonObject json = activityJson(driverId, buckets.get(0));
        JsonArray nested = new JsonArray();
        for (OffsetDateTime[] bucket : buckets.subList(1, buckets.size())) {
            nested.add(activityJson(driverId, bucket));
        }
        json.add("nested_reports", nested);
        return ok(json);
    }

    private JsonObject activityJson(int driverId, OffsetDateTime[] range) {
        long onlineSeconds = 0;
        for (Shift shift : shifts) {
            if (shift.driverId == driverId && shift.actualStart != null) {
                onlineSeconds += overlap(shift.actualStart, shift.actualEnd != null ? shift.actualEnd : OffsetDateTime.now(zone), range);
            }
        }
        long engagedSeconds = 0;
        int received = 0, completed = 0, cancelled = 0, unaccepted = 0, passengerCancelled = 0, noShow = 0;
        for (Booking booking : bookings) {
            if (booking.driverId != driverId || !in(booking.finishedAt, range)) {
                continue;
            }
            received++;
            if (DONE_BOOKING_STATUSES.contains(booking.status)) {
                completed++;
                if (booking.startedAt != null) {
                    engagedSeconds += overlap(booking.startedAt, booking.finishedAt, range);
                }
            }
            switch (booking.status) {
                case "CANCELLED" -> cancelled++;
                case "REJECTED" -> unaccepted++;
                case "PASSENGER_CANCELLED" -> passengerCancelled++;
                case "NO_SHOW" -> noShow++;
                default -> { }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("online_hours", onlineSeconds / 3600.0);
        json.addProperty("engaged_hours", engagedSeconds / 3600.0);
        json.addProperty("total_received_rides", received);
        json.addProperty("total_completed_rides", completed);
        json.addProperty("total_cancelled_rides", cancelled);
        json.addProperty("total_unaccepted_rides", unaccepted);
        json.addProperty("total_passenger_cancelled_rides", passengerCancelled);
        json.addProperty("total_no_show_rides", noShow);
        json.addProperty("date_from", format(range[0]));
        json.addProperty("date_to", format(range[1]));
        return json;
    }

    /** How the driver's last {@code size} rides (by end time) ended. */
    Reply cancelledRides(int driverId, String sizeText) {
        int size;
        try {
            size = Integer.parseInt(sizeText == null ? "" : sizeText.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "INVALID_REQUEST", "size must be a whole number");
        }
        List<Booking> rides = new ArrayList<>();
        for (Booking booking : bookings) {
            if (booking.driverId == driverId && booking.finishedAt != null) {
                rides.add(booking);
            }
        }
        rides.sort((a, b) -> b.finishedAt.compareTo(a.finishedAt));
        rides = rides.subList(0, Math.min(size, rides.size()));
        int[] counts = new int[4];
        for (Booking ride : rides) {
            int i = List.of("CANCELLED", "REJECTED", "PASSENGER_CANCELLED", "NO_SHOW").indexOf(ride.status);
            if (i >= 0) {
                counts[i]++;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("total", rides.size());
        json.addProperty("cancelled_and_impeded_rides", counts[0]);
        json.addProperty("unaccepted_rides", counts[1]);
        json.addProperty("passenger_cancelled_rides", counts[2]);
        json.addProperty("no_show_rides", counts[3]);
        return ok(json);
    }

    /** The whole period first, then its days (DAYS) or calendar months (MONTHS), each [start, end). */
    private List<OffsetDateTime[]> buckets(String period, String fromText, String toText) {
        if (fromText == null || toText == null) {
            throw new Failure(400, "INVALID_REQUEST", "from and to are required");
        }
        OffsetDateTime from = time(fromText, null);
        OffsetDateTime to = time(toText, null).plusMinutes(1);
        if (!from.isBefore(to) || Duration.between(from, to).toDays() > 366) {
            throw new Failure(400, "INVALID_RANGE", "from must be before to, at most a year apart");
        }
        boolean months = "MONTHS".equals(period);
        if (!months && !"DAYS".equals(period)) {
            throw new Failure(400, "INVALID_REQUEST", "period must be DAYS or MONTHS");
        }
        List<OffsetDateTime[]> buckets = new ArrayList<>();
        buckets.add(new OffsetDateTime[] {from, to});
        for (OffsetDateTime start = from; start.isBefore(to); ) {
            LocalDate day = start.atZoneSameInstant(zone).toLocalDate();
            OffsetDateTime next = (months ? day.plusMonths(1).withDayOfMonth(1) : day.plusDays(1)).atStartOfDay(zone).toOffsetDateTime();
            buckets.add(new OffsetDateTime[] {start, next.isBefore(to) ? next : to});
            start = next;
        }
        return buckets;
    }

    private static boolean in(OffsetDateTime time, OffsetDateTime[] range) {
        return time != null && !time.isBefore(range[0]) && time.isBefore(range[1]);
    }

    private static long overlap(OffsetDateTime start, OffsetDateTime end, OffsetDateTime[] range) {
        OffsetDateTime from = start.isAfter(range[0]) ? start : range[0];
        OffsetDateTime to = end.isBefore(range[1]) ? end : range[1];
        return to.isAfter(from) ? Duration.between(from, to).getSeconds() : 0;
    }

    /** A finished ride of the driver (for statistics): status, amount in minor units, payment type, start and end. */
    void addBooking(int driverId, String status, int amount, String paymentType, OffsetDateTime startedAt, OffsetDateTime finishedAt) {
        Booking booking = new Booking();
        booking.bookingId = bookings.size() + 1;
        booking.driverId = driverId;
        booking.status = status;
        booking.amount = amount;
        booking.paymentType = paymentType;
        booking.startedAt = startedAt;
        booking.finishedAt = finishedAt;
        bookings.add(booking);
    }

    /** A past, ended shift of the driver (for statistics). */
    void addEndedShift(int driverId, OffsetDateTime start, OffsetDateTime end) {
        Shift shift = new Shift();
        shift.shiftId = nextShiftId++;
        shift.driverId = driverId;
        shift.status = "ENDED";
        shift.actualStart = start;
        shift.actualEnd = end;
        shifts.add(shift);
    }

    // ---- shifts ----

    Reply availableVehicles() {
        JsonArray list = new JsonArray();
        for (Vehicle vehicle : seed.vehicles) {
            if (shiftOfVehicle(vehicle.vehicleId) == null) {
                list.add(vehicleJson(vehicle));
            }
        }
        return ok(list);
    }

    Reply createShift(int driverId, JsonObject body) {
        String vehicleText = requireString(body, "vehicle_id");
        Vehicle vehicle = null;
        for (Vehicle candidate : seed.vehicles) {
            if (String.valueOf(candidate.vehicleId).equals(vehicleText.trim())) {
                vehicle = candidate;
            }
        }
        if (vehicle == null) {
            throw new Failure(404, "VEHICLE_NOT_FOUND", "No vehicle " + vehicleText);
        }
        if (shiftOfVehicle(vehicle.vehicleId) != null) {
            throw new Failure(409, "VEHICLE_TAKEN", "Vehicle " + vehicle.numberPlate + " is in another shift");
        }
        if (ongoingShiftOf(driverId) != null) {
            throw new Failure(409, "SHIFT_ONGOING", "The driver already has an ongoing shift");
        }
        OffsetDateTime start = time(optString(body, "scheduled_start"), OffsetDateTime.now(zone));
        OffsetDateTime end = time(optString(body, "scheduled_end"), start.plusHours(12));
        if (!end.isAfter(start)) {
            throw new Failure(400, "INVALID_REQUEST", "scheduled_end must be after scheduled_start");
        }
        Shift shift = new Shift();
        shift.shiftId = nextShiftId++;
        shift.driverId = driverId;
        shift.vehicleId = vehicle.vehicleId;
        shift.scheduledStart = start;
        shift.scheduledEnd = end;
        for (TripCategory category : seed.tripCategories) {
            if (category.vehicleTypeCode.equals(vehicle.vehicleTypeCode)) {
                shift.selectedCategories.add(category.code);
            }
        }
        shifts.add(shift);
        JsonObject json = shiftTimesJson(shift);
        json.addProperty("driver_id", driverId);
        json.addProperty("vehicle_id", vehicle.vehicleId);
        return new Reply(201, json);
    }

    Reply ongoingShift(int driverId) {
        Shift shift = ongoingShiftOf(driverId);
        return shift == null ? noContent() : ok(shiftJson(shift));
    }

    Reply updateShiftStatus(int driverId, String shiftIdText, JsonObject body) {
        Shift shift = shift(driverId, shiftIdText);
        String status = requireString(body, "shift_status");
        if (!List.of("SCHEDULED", "STARTED", "UNAVAILABLE", "ENDED").contains(status)) {
            throw new Failure(400, "INVALID_REQUEST", "Unknown shift status " + status);
        }
        requireNotEnded(shift);
        if (!TRANSITIONS.get(shift.status).contains(status)) {
            throw new Failure(409, "INVALID_TRANSITION", "Shift is " + shift.status + ", cannot become " + status);
        }
        if ("ENDED".equals(status)) {
            for (Booking booking : bookings) {
                if (booking.shiftId == shift.shiftId && booking.finishedAt == null) {
                    throw new Failure(409, "BOOKING_IN_PROGRESS", "Shift " + shift.shiftId + " has a booking in progress");
                }
            }
        }
        OffsetDateTime now = OffsetDateTime.now(zone);
        if ("STARTED".equals(status)) {
            if (shift.actualStart == null) {
                shift.actualStart = now;
            }
            shift.canReceiveRideRequests = true;
        } else {
            shift.canReceiveRideRequests = false;
        }
        if ("ENDED".equals(status)) {
            shift.actualEnd = now;
        }
        shift.status = status;
        return ok(shiftJson(shift));
    }

    Reply tripCategories(int driverId, String shiftIdText) {
        return ok(tripCategoriesJson(shift(driverId, shiftIdText)));
    }

    /** Entries name a category by its code, or by its vehicle type's id or code. */
    Reply updateTripCategories(int driverId, String shiftIdText, JsonObject body) {
        Shift shift = shift(driverId, shiftIdText);
        requireNotEnded(shift);
        JsonElement entries = body.get("selected-categories");
        if (entries == null || !entries.isJsonArray() || entries.getAsJsonArray().isEmpty()) {
            throw new Failure(400, "INVALID_REQUEST", "selected-categories must list at least one category");
        }
        Set<String> selected = new LinkedHashSet<>();
        for (JsonElement entry : entries.getAsJsonArray()) {
            String name = entry.isJsonPrimitive() ? entry.getAsString() : "";
            TripCategory match = null;
            for (TripCategory category : seed.tripCategories) {
                VehicleType type = vehicleType(category.vehicleTypeCode);
                if (category.code.equalsIgnoreCase(name) || type.code.equalsIgnoreCase(name)
                        || String.valueOf(type.id).equals(name)) {
                    match = category;
                }
            }
            if (match == null) {
                throw new Failure(400, "UNKNOWN_CATEGORY", "Unknown trip category " + name);
            }
            selected.add(match.code);
        }
        shift.selectedCategories = selected;
        return ok(tripCategoriesJson(shift));
    }

    Reply stopTripRequests(int driverId, String shiftIdText, JsonObject body) {
        Shift shift = shift(driverId, shiftIdText);
        requireNotEnded(shift);
        JsonElement value = body.get("can_receive_ride_request");
        shift.canReceiveRideRequests = value != null && value.isJsonPrimitive() && value.getAsBoolean();
        return noContent();
    }

    // ---- lookups ----

    private Driver driver(int driverId) {
        for (Driver driver : seed.drivers) {
            if (driver.driverId == driverId) {
                return driver;
            }
        }
        throw new Failure(404, "DRIVER_NOT_FOUND", "No driver " + driverId);
    }

    private Fleet fleet(Driver driver) {
        for (Fleet fleet : seed.fleets) {
            if (fleet.fleetId == driver.fleetId) {
                return fleet;
            }
        }
        throw new Failure(404, "FLEET_NOT_FOUND", "Driver " + driver.driverId + " has no fleet");
    }

    /** Gives [booking] the waiting rule ("wait_time") of its vehicle type: the type's grace periods. */
    void addWaitTime(JsonObject booking) {
        JsonObject waitTime = new JsonObject();
        waitTime.add("wait_time_grace_periods", vehicleType(booking.get("vehicle_type").getAsString()).waitingTimeGracePeriods.deepCopy());
        booking.add("wait_time", waitTime);
    }

    private VehicleType vehicleType(String code) {
        for (VehicleType type : seed.vehicleTypes) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalStateException("seed.json names an unknown vehicle type " + code);
    }

    private Vehicle vehicle(int vehicleId) {
        for (Vehicle vehicle : seed.vehicles) {
            if (vehicle.vehicleId == vehicleId) {
                return vehicle;
            }
        }
        throw new IllegalStateException("No vehicle " + vehicleId);
    }

    private Shift shiftOfVehicle(int vehicleId) {
        for (Shift shift : shifts) {
            if (shift.vehicleId == vehicleId && !"ENDED".equals(shift.status)) {
                return shift;
            }
        }
        return null;
    }

    Shift latestShift(String username) {
        Shift latest = null;
        for (Shift shift : shifts) {
            if (driverOf(username) == shift.driverId) {
                latest = shift;
            }
        }
        return latest;
    }

    void addOpenBooking(String username) {
        Shift shift = latestShift(username);
        Booking booking = new Booking();
        booking.bookingId = 9000 + bookings.size();
        booking.driverId = shift.driverId;
        booking.shiftId = shift.shiftId;
        booking.status = "ACCEPTED";
        bookings.add(booking);
    }

    void setAccountHolderStatus(String username, String resultingStatus) {
        Driver driver = driver(driverOf(username));
        if (resultingStatus == null) {
            driver.accountHolder = null;
            return;
        }
        if (driver.accountHolder == null) {
            driver.accountHolder = new AccountHolder();
            driver.accountHolder.accountHolderId = "AH-" + driver.driverId;
        }
        driver.accountHolder.resultingStatus = resultingStatus;
    }

    void dropShifts(String username) {
        int driverId = driverOf(username);
        shifts.removeIf(shift -> shift.driverId == driverId);
    }

    private int driverOf(String username) {
        for (Driver driver : seed.drivers) {
            if (driver.username.equals(username)) {
                return driver.driverId;
            }
        }
        throw new IllegalArgumentException("No driver " + username);
    }

    private Shift ongoingShiftOf(int driverId) {
        for (Shift shift : shifts) {
            if (shift.driverId == driverId && !"ENDED".equals(shift.status)) {
                return shift;
            }
        }
        return null;
    }

    /** A shift of this driver; someone else's shift is as unknown as a missing one. */
    private Shift shift(int driverId, String shiftIdText) {
        for (Shift shift : shifts) {
            if (String.valueOf(shift.shiftId).equals(shiftIdText) && shift.driverId == driverId) {
                return shift;
            }
        }
        throw new Failure(404, "SHIFT_NOT_FOUND", "No shift " + shiftIdText);
    }

    private static void requireNotEnded(Shift shift) {
        if ("ENDED".equals(shift.status)) {
            throw new Failure(410, "SHIFT_ENDED", "Shift " + shift.shiftId + " has ended");
        }
    }

    // ---- JSON ----

    private JsonObject profileJson(Driver driver) {
        JsonObject json = new JsonObject();
        json.addProperty("driver_id", driver.driverId);
        json.addProperty("id_card_no", driver.idCardNo);
        json.addProperty("name", driver.name);
        json.addProperty("surname", driver.surname);
        json.addProperty("mobile_number", driver.mobileNumber);
        json.addProperty("email", driver.email);
        json.addProperty("photo_url", driver.photoUrl);
        json.add("feature_ids", intArray(driver.featureIds));
        return json;
    }

    private JsonObject radiusJson(Driver driver) {
        Fleet fleet = fleet(driver);
        JsonObject json = new JsonObject();
        json.addProperty("fleet_min_radius", fleet.fleetMinRadius);
        json.addProperty("max_allowed_radius", fleet.maxAllowedRadius);
        json.addProperty("radius", driver.radius);
        return json;
    }

    private static JsonObject vehicleTypeJson(VehicleType type) {
        JsonObject json = new JsonObject();
        json.addProperty("id", type.id);
        json.addProperty("app_vehicle_type_name", type.appVehicleTypeName);
        json.addProperty("name", type.name);
        json.addProperty("code", type.code);
        if (type.waitingTimeGracePeriods != null) {
            json.add("waiting_time_grace_periods", type.waitingTimeGracePeriods.deepCopy());
        }
        return json;
    }

    private JsonObject vehicleJson(Vehicle vehicle) {
        VehicleType type = vehicleType(vehicle.vehicleTypeCode);
        JsonObject typeInfo = new JsonObject();
        typeInfo.addProperty("name", type.name);
        typeInfo.addProperty("code", type.code);
        JsonObject json = new JsonObject();
        json.addProperty("vehicle_id", vehicle.vehicleId);
        json.addProperty("number_plate", vehicle.numberPlate);
        json.addProperty("brand", vehicle.brand);
        json.addProperty("model", vehicle.model);
        json.add("vehicle_type", typeInfo);
        json.add("feature_ids", intArray(vehicle.featureIds));
        return json;
    }

    private static JsonObject shiftTimesJson(Shift shift) {
        JsonObject json = new JsonObject();
        json.addProperty("shift_id", shift.shiftId);
        json.addProperty("actual_start", format(shift.actualStart));
        json.addProperty("actual_end", format(shift.actualEnd));
        json.addProperty("scheduled_start", format(shift.scheduledStart));
        json.addProperty("scheduled_end", format(shift.scheduledEnd));
        json.addProperty("shift_status", shift.status);
        return json;
    }

    private JsonObject shiftJson(Shift shift) {
        JsonObject json = shiftTimesJson(shift);
        json.addProperty("can_receive_ride_request", shift.canReceiveRideRequests);
        json.add("driver", profileJson(driver(shift.driverId)));
        json.add("vehicle", vehicleJson(vehicle(shift.vehicleId)));
        return json;
    }

    /** The codes of the categories the shift takes trips for, in seed order. */
    private JsonArray tripCategoriesJson(Shift shift) {
        JsonArray list = new JsonArray();
        for (TripCategory category : seed.tripCategories) {
            if (shift.selectedCategories.contains(category.code)) {
                list.add(category.code);
            }
        }
        return list;
    }

    private static JsonArray intArray(List<Integer> values) {
        JsonArray array = new JsonArray();
        if (values != null) {
            values.forEach(array::add);
        }
        return array;
    }

    // ---- helpers ----

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply noContent() {
        return new Reply(204, null);
    }

    private static String optString(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static String requireString(JsonObject body, String name) {
        String value = optString(body, name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "INVALID_REQUEST", name + " is required");
        }
        return value;
    }

    private static int requireInt(JsonObject body, String name) {
        try {
            return Integer.parseInt(requireString(body, name).trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "INVALID_REQUEST", name + " must be a whole number");
        }
    }

    /** ISO-8601 with an offset, or a local date-time taken in the tenant's time zone. */
    private OffsetDateTime time(String text, OffsetDateTime fallback) {
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            return OffsetDateTime.parse(text);
        } catch (DateTimeParseException notOffset) {
            try {
                return LocalDateTime.parse(text).atZone(zone).toOffsetDateTime();
            } catch (DateTimeParseException e) {
                throw new Failure(400, "INVALID_REQUEST", "Bad date-time " + text);
            }
        }
    }

    private static String format(OffsetDateTime time) {
        return time == null ? null : time.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static ZoneId defaultZone(List<JsonObject> tenants) {
        for (JsonObject tenant : tenants) {
            JsonArray zones = tenant.getAsJsonArray("timezones");
            for (int i = 0; zones != null && i < zones.size(); i++) {
                JsonObject timezone = zones.get(i).getAsJsonObject();
                if (timezone.has("default") && timezone.get("default").getAsBoolean()) {
                    return ZoneId.of(timezone.get("zone").getAsString());
                }
            }
        }
        return ZoneOffset.UTC;
    }

    // ---- bookings, scattering, vehicle locations ----

    private static final List<String> BOOKING_STATUSES = List.of("RESERVED", "DISPATCHED", "ACCEPTED",
            "CAB_ARRIVED_AT_PICKUP", "TRIP_STARTED", "CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT", "TRIP_ONGOING",
            "CAB_ARRIVED_AT_DROPOFF", "DROPPED_OFF", "TRIP_ENDED", "NO_SHOW", "CANCELLED", "REJECTED", "COMPLETED");
    /** Statuses after which a booking no longer belongs to the shift's working list. */
    static final List<String> CLOSED_BOOKING_STATUSES = List.of("DROPPED_OFF", "TRIP_ENDED", "COMPLETED",
            "NO_SHOW", "CANCELLED", "REJECTED", "RESERVED");
    private static final List<String> SCATTER_STATUSES = List.of("PENDING", "ACCEPTED", "REJECTED", "IGNORED", "COMPLETED");

    final List<Scatter> scatters = new ArrayList<>();
    private final Map<String, VehicleFix> vehicleFixes = new HashMap<>();
    private int nextBookingId = 1001;
    private int nextScatterId = 1;

    /** Offers a new booking to the ongoing shift of [username]: status DISPATCHED. */
    int createBookingOffer(String username, boolean asap, boolean optional) {
        Driver driver = driverNamed(username);
        Shift shift = ongoingShiftOf(driver.driverId);
        if (shift == null) {
            throw new IllegalStateException(username + " has no ongoing shift to offer a booking to");
        }
        Booking booking = new Booking();
        booking.bookingId = nextBookingId++;
        booking.driverId = driver.driverId;
        booking.shiftId = shift.shiftId;
        booking.status = "DISPATCHED";
        booking.asap = asap;
        booking.optional = optional;
        booking.amount = 1850;
        booking.passengerName = "Passenger " + booking.bookingId;
        booking.vehicleTypeCode = vehicle(shift.vehicleId).vehicleTypeCode;
        booking.pickupTime = OffsetDateTime.now(zone).plusMinutes(asap ? 5 : 90);
        booking.pickupLat = 59.4370;
        booking.pickupLng = 24.7536;
        booking.pickupAddress = "Town Hall Square 1";
        booking.dropoffLat = 59.4133;
        booking.dropoffLng = 24.8327;
        booking.dropoffAddress = "Airport Road 10";
        bookings.add(booking);
        return booking.bookingId;
    }

    Booking booking(int bookingId) {
        for (Booking booking : bookings) {
            if (booking.bookingId == bookingId) {
                return booking;
            }
        }
        throw new Failure(404, "BOOKING_NOT_FOUND", "No booking " + bookingId);
    }

    Reply shiftBookings(int driverId, String shiftIdText, List<String> statuses) {
        return ok(openBookings(shift(driverId, shiftIdText).shiftId, statuses));
    }

    /** The shift's bookings that are neither closed nor taken by another driver, in [statuses] (empty: any). */
    JsonArray openBookings(int shiftId, List<String> statuses) {
        JsonArray list = new JsonArray();
        for (Booking booking : bookings) {
            if (booking.shiftId == shiftId && !CLOSED_BOOKING_STATUSES.contains(booking.status) && !booking.takenElsewhere
                    && (statuses.isEmpty() || statuses.contains(booking.status))) {
                list.add(bookingJson(booking));
            }
        }
        return list;
    }

    Reply getBooking(int driverId, String bookingIdText) {
        return ok(bookingJson(ownBooking(driverId, bookingIdText)));
    }

    /** Distance from the vehicle's last reported location to the pickup, at 30 km/h. */
    Reply eta(int driverId, String bookingIdText) {
        Booking booking = ownBooking(driverId, bookingIdText);
        Shift shift = shiftById(booking.shiftId);
        VehicleFix fix = shift == null ? null : vehicleFixes.get(vehicle(shift.vehicleId).numberPlate.toUpperCase());
        if (fix == null) {
            throw new Failure(404, "NO_VEHICLE_LOCATION", "The vehicle has not reported its location");
        }
        double km = distanceKm(fix.lat, fix.lng, booking.pickupLat, booking.pickupLng);
        JsonObject json = new JsonObject();
        json.addProperty("distance_km", Math.round(km * 100) / 100.0);
        json.addProperty("eta_mins", (int) Math.ceil(km / 30.0 * 60));
        return ok(json);
    }

    Reply rejectBooking(int driverId, String shiftIdText, String bookingIdText, JsonObject body) {
        Shift shift = shift(driverId, shiftIdText);
        Booking booking = ownBooking(driverId, bookingIdText);
        String reason = requireString(body, "reason");
        if (booking.takenElsewhere) {
            throw new Failure(409, "BOOKING_TAKEN", "This booking has already been taken by another driver");
        }
        if (booking.shiftId != shift.shiftId || !List.of("DISPATCHED", "ACCEPTED").contains(booking.status)) {
            throw new Failure(409, "INVALID_TRANSITION", "Booking " + booking.bookingId + " is " + booking.status + ", it cannot be rejected");
        }
        booking.status = "REJECTED";
        booking.rejectReason = reason;
        return noContent();
    }

    Reply updateBookingStatus(int driverId, String shiftIdText, String bookingIdText, JsonObject body) {
        Shift shift = shift(driverId, shiftIdText);
        Booking booking = ownBooking(driverId, bookingIdText);
        String status = requireString(body, "status");
        if (!BOOKING_STATUSES.contains(status)) {
            throw new Failure(400, "INVALID_REQUEST", "Unknown booking status " + status);
        }
        if (booking.takenElsewhere) {
            throw new Failure(409, "BOOKING_TAKEN", "This booking has already been taken by another driver");
        }
        if (booking.shiftId != shift.shiftId || CLOSED_BOOKING_STATUSES.contains(booking.status)) {
            throw new Failure(409, "INVALID_TRANSITION", "Booking " + booking.bookingId + " is " + booking.status);
        }
        if ("ACCEPTED".equals(status) && !"DISPATCHED".equals(booking.status)) {
            throw new Failure(409, "INVALID_TRANSITION", "Only an offered booking can be accepted");
        }
        booking.status = status;
        if (List.of("TRIP_ENDED", "COMPLETED", "DROPPED_OFF").contains(status)) {
            booking.finishedAt = OffsetDateTime.now(zone);
        }
        return noContent();
    }

    Reply cabApproaching(int driverId, String shiftIdText, String bookingIdText) {
        shift(driverId, shiftIdText);
        ownBooking(driverId, bookingIdText).cabApproaching = true;
        return noContent();
    }

    /** Offers a scattering allocation (status PENDING) to the ongoing shift of [username]. */
    int createScatterAllocation(String username, String landmarkName, double lat, double lng) {
        Shift shift = ongoingShiftOf(driverNamed(username).driverId);
        if (shift == null) {
            throw new IllegalStateException(username + " has no ongoing shift");
        }
        Scatter scatter = new Scatter();
        scatter.id = nextScatterId++;
        scatter.shiftId = shift.shiftId;
        scatter.landmarkId = 100 + scatter.id;
        scatter.landmarkName = landmarkName;
        scatter.lat = lat;
        scatter.lng = lng;
        scatters.add(scatter);
        return scatter.id;
    }

    Scatter scatter(int id) {
        for (Scatter scatter : scatters) {
            if (scatter.id == id) {
                return scatter;
            }
        }
        throw new Failure(404, "ALLOCATION_NOT_FOUND", "No scattering allocation " + id);
    }

    /** The shift's latest allocation that is still pending or accepted; none is 204. */
    Reply scatteringAllocation(int driverId, String shiftIdText) {
        Shift shift = shift(driverId, shiftIdText);
        Scatter current = null;
        for (Scatter scatter : scatters) {
            if (scatter.shiftId == shift.shiftId && List.of("PENDING", "ACCEPTED").contains(scatter.status)) {
                current = scatter;
            }
        }
        return current == null ? noContent() : ok(scatterJson(current));
    }

    Reply updateScatteringAllocation(int driverId, String shiftIdText, String idText, JsonObject body) {
        Shift shift = shift(driverId, shiftIdText);
        Scatter scatter = scatter(parseId(idText));
        String status = requireString(body, "status");
        if (scatter.shiftId != shift.shiftId) {
            throw new Failure(404, "ALLOCATION_NOT_FOUND", "No scattering allocation " + idText);
        }
        if (!SCATTER_STATUSES.contains(status)) {
            throw new Failure(400, "INVALID_REQUEST", "Unknown allocation status " + status);
        }
        if (!List.of("PENDING", "ACCEPTED").contains(scatter.status)) {
            throw new Failure(409, "INVALID_TRANSITION", "Allocation " + scatter.id + " is " + scatter.status);
        }
        scatter.status = status;
        return ok(scatterJson(scatter));
    }

    Reply uploadVehicleLocation(String numberPlate, JsonObject body) {
        JsonObject location = body.getAsJsonObject("location");
        if (location == null || !location.has("latitude") || !location.has("longitude")) {
            throw new Failure(400, "INVALID_REQUEST", "location with latitude and longitude is required");
        }
        VehicleFix fix = new VehicleFix();
        fix.lat = location.get("latitude").getAsDouble();
        fix.lng = location.get("longitude").getAsDouble();
        fix.body = body.deepCopy();
        vehicleFixes.put(numberPlate.toUpperCase(), fix);
        return ok(body);
    }

    /** Where the vehicle of [driverId]'s ongoing shift last reported itself ({lat, lng}), or null. */
    double[] driverPosition(int driverId) {
        Shift shift = ongoingShiftOf(driverId);
        VehicleFix fix = shift == null ? null : vehicleFixes.get(vehicle(shift.vehicleId).numberPlate.toUpperCase());
        return fix == null ? null : new double[] {fix.lat, fix.lng};
    }

    /** The last report of [numberPlate], or null. */
    JsonObject vehicleLocation(String numberPlate) {
        VehicleFix fix = vehicleFixes.get(numberPlate.toUpperCase());
        return fix == null ? null : fix.body;
    }

    private Booking ownBooking(int driverId, String bookingIdText) {
        Booking booking = booking(parseId(bookingIdText));
        if (booking.driverId != driverId) {
            throw new Failure(404, "BOOKING_NOT_FOUND", "No booking " + bookingIdText);
        }
        return booking;
    }

    private Shift shiftById(int shiftId) {
        for (Shift shift : shifts) {
            if (shift.shiftId == shiftId) {
                return shift;
            }
        }
        return null;
    }

    private Driver driverNamed(String username) {
        for (Driver driver : seed.drivers) {
            if (driver.username.equals(username)) {
                return driver;
            }
        }
        throw new IllegalArgumentException("No driver " + username);
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Failure(404, "NOT_FOUND", "No such id " + text);
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject bookingJson(Booking booking) {
        JsonObject json = new JsonObject();
        json.addProperty("booking_id", String.valueOf(booking.bookingId));
        json.addProperty("booking_status", booking.status);
        json.addProperty("asap", booking.asap);
        json.addProperty("optional_ride", booking.optional);
        json.addProperty("passenger_name", booking.passengerName);
        json.addProperty("number_of_passengers", 1);
        json.addProperty("vehicle_type", booking.vehicleTypeCode);
        json.addProperty("price", booking.amount);
        json.addProperty("payment_type", "CASH");
        json.addProperty("pickup_time", booking.pickupTime.toInstant().toString());
        JsonArray waypoints = new JsonArray();
        waypoints.add(waypointJson(booking.bookingId * 10 + 1, 0, "PICKUP", booking.pickupAddress, booking.pickupLat,
                booking.pickupLng, !List.of("DISPATCHED", "ACCEPTED", "CAB_ARRIVED_AT_PICKUP").contains(booking.status)));
        waypoints.add(waypointJson(booking.bookingId * 10 + 2, 1, "DROPOFF", booking.dropoffAddress, booking.dropoffLat,
                booking.dropoffLng, booking.finishedAt != null));
        json.add("waypoints", waypoints);
        return json;
    }

    private static JsonObject waypointJson(int id, int order, String type, String address, double lat, double lng, boolean completed) {
        JsonObject json = new JsonObject();
        json.addProperty("tripwaypoint_id", id);
        json.addProperty("order", order);
        json.addProperty("type", type);
        json.addProperty("address", address);
        json.addProperty("name", address);
        json.addProperty("lat", lat);
        json.addProperty("lng", lng);
        json.addProperty("completed", completed);
        return json;
    }

    private static JsonObject scatterJson(Scatter scatter) {
        JsonObject json = new JsonObject();
        json.addProperty("id", scatter.id);
        json.addProperty("shift_id", scatter.shiftId);
        json.addProperty("landmark_id", scatter.landmarkId);
        json.addProperty("landmark_lat", scatter.lat);
        json.addProperty("landmark_long", scatter.lng);
        json.addProperty("landmark_name", scatter.landmarkName);
        json.addProperty("status", scatter.status);
        return json;
    }

    /** Starts a shift for the driver with this username on the first free vehicle, as the app's shift start does. */
    void startShiftFor(String username) {
        for (Driver driver : seed.drivers) {
            if (driver.username.equalsIgnoreCase(username)) {
                for (Vehicle vehicle : seed.vehicles) {
                    if (shiftOfVehicle(vehicle.vehicleId) == null) {
                        JsonObject body = new JsonObject();
                        body.addProperty("vehicle_id", String.valueOf(vehicle.vehicleId));
                        createShift(driver.driverId, body);
                        return;
                    }
                }
                throw new Failure(409, "NO_VEHICLE", "No free vehicle");
            }
        }
        throw new Failure(404, "DRIVER_NOT_FOUND", "No driver " + username);
    }
}
