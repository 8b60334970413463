/*
 * Immutable value made through its Builder: each with-method sets one field and returns the same
 * builder, and build hands the builder to the private constructor; a field never set stays null.
 */
package com.talrator.mysdk.core.login;

import org.json.JSONObject;

/**
 * The outcome of a vendor login: its token and the payload the SDK server checks.
 */
public class LoginData {
    private final String authToken;
    private final JSONObject vendorPayloadJson;
    private final String vendorName;

    /**
     * Copies the builder's fields at build time, so later calls on that builder do not change this
     * object, though the payload JSONObject is the same instance the builder held.
     */
    private LoginData(Builder builder) {
        authToken = builder.authToken;
        vendorPayloadJson = builder.vendorPayloadJson;
        vendorName = builder.vendorName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public JSONObject getVendorPayloadJson() {
        return vendorPayloadJson;
    }

    public String getVendorName() {
        return vendorName;
    }

    public static class Builder {
        private String authToken;
        private JSONObject vendorPayloadJson;
        private String vendorName;

        public Builder withAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder withVendorPayloadJson(JSONObject vendorPayloadJson) {
            this.vendorPayloadJson = vendorPayloadJson;
            return this;
        }

        public Builder withVendorName(String vendorName) {
            this.vendorName = vendorName;
            return this;
        }

        public LoginData build() {
            return new LoginData(this);
        }
    }
}
