package com.rennotia.blaisys.out;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;

public class OutFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_form);
        setTitle("Inventory Out");
    }
}
