/*
 * Holds one ticket's details as strings, including priority, status and a read flag, with a getter
 * and a setter for each.
 */
package com.rennotia.blaisys.data;

public class Ticket {

    private String mId;
    private String mCode;
    private String mTitle;
    private String mDate;
    private String mPriority;
    private String mStatus;
    /**
     * The read flag is a String, not a boolean. Its values come from whoever creates or updates
     * the ticket.
     */
    private String mIsRead;
    private String mDescription;

    /**
     * Sets every field except the description, which stays null until setDescription is called.
     */
    public Ticket(String id, String code, String title, String date, String priority, String status, String isRead) {
        this.mId = id;
        this.mCode = code;
        this.mTitle = title;
        this.mDate = date;
        this.mPriority = priority;
        this.mStatus = status;
        this.mIsRead = isRead;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return this.mId;
    }

    public String getCode() {
        return this.mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getDate() {
        return this.mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getPriority() {
        return this.mPriority;
    }

    public void setPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getIsRead() {
        return this.mIsRead;
    }

    public void setIsRead(String mIsRead) {
        this.mIsRead = mIsRead;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }
}
