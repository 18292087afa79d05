/*
 * Immutable holder of a named JSONObject of attributes with a start and an end time, all stored
 * exactly as passed.
 */
package inapp.campaign;

import org.json.JSONObject;

public final class TimedPayload {
    public final long startTime;
    public final long endTime;
    public final String name;
    public final JSONObject attributes;

    public TimedPayload(long startTime, long endTime, String name, JSONObject attributes) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.attributes = attributes;
    }
}
