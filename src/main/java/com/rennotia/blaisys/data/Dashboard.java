package com.rennotia.blaisys.data;

/**
 * One home tile: the code that picks the screen it opens, its title, the pending count and
 * whether the count is shown ("true"/"false").
 */
public class Dashboard {

    private String mCode;
    private String mTitle;
    private String mCount;
    private String mIsShow;

    public Dashboard(String code, String title, String count, String isShow) {
        this.mCode = code;
        this.mTitle = title;
        this.mCount = count;
        this.mIsShow = isShow;
    }

    public String getCode() {
        return mCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCount() {
        return mCount;
    }

    public String getIsShow() {
        return mIsShow;
    }
}
