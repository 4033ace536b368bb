/*
 * Shows the user's leave records in a list fetched over Volley, with search, a date-range filter
 * and a form for creating or opening a leave. onCreate sets a default range covering the last
 * three months, builds the list and calls loadData. loadData POSTs the range, rebuilds mLeaves
 * with each leave's approvers, and fills the three option selects the first time they are empty.
 * searchData instead GETs by the submitted term and refreshes only the leave-type options. The
 * selects are shared state: they are serialized to JSON for LeaveFormActivity, and that form's
 * "done" result or a new range from DateFilterFragment triggers another loadData.
 */
package com.rennotia.blaisys.leave;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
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
import com.rennotia.blaisys.data.Leave;
import com.rennotia.blaisys.data.LeaveAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.fragment.DateFilterFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click handler, so row taps arrive in onClick, and as the filter dialog's
 * communicator, so chosen ranges arrive in dataFilterToActivity.
 */
public class LeaveActivity extends AppCompatActivity implements LeaveAdapter.LeaveAdapterOnClickHandler, DateFilterFragment.FilterActivityCommunicator {

    private RecyclerView mRecyclerView;
    private ImageView mNoDataImageView;
    private LeaveAdapter mLeaveAdapter;
    private FloatingActionButton mAddFloatingActionButton;
    /**
     * One list object reused across every load and search; it is cleared before each request so
     * results never pile up on earlier ones.
     */
    private ArrayList<Leave> mLeaves;

    private RequestQueue mRequestQueue;
    /**
     * mTerm is the last submitted search query, mSalt is sent as the X-Authorization header of
     * every request, and mTitle is the title of every info dialog shown here.
     */
    private String mTerm, mSalt, mTitle;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private Gson mGson;

    /**
     * Option lists passed to the leave form; each starts with a null option list, and loadData
     * fills one only while it is still null.
     */
    private Xselect mReplecementSelect, mLeaveTypeSelect, mLeaveSpecialTypeSelect;

    /**
     * Request code that lets onActivityResult tell results of LeaveFormActivity apart from others.
     */
    private static int LEAVE_KEY = 120;

