package com.rennotia.blaisys;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.data.User;
import com.rennotia.blaisys.utils.General;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * The signed-in user's stored data and photo.
 */
public class MyProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setTitle("My Account");

        String userGson = General.fetchUser(this);
        if (!userGson.equals("")) {
            User user = new Gson().fromJson(userGson, User.class);
            ((TextView) findViewById(R.id.tv_name)).setText(user.getName());
            ((TextView) findViewById(R.id.tv_email)).setText(user.getEmail());
            ((TextView) findViewById(R.id.tv_employee_id)).setText(user.getEmployeeId());
            if (!user.getPhoto().equals("")) {
                Picasso.with(this).load(General.photo_url + user.getPhoto()).into((ImageView) findViewById(R.id.iv_photo));
            }
        }
    }
}
