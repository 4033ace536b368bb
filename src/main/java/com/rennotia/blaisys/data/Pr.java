/*
 * A plain mutable holder for one request record. The constructor fills ten string fields,
 * including quantity, status and two approver ids, and there are separate approver and inventory
 * lists, each field with a getter and setter. PrAdapter reads the number, department name, date,
 * quantity, status and approver list to fill one card. Quantity is kept as text, while PrAdapter
 * needs it to parse as a whole number.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class Pr {
    private String mId;
    private String mDepartmentId;
    private String mDepartmentName;
    private String mPrNumber;
    private String mPrDate;
    private String mNote;
    /**
     * Stored as a String, but PrAdapter passes it to Integer.parseInt. Text that is not a whole
     * number, or null, makes binding that row throw.
     */
    private String mQuantity;
    private String mStatus;
    private String mApproverId;
    private String mNextApproverId;
    /**
     * Left null by the constructor until setApproverList is called. PrAdapter hides the approver
     * section while it is null.
     */
    private ArrayList<ApproverList> mApproverList;
    private ArrayList<Inventory> mInventories;

    public Pr ( String id, String departmentId, String departmentName, String prNumber, String prDate, String note, String quantity, String status, String approverId, String nextApproverId ) {
        this.mId = id;
        this.mDepartmentId = departmentId;
        this.mDepartmentName = departmentName;
        this.mPrNumber = prNumber;
        this.mPrDate = prDate;
        this.mNote = note;
        this.mQuantity = quantity;
        this.mStatus = status;
        this.mApproverId = approverId;
        this.mNextApproverId = nextApproverId;

        // Inventories start as an empty list so getInventories() can be added to straight away.
        // The approver list, by contrast, starts null.
        this.mInventories = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public void setId( String id ) {
        this.mId = id;
    }

    public String getDepartmentId() {
        return mDepartmentId;
    }

    public void setDepartmentId( String departmentId ) {
        this.mDepartmentId = departmentId;
    }

    public String getDepartmentName() {
        return mDepartmentName;
    }

    public void setDepartmentName( String departmentName ) {
        this.mDepartmentName = departmentName;
    }

    public String getPrNumber() {
        return mPrNumber;
    }

    public void setPrNumber( String prNumber ) {
        this.mPrNumber = prNumber;
    }

    public String getPrDate() {
        return mPrDate;
    }

    public void setPrDate( String prDate ) {
        this.mPrDate = prDate;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote( String note ) {
        this.mNote = note;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public void setQuantity( String quantity ) {
        this.mQuantity = quantity;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus( String status ) {
        this.mStatus = status;
    }

    public String getApproverId() {
        return mApproverId;
    }

    public void setApproverId( String id ) {
        this.mApproverId = id;
    }

    public String getNextApproverId() {
        return mNextApproverId;
    }

    public void setNextApproverId( String nextId ) {
        this.mNextApproverId = nextId;
    }

    public ArrayList<ApproverList> getApproverList() {
        return mApproverList;
    }

    public void setApproverList( ArrayList<ApproverList> approverList ) {
        this.mApproverList = approverList;
    }

    public ArrayList<Inventory> getInventories() {
        // Returns the stored list itself, not a copy.
        return mInventories;
    }

    public void setInventories( ArrayList<Inventory> inventories ) {
        this.mInventories = inventories;
    }
}
