/*
 * Gets the user's answer to the privacy policy dialog, accepted or refused.
 */
package com.talrator.mysdk.api.features.privacypolicy;

public interface InternalPostPrivacyPolicyProcessListener {
    void onPPAccepted();

    void onPPRefused();
}
