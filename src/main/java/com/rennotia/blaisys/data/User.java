package com.rennotia.blaisys.data;

/**
 * The signed-in user, kept as Gson in the preferences by LoginActivity.
 */
public class User {

    private String mEmployeeId;
    private String mName;
    private String mEmail;
    private String mPhoto;

    public User(String employeeId, String name, String email, String photo) {
        this.mEmployeeId = employeeId;
        this.mName = name;
        this.mEmail = email;
        this.mPhoto = photo;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoto() {
        return mPhoto;
    }
}
