package com.rennotia.blaisys.data;

/**
 * One approval step shown under a list row: level, approver name and status.
 */
public class ApproverList {

    private String mLevel;
    private String mName;
    private String mStatus;

    public ApproverList(String level, String name, String status) {
        this.mLevel = level;
        this.mName = name;
        this.mStatus = status;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getName() {
        return mName;
    }

    public String getStatus() {
        return mStatus;
    }
}
