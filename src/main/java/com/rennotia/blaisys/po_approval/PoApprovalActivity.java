package com.rennotia.blaisys.po_approval;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;

public class PoApprovalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_approval);
        setTitle("PO Approval");
    }
}
