// Stand-in for the Google Geocoding web service (an outside server): an HTTP server on loopback
// answering GET geocode/json for reverse geocoding (latlng), typed text (address) and place ids
// (place_id) from its own small list of places. The app reaches it through the system property
// evnevik.geocode.url.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves GET geocode/json on a loopback port through MockWebServer, answering a latlng, address or
 * place_id query (checked in that order) from the fixed PLACES list, with the answer's status and
 * results shaped after the Google Geocoding reply.
 */
public final class GeocodeStandIn {

    /** A place: id, route, street number, locality, lat, lng. */
    private static final List<Object[]> PLACES = List.of(
            new Object[] {"pl-sliema-tower", "Tower Road", "52", "Sliema", 35.9130, 14.5040},
            new Object[] {"pl-valletta-gate", "Republic Street", "1", "Valletta", 35.8960, 14.5080},
            new Object[] {"pl-mdina-gate", "Triq Villegaignon", "3", "Mdina", 35.8860, 14.4030},
            new Object[] {"pl-airport", "Triq l-Avjazzjoni", "", "Luqa", 35.8570, 14.4770},
            new Object[] {"pl-stjulians-bay", "Spinola Road", "10", "St. Julian's", 35.9190, 14.4890});

    /** How far (metres) a point may be from a place for reverse geocoding to name it. */
    private static final double REACH_METRES = 1500;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();

    public GeocodeStandIn() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request.getRequestUrl());
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL, ending with "/". */
    public String url() {
        return new HttpUrl.Builder().scheme("http").host("127.0.0.1").port(server.getPort()).build().toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse handle(HttpUrl url) {
        if (!url.encodedPath().endsWith("geocode/json")) {
            return new MockResponse().setResponseCode(404);
        }
        // A missing key gives REQUEST_DENIED with an empty results list and no error_message,
        // unlike the real service, which also sends an error_message.
        if (url.queryParameter("key") == null) {
            return reply("REQUEST_DENIED", new JsonArray());
        }
        JsonArray results = new JsonArray();
        String latLng = url.queryParameter("latlng");
        String address = url.queryParameter("address");
        String placeId = url.queryParameter("place_id");
        // At most one place, the nearest within REACH_METRES, comes back, unlike the real service,
        // which returns several results for a point.
        if (latLng != null) {
            String[] parts = latLng.split(",");
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            Object[] nearest = null;
            double best = REACH_METRES;
            for (Object[] place : PLACES) {
                double d = metres(lat, lng, (double) place[4], (double) place[5]);
                if (d <= best) {
                    best = d;
                    nearest = place;
                }
            }
            if (nearest != null) results.add(result(nearest));
        } else if (address != null) {
            String query = address.toLowerCase(Locale.ROOT).trim();
            for (Object[] place : PLACES) {
                String text = (place[1] + " " + place[2] + ", " + place[3]).toLowerCase(Locale.ROOT);
                // Text matches only as a substring of "route number, locality", not by the real
                // service's free-form matching.
                if (!query.isEmpty() && text.contains(query)) results.add(result(place));
            }
        } else if (placeId != null) {
            for (Object[] place : PLACES) {
                if (place[0].equals(placeId)) results.add(result(place));
            }
        } else {
            return reply("INVALID_REQUEST", results);
        }
        return reply(results.size() == 0 ? "ZERO_RESULTS" : "OK", results);
    }

    private MockResponse reply(String status, JsonArray results) {
        JsonObject body = new JsonObject();
        body.add("results", results);
        body.addProperty("status", status);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private static JsonObject result(Object[] place) {
        // Components carry no short_name, unlike the real service, which gives both long_name and
        // short_name.
        JsonArray components = new JsonArray();
        if (!((String) place[2]).isEmpty()) components.add(component((String) place[2], "street_number"));
        components.add(component((String) place[1], "route"));
        components.add(component((String) place[3], "locality"));
        JsonObject location = new JsonObject();
        location.addProperty("lat", (double) place[4]);
        location.addProperty("lng", (double) place[5]);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("place_id", (String) place[0]);
        String street = ((String) place[1] + " " + place[2]).trim();
        result.addProperty("formatted_address", street + ", " + place[3] + ", Malta");
        result.add("geometry", geometry);
        return result;
    }

    private static JsonObject component(String name, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        component.add("types", types);
        return component;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }
}
