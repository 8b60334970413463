/*
 * Holds an analytics event's category, source and parameter map; toString gives them as
 * category/source followed by the map, and that string is what AnalyticsManager logs.
 */
package com.talrator.mysdk.api.analytics;

import java.util.Map;

public class AnalyticsEvent {
    private final String category;
    private final String source;
    private final Map<String, Object> params;

    public AnalyticsEvent(String category, String source, Map<String, Object> params) {
        this.category = category;
        this.source = source;
        this.params = params;
    }

    @Override
    public String toString() {
        return category + "/" + source + " " + params;
    }
}
