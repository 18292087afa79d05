// The trip-end part of the backend stand-in (api.RidesService paths): a minimal store of active
// bookings (the app's Booking JSON) with GET bookings/{id}, GET shifts/{shift_id}/bookings,
// PUT bookings/{id}/price {amount} (minor units; marks the final price updated),
// PATCH shifts/{shift_id}/bookings/{id}/status {status, ...}, POST bookings/{id}/fare-review
// {amount_collected, fare_review_type, driver_comment, driver_id}. Tests create a booking in a
// given state and mark it paid (as the payment provider would) through BackendStandIn.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TripEndStandIn {

    private static final Set<String> ENDED = Set.of("TRIP_ENDED", "COMPLETED", "CANCELLED", "REJECTED", "NO_SHOW", "RESERVED");

    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private final Map<String, Integer> owner = new LinkedHashMap<>();
    private final Map<String, Integer> shiftOf = new LinkedHashMap<>();
    private final Map<String, JsonObject> fareReviews = new LinkedHashMap<>();
    private int nextId = 700001;

    /** True for the paths this part answers. */
    /** Whether the call is about this store's bookings (the others belong to the other stores). */
    synchronized boolean handles(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals("bookings")) {
            return path.size() >= 2 && bookings.containsKey(path.get(1));
        }
        if (path.size() >= 3 && path.get(0).equals("shifts") && path.get(2).equals("bookings")) {
            return path.size() == 3 ? shiftOf.containsValue(Integer.parseInt(path.get(1))) : bookings.containsKey(path.get(3));
        }
        return false;
    }

    synchronized BackendState.Reply route(int driverId, String method, List<String> path, JsonObject body) {
        if (path.get(0).equals("shifts")) {
            int shiftId = Integer.parseInt(path.get(1));
            if (path.size() == 3 && method.equals("GET")) {
                JsonArray list = new JsonArray();
                bookings.forEach((id, json) -> {
                    if (owner.get(id) == driverId && shiftOf.get(id) == shiftId
                            && !ENDED.contains(json.get("booking_status").getAsString())) {
                        list.add(json.deepCopy());
                    }
                });
                return new BackendState.Reply(200, list);
            }
            if (path.size() == 5 && path.get(4).equals("status") && !method.equals("GET")) {
                JsonObject booking = booking(driverId, path.get(3));
                if (!body.has("status")) {
                    throw new BackendState.Failure(400, "INVALID_REQUEST", "status is required");
                }
                booking.addProperty("booking_status", body.get("status").getAsString());
                return new BackendState.Reply(204, null);
            }
        } else {
            if (path.size() == 2 && method.equals("GET")) {
                return new BackendState.Reply(200, booking(driverId, path.get(1)).deepCopy());
            }
            if (path.size() == 3 && path.get(2).equals("price") && method.equals("PUT")) {
                JsonObject booking = booking(driverId, path.get(1));
                if (!body.has("amount") || body.get("amount").isJsonNull()) {
                    throw new BackendState.Failure(400, "INVALID_REQUEST", "amount is required");
                }
                booking.addProperty("price", body.get("amount").getAsInt());
                booking.getAsJsonObject("pricing_details").addProperty("final_price_updated", true);
                return new BackendState.Reply(200, booking.deepCopy());
            }
            if (path.size() == 3 && path.get(2).equals("fare-review") && method.equals("POST")) {
                JsonObject booking = booking(driverId, path.get(1));
                fareReviews.put(booking.get("booking_id").getAsString(), body.deepCopy());
                return new BackendState.Reply(204, null);
            }
        }
        throw new BackendState.Failure(404, "NOT_FOUND", "No such resource: " + method + " " + String.join("/", path));
    }

    private JsonObject booking(int driverId, String id) {
        JsonObject booking = bookings.get(id);
        if (booking == null || owner.get(id) != driverId) {
            throw new BackendState.Failure(404, "BOOKING_NOT_FOUND", "No booking " + id);
        }
        return booking;
    }

    /**
     * An active booking of [driverId] on shift [shiftId] in [status] (e.g. CAB_ARRIVED_AT_DROPOFF)
     * with its pricing model (TAXI_METER_PRICING, PLATFORM_PRICING), final-price flag (null:
     * absent), payment type (CASH, CARD, ...), price and discount in minor units. Returns its id.
     */
    public synchronized String createBooking(int driverId, int shiftId, String status, String pricingModel, Boolean finalPriceUpdated,
            String paymentType, int price, int discount) {
        String id = String.valueOf(nextId++);
        JsonObject json = new JsonObject();
        json.addProperty("booking_id", id);
        json.addProperty("booking_status", status);
        json.addProperty("payment_type", paymentType);
        json.addProperty("price", price);
        json.addProperty("discount_value", discount);
        json.addProperty("paid", false);
        json.addProperty("asap", true);
        json.addProperty("passenger_name", "Passenger " + id);
        json.addProperty("pickup_time", "2026-12-01T10:00:00Z");
        JsonObject pricing = new JsonObject();
        pricing.addProperty("pricing_model", pricingModel);
        if (finalPriceUpdated != null) {
            pricing.addProperty("final_price_updated", finalPriceUpdated);
        }
        json.add("pricing_details", pricing);
        json.add("waypoints", new JsonArray());
        bookings.put(id, json);
        owner.put(id, driverId);
        shiftOf.put(id, shiftId);
        return id;
    }

    /** The payment of booking [id] has gone through (paid = true). */
    public synchronized void markPaid(String id) {
        bookings.get(id).addProperty("paid", true);
    }

    /** Booking [id] as the stand-in keeps it (JSON). */
    public synchronized String booking(String id) {
        return bookings.get(id).toString();
    }

    /** The fare review sent for booking [id] (JSON), or null. */
    public synchronized String fareReview(String id) {
        JsonObject review = fareReviews.get(id);
        return review == null ? null : review.toString();
    }
}
