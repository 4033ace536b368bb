/*
 * Lists inventory-out approvals for a date range or a search term and opens the approval form for
 * a tapped row. onCreate sets the range from three months ago up to today and calls loadData,
 * which POSTs the range. searchData instead GETs with the term in the URL path. Both clear the
 * list and show the no-data image and a blocking dialog. They then parse the "description" array
 * into Out rows with their approvers and show the list only if at least one row arrived. Changing
 * the date filter, a blank search, or a form returning "done" all reload by date range.
 */
package com.rennotia.blaisys.out_approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.ApproverList;
import com.rennotia.blaisys.data.Out;
import com.rennotia.blaisys.data.OutAdapter;
import com.rennotia.blaisys.fragment.DateFilterFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutApprovalActivity extends AppCompatActivity
        implements OutAdapter.OutAdapterOnClickHandler,
        DateFilterFragment.FilterActivityCommunicator {
    /**
     * Request code for startActivityForResult; onActivityResult reloads only for results under
     * this code.
     */
    private static int OUT_APPROVAL_KEY = 80;
    private String mTitle;
    private RecyclerView mRecyclerView;
    private OutAdapter mOutAdapter;
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    private Context mContext;
    private ImageView mNoDataImageView;
    private ArrayList<Out> mOuts;
    private String mSalt;
    /**
     * Start and end of the date range, held as text from General.dateToString. The filter fragment
     * replaces them, and loadData posts them.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Last submitted search text; a blank value makes the search box fall back to loadData.
     */
    private String mTerm;
    private DateFilterFragment mDateFilterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_approval);
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mTitle = getResources().getString(R.string.purchase_requisition);
        mSalt = General.fetchSalt(this);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // The end date is taken before the calendar is moved back, because calendar.add changes
        // the same Calendar instance.
        mEndDate = General.dateToString(date);
        // Calendar clamps the day to the target month's length. For example, day 31 moved back
        // three months into a 30-day month gives day 30.
        calendar.add(Calendar.MONTH, -3);
        date = calendar.getTime();
        mStartDate = General.dateToString(date);
        mTerm = "";
        mRecyclerView = findViewById(R.id.rv_out);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mOutAdapter = new OutAdapter(this);
        mRecyclerView.setAdapter(mOutAdapter);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        mOuts = new ArrayList<>();
        loadData();
    }

    private void loadData() {
        // Until a non-empty result arrives, the list is hidden and the no-data image shown; on
        // error or an empty array it stays that way.
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mOuts.clear();
        // An empty list is pushed to the adapter so stale rows disappear while the request is in
        // flight.
        mOutAdapter.setOutData(mOuts, mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://inventory-portal.example/mobile/out-approval",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false "status" shows the server's "description" text as the
                            // message instead of parsing rows.
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("description");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    // Fields come from the row; the last argument is empty here,
                                    // while searchData passes the row's employee_name in that
                                    // place.
                                    Out out = new Out(data.getString("id"), "0", data.getString("department_name"),
                                            data.getString("tbk_number"), data.getString("tbk_date"),
                                            "0", "");
                                    // Status is kept on the Out so that onClick can pass it to the
                                    // approval form.
                                    out.setStatus(data.getString("status"));
                                    ArrayList<ApproverList> approvers = new ArrayList<>();
                                    // Every row must carry an "approvers" array with "level",
                                    // "name" and "status"; a missing key throws JSONException and
                                    // the whole response is reported through the catch below.
                                    JSONArray approversArray = data.getJSONArray("approvers");
                                    for (int j = 0; j < approversArray.length(); j++) {
                                        JSONObject approver = approversArray.getJSONObject(j);
                                        ApproverList approverObject = new ApproverList(approver.getString("level"),
                                                approver.getString("name"), approver.getString("status"));
                                        approvers.add(approverObject);
                                    }
                                    out.setApproverList(approvers);
                                    mOuts.add(out);
                                }
                                // The adapter is refreshed once, after all rows are parsed, not
                                // per row.
                                mOutAdapter.setOutData(mOuts, mContext);
                                // An empty "description" array leaves the list hidden and the
                                // no-data image showing.
                                if (jsonArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }
                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();
                                General.showInfo(mContext, mTitle, jsonObject.getString("description"));
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON or a required key is missing; the
                            // parser's message is shown after the dialog is dismissed.
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext, mTitle, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        // An error type not matched below leaves the message empty, so an empty
                        // info dialog is shown.
                        String errorMessage = "";
                        if (error instanceof NetworkError) {
                            errorMessage = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ServerError) {
                            errorMessage = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            errorMessage = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ParseError) {
                            errorMessage = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            errorMessage = "Connection TimeOut! Please check your internet connection.";
                        }
                        General.showInfo(mContext, mTitle, errorMessage);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Both requests send the same header, set from General.fetchSalt in onCreate.
                params.put("X-Authorization", mSalt);
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the date range is posted; the search term is not sent, so loadData always
                // lists by date.
                params.put("start_date", mStartDate);
                params.put("end_date", mEndDate);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // A 3600 ms timeout with Volley's default retry count, so a slow list request may be sent
        // more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    private void searchData() {
        // Uri.encode keeps the term in one path segment; for example "a b/c" becomes "a%20b%2Fc".
        String uri = "https://inventory-portal.example/mobile/search-out-approval/" + Uri.encode(mTerm);
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mOuts.clear();
        mOutAdapter.setOutData(mOuts, mContext);
        // A GET with no body: the search ignores the current date range, and its rows keep the
        // employee name.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("description");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    Out out = new Out(data.getString("id"), "0", data.getString("department_name"),
                                            data.getString("tbk_number"), data.getString("tbk_date"),
                                            "0", data.getString("employee_name"));
                                    out.setStatus(data.getString("status"));
                                    ArrayList<ApproverList> approvers = new ArrayList<>();
                                    JSONArray approversArray = data.getJSONArray("approvers");
                                    for (int j = 0; j < approversArray.length(); j++) {
                                        JSONObject approver = approversArray.getJSONObject(j);
                                        ApproverList approverObject = new ApproverList(approver.getString("level"),
                                                approver.getString("name"), approver.getString("status"));
                                        approvers.add(approverObject);
                                    }
                                    out.setApproverList(approvers);
                                    mOuts.add(out);
                                }
                                mOutAdapter.setOutData(mOuts, mContext);
                                if (jsonArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }
                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();
                                General.showInfo(mContext, mTitle, jsonObject.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext, mTitle, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        String errorMessage = "";
                        if (error instanceof NetworkError) {
                            errorMessage = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ServerError) {
                            errorMessage = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            errorMessage = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ParseError) {
                            errorMessage = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            errorMessage = "Connection TimeOut! Please check your internet connection.";
                        }
                        General.showInfo(mContext, mTitle, errorMessage);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("X-Authorization", mSalt);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onClick(Out out) {
        // The form gets the row's id and status. Its result comes back in onActivityResult under
        // OUT_APPROVAL_KEY.
        Intent intent = new Intent(mContext, OutApprovalFormActivity.class);
        // The form receives the row's id and status as extras.
        intent.putExtra("out_approve_id", out.getId());
        intent.putExtra("status",out.getStatus());
        startActivityForResult(intent, OUT_APPROVAL_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ticket, menu);
        // The search view is taken from the inflated menu, so this listener exists only after the
        // options menu is created.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mTerm = query;
                // A blank or whitespace-only query reloads by date range instead of searching.
                if (mTerm.trim().equals("")) {
                    loadData();
                } else {
                    searchData();
                }
                // Returning false leaves the submit to SearchView's default handling as well.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            FragmentManager dateFilterFragmentManager = getSupportFragmentManager();
            mDateFilterFragment = new DateFilterFragment();
            // The fragment opens with the current range, and its choice comes back through
            // dataFilterToActivity.
            mDateFilterFragment.setDateRange(mStartDate, mEndDate);
            mDateFilterFragment.show(dateFilterFragmentManager, "OutApprovalActivity");
            mDateFilterFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataFilterToActivity(String startDate, String endDate) {
        // The new range replaces the old one and reloads; mTerm is kept but not used by loadData.
        mStartDate = startDate;
        mEndDate = endDate;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OUT_APPROVAL_KEY) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Only a result extra of "done" triggers a reload; any other result leaves the
                // list as it was.
                String result = data.getStringExtra("result");
                if (result.equals("done")) {
                    loadData();
                }
            }
        }
    }
}
