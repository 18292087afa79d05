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
import java.util.List;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendStandIn {

    private final BackendState state;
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
        if (path.isEmpty() || !List.of("vehicle-types", "vehicles", "driver", "shifts").contains(path.get(0))) {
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
}
