package com.rennotia.blaisys.leave_approval;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.ApproverList;
import com.rennotia.blaisys.data.Leave;
import com.rennotia.blaisys.data.LeaveAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The leave requests waiting for the signed-in approver. A row opens the review form, and a
 * "done" result reloads the list.
 */
public class LeaveApprovalActivity extends AppCompatActivity implements LeaveAdapter.LeaveAdapterOnClickHandler {
    private static int LEAVE_APPROVAL_KEY = 121;
    private ArrayList<Leave> mLeaves;
    private LeaveAdapter mLeaveAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mNoDataImageView;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    private String mSalt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);
        mTitle = "Leave Approval";
        setTitle(mTitle);
        mProgressDialog = new ProgressDialog(this);
        mSalt = General.fetchSalt(this);

        mRecyclerView = findViewById(R.id.rv_leave);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLeaveAdapter = new LeaveAdapter(this);
        mRecyclerView.setAdapter(mLeaveAdapter);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        mLeaves = new ArrayList<>();

        loadData();
    }

    private void loadData() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mLeaves.clear();
        mLeaveAdapter.setLeaveData(mLeaves, this);

        ServerCall.send(this, "https://leave-portal.example/mobile/leave-approval", mSalt, null, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONArray rows = response.getJSONArray("description");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject data = rows.getJSONObject(i);
                            Leave leave = new Leave(data.getString("id"), "0", data.getString("type_name"),
                                    data.getString("leave_date"), data.getString("start_date"), data.getString("end_date"),
                                    data.getString("status"));
                            leave.setLeaveRequestId(data.getString("leave_request_id"));
                            leave.setEmployeeName(data.getString("employee_name"));
                            ArrayList<ApproverList> approverLists = new ArrayList<>();
                            JSONArray approvers = data.getJSONArray("approvers");
                            for (int j = 0; j < approvers.length(); j++) {
                                JSONObject approver = approvers.getJSONObject(j);
                                approverLists.add(new ApproverList(approver.getString("level"), approver.getString("name"),
                                        approver.getString("status")));
                            }
                            leave.setApproverList(approverLists);
                            mLeaves.add(leave);
                        }
                        mLeaveAdapter.setLeaveData(mLeaves, LeaveApprovalActivity.this);
                        if (rows.length() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mNoDataImageView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(Leave leave) {
        Intent intent = new Intent(this, LeaveApprovalFormActivity.class);
        intent.putExtra("leave", new Gson().toJson(leave));
        startActivityForResult(intent, LEAVE_APPROVAL_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LEAVE_APPROVAL_KEY && resultCode == Activity.RESULT_OK && "done".equals(data.getStringExtra("result"))) {
            loadData();
        }
    }
}
