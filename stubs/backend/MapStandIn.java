// The map part of the backend stand-in: vehicle locations (nearby cabs by position, radius and
// types; each driver's location upload), the heat map of waiting demand and the price surge areas
// per vehicle type. BackendStandIn routes "vehicle-locations", "heatmap" and "price-surge-areas"
// here after the caller's token is checked.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;

/**
 * Keeps every cab, demand point and surge area in memory, seeded by the constructor with four
 * cabs, three demand points and two surge areas, and answers the routed requests from these lists.
 * An upload replaces the plate's whole entry, and missing mobile or shift parts become empty
 * objects. The nearby search filters by great-circle distance and by when the server received the
 * upload rather than by the fix's own timestamp. Cabs come back in insertion order, keyed by
 * plate.
 */
final class MapStandIn {

    static final List<String> SEGMENTS = List.of("vehicle-locations", "heatmap", "price-surge-areas");

    /** One vehicle's last known position: the upload's location, mobile and shift parts. */
    static final class Cab {
        JsonObject location;
        JsonObject mobile;
        JsonObject shift;
        long receivedAtMillis;
    }

    private final Map<String, Cab> cabs = new LinkedHashMap<>();
    private final List<double[]> demand = new ArrayList<>();
    private final List<JsonObject> surgeAreas = new ArrayList<>();

    MapStandIn() {
        long now = System.currentTimeMillis();
        placeCab("EVN 102", 35.8997, 14.5147, "STANDARD", "IDLE", 7001, now);
        placeCab("EVN 201", 35.9122, 14.5043, "XL", "JOB_AWAITING", 7002, now);
        placeCab("EVN 301", 35.8860, 14.4030, "LUXURY", "PICKED_UP", 7003, now);
        placeCab("EVN 999", 35.8950, 14.5100, "STANDARD", "IDLE", 0, now);
        demand.add(new double[] {35.8989, 14.5146, 12});
        demand.add(new double[] {35.9150, 14.4890, 7});
        demand.add(new double[] {35.8522, 14.4828, 3});
        addSurgeArea("valletta-std", "STANDARD", "PERCENTAGE", 20,
                new double[][] {{35.895, 14.505}, {35.905, 14.505}, {35.905, 14.520}, {35.895, 14.520}});
        addSurgeArea("airport-xl", "XL", "FIXED", 5,
                new double[][] {{35.850, 14.470}, {35.860, 14.470}, {35.860, 14.490}, {35.850, 14.490}});
    }

    /** Puts a cab on the map as if it had just uploaded a fix taken at [fixTimestampMillis]. */
    void placeCab(String plate, double lat, double lng, String vehicleType, String status, int shiftId,
            long fixTimestampMillis) {
        JsonObject location = new JsonObject();
        location.addProperty("accuracy", 5);
        location.addProperty("bearing", 0.0);
        location.addProperty("eta_minutes", 0);
        location.addProperty("latitude", lat);
        location.addProperty("longitude", lng);
        location.addProperty("speed", 0);
        location.addProperty("bearing_calculated", 0.0);
        location.addProperty("timestamp", fixTimestampMillis);
        location.addProperty("bearing_device", 0.0);
        JsonObject mobile = new JsonObject();
        mobile.addProperty("device_name", "stand-in");
        mobile.addProperty("platform", "android");
        mobile.addProperty("app_version", "1");
        mobile.addProperty("debug", false);
        mobile.addProperty("battery", 80);
        mobile.addProperty("charging", false);
        JsonObject shift = new JsonObject();
        shift.addProperty("shift_id", shiftId);
        shift.add("features_driver", new JsonArray());
        shift.add("features_vehicle", new JsonArray());
        shift.addProperty("vehicle_type", vehicleType);
        shift.addProperty("status", status);
        shift.add("current_booking", null);
        shift.add("bookings", new JsonArray());
        Cab cab = new Cab();
        cab.location = location;
        cab.mobile = mobile;
        cab.shift = shift;
        cab.receivedAtMillis = System.currentTimeMillis();
        cabs.put(plate, cab);
    }

    private void addSurgeArea(String ruleId, String vehicleType, String surgeType, double value, double[][] points) {
        JsonArray pointList = new JsonArray();
        for (double[] point : points) {
            JsonObject json = new JsonObject();
            json.addProperty("lat", point[0]);
            json.addProperty("lng", point[1]);
            pointList.add(json);
        }
        JsonObject polygon = new JsonObject();
        polygon.add("points", pointList);
        JsonArray polygons = new JsonArray();
        polygons.add(polygon);
        JsonObject area = new JsonObject();
        area.addProperty("rule_id", ruleId);
        area.addProperty("vehicle_type", vehicleType);
        area.addProperty("surge_type", surgeType);
        area.addProperty("value", value);
        area.add("polygons", polygons);
        surgeAreas.add(area);
    }

