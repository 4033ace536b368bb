/*
 * Holds one outgoing record: department, out number, out date, employee, status, approver chain
 * and the inventory items it covers. The constructor's inDate argument is stored as the out date
 * read through getOutDate, and setInDate writes that same field. OutAdapter shows the number,
 * employee, department, date and approvers.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class Out {

    private String mId;
    private String mDepartmentId;
    private String mDepartmentName;
    private String mOutNumber;
    private String mOutDate;
    private String mEmployeeId;
    private String mEmployeeName;
    private String mStatus;
    /**
     * Left null by the constructor. OutAdapter hides the approver section while it stays null.
     */
    private ArrayList<ApproverList> mApproverList;
    private ArrayList<Inventory> mInventories;

    public Out(String id, String departmentId, String departmentName, String outNumber,
               String inDate, String employeeId, String employeeName) {

        mId = id;
        mDepartmentId = departmentId;
        mDepartmentName = departmentName;
        mOutNumber = outNumber;
        mOutDate = inDate;
        mEmployeeId = employeeId;
        mEmployeeName = employeeName;

        // Starts as an empty list, so getInventories returns a list even before setInventories is
        // called, unlike the approver list.
        mInventories = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDepartmentId() {
        return mDepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        mDepartmentId = departmentId;
    }

    public String getDepartmentName() {
        return mDepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        mDepartmentName = departmentName;
    }

    public String getOutNumber() {
        return mOutNumber;
    }

    public void setOutNumber(String outNumber) {
        mOutNumber = outNumber;
    }

    public String getOutDate() {
        return mOutDate;
    }

    public void setInDate(String outDate) {
        mOutDate = outDate;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        mEmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public ArrayList<ApproverList> getApproverList() {
        return mApproverList;
    }

    public void setApproverList(ArrayList<ApproverList> approverList) {
        mApproverList = approverList;
    }

    public ArrayList<Inventory> getInventories() {
        return mInventories;
    }

    /**
     * Replaces the list with the given reference rather than adding to the current one.
     */
    public void setInventories(ArrayList<Inventory> inventories) {
        mInventories = inventories;
    }
}
