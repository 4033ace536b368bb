/*
 * Pairs a list of options with the id of the chosen one. CategoryFilterFragment shows the options
 * and preselects the one whose id equals getSelected.
 */
package com.rennotia.blaisys.data;

import java.util.ArrayList;

public class Xselect {

    private ArrayList<Xoption> mOptions;
    private String mSelected;

    public Xselect(ArrayList<Xoption> options, String selected) {
        mOptions = options;
        mSelected = selected;
    }

    public ArrayList<Xoption> getXOption() {
        return mOptions;
    }

    public void setXoption(ArrayList<Xoption> options) {
        mOptions = options;
    }

    public String getSelected() {
        return mSelected;
    }

    public void setSelected(String selected) {
        mSelected = selected;
    }

}