    /** The last upload for [plate] as JSON, or null. */
    String lastUpload(String plate) {
        Cab cab = cabs.get(plate);
        if (cab == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.add("location", cab.location);
        json.add("mobile", cab.mobile);
        json.add("shift", cab.shift);
        return json.toString();
    }

    BackendState.Reply route(String method, List<String> path, HttpUrl url, JsonObject body) {
        boolean get = "GET".equals(method);
        if (path.size() == 1 && path.get(0).equals("vehicle-locations") && get) {
            return nearby(url);
        }
        if (path.size() == 2 && path.get(0).equals("vehicle-locations") && "PUT".equals(method)) {
            return upload(path.get(1), body);
        }
        if (path.size() == 1 && path.get(0).equals("heatmap") && get) {
            return heatmap();
        }
        if (path.size() == 1 && path.get(0).equals("price-surge-areas") && get) {
            return surgeAreas(url.queryParameter("vehicle_type"));
        }
        throw new BackendState.Failure(404, "NOT_FOUND", "No such resource: " + method + " " + String.join("/", path));
    }

    /**
     * Cabs within [radius] metres of the position whose upload reached the server at most [max_age]
     * seconds ago; [vehicle_types], when given, keeps the cabs whose vehicle type or shift status is
     * listed (the driver app sends the shift statuses it shows under this name).
     */
    private BackendState.Reply nearby(HttpUrl url) {
        double lat = number(url, "latitude");
        double lng = number(url, "longitude");
        double radius = number(url, "radius");
        String maxAgeText = url.queryParameter("max_age");
        long maxAgeMillis = maxAgeText == null ? Long.MAX_VALUE : Long.parseLong(maxAgeText) * 1000L;
        List<String> types = url.queryParameterValues("vehicle_types");
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        for (Map.Entry<String, Cab> entry : cabs.entrySet()) {
            Cab cab = entry.getValue();
            double distance = metres(lat, lng, cab.location.get("latitude").getAsDouble(),
                    cab.location.get("longitude").getAsDouble());
            String type = text(cab.shift.get("vehicle_type"));
            String status = text(cab.shift.get("status"));
            boolean typeMatches = types.isEmpty() || types.contains(type) || types.contains(status);
            if (distance <= radius && now - cab.receivedAtMillis <= maxAgeMillis && typeMatches) {
                JsonObject json = new JsonObject();
                json.add("location", cab.location);
                json.add("mobile", cab.mobile);
                json.add("shift", cab.shift);
                result.add(entry.getKey(), json);
            }
        }
        return new BackendState.Reply(200, result);
    }

    private BackendState.Reply upload(String plate, JsonObject body) {
        if (!body.has("location") || !body.get("location").isJsonObject()) {
            throw new BackendState.Failure(400, "INVALID_REQUEST", "location is required");
        }
        Cab cab = new Cab();
        cab.location = body.getAsJsonObject("location");
        cab.mobile = body.has("mobile") ? body.getAsJsonObject("mobile") : new JsonObject();
        cab.shift = body.has("shift") ? body.getAsJsonObject("shift") : new JsonObject();
        cab.receivedAtMillis = System.currentTimeMillis();
        cabs.put(plate, cab);
        JsonObject json = new JsonObject();
        json.add("location", cab.location);
        json.add("mobile", cab.mobile);
        json.add("shift", cab.shift);
        return new BackendState.Reply(200, json);
    }

    /** Waiting demand points, each with the count of requests around it. */
    private BackendState.Reply heatmap() {
        JsonArray list = new JsonArray();
        for (double[] point : demand) {
            JsonObject json = new JsonObject();
            json.addProperty("lat", point[0]);
            json.addProperty("lon", point[1]);
            json.addProperty("count", (int) point[2]);
            list.add(json);
        }
        return new BackendState.Reply(200, list);
    }

    private BackendState.Reply surgeAreas(String vehicleType) {
        JsonArray list = new JsonArray();
        for (JsonObject area : surgeAreas) {
            if (vehicleType == null || vehicleType.isEmpty() || vehicleType.equals(area.get("vehicle_type").getAsString())) {
                list.add(area);
            }
        }
        return new BackendState.Reply(200, list);
    }

    private static double number(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        if (value == null) {
            throw new BackendState.Failure(400, "INVALID_REQUEST", name + " is required");
        }
        return Double.parseDouble(value);
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
