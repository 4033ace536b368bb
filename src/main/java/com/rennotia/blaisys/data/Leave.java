/*
 * Holds one leave record as strings: type, leave date, start and end dates, employee, replacement,
 * status and the approver chain. The constructor fills only the id, the leave type id and name,
 * the three dates and the status name. The employee, replacement, status id, leave request id and
 * approver list stay null until their setters are called. LeaveAdapter reads the type name, dates,
 * status name and approver list, and treats a null approver list as no approver section.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class Leave {

    private String mId;
    private String mLeaveRequestId;
    private String mEmployeeId;
    private String mEmployeeName;
    private String mLeaveTypeId;
    private String mLeaveTypeName;
    /**
     * Read by LeaveAdapter, which splits it on dashes into three display parts. It must not be
     * null when bound, while an empty string leaves the date views blank.
     */
    private String mLeaveDate;
    private String mStartDate;
    private String mEndDate;
    private String mReplacementId;
    private String mReplacementName;
    private String mStatusId;
    private String mStatusName;
    /**
     * Null unless setApproverList is called, since the constructor does not create it.
     * LeaveAdapter hides the approver views in that case, whereas an empty list shows the section
     * with no entries.
     */
    private ArrayList<ApproverList> mApproverList;

    public Leave(String id, String leaveTypeId, String leaveTypeName, String leaveDate,
                 String startDate, String endDate,
                 String statusName) {
        mId = id;
        mLeaveTypeId = leaveTypeId;
        mLeaveTypeName = leaveTypeName;
        mLeaveDate = leaveDate;
        mStartDate = startDate;
        mEndDate = endDate;
        mStatusName = statusName;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLeaveTypeId() {
        return mLeaveTypeId;
    }

    public void setLeaveTypeId(String leaveTypeId) {
        mLeaveTypeId = leaveTypeId;
    }

    public String getLeaveTypeName() {
        return mLeaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        mLeaveTypeName = leaveTypeName;
    }

    public String getLeaveDate() {
        return mLeaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        mLeaveDate = leaveDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public String getReplacementId() {
        return mReplacementId;
    }

    public void setReplacementId(String replacementId) {
        mReplacementId = replacementId;
    }

    public String getReplacementName() {
        return mReplacementName;
    }

    public void setReplacementName(String replacementName) {
        mReplacementName = replacementName;
    }

    public String getStatusId() {
        return mStatusId;
    }

    public void setStatusId(String statusId) {
        mStatusId = statusId;
    }

    public String getStatusName() {
        return mStatusName;
    }

    public void setStatusName(String statusName) {
        mStatusName = statusName;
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

    public ArrayList<ApproverList> getApproverList() {
        return mApproverList;
    }

    /**
     * Keeps the given list reference, so later changes to that list show through getApproverList.
     */
    public void setApproverList(ArrayList<ApproverList> approverList) {
        mApproverList = approverList;
    }

    public String getLeaveRequestId() {
        return mLeaveRequestId;
    }

    public void setLeaveRequestId(String leaveRequestId) {
        mLeaveRequestId = leaveRequestId;
    }
}
