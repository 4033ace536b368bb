package com.rennotia.blaisys.data;

/**
 * A handover of inventory units to an employee; id "0" is a new one.
 */
public class Handover {

    private String mId;
    private String mIHNumber;
    private String mEmployeeName;
    private String mIHDate;
    private String mIRNumber;

    public Handover(String id, String iHNumber, String employeeName, String iHDate, String iRNumber) {
        this.mId = id;
        this.mIHNumber = iHNumber;
        this.mEmployeeName = employeeName;
        this.mIHDate = iHDate;
        this.mIRNumber = iRNumber;
    }

    public String getId() {
        return mId;
    }

    public String getIHNumber() {
        return mIHNumber;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public String getIHDate() {
        return mIHDate;
    }

    public String getIRNumber() {
        return mIRNumber;
    }
}
