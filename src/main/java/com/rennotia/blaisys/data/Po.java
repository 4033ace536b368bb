/*
 * A plain mutable holder for one order record: six string fields set by the constructor, an
 * approver list and an inventory list, each with a getter and setter. PoAdapter reads the number,
 * vendor, date, PR number, status and approver list to fill one card.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class Po {
    private String mId;
    private String mPoNumber;
    private String mPoDate;
    private String mPrNumber;
    private String mVendorName;
    private String mStatus;
    /**
     * The constructor does not set this, so it stays null until setApproverList is called.
     * PoAdapter treats null as having no approver section and hides that part of the card.
     */
    private ArrayList<ApproverList> mApproverList;
    private ArrayList<Inventory> mInventories;

    public Po ( String id, String poNumber, String poDate, String prNumber, String vendorName, String status ) {
        this.mId = id;
        this.mPoNumber = poNumber;
        this.mPoDate = poDate;
        this.mPrNumber = prNumber;
        this.mVendorName = vendorName;
        this.mStatus = status;

        // Only the inventory list starts out empty. Callers can add to getInventories() without a
        // null check, which is not true of the approver list.
        this.mInventories = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public void setId( String id ) {
        this.mId = id;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public void setPoNumber( String poNumber ) {
        this.mPoNumber = poNumber;
    }

    public String getPoDate() {
        return mPoDate;
    }

    public void setPoDate( String poDate ) {
        this.mPoDate = poDate;
    }

    public String getPrNumber() {
        return mPrNumber;
    }

    public void setPrNumber( String prNumber ) {
        this.mPrNumber = prNumber;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public void setVendorName( String vendorName ) {
        this.mVendorName = vendorName;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus( String status ) {
        this.mStatus = status;
    }

    public ArrayList<ApproverList> getApproverList() {
        return mApproverList;
    }

    public void setApproverList( ArrayList<ApproverList> approverList ) {
        this.mApproverList = approverList;
    }

    public ArrayList<Inventory> getInventories() {
        // Returns the stored list itself, so any change made through it changes this Po.
        return mInventories;
    }

    public void setInventories( ArrayList<Inventory> inventories ) {
        this.mInventories = inventories;
    }
}
