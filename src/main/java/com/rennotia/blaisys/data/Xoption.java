package com.rennotia.blaisys.data;

/**
 * One option of an Xselect list, as the server sends it: id and name.
 */
public class Xoption {

    private String mId;
    private String mName;

    public Xoption(String id, String name) {
        this.mId = id;
        this.mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
