package com.rennotia.blaisys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;


public class EmployeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);
        setTitle("Employee");
    }
}
