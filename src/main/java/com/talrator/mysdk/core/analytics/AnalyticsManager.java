package com.talrator.mysdk.core.analytics;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.core.log.Logger;

/**
 * Receives the SDK's analytics events; no analytics system is part of this build, so they are
 * logged.
 */
public enum AnalyticsManager {
    INSTANCE;

    private static final Logger logger = Logger.getLogger(AnalyticsManager.class);

    public void notifyEvent(AnalyticsEvent event) {
        logger.i("MySDK_Analytics", event.toString());
    }
}
