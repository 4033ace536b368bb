package com.rennotia.blaisys.data;

/**
 * One reply of a ticket: its date, sender, text, the ticket status it set and an attached file.
 */
public class Reply {

    private String mId;
    private String mDate;
    private String mFrom;
    private String mDescription;
    private String mStatus;
    private String mPhoto;

    public Reply(String id, String date, String from, String description, String status, String photo) {
        this.mId = id;
        this.mDate = date;
        this.mFrom = from;
        this.mDescription = description;
        this.mStatus = status;
        this.mPhoto = photo;
    }

    public String getDate() {
        return mDate;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getPhoto() {
        return mPhoto;
    }
}
