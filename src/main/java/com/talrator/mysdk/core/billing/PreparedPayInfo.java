package com.talrator.mysdk.core.billing;

/**
 * A purchase ready to be paid: the SDK server's order ID and the game's custom ID.
 */
public class PreparedPayInfo {
    private final String orderID;
    private final String customID;

    public PreparedPayInfo(String orderID, String customID) {
        this.orderID = orderID;
        this.customID = customID;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getCustomID() {
        return customID;
    }
}
