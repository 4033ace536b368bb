/*
 * Plain data holder for one handover entry of an inventory item: its id, item code, PO number and
 * PO date, and whether it has been handed over. Inventory keeps a list of these through
 * setHandover.
 */
package com.rennotia.blaisys.data;

public class InventoryHandover {
    private String mId;
    private String mItemCode;
    private String mPoNumber;
    private String mPoDate;
    /**
     * A boxed Boolean, so it can be null as well as true or false, and callers must check for null
     * before unboxing.
     */
    private Boolean mIsHandOver;

    public InventoryHandover(String mId, String mItemCode, String mPoNumber, String mPoDate, Boolean mIsHandOver) {
        this.mId = mId;
        this.mItemCode = mItemCode;
        this.mPoNumber = mPoNumber;
        this.mPoDate = mPoDate;
        this.mIsHandOver = mIsHandOver;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String mItemCode) {
        this.mItemCode = mItemCode;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public void setPoNumber(String mPoNumber) {
        this.mPoNumber = mPoNumber;
    }

    public String getPoDate() {
        return mPoDate;
    }

    public void setPoDate(String mPoDate) {
        this.mPoDate = mPoDate;
    }

    public Boolean getIsHandOver() {
        return mIsHandOver;
    }

    public void setIsHandOver(Boolean mIsHandOver) {
        this.mIsHandOver = mIsHandOver;
    }
}
