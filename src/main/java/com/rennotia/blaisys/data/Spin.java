package com.rennotia.blaisys.data;

/**
 * One spinner entry: the id sent to the server and the name shown.
 */
public class Spin {

    private String mId;
    private String mName;

    public Spin(String id, String name) {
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
