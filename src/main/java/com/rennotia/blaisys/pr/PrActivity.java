package com.rennotia.blaisys.pr;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Pr;
import com.rennotia.blaisys.data.PrAdapter;
import com.rennotia.blaisys.fragment.DateFilterFragment;
import com.rennotia.blaisys.fragment.PrDetailApprovalFragment;
import com.rennotia.blaisys.utils.Approval;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's purchase requisitions by date range or search, with their approval state.
 * A row shows the requisition's header.
 */
public class PrActivity extends AppCompatActivity
        implements PrAdapter.PrAdapterOnClickHandler, DateFilterFragment.FilterActivityCommunicator {
    private ArrayList<Pr> mPrs;
    private Map<String, String> mRequesters;
    private PrAdapter mPrAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mNoDataImageView;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    private String mSalt;
    private String mStartDate, mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr);
        mTitle = getResources().getString(R.string.purchase_requisition);
        setTitle(mTitle);
        mProgressDialog = new ProgressDialog(this);
        mSalt = General.fetchSalt(this);

        Calendar cal = Calendar.getInstance();
        mEndDate = General.dateToString(cal.getTime());
        cal.add(Calendar.MONTH, -3);
        mStartDate = General.dateToString(cal.getTime());

        mRecyclerView = findViewById(R.id.rv_pr);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPrAdapter = new PrAdapter(this);
        mRecyclerView.setAdapter(mPrAdapter);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        mPrs = new ArrayList<>();
        mRequesters = new HashMap<>();

        loadData(null);
    }

    /** Loads by the date range, or by the term when one is given. */
    private void loadData(String term) {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mPrs.clear();
        mPrAdapter.setPrData(mPrs, this);

        Map<String, String> params = null;
        String url;
        if (term == null) {
            params = new HashMap<>();
            params.put("start_date", mStartDate);
            params.put("end_date", mEndDate);
            url = "https://erp.example/mobile/pr";
        } else {
            url = "https://erp.example/mobile/search-pr/" + Uri.encode(term);
        }
        ServerCall.send(this, url, mSalt, params, mTitle, mProgressDialog, new ServerCall.Listener() {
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
                    mRequesters.put(pr.getId(), data.getString("employee_name"));
                    mPrs.add(pr);
                }
                mPrAdapter.setPrData(mPrs, PrActivity.this);
                if (rows.length() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNoDataImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(Pr pr) {
        PrDetailApprovalFragment fragment = new PrDetailApprovalFragment();
        fragment.setData(mRequesters.get(pr.getId()), pr.getPrDate(), pr.getPrNumber(), pr.getNote());
        fragment.show(getSupportFragmentManager(), "PrDetailApprovalFragment");
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                loadData(s.trim().equals("") ? null : s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            DateFilterFragment dateFilterFragment = new DateFilterFragment();
            dateFilterFragment.setDateRange(mStartDate, mEndDate);
            dateFilterFragment.show(getSupportFragmentManager(), "PrActivity");
            dateFilterFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataFilterToActivity(String startDate, String endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        loadData(null);
    }
}
