package com.talrator.mysdk.api.billing;

/**
 * The product that the game sells: its custom ID, name, description and price in fen.
 */
public class IAPInfo {
    private final String customID;
    private final String name;
    private final String desc;
    private final int amountFen;

    public IAPInfo(String customID, String name, String desc, int amountFen) {
        this.customID = customID;
        this.name = name;
        this.desc = desc;
        this.amountFen = amountFen;
    }

    public String getCustomID() {
        return customID;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getAmountFen() {
        return amountFen;
    }
}
