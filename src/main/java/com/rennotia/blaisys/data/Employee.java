package com.rennotia.blaisys.data;

/**
 * A ticket recipient: an employee or a whole department ("true"/"false" in isDepartment),
 * ticked ("true"/"false" in isChecked) when it is picked.
 */
public class Employee {

    private String mId;
    private String mName;
    private String mIsDepartment;
    private String mIsChecked;

    public Employee(String id, String name, String isDepartment, String isChecked) {
        this.mId = id;
        this.mName = name;
        this.mIsDepartment = isDepartment;
        this.mIsChecked = isChecked;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getIsDepartment() {
        return mIsDepartment;
    }

    public String getIsChecked() {
        return mIsChecked;
    }

    public void setIsChecked(String isChecked) {
        this.mIsChecked = isChecked;
    }
}
