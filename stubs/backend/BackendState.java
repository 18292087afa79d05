// Stand-in for the backend REST API (an outside server): the state it keeps and the work it does.
// Loaded from seed.json, it holds tenants, fleets, vehicle types, vehicles, trip categories and
// drivers, and then what the calls change: issued access and refresh tokens, device tokens, radius,
// account holders, onboarding sessions and shifts. Bookings have a place here (statistics read
// them) but no calls create them yet.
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

    /** A booking as statistics need it; the booking calls (createBookingOffer and the rest) come later. */
    static final class Booking {
        int bookingId;
        int driverId;
        int shiftId;
        String status;
        int amount;
        OffsetDateTime finishedAt;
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
        return ok(json);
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
