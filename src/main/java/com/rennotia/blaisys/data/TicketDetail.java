/*
 * Groups one ticket with its showPic string and its list of Reply entries. Values are stored and
 * returned as given through plain getters and setters, with no checks.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class TicketDetail {

    private Ticket mTicket;
    private String mShowPic;
    private ArrayList<Reply> mReply;

    public TicketDetail(Ticket ticket, String showPic, ArrayList<Reply> reply) {
        mTicket = ticket;
        mShowPic = showPic;
        mReply = reply;
    }

    public Ticket getTicket() {
        return mTicket;
    }

    public void setTicket(Ticket ticket) {
        mTicket = ticket;
    }

    public String getShowPic() {
        return mShowPic;
    }

    public void setShowPic(String showPic) {
        mShowPic = showPic;
    }

    public ArrayList<Reply> getReply() {
        return mReply;
    }

    public void setReply(ArrayList<Reply> reply) {
        mReply = reply;
    }

}
