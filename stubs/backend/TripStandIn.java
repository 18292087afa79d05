// The trip part of the backend stand-in: bookings on a driver's shift (list, one booking, ETA),
// the masked phone number of the passenger, status changes from acceptance to drop-off and the
// change of a trip waypoint. BackendStandIn routes "bookings", "masked-phone-number" and
// "shifts/{id}/bookings..." here after the caller's token is checked.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TripStandIn {

    /** The statuses a booking may move to from each status. */
    private static final Map<String, List<String>> NEXT = Map.of(
            "ACCEPTED", List.of("CAB_ARRIVED_AT_PICKUP", "RESERVED", "NO_SHOW", "REJECTED", "CANCELLED"),
            "CAB_ARRIVED_AT_PICKUP", List.of("TRIP_STARTED", "RESERVED", "NO_SHOW", "CANCELLED"),
            "TRIP_STARTED", List.of("CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT", "CAB_ARRIVED_AT_DROPOFF"),
            "CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT", List.of("TRIP_ONGOING"),
            "TRIP_ONGOING", List.of("CAB_ARRIVED_AT_INTERMEDIARY_WAYPOINT", "CAB_ARRIVED_AT_DROPOFF"),
            "CAB_ARRIVED_AT_DROPOFF", List.of("DROPPED_OFF", "TRIP_ENDED", "COMPLETED"));

    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private final Map<String, Integer> shiftOf = new LinkedHashMap<>();
    private final List<JsonObject> statusUpdates = new ArrayList<>();
    private int nextBookingId = 5001;
    private int nextWaypointId = 9001;
    private String maskedNumber = "+356 2000 1234";

    /**
     * Adds an ACCEPTED booking on [shiftId]: the first waypoint is the pickup, the last the
     * destination, those between are stops; each is {name, lat, lng}. Returns the booking id.
     */
    String createAcceptedBooking(int shiftId, String passengerName, Object[][] waypoints) {
        String id = String.valueOf(nextBookingId++);
        JsonObject booking = new JsonObject();
        booking.addProperty("booking_id", id);
        booking.addProperty("booking_status", "ACCEPTED");
        booking.addProperty("asap", true);
        booking.addProperty("booking_channel", "CALL");
        booking.addProperty("passenger_name", passengerName);
        booking.addProperty("passenger_contact_number", "");
        booking.addProperty("number_of_passengers", 1);
        booking.addProperty("payment_type", "CASH");
        booking.addProperty("pickup_time", java.time.Instant.now().toString());
        booking.addProperty("price", 1500);
        booking.addProperty("vehicle_type", "STANDARD");
        JsonArray list = new JsonArray();
        for (int i = 0; i < waypoints.length; i++) {
            JsonObject waypoint = new JsonObject();
            waypoint.addProperty("tripwaypoint_id", nextWaypointId++);
            waypoint.addProperty("name", (String) waypoints[i][0]);
            waypoint.addProperty("address", (String) waypoints[i][0]);
            waypoint.addProperty("lat", ((Number) waypoints[i][1]).doubleValue());
            waypoint.addProperty("lng", ((Number) waypoints[i][2]).doubleValue());
            waypoint.addProperty("order", i);
            waypoint.addProperty("type", i == 0 ? "PICKUP" : i == waypoints.length - 1 ? "DROPOFF" : "INTERMEDIARY");
            waypoint.addProperty("completed", false);
            // The booking's passenger boards at the pickup.
            JsonArray passengers = new JsonArray();
            if (i == 0) {
                JsonObject passenger = new JsonObject();
                passenger.addProperty("name", passengerName);
                passenger.addProperty("phone_number", "+356 7900 1111");
                passengers.add(passenger);
            }
            waypoint.add("passengers", passengers);
            list.add(waypoint);
        }
        booking.add("waypoints", list);
        bookings.put(id, booking);
        shiftOf.put(id, shiftId);
        return id;
    }

    void setMaskedNumber(String number) {
        maskedNumber = number;
    }

    JsonObject booking(String id) {
        return bookings.get(id);
    }

    List<JsonObject> statusUpdates() {
        return statusUpdates;
    }

    /** Whether the call is about this store's bookings (the others are BackendState's offers). */
    boolean owns(List<String> path) {
        if (path.get(0).equals("masked-phone-number")) return true;
        if (path.get(0).equals("bookings")) return path.size() >= 2 && bookings.containsKey(path.get(1));
        int shiftId = Integer.parseInt(path.get(1));
        return path.size() == 3 ? shiftOf.containsValue(shiftId) : bookings.containsKey(path.get(3));
    }

    /** [driverAt]: where the asking driver's vehicle last reported itself ({lat, lng}), or null. */
    BackendState.Reply route(String method, List<String> path, JsonObject body, double[] driverAt) {
        boolean get = "GET".equals(method);
        if (path.size() == 1 && path.get(0).equals("masked-phone-number") && get) {
            JsonObject reply = new JsonObject();
            reply.addProperty("target_phone_number", maskedNumber);
            return new BackendState.Reply(200, reply);
        }
        if (path.get(0).equals("bookings") && path.size() >= 2) {
            JsonObject booking = find(path.get(1));
            if (path.size() == 2 && get) {
                return new BackendState.Reply(200, booking);
            }
            if (path.size() == 3 && path.get(2).equals("eta") && get) {
                return eta(booking, driverAt);
            }
            if (path.size() == 4 && path.get(2).equals("waypoints") && "PUT".equals(method)) {
                return updateWaypoint(booking, path.get(3), body);
            }
        }
        if (path.get(0).equals("shifts") && path.size() >= 3 && path.get(2).equals("bookings")) {
            int shiftId = Integer.parseInt(path.get(1));
            if (path.size() == 3 && get) {
                JsonArray list = new JsonArray();
                bookings.forEach((id, booking) -> {
                    if (shiftOf.get(id) == shiftId
                            && !BackendState.CLOSED_BOOKING_STATUSES.contains(booking.get("booking_status").getAsString())) list.add(booking);
                });
                return new BackendState.Reply(200, list);
            }
            JsonObject booking = find(path.get(3));
            if (shiftOf.get(path.get(3)) != shiftId) {
                throw new BackendState.Failure(404, "NOT_FOUND", "No booking " + path.get(3) + " on shift " + shiftId);
            }
            if (path.size() == 5 && path.get(4).equals("status") && "PATCH".equals(method)) {
                return updateStatus(booking, body);
            }
            if (path.size() == 5 && path.get(4).equals("cab-approaching") && "POST".equals(method)) {
                return new BackendState.Reply(204, null);
            }
        }
        throw new BackendState.Failure(404, "NOT_FOUND", "No such resource: " + method + " " + String.join("/", path));
    }

    private JsonObject find(String id) {
        JsonObject booking = bookings.get(id);
        if (booking == null) {
            throw new BackendState.Failure(404, "NOT_FOUND", "No booking " + id);
        }
        return booking;
    }

    /** Distance from the vehicle's last reported location to the next open waypoint, at 30 km/h. */
    private BackendState.Reply eta(JsonObject booking, double[] driverAt) {
        if (driverAt == null) {
            throw new BackendState.Failure(404, "NO_VEHICLE_LOCATION", "The vehicle has not reported its location");
        }
        JsonObject next = null;
        for (JsonElement element : booking.getAsJsonArray("waypoints")) {
            JsonObject waypoint = element.getAsJsonObject();
            if (!waypoint.get("completed").getAsBoolean() && (next == null || waypoint.get("order").getAsInt() < next.get("order").getAsInt())) {
                next = waypoint;
            }
        }
        if (next == null) {
            throw new BackendState.Failure(404, "NO_OPEN_WAYPOINT", "The booking has no waypoint left");
        }
        double km = BackendState.distanceKm(driverAt[0], driverAt[1], next.get("lat").getAsDouble(), next.get("lng").getAsDouble());
        JsonObject eta = new JsonObject();
        eta.addProperty("distance_km", Math.round(km * 100) / 100.0);
        eta.addProperty("eta_mins", (int) Math.ceil(km / 30.0 * 60));
        return new BackendState.Reply(200, eta);
    }

    private BackendState.Reply updateStatus(JsonObject booking, JsonObject body) {
        String from = booking.get("booking_status").getAsString();
        String to = body.has("status") ? body.get("status").getAsString() : "";
        if (!NEXT.getOrDefault(from, List.of()).contains(to)) {
            throw new BackendState.Failure(409, "INVALID_TRANSITION", "Cannot go from " + from + " to " + to);
        }
        JsonObject update = body.deepCopy();
        update.addProperty("booking_id", booking.get("booking_id").getAsString());
        statusUpdates.add(update);
        booking.addProperty("booking_status", to);
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement waypoint : booking.getAsJsonArray("waypoints")) {
            if (!waypoint.getAsJsonObject().get("completed").getAsBoolean()) open.add(waypoint.getAsJsonObject());
        }
        open.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
        // Leaving the pickup or a stop completes it; reaching the destination completes the trip's last waypoint.
        if ((to.equals("TRIP_STARTED") || to.equals("TRIP_ONGOING") || to.equals("CAB_ARRIVED_AT_DROPOFF")) && !open.isEmpty()) {
            open.get(0).addProperty("completed", true);
        }
        if (to.equals("CAB_ARRIVED_AT_DROPOFF")) {
            for (JsonObject waypoint : open) waypoint.addProperty("completed", true);
        }
        return new BackendState.Reply(200, new JsonArray());
    }

    private BackendState.Reply updateWaypoint(JsonObject booking, String waypointId, JsonObject body) {
        for (JsonElement element : booking.getAsJsonArray("waypoints")) {
            JsonObject waypoint = element.getAsJsonObject();
            if (waypoint.get("tripwaypoint_id").getAsString().equals(waypointId)) {
                if (waypoint.get("completed").getAsBoolean()) {
                    throw new BackendState.Failure(409, "WAYPOINT_COMPLETED", "Waypoint " + waypointId + " is completed");
                }
                waypoint.addProperty("lat", body.get("lat").getAsDouble());
                waypoint.addProperty("lng", body.get("lng").getAsDouble());
                waypoint.add("locality", body.get("locality"));
                waypoint.add("additional_info", body.get("additional_info"));
                String name = body.has("locality") && !body.get("locality").isJsonNull() ? body.get("locality").getAsString() : "";
                waypoint.addProperty("name", name);
                waypoint.addProperty("address", name);
                JsonArray reply = new JsonArray();
                reply.add(waypoint);
                return new BackendState.Reply(200, reply);
            }
        }
        throw new BackendState.Failure(404, "NOT_FOUND", "No waypoint " + waypointId);
    }
}
