package com.lanvenor.analyticsone.payloads;

import java.util.Map;

import org.json.JSONObject;

/**
 * A captured event: its id and the attributes it was given, either as a map or as a JSON object
 * (at most one of them; none for the plain form).
 */
public class EventPayload extends BasePayload {

    private final String eventId;
    private final Map<String, String> attributes;
    private final JSONObject properties;

    public EventPayload(String eventId) {
        this(eventId, null, null);
    }

    public EventPayload(String eventId, Map<String, String> attributes) {
        this(eventId, attributes, null);
    }

    public EventPayload(String eventId, JSONObject properties) {
        this(eventId, null, properties);
    }

    /**
     * Only the public constructors call this, so at most one of attributes and properties is
     * non-null.
     */
    private EventPayload(String eventId, Map<String, String> attributes, JSONObject properties) {
        this.eventId = eventId;
        // The map is kept by reference, so changes the caller makes later show in the payload.
        this.attributes = attributes;
        this.properties = properties;
    }

    public String getEventId() {
        return eventId;
    }

    /** The map the event was captured with, or null. */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** The JSON object the event was captured with, or null. */
    public JSONObject getProperties() {
        return properties;
    }

    @Override
    protected String describe() {
        // Logs properties when present, otherwise the map, which is null for the plain form.
        return "eventId=" + eventId + ", attributes=" + (properties != null ? properties : attributes);
    }
}
