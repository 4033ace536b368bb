package com.rennotia.blaisys.data;

/**
 * One reviewer of an item line: level, approved quantity, note, status, name and review date.
 */
public class Approver {

    private String mLevel;
    private String mQuantity;
    private String mNote;
    private String mStatus;
    private String mName;
    private String mDate;

    public Approver(String level, String quantity, String note, String status, String name, String date) {
        this.mLevel = level;
        this.mQuantity = quantity;
        this.mNote = note;
        this.mStatus = status;
        this.mName = name;
        this.mDate = date;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getNote() {
        return mNote;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getName() {
        return mName;
    }

    public String getDate() {
        return mDate;
    }
}
