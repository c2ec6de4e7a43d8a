/*
 * Stand-in for Google Analytics' hit builder (see EasyTracker): a plain map of the hit's fields.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * Keys are plain words here, unlike the &-prefixed parameter names of Google Analytics' own
     * builder.
     */
    private MapBuilder set(String key, Object value) {
        fields.put(key, String.valueOf(value));
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("type", "event").set("category", category).set("action", action)
                .set("label", label).set("value", value);
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        return new MapBuilder().set("type", "exception").set("description", description).set("fatal", fatal);
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(fields);
    }
}
