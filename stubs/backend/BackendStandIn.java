// Stand-in for the backend REST API (an outside server that can't be had here): an HTTP server on
// loopback, built on OkHttp's MockWebServer, that routes the app's calls to BackendState, which
// keeps tenants, drivers, vehicles, tokens and shifts seeded from seed.json. Token-protected calls
// need "Authorization: Bearer <access token>"; any Content-Type is accepted.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.List;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendStandIn {

    private final BackendState state;
    private final MapStandIn map = new MapStandIn();
    private final RidesStandIn rides = new RidesStandIn();
    private final TripStandIn trip = new TripStandIn();
    private final TripEndStandIn tripEnd = new TripEndStandIn();
    private final MockWebServer server = new MockWebServer();
    private final List<String> log = new java.util.ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Seeds from the given file, or, for null, from the bundled seed.json. */
    public BackendStandIn(File seedOrNull) {
        try (Reader reader = openSeed(seedOrNull)) {
            state = new BackendState(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the backend seed", e);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** The base URL, ending with "/". */
    public String url() {
        return new HttpUrl.Builder().scheme("http").host("127.0.0.1").port(server.getPort()).build().toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Every access token issued so far is expired: the next call with one gets 401. */
    public void expireAccessTokens() {
        synchronized (state) {
            state.expireAccessTokens();
        }
    }

    /** Records a finished ride of the driver; statistics are computed from these. */
    public void addBooking(int driverId, String status, int amount, String paymentType, OffsetDateTime startedAt, OffsetDateTime finishedAt) {
        synchronized (state) {
            state.addBooking(driverId, status, amount, paymentType, startedAt, finishedAt);
        }
    }

    /** Records a past shift of the driver; online hours are computed from these. */
    public void addEndedShift(int driverId, OffsetDateTime start, OffsetDateTime end) {
        synchronized (state) {
            state.addEndedShift(driverId, start, end);
        }
    }

    /** The push token the backend holds for the driver with this user name (null: none). */
    public String deviceToken(String username) {
        synchronized (state) {
            return state.deviceToken(username);
        }
    }

    /** Offers a new ASAP, non-optional booking to the ongoing shift of [username]; returns its id. */
    public int createBookingOffer(String username) {
        return createBookingOffer(username, true, false);
    }

    /** Offers a new booking (status DISPATCHED) to the ongoing shift of [username]; returns its id. */
    public int createBookingOffer(String username, boolean asap, boolean optional) {
        synchronized (state) {
            return state.createBookingOffer(username, asap, optional);
        }
    }

    /** The booking's status, e.g. DISPATCHED, ACCEPTED, REJECTED. */
    public String bookingStatus(int bookingId) {
        synchronized (state) {
            return state.booking(bookingId).status;
        }
    }

    /** The reason the driver gave when rejecting the booking, or null. */
    public String rejectReason(int bookingId) {
        synchronized (state) {
            return state.booking(bookingId).rejectReason;
        }
    }

    /** Another driver takes the booking: it leaves this driver's list, and a reject or accept gets 409. */
    public void takeBookingElsewhere(int bookingId) {
        synchronized (state) {
            state.booking(bookingId).takenElsewhere = true;
        }
    }

    /** The passenger cancels the booking (status CANCELLED): it leaves the driver's list. */
    public void cancelBookingByPassenger(int bookingId) {
        synchronized (state) {
            state.booking(bookingId).status = "CANCELLED";
        }
    }

    /** Offers a scattering allocation (PENDING) at a landmark to the ongoing shift of [username]; returns its id. */
    public int createScatterAllocation(String username, String landmarkName, double lat, double lng) {
        synchronized (state) {
            return state.createScatterAllocation(username, landmarkName, lat, lng);
        }
    }

    /** The allocation's status: PENDING, ACCEPTED, IGNORED, REJECTED or COMPLETED. */
    public String scatterStatus(int allocationId) {
        synchronized (state) {
            return state.scatter(allocationId).status;
        }
    }

    /** The last location report of the vehicle with [numberPlate] as JSON text, or null. */
    public String vehicleLocation(String numberPlate) {
        synchronized (state) {
            JsonObject body = state.vehicleLocation(numberPlate);
            return body == null ? null : gson.toJson(body);
        }
    }

    /** The status of the driver's latest shift (by username), or null when the driver has none. */
    public String shiftStatus(String username) {
        synchronized (state) {
            BackendState.Shift shift = state.latestShift(username);
            return shift == null ? null : shift.status;
        }
    }

    /** The trip categories selected on the driver's latest shift (by username). */
    public List<String> selectedCategories(String username) {
        synchronized (state) {
            BackendState.Shift shift = state.latestShift(username);
            return shift == null ? List.of() : new java.util.ArrayList<>(shift.selectedCategories);
        }
    }

    /** Moves the driver's latest shift to a status from outside the app (dispatcher, other device). */
    public void setShiftStatus(String username, String status) {
        synchronized (state) {
            state.latestShift(username).status = status;
        }
    }

    /** Gives the driver's latest shift a booking in progress (accepted, not finished). */
    public void addOpenBooking(String username) {
        synchronized (state) {
            state.addOpenBooking(username);
        }
    }

    /** Sets the driver's account holder (KYC) status; null: no account holder yet (204). */
    public void setAccountHolderStatus(String username, String resultingStatus) {
        synchronized (state) {
            state.setAccountHolderStatus(username, resultingStatus);
        }
    }

    /** Forgets the driver's shifts, as when the server drops them. */
    public void dropShifts(String username) {
        synchronized (state) {
            state.dropShifts(username);
        }
    }

    /** The driver with this username has an ongoing shift from now on (on the first free vehicle). */
    public void startShift(String username) {
        synchronized (state) {
            state.startShiftFor(username);
        }
    }

    /** The calls served so far, each as "METHOD /path". */
    public List<String> requests() {
        synchronized (log) {
            return new java.util.ArrayList<>(log);
        }
    }

    private MockResponse handle(RecordedRequest request) {
        synchronized (log) {
            log.add(request.getMethod() + " " + request.getRequestUrl().encodedPath());
        }
        HttpUrl requestUrl = request.getRequestUrl();
        List<String> path = requestUrl.pathSegments();
        if (!path.isEmpty() && path.get(path.size() - 1).isEmpty()) {
            path = path.subList(0, path.size() - 1);
        }
        String method = request.getMethod();
        synchronized (state) {
            try {
                if (at(path, "onboarding", "*") && "GET".equals(method)) {
                    return onboardingPage(path.get(1), requestUrl.queryParameter("redirect_url"));
                }
                return reply(route(request, method, path));
            } catch (BackendState.Failure failure) {
                JsonObject error = new JsonObject();
                error.addProperty("message", failure.getMessage());
                error.addProperty("code", failure.code);
                return json(failure.status, error);
            } catch (RuntimeException bug) {
                JsonObject error = new JsonObject();
                error.addProperty("message", String.valueOf(bug));
                error.addProperty("code", "INTERNAL_ERROR");
                return json(500, error);
            }
        }
    }

    private BackendState.Reply route(RecordedRequest request, String method, List<String> path) {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        boolean change = post || "PUT".equals(method) || "PATCH".equals(method);

        if (at(path, "tenants", "*") && get) {
            return state.tenant(path.get(1));
        }
        if (at(path, "driver", "login") && post) {
            return state.login(body(request));
        }
        if (at(path, "driver", "*", "refresh-token") && post) {
            return state.refreshToken(path.get(1), body(request));
        }
        if (!path.isEmpty() && MapStandIn.SEGMENTS.contains(path.get(0))) {
            return routeMap(request, method, path);
        }
        if (at(path, RidesStandIn.SEGMENT) && get) {
            return rides.page(state, state.authenticate(request.getHeader("Authorization")), request.getRequestUrl());
        }
        if (at(path, "shifts", "*", "bookings") && get && (tripEnd.handles(path) || trip.owns(path))) {
            return shiftBookings(request, path);
        }
        if (tripEnd.handles(path)) {
            return tripEnd.route(state.authenticate(request.getHeader("Authorization")), method, path, body(request));
        }
        if (isTrip(path) && trip.owns(path)) {
            int driverId = state.authenticate(request.getHeader("Authorization"));
            return trip.route(method, path, body(request), state.driverPosition(driverId));
        }
        if (path.isEmpty() || !List.of("vehicle-types", "vehicles", "driver", "shifts", "statistics", "bookings").contains(path.get(0))) {
            throw notFound(method, path);
        }
        int driverId = state.authenticate(request.getHeader("Authorization"));

        if (at(path, "vehicle-types") && get) {
            return state.vehicleTypes();
        }
        if (at(path, "driver", "profile") && get) {
            return state.profile(driverId);
        }
        if (at(path, "driver", "device-token") && change) {
            return state.updateDeviceToken(driverId, body(request));
        }
        if (at(path, "driver", "radius") && get) {
            return state.radius(driverId);
        }
        if (at(path, "driver", "radius") && change) {
            return state.setRadius(driverId, body(request));
        }
        if (at(path, "driver", "fleet") && get) {
            return state.fleetManagerPhone(driverId);
        }
        if (at(path, "driver", "account-holder") && get) {
            return state.accountHolder(driverId);
        }
        if (at(path, "driver", "onboarding-url") && post) {
            return state.onboardingUrl(driverId, body(request), url());
        }
        if (at(path, "driver", "statistics") && get) {
            return state.statistics(driverId);
        }
        if (at(path, "statistics", "earnings", "*") && get && List.of("current", "past").contains(path.get(2))) {
            return state.earnings(driverId, request.getRequestUrl().queryParameter("period"),
                    request.getRequestUrl().queryParameter("from"), request.getRequestUrl().queryParameter("to"));
        }
        if (at(path, "statistics", "activity") && get) {
            return state.activity(driverId, request.getRequestUrl().queryParameter("period"),
                    request.getRequestUrl().queryParameter("from"), request.getRequestUrl().queryParameter("to"));
        }
        if (at(path, "statistics", "cancelled-rides") && get) {
            return state.cancelledRides(driverId, request.getRequestUrl().queryParameter("size"));
        }
        if (at(path, "vehicles", "available") && get) {
            return state.availableVehicles();
        }
        if (at(path, "shifts") && post) {
            return state.createShift(driverId, body(request));
        }
        if (at(path, "shifts", "ongoing") && get) {
            return state.ongoingShift(driverId);
        }
        if (at(path, "shifts", "*", "status") && change) {
            return state.updateShiftStatus(driverId, path.get(1), body(request));
        }
        if (at(path, "shifts", "*", "trip-categories") && get) {
            return state.tripCategories(driverId, path.get(1));
        }
        if (at(path, "shifts", "*", "trip-categories") && change) {
            return state.updateTripCategories(driverId, path.get(1), body(request));
        }
        if (at(path, "shifts", "*", "trip-requests") && change) {
            return state.stopTripRequests(driverId, path.get(1), body(request));
        }
        if (at(path, "shifts", "*", "bookings") && get) {
            return state.shiftBookings(driverId, path.get(1), request.getRequestUrl().queryParameterValues("status")
                    .stream().filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList()));
        }
        if (at(path, "shifts", "*", "bookings", "*", "reject") && post) {
            return state.rejectBooking(driverId, path.get(1), path.get(3), body(request));
        }
        if (at(path, "shifts", "*", "bookings", "*", "status") && change) {
            return state.updateBookingStatus(driverId, path.get(1), path.get(3), body(request));
        }
        if (at(path, "shifts", "*", "bookings", "*", "cab-approaching") && post) {
            return state.cabApproaching(driverId, path.get(1), path.get(3));
        }
        if (at(path, "bookings", "*") && get) {
            return state.getBooking(driverId, path.get(1));
        }
        if (at(path, "bookings", "*", "eta") && get) {
            return state.eta(driverId, path.get(1));
        }
        if (at(path, "shifts", "*", "scattering-allocation") && get) {
            return state.scatteringAllocation(driverId, path.get(1));
        }
        if (at(path, "shifts", "*", "scattering-allocation", "*") && change) {
            return state.updateScatteringAllocation(driverId, path.get(1), path.get(3), body(request));
        }
        throw notFound(method, path);
    }

    /** A shift's list where the trip stores hold bookings on it: the open bookings of each store and of BackendState. */
    private BackendState.Reply shiftBookings(RecordedRequest request, List<String> path) {
        int driverId = state.authenticate(request.getHeader("Authorization"));
        JsonArray list = new JsonArray();
        if (tripEnd.handles(path)) list.addAll((JsonArray) tripEnd.route(driverId, "GET", path, null).body);
        if (trip.owns(path)) list.addAll((JsonArray) trip.route("GET", path, null, null).body);
        list.addAll(state.openBookings(Integer.parseInt(path.get(1)), List.of()));
        return new BackendState.Reply(200, list);
    }

    /** The map calls: nearby cabs, location upload, heat map, surge areas (MapStandIn). */
    private BackendState.Reply routeMap(RecordedRequest request, String method, List<String> path) {
        state.authenticate(request.getHeader("Authorization"));
        JsonObject body = body(request);
        if (at(path, "vehicle-locations", "*") && !"GET".equals(method)) {
            state.uploadVehicleLocation(path.get(1), body);
        }
        return map.route(method, path, request.getRequestUrl(), body);
    }

    /**
     * Puts a cab on the map (or moves it) as if it had just uploaded a fix taken at
     * [fixTimestampMillis]; a shift id of 0 means off shift.
     */
    public void placeCab(String plate, double lat, double lng, String vehicleType, String status, int shiftId,
            long fixTimestampMillis) {
        synchronized (state) {
            map.placeCab(plate, lat, lng, vehicleType, status, shiftId, fixTimestampMillis);
        }
    }

    /** The last location upload for [plate] (location, mobile, shift) as JSON, or null. */
    public String lastLocationUpload(String plate) {
        synchronized (state) {
            return map.lastUpload(plate);
        }
    }

    /**
     * Adds a finished booking (completed, trip-ended, cancelled, rejected, no-show) of the driver
     * [driverId] from the JSON of the app's Booking model (booking_status, price, pickup_time,
     * trip_ended, waypoints, ...); it is listed by GET rides and counted by the statistics.
     * Returns its booking id.
     */
    public int addFinishedBooking(int driverId, String bookingJson) {
        synchronized (state) {
            return rides.addFinishedBooking(state, driverId, JsonParser.parseString(bookingJson).getAsJsonObject());
        }
    }

    private static boolean isTrip(List<String> path) {
        return !path.isEmpty() && (List.of("bookings", "masked-phone-number").contains(path.get(0))
                || path.size() >= 3 && path.get(0).equals("shifts") && path.get(2).equals("bookings"));
    }

    /**
     * Adds an ACCEPTED booking on the shift: waypoints as {name, lat, lng}, pickup first,
     * destination last, stops between; it waits by its vehicle type's grace periods. Returns the booking id.
     */
    public String createAcceptedBooking(int shiftId, String passengerName, Object[][] waypoints) {
        synchronized (state) {
            String id = trip.createAcceptedBooking(shiftId, passengerName, waypoints);
            state.addWaitTime(trip.booking(id));
            return id;
        }
    }

    /** The booking as the stand-in holds it (JSON), or null. */
    public String booking(String bookingId) {
        synchronized (state) {
            JsonObject booking = trip.booking(bookingId);
            return booking == null ? null : gson.toJson(booking);
        }
    }

    /** The status-change bodies received so far (JSON, each with its booking_id). */
    public List<String> statusUpdates() {
        synchronized (state) {
            List<String> list = new java.util.ArrayList<>();
            trip.statusUpdates().forEach(update -> list.add(gson.toJson(update)));
            return list;
        }
    }

    /** The number the masked-phone-number call hands out. */
    public void setMaskedNumber(String number) {
        synchronized (state) {
            trip.setMaskedNumber(number);
        }
    }

    private static BackendState.Failure notFound(String method, List<String> path) {
        return new BackendState.Failure(404, "NOT_FOUND", "No such resource: " + method + " " + String.join("/", path));
    }

    private static boolean at(List<String> path, String... pattern) {
        if (path.size() != pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!"*".equals(pattern[i]) && !pattern[i].equals(path.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // answered below like any other body that is not a JSON object
        }
        throw new BackendState.Failure(400, "INVALID_REQUEST", "The body must be a JSON object");
    }

    private MockResponse reply(BackendState.Reply reply) {
        if (reply.body == null) {
            return new MockResponse().setResponseCode(204);
        }
        return json(reply.status, reply.body);
    }

    private MockResponse json(int status, JsonElement body) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private MockResponse onboardingPage(String session, String redirectUrl) {
        if (!state.visitOnboarding(session)) {
            return new MockResponse().setResponseCode(404);
        }
        String link = redirectUrl == null ? "" : "<a href=\"" + redirectUrl.replace("\"", "%22") + "\">Done</a>";
        return new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>Documents received, pending review.</p>" + link + "</body></html>");
    }

    private static Reader openSeed(File seedOrNull) throws IOException {
        if (seedOrNull != null) {
            return Files.newBufferedReader(seedOrNull.toPath(), StandardCharsets.UTF_8);
        }
        InputStream bundled = BackendStandIn.class.getResourceAsStream("seed.json");
        if (bundled != null) {
            return new InputStreamReader(bundled, StandardCharsets.UTF_8);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, "stubs/backend/seed.json");
            if (file.isFile()) {
                return Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed.json is neither on the class path (backend/seed.json) nor under stubs/backend/");
    }


    /** The trip-end part: bookings for tests to create in a given state and mark paid. */
    public TripEndStandIn tripEnd() {
        return tripEnd;
    }
}
