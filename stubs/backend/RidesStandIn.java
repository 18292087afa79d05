// The ride-history part of the backend stand-in: GET rides?page&size&status=... answers a
// Spring-style page (content, empty, first, last, number, number_of_elements, pageable, size,
// sort, total_elements, total_pages) of the caller's finished bookings whose status is one of
// those asked for (all, when none is asked for), newest first. The bookings are BackendState's;
// each one seeded here keeps its full JSON (the app's Booking model) for the page's content.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;

final class RidesStandIn {

    static final String SEGMENT = "rides";

    private final Map<Integer, JsonObject> bookingJson = new HashMap<>();
    private int nextBookingId = 900001;

    /** Adds a finished booking of [driverId]; a booking without booking_id gets one. Returns its id. */
    int addFinishedBooking(BackendState state, int driverId, JsonObject json) {
        JsonObject copy = json.deepCopy();
        int bookingId = copy.has("booking_id") ? Integer.parseInt(copy.get("booking_id").getAsString()) : nextBookingId++;
        copy.addProperty("booking_id", String.valueOf(bookingId));
        BackendState.Booking booking = new BackendState.Booking();
        booking.bookingId = bookingId;
        booking.driverId = driverId;
        booking.status = copy.has("booking_status") ? copy.get("booking_status").getAsString() : "COMPLETED";
        booking.amount = copy.has("price") ? copy.get("price").getAsInt() : 0;
        String finished = copy.has("trip_ended") && !copy.get("trip_ended").isJsonNull() ? copy.get("trip_ended").getAsString()
                : copy.has("pickup_time") ? copy.get("pickup_time").getAsString() : null;
        booking.finishedAt = finished == null ? OffsetDateTime.now(ZoneOffset.UTC) : OffsetDateTime.parse(finished);
        state.bookings.add(booking);
        bookingJson.put(bookingId, copy);
        return bookingId;
    }

    BackendState.Reply page(BackendState state, int driverId, HttpUrl url) {
        int page = intParameter(url, "page", 0);
        int size = intParameter(url, "size", 20);
        if (page < 0 || size < 1) {
            throw new BackendState.Failure(400, "INVALID_REQUEST", "page must be >= 0 and size >= 1");
        }
        List<String> statuses = url.queryParameterValues("status");
        List<BackendState.Booking> matching = new ArrayList<>();
        for (BackendState.Booking booking : state.bookings) {
            if (booking.driverId == driverId && (statuses.isEmpty() || statuses.contains(booking.status))) {
                matching.add(booking);
            }
        }
        matching.sort(Comparator.comparing((BackendState.Booking b) -> b.finishedAt, Comparator.nullsLast(Comparator.reverseOrder()))
                .thenComparing(b -> -b.bookingId));
        int from = (int) Math.min((long) page * size, matching.size());
        int to = Math.min(from + size, matching.size());
        JsonArray content = new JsonArray();
        for (BackendState.Booking booking : matching.subList(from, to)) {
            content.add(json(booking));
        }
        int totalPages = (matching.size() + size - 1) / size;

        JsonObject sort = new JsonObject();
        sort.addProperty("empty", false);
        sort.addProperty("sorted", true);
        sort.addProperty("unsorted", false);
        JsonObject pageable = new JsonObject();
        pageable.addProperty("offset", (long) page * size);
        pageable.addProperty("page_number", page);
        pageable.addProperty("page_size", size);
        pageable.addProperty("paged", true);
        pageable.addProperty("unpaged", false);
        pageable.add("sort", sort.deepCopy());

        JsonObject body = new JsonObject();
        body.add("content", content);
        body.addProperty("empty", content.isEmpty());
        body.addProperty("first", page == 0);
        body.addProperty("last", page >= totalPages - 1);
        body.addProperty("number", page);
        body.addProperty("number_of_elements", content.size());
        body.add("pageable", pageable);
        body.addProperty("size", size);
        body.add("sort", sort);
        body.addProperty("total_elements", matching.size());
        body.addProperty("total_pages", totalPages);
        return new BackendState.Reply(200, body);
    }

    /** The seeded JSON, or, for a booking the stand-in made itself, what it knows of it. */
    private JsonElement json(BackendState.Booking booking) {
        JsonObject json = bookingJson.get(booking.bookingId);
        if (json != null) {
            return json.deepCopy();
        }
        json = new JsonObject();
        json.addProperty("booking_id", String.valueOf(booking.bookingId));
        json.addProperty("booking_status", booking.status);
        json.addProperty("price", booking.amount);
        if (booking.finishedAt != null) {
            json.addProperty("pickup_time", booking.finishedAt.toInstant().toString());
        }
        return json;
    }

    private static int intParameter(HttpUrl url, String name, int fallback) {
        String value = url.queryParameter(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendState.Failure(400, "INVALID_REQUEST", name + " must be a number");
        }
    }
}
