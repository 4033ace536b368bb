/*
 * Holds one incoming-goods record: department, record number, date, PO number and employee, plus
 * its Inventory lines. The constructor starts the inventory list empty, so getInventories returns
 * a list and not null unless setInventories is given null. InAdapter reads the number, employee
 * name, date and PO number for display.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class In {
    private String mId;
    private String mDepartmentId;
    private String mDepartmentName;
    private String mInNumber;
    private String mInDate;
    private String mPoNumber;
    private String mEmployeeId;
    private String mEmployeeName;
    /**
     * Starts empty. setInventories replaces the reference instead of adding to the list.
     */
    private ArrayList<Inventory> mInventories;

    public In(String mId, String mDepartmentId, String mDepartmentName, String mInNumber, String mInDate, String mPoNumber, String mEmployeeId, String mEmployeeName) {
        this.mId = mId;
        this.mDepartmentId = mDepartmentId;
        this.mDepartmentName = mDepartmentName;
        this.mInNumber = mInNumber;
        // InAdapter splits this on hyphens and shows it only when there are exactly three parts.
        this.mInDate = mInDate;
        this.mPoNumber = mPoNumber;
        this.mEmployeeId = mEmployeeId;
        this.mEmployeeName = mEmployeeName;
        this.mInventories = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getDepartmentId() {
        return mDepartmentId;
    }

    public void setDepartmentId(String mDepartmentId) {
        this.mDepartmentId = mDepartmentId;
    }

    public String getDepartmentName() {
        return mDepartmentName;
    }

    public void setDepartmentName(String mDepartmentName) {
        this.mDepartmentName = mDepartmentName;
    }

    public String getInNumber() {
        return mInNumber;
    }

    public void setInNumber(String mInNumber) {
        this.mInNumber = mInNumber;
    }

    public String getInDate() {
        return mInDate;
    }

    public void setInDate(String mInDate) {
        this.mInDate = mInDate;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public void setPoNumber(String mPoNumber) {
        this.mPoNumber = mPoNumber;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public void setEmployeeId(String mEmployeeId) {
        this.mEmployeeId = mEmployeeId;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String mEmployeeName) {
        this.mEmployeeName = mEmployeeName;
    }

    /**
     * Returns the stored list itself, so a caller that adds items changes this record.
     */
    public ArrayList<Inventory> getInventories() {
        return mInventories;
    }

    public void setInventories(ArrayList<Inventory> mInventories) {
        this.mInventories = mInventories;
    }
}