    /**
     * Range strings produced by General.dateToString; sent as start_date and end_date by loadData
     * and used to seed the filter dialog.
     */
    private String mStartDate, mEndDate;
    private DateFilterFragment mDateFilterFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave);

        mGson = new Gson();

        // A null option list marks the select as not yet loaded, which is the condition loadData
        // checks before parsing options.
        mReplecementSelect = new Xselect(null, "");
        mLeaveTypeSelect = new Xselect(null, "");
        mLeaveSpecialTypeSelect = new Xselect(null, "");

        mContext = this;
        mProgressDialog = new ProgressDialog(this);

        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mTitle = this.getResources().getString(R.string.leave);
        // Read once here and reused by the getHeaders override of every request built below.
        mSalt = General.fetchSalt(this);

        Calendar calendar = Calendar.getInstance();

        Date endDate = calendar.getTime();
        // Calendar.add clamps the day to the target month's length, so day 31 moved back three
        // months lands on the last day of a shorter month rather than spilling into the next one.
        calendar.add(Calendar.MONTH, -3);
        Date startDate = calendar.getTime();

        mTerm = "";
        mStartDate = General.dateToString(startDate);
        mEndDate = General.dateToString(endDate);

        mRecyclerView = findViewById(R.id.rv_leave);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        // Declares that the RecyclerView's own size does not change with adapter content, letting
        // it skip relayout on data changes.
        mRecyclerView.setHasFixedSize(true);
        mLeaveAdapter = new LeaveAdapter(this);
        mRecyclerView.setAdapter(mLeaveAdapter);

        mNoDataImageView = findViewById(R.id.iv_no_data);
        mLeaves = new ArrayList<>();
        mAddFloatingActionButton = findViewById(R.id.fab_new_leave);

        mAddFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, LeaveFormActivity.class);

                // A Leave with id "0" and empty strings, sent so the form opens without an
                // existing record.
                Leave emptyLeave = new Leave("0", "", "", "", "", "", "");

                intent.putExtra("leave", mGson.toJson(emptyLeave));
                intent.putExtra("leave_type", mGson.toJson(mLeaveTypeSelect));
                intent.putExtra("special", mGson.toJson(mLeaveSpecialTypeSelect));
                intent.putExtra("replacement", mGson.toJson(mReplecementSelect));

                // The form's outcome comes back through onActivityResult under LEAVE_KEY.
                startActivityForResult(intent, LEAVE_KEY);

            }
        });

        // First load uses the default three-month range set above.
        loadData();

    }

    /**
     * Fetches leaves for mStartDate to mEndDate, rebuilds the list and fills any option select
     * whose list is still null.
     */
    private void loadData() {
        // List is hidden and the no-data image shown up front; only a successful non-empty
        // response reverses this, so errors and empty results keep the image.
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog blocks interaction until a response or error listener dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mLeaves.clear();
        // Pushes the emptied list so rows from the previous load disappear while the request runs.
        mLeaveAdapter.setLeaveData(mLeaves, mContext);

        String url = "https://app.example/mobile/leave";

        StringRequest leaveRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getBoolean throws JSONException when "status" is missing or not a
                            // boolean, which lands in the catch below.
                            Boolean status = jsonObject.getBoolean("status");

                            // On success "description" holds the leave array; otherwise it holds a
                            // message string shown in the else branch.
                            if (status) {
                                JSONArray leaveArray = jsonObject.getJSONArray("description");
                                for (int i = 0; i < leaveArray.length(); i++) {
                                    JSONObject leave = leaveArray.getJSONObject(i);
                                    // The second argument is always "0" for loaded leaves;
                                    // getString throws if any listed key is absent, which aborts
                                    // the whole parse and jumps to the catch.
                                    Leave leaveObj = new Leave(
                                            leave.getString("id"),
                                            "0",
                                            leave.getString("type_name"),
                                            leave.getString("leave_date"),
                                            leave.getString("start_date"),
                                            leave.getString("end_date"),
                                            leave.getString("status"));

                                    // Each leave carries its own "approvers" array of level, name
                                    // and status entries, attached before the leave is added.
                                    ArrayList<ApproverList> approverLists = new ArrayList<>();
                                    JSONArray approverArray = leave.getJSONArray("approvers");
                                    for (int j = 0; j < approverArray.length(); j++) {
                                        JSONObject approver = approverArray.getJSONObject(j);
                                        ApproverList approverList = new ApproverList(
                                                approver.getString("level"),
                                                approver.getString("name"),
                                                approver.getString("status")
                                        );
                                        approverLists.add(approverList);
                                    }
                                    leaveObj.setApproverList(approverLists);
                                    mLeaves.add(leaveObj);
                                }

                                // Hands the filled list to the adapter after all entries are
                                // parsed.
                                mLeaveAdapter.setLeaveData(mLeaves, mContext);

                                // An empty array leaves the no-data image in place from the start
                                // of loadData.
                                if (leaveArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }

                                // Dismissed before option parsing, so the list is already usable
                                // even if an option key turns out to be missing and throws.
                                mProgressDialog.dismiss();

                                // Options are parsed only while still null, so the first
                                // successful load fixes them and later reloads keep the same
                                // lists.
                                if (mLeaveTypeSelect.getXOption() == null) {
                                    mLeaveTypeSelect.setSelected("");
                                    ArrayList<Xoption> xoptionArrayList = new ArrayList<>();
                                    JSONArray xoptionArray = jsonObject.getJSONArray("leave_types");
                                    for (int i = 0; i < xoptionArray.length(); i++) {
                                        JSONObject xoptionObject = xoptionArray.getJSONObject(i);
                                        Xoption xoption = new Xoption(xoptionObject.getString("id"), xoptionObject.getString("name"));
                                        xoptionArrayList.add(xoption);
                                    }
                                    mLeaveTypeSelect.setXoption(xoptionArrayList);
                                }

                                // Same pattern as leave types, reading the "replacements" array
                                // into the replacement select.
                                if (mReplecementSelect.getXOption() == null) {
                                    mReplecementSelect.setSelected("");
                                    ArrayList<Xoption> xoptionArrayList = new ArrayList<>();
                                    JSONArray xoptionArray = jsonObject.getJSONArray("replacements");
                                    for (int i = 0; i < xoptionArray.length(); i++) {
                                        JSONObject xoptionObject = xoptionArray.getJSONObject(i);
                                        Xoption xoption = new Xoption(xoptionObject.getString("id"), xoptionObject.getString("name"));
                                        xoptionArrayList.add(xoption);
                                    }
                                    mReplecementSelect.setXoption(xoptionArrayList);
                                }

                                // Same pattern again, reading the "specials" array into the
                                // special-type select.
                                if (mLeaveSpecialTypeSelect.getXOption() == null) {
                                    mLeaveSpecialTypeSelect.setSelected("");
                                    ArrayList<Xoption> xoptionArrayList = new ArrayList<>();
                                    JSONArray xoptionArray = jsonObject.getJSONArray("specials");
                                    for (int i = 0; i < xoptionArray.length(); i++) {
                                        JSONObject xoptionObject = xoptionArray.getJSONObject(i);
                                        Xoption xoption = new Xoption(xoptionObject.getString("id"), xoptionObject.getString("name"));
                                        xoptionArrayList.add(xoption);
                                    }
                                    mLeaveSpecialTypeSelect.setXoption(xoptionArrayList);
                                }

                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();
                                // Server-side failure: "description" is shown as the message;
                                // getString throws if it is absent.
                                General.showInfo(mContext, mTitle, jsonObject.getString("description"));
                            }

                        } catch (JSONException e) {
                            // Covers malformed JSON and any missing key; the exception message is
                            // shown to the user.
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext, mTitle, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Branches are tested in order and the first matching error type wins; a
                // VolleyError matching none leaves message empty, so an info dialog with an empty
                // message is shown.
                error.printStackTrace();

                mProgressDialog.dismiss();
                String message = "";

                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                General.showInfo(mContext, mTitle, message);

            }
        }
        ) {
            // Authorization header sent with the request, taken from the salt fetched in onCreate.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", mSalt);
                return params;
            }

            // Form parameters encoded into the POST body; Volley calls this when it builds the
            // request, so the current range values are used.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("start_date", mStartDate);
                params.put("end_date", mEndDate);
                return params;
            }
        };

        // Caching is off so every load goes to the server instead of reusing an earlier response
        // for the same URL.
        leaveRequest.setShouldCache(false);
        // Initial timeout of 3600 ms with Volley's default retry count and backoff multiplier;
        // with a multiplier of 1 each retry doubles the timeout, e.g. 3600 ms then 7200 ms.
        leaveRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(leaveRequest);
    }

    /**
     * Searches leaves by mTerm with a GET; no date range is sent, and only the leave-type select
     * is filled here, so the other two rely on loadData.
     */
    private void searchData() {
        // Uri.encode percent-encodes the term so it fits in one path segment, e.g. "sick leave"
        // becomes "sick%20leave".
        String url = "https://app.example/mobile/search-leave/" + Uri.encode(mTerm);

        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mLeaves.clear();
        mLeaveAdapter.setLeaveData(mLeaves, mContext);

        StringRequest searchRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            Boolean status = jsonObject.getBoolean("status");

                            if (status) {
                                // Parsing mirrors loadData: same leave fields, the same fixed "0"
                                // second argument and the same approver array.
                                JSONArray leaveArray = jsonObject.getJSONArray("description");
                                for (int i = 0; i < leaveArray.length(); i++) {
                                    JSONObject leave = leaveArray.getJSONObject(i);
                                    Leave leaveObj = new Leave(
                                            leave.getString("id"),
                                            "0",
                                            leave.getString("type_name"),
                                            leave.getString("leave_date"),
                                            leave.getString("start_date"),
                                            leave.getString("end_date"),
                                            leave.getString("status"));

                                    ArrayList<ApproverList> approverLists = new ArrayList<>();
                                    JSONArray approverArray = leave.getJSONArray("approvers");
                                    for (int j = 0; j < approverArray.length(); j++) {
                                        JSONObject approver = approverArray.getJSONObject(j);
                                        ApproverList approverList = new ApproverList(
                                                approver.getString("level"),
                                                approver.getString("name"),
                                                approver.getString("status")
                                        );
                                        approverLists.add(approverList);
                                    }
                                    leaveObj.setApproverList(approverLists);
                                    mLeaves.add(leaveObj);
                                }

                                mLeaveAdapter.setLeaveData(mLeaves, mContext);

                                // As in loadData, an empty result leaves the no-data image
                                // visible.
                                if (leaveArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }

                                mProgressDialog.dismiss();

                                // Fills leave types only while still null, e.g. when a search runs
                                // before any load has succeeded.
                                if (mLeaveTypeSelect.getXOption() == null) {
                                    mLeaveTypeSelect.setSelected("");
                                    ArrayList<Xoption> xoptionArrayList = new ArrayList<>();
                                    JSONArray xoptionArray = jsonObject.getJSONArray("leave_types");
                                    for (int i = 0; i < xoptionArray.length(); i++) {
                                        JSONObject xoptionObject = xoptionArray.getJSONObject(i);
                                        Xoption xoption = new Xoption(xoptionObject.getString("id"), xoptionObject.getString("name"));
                                        xoptionArrayList.add(xoption);
                                    }
                                    mLeaveTypeSelect.setXoption(xoptionArrayList);
                                }

                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();
                                // A false status shows the server's "description" message, as
                                // loadData does.
                                General.showInfo(mContext, mTitle, jsonObject.getString("description"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            // Malformed JSON or a missing key shows the exception message.
                            General.showInfo(mContext, mTitle, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error handling mirrors loadData, with the same ordered mapping from error type
                // to message.
                error.printStackTrace();

                mProgressDialog.dismiss();
                String message = "";

                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }

                General.showInfo(mContext, mTitle, message);

            }
        }
        ) {
            // Only the header is overridden; the GET carries the term in its URL and has no body
            // parameters.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", mSalt);
                return params;
            }
        };

        // Caching is off so repeated searches for the same term always reach the server.
        searchRequest.setShouldCache(false);
        searchRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(searchRequest);
    }

    /**
     * Opens the form for the tapped leave along with the current option selects; if no load has
     * succeeded yet their option lists are still null when serialized.
     */
    @Override
    public void onClick(Leave leave) {
        Intent intent = new Intent(mContext, LeaveFormActivity.class);

        intent.putExtra("leave", mGson.toJson(leave));
        intent.putExtra("leave_type", mGson.toJson(mLeaveTypeSelect));
        intent.putExtra("replacement", mGson.toJson(mReplecementSelect));
        intent.putExtra("special", mGson.toJson(mLeaveSpecialTypeSelect));

        startActivityForResult(intent, LEAVE_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain action_search, used below, and action_filter, handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ticket, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The raw query is stored; a blank or whitespace-only query falls back to the
                // date-range load, anything else runs a search.
                mTerm = query;

                if (mTerm.trim().equals("")) {
                    loadData();
                } else {
                    searchData();
                }

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers nothing; only submitting a query reloads data.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_filter) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A new dialog is built each time and seeded with the current range; the picked range
            // comes back through dataFilterToActivity.
            mDateFilterFragment = new DateFilterFragment();
            mDateFilterFragment.setDateRange(mStartDate, mEndDate);
            mDateFilterFragment.show(fragmentManager, "LeaveActivity");
            mDateFilterFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataFilterToActivity(String startDate, String endDate) {
        mStartDate = startDate;
        mEndDate = endDate;

        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on LEAVE_KEY results with RESULT_OK and reads the "result" extra from the
        // returned intent.
        if (requestCode == LEAVE_KEY && resultCode == RESULT_OK) {
            String message = data.getStringExtra("result");
            // Only "done" triggers a reload; any other value keeps the current list as it is.
            if (message.equals("done")) {
                loadData();
            }
        }
    }
}
