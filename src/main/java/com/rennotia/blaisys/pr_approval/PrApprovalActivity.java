package com.rennotia.blaisys.pr_approval;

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
import com.rennotia.blaisys.data.Pr;
import com.rennotia.blaisys.data.PrAdapter;
import com.rennotia.blaisys.fragment.PrDetailApprovalFragment;
import com.rennotia.blaisys.utils.Approval;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ReviewPanel;
import com.rennotia.blaisys.utils.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The purchase requisitions waiting for the signed-in approver. A picked one shows its lines for
 * review, its header behind the info button and each line's reviewers behind its history button;
 * Save sends the review and Back returns to the list.
 */
public class PrApprovalActivity extends AppCompatActivity implements PrAdapter.PrAdapterOnClickHandler {
    private ArrayList<Pr> mPrs;
    private PrAdapter mPrAdapter;
    private ReviewPanel mReviewPanel;
    private RecyclerView mPrRecyclerView;
    private ImageView mNoDataImageView;
    private View mInfoButton;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    private String mSalt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_approval);
        mTitle = "PR Approval";
        setTitle(mTitle);
        mProgressDialog = new ProgressDialog(this);
        mSalt = General.fetchSalt(this);

        mPrRecyclerView = findViewById(R.id.rv_pr);
        mPrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPrAdapter = new PrAdapter(this);
        mPrRecyclerView.setAdapter(mPrAdapter);
        mReviewPanel = new ReviewPanel(this, "https://erp.example/mobile/pr", mSalt, mTitle, mProgressDialog, false);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        mInfoButton = findViewById(R.id.fab_info);
        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject header = mReviewPanel.getHeader();
                    PrDetailApprovalFragment fragment = new PrDetailApprovalFragment();
                    fragment.setData(header.getString("employee_name"), header.getString("pr_date"),
                            header.getString("pr_number"), header.getString("note"));
                    fragment.show(getSupportFragmentManager(), "PrDetailApprovalFragment");
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mPrs = new ArrayList<>();

        loadData();
    }

    private void loadData() {
        mReviewPanel.close();
        invalidateOptionsMenu();
        mInfoButton.setVisibility(View.GONE);
        mPrRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mPrs.clear();
        mPrAdapter.setPrData(mPrs, this);

        ServerCall.send(this, "https://erp.example/mobile/pr-approval", mSalt, null, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONArray rows = response.getJSONArray("description");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject data = rows.getJSONObject(i);
                            Pr pr = new Pr(data.getString("id"), data.getString("department_id"), data.getString("department_name"),
                                    data.getString("pr_number"), data.getString("pr_date"), data.getString("note"),
                                    data.getString("quantity"), data.getString("status"), data.getString("approver_id"),
                                    data.getString("next_approver_id"));
                            pr.setApproverList(Approval.approvers(data.getJSONArray("approvers")));
                            mPrs.add(pr);
                        }
                        mPrAdapter.setPrData(mPrs, PrApprovalActivity.this);
                        if (rows.length() > 0) {
                            mPrRecyclerView.setVisibility(View.VISIBLE);
                            mNoDataImageView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(Pr pr) {
        mReviewPanel.open(pr.getId(), new Runnable() {
            @Override
            public void run() {
                mPrRecyclerView.setVisibility(View.GONE);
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
