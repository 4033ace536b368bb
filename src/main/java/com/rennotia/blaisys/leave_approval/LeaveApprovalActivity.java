package com.rennotia.blaisys.leave_approval;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;

public class LeaveApprovalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);
        setTitle("Leave Approval");
    }
}
