package com.rennotia.blaisys.po_approval;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Po;
import com.rennotia.blaisys.data.PoAdapter;
import com.rennotia.blaisys.fragment.PoDetailApprovalFragment;
import com.rennotia.blaisys.utils.Approval;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ReviewPanel;
import com.rennotia.blaisys.utils.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The purchase orders waiting for the signed-in approver. A picked one shows its priced lines
 * for review, its header behind the info button and each line's reviewers behind its history button;
 * Save sends the review and Back returns to the list.
 */
public class PoApprovalActivity extends AppCompatActivity implements PoAdapter.PoAdapterOnClickHandler {
    private ArrayList<Po> mPos;
    private PoAdapter mPoAdapter;
    private ReviewPanel mReviewPanel;
    private RecyclerView mPoRecyclerView;
    private ImageView mNoDataImageView;
    private View mInfoButton;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    private String mSalt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_approval);
        mTitle = "PO Approval";
        setTitle(mTitle);
        mProgressDialog = new ProgressDialog(this);
        mSalt = General.fetchSalt(this);

        mPoRecyclerView = findViewById(R.id.rv_po);
        mPoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPoAdapter = new PoAdapter(this);
        mPoRecyclerView.setAdapter(mPoAdapter);
        mReviewPanel = new ReviewPanel(this, "https://erp.example/mobile/po", mSalt, mTitle, mProgressDialog, true);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        mInfoButton = findViewById(R.id.fab_info);
        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject header = mReviewPanel.getHeader();
                    PoDetailApprovalFragment fragment = new PoDetailApprovalFragment();
                    fragment.setData(header.getString("employee_name"), header.getString("po_date"),
                            header.getString("po_number"), header.getString("note"));
                    fragment.show(getSupportFragmentManager(), "PoDetailApprovalFragment");
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mPos = new ArrayList<>();

        loadData();
    }

    private void loadData() {
        mReviewPanel.close();
        invalidateOptionsMenu();
        mInfoButton.setVisibility(View.GONE);
        mPoRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mPos.clear();
        mPoAdapter.setPoData(mPos, this);

        ServerCall.send(this, "https://erp.example/mobile/po-approval", mSalt, null, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONArray rows = response.getJSONArray("description");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject data = rows.getJSONObject(i);
                            Po po = new Po(data.getString("id"), data.getString("po_number"), data.getString("po_date"),
                                    data.getString("pr_number"), data.getString("vendor_name"), data.getString("status"));
                            po.setApproverList(Approval.approvers(data.getJSONArray("approvers")));
                            mPos.add(po);
                        }
                        mPoAdapter.setPoData(mPos, PoApprovalActivity.this);
                        if (rows.length() > 0) {
                            mPoRecyclerView.setVisibility(View.VISIBLE);
                            mNoDataImageView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(Po po) {
        mReviewPanel.open(po.getId(), new Runnable() {
            @Override
            public void run() {
                mPoRecyclerView.setVisibility(View.GONE);
                mInfoButton.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mReviewPanel.getHeader() != null) {
            loadData();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        menu.findItem(R.id.action_save).setVisible(mReviewPanel.getHeader() != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            mReviewPanel.save(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
