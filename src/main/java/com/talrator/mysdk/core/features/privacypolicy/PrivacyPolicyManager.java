package com.talrator.mysdk.core.features.privacypolicy;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.core.analytics.AnalyticsManager;

import java.util.Collections;

public enum PrivacyPolicyManager {
    INSTANCE;

    /**
     * Sends the event hit that tells the privacy policy is accepted.
     */
    public void triggerPPAccepted() {
        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("PRIVACY_POLICY", "user",
                Collections.<String, Object>singletonMap("state", "accepted")));
    }
}
