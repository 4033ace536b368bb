/*
 * Holds seven role values for a user as strings, each with a getter and a setter. Values are kept
 * exactly as passed to the constructor or a setter. Nothing here parses or checks them.
 */
package com.rennotia.blaisys.data;

public class Role {

    private String mPrApprover;
    private String mPoCreator;
    private String mPoApprover;
    private String mIoApprover;
    private String mInvAdmin;
    private String mMedApprover;
    private String mLeApprover;

    /**
     * All seven arguments are strings in field order, so swapping two of them still compiles.
     * Callers must keep this order.
     */
    public Role(String prApprover, String poCreator, String poApprover, String ioApprover, String invAdmin, String medApprover, String leApprover) {
        this.mPrApprover = prApprover;
        this.mPoCreator = poCreator;
        this.mPoApprover = poApprover;
        this.mIoApprover = ioApprover;
        this.mInvAdmin = invAdmin;
        this.mMedApprover = medApprover;
        this.mLeApprover = leApprover;
    }

    public String getPrApprover() {
        return mPrApprover;
    }

    public void setPrApprover(String prApprover) {
        this.mPrApprover = prApprover;
    }

    public String getPoCreator() {
        return mPoCreator;
    }

    public void setPoCreator(String poCreator) {
        this.mPoCreator = poCreator;
    }

    public String getPoApprover() {
        return mPoApprover;
    }

    public void setPoApprover(String poApprover) {
        this.mPoApprover = poApprover;
    }

    public String getIoApprover() {
        return mIoApprover;
    }

    public void setIoApprover(String ioApprover) {
        this.mIoApprover = ioApprover;
    }

    public String getInvAdmin() {
        return mInvAdmin;
    }

    public void setInvAdmin(String invAdmin) {
        this.mInvAdmin = invAdmin;
    }

    public String getMedApprover() {
        return mMedApprover;
    }

    public void setMedApprover(String medApprover) {
        this.mMedApprover = medApprover;
    }

    public String getLeApprover() {
        return mLeApprover;
    }

    public void setLeApprover(String leApprover) {
        this.mLeApprover = leApprover;
    }
}
