package com.rennotia.blaisys.data;

/**
 * A stock adjustment; id "0" is a new one, type "1" is an increment, any other a decrement.
 */
public class Adjustment {

    private String mId;
    private String mAdjNumber;
    private String mAdjDate;
    private String mAdjTypeId;
    private String mNote;

    public Adjustment(String id, String adjNumber, String adjDate, String adjTypeId, String note) {
        this.mId = id;
        this.mAdjNumber = adjNumber;
        this.mAdjDate = adjDate;
        this.mAdjTypeId = adjTypeId;
        this.mNote = note;
    }

    public String getId() {
        return mId;
    }

    public String getAdjNumber() {
        return mAdjNumber;
    }

    public String getAdjDate() {
        return mAdjDate;
    }

    public String getAdjTypeId() {
        return mAdjTypeId;
    }

    public String getNote() {
        return mNote;
    }
}
