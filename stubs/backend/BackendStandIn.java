// Stand-in for the backend REST API (an outside server that can't be had here): an HTTP server on
// loopback, built on OkHttp's MockWebServer, that routes the app's calls to BackendState, which
// keeps tenants, drivers, vehicles, tokens and shifts seeded from seed.json. Token-protected calls
// need "Authorization: Bearer <access token>"; any Content-Type is accepted.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
        if (tripEnd.handles(path)) {
            return tripEnd.route(state.authenticate(request.getHeader("Authorization")), method, path, body(request));
        }
        if (path.isEmpty() || !List.of("vehicle-types", "vehicles", "driver", "shifts", "statistics").contains(path.get(0))) {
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
        throw notFound(method, path);
    }

    /** The map calls: nearby cabs, location upload, heat map, surge areas (MapStandIn). */
    private BackendState.Reply routeMap(RecordedRequest request, String method, List<String> path) {
        state.authenticate(request.getHeader("Authorization"));
        return map.route(method, path, request.getRequestUrl(), body(request));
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
