package com.rennotia.blaisys.data;

/**
 * One line of the yearly leave summary: leave type and the amount taken.
 */
public class LeaveSummary {

    private String mId;
    private String mName;
    private String mAmount;

    public LeaveSummary(String id, String name, String amount) {
        this.mId = id;
        this.mName = name;
        this.mAmount = amount;
    }

    public String getName() {
        return mName;
    }

    public String getAmount() {
        return mAmount;
    }
}
