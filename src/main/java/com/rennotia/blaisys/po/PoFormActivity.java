package com.rennotia.blaisys.po;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;

public class PoFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_form);
        setTitle("Purchase Order");
    }
}
