package com.rennotia.blaisys.handover;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;

public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setTitle("Scan");
    }
}
