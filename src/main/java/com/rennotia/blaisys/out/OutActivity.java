/*
 * Shows a server-backed list of inventory-out records, lets the user narrow it by date range or by
 * search term, and opens a form screen to add or edit a record. onCreate sets a default range
 * covering the last three months and calls loadData. loadData posts that range, rebuilds the rows,
 * and on its first successful reply also fills the department and category option sets. searchData
 * fetches rows by term instead and fills only the rows. The date filter callback, a search submit
 * and a form returning "done" each lead back to one of these two fetches, and both fetches share
 * the blocking progress dialog and the authorization header.
 */
package com.rennotia.blaisys.out;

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
import com.rennotia.blaisys.data.Out;
import com.rennotia.blaisys.data.OutAdapter;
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
 * Acts as the row click handler for OutAdapter and as the receiver of ranges picked in
 * DateFilterFragment; both callbacks are implemented below.
 */
public class OutActivity extends AppCompatActivity implements OutAdapter.OutAdapterOnClickHandler, DateFilterFragment.FilterActivityCommunicator {

    /**
     * Request code used by both form launches; onActivityResult only reacts to results that carry
     * this code.
     */
    private static int OUT_KEY = 60;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private RecyclerView mRecyclerView;
    private OutAdapter mOutAdapter;
    private ImageView mNoDataImageView;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    /**
     * Rows parsed from the latest reply; emptied at the start of each load or search, appended to
     * by the response listener, then handed to the adapter.
     */
    private ArrayList<Out> mOuts;
    private FloatingActionButton mAddFloatingActionButton;
    /**
     * Start and end dates in the format General.dateToString produces; sent as the POST body of
     * loadData and given to the filter dialog as its starting range.
     */
    private String mEndDate;
    private String mStartDate;
    /**
     * Last submitted search text; only searchData reads it, so loadData lists by date range
     * whatever term was entered before.
     */
    private String mTerm;
    /**
     * Read once in onCreate and sent as the X-Authorization header on every request.
     */
    private String mSalt;
    private DateFilterFragment mDateFilterFragment;
    private Gson mGson;
    /**
     * Option sets passed as JSON to the form; they start with null options and are filled by the
     * first successful loadData reply, after which later replies leave them as they are.
     */
    private Xselect mDepartmentSelect;
    private Xselect mCategorySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out);
        mGson = new Gson();
        mDepartmentSelect=new Xselect(null,"");
        mCategorySelect=new Xselect(null,"");
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mTitle = this.getResources().getString(R.string.inventory_out);
        mSalt = General.fetchSalt(this);

        // The default range ends now and starts three calendar months earlier; Calendar.add clamps
        // the day, so a 31st falls back to the last day of a shorter target month.
        Calendar currentDate = Calendar.getInstance();
        // The end date is read before the add because add changes currentDate in place.
        Date endDate = currentDate.getTime();
        currentDate.add(Calendar.MONTH, -3);
        Date startDate = currentDate.getTime();
        mTerm = "";
        mStartDate = General.dateToString(startDate);
        mEndDate = General.dateToString(endDate);
        mRecyclerView = findViewById(R.id.rv_out);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mOutAdapter = new OutAdapter(this);
        mRecyclerView.setAdapter(mOutAdapter);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        // Created here so that loadData, called at the end of onCreate, has a list to clear and
        // fill.
        mOuts = new ArrayList<>();

        mAddFloatingActionButton = findViewById(R.id.fab_new_pr);
        mAddFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new record carries "0" where listed rows carry the server id, with every other
                // field empty; if no load has succeeded yet, the option sets sent with it still
                // have null options.
                Intent newPrForm = new Intent(mContext, OutFormActivity.class);
                Out out = new Out("0", "", "", "", "", "", "");
                newPrForm.putExtra("out", mGson.toJson(out));
                newPrForm.putExtra("department", mGson.toJson(mDepartmentSelect));
                newPrForm.putExtra("category", mGson.toJson(mCategorySelect));
                startActivityForResult(newPrForm, OUT_KEY);
            }
        });

        loadData();
    }

    /**
     * Posts the current date range, rebuilds the list from the reply, and fills the option sets on
     * the first success; the screen starts in its empty state and only switches to the list when
     * at least one row arrives.
     */
    private void loadData() {

        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // Not cancelable, so the screen stays blocked until a listener dismisses the dialog; the
        // success branch, the status-false branch, the JSON catch and the network error path each
        // do so.
        mProgressDialog.show();

        // The list is emptied and pushed to the adapter before the request, so stale rows
        // disappear while the user waits.
        mOuts.clear();
        mOutAdapter.setOutData(mOuts, mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://inventory.example/mobile/out",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A false status puts the server's message under "description"; a true
                            // status puts the row array there instead.
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {

                                JSONArray jsonArray = jsonObject.getJSONArray("description");

                                for (int a = 0; a < jsonArray.length(); a++) {
                                    JSONObject obj = jsonArray.getJSONObject(a);
                                    // Fields map by position: server id, a fixed "0", department
                                    // name, tbk number, tbk date, another fixed "0", employee
                                    // name. A missing key throws JSONException, which skips the
                                    // rest of the loop and lands in the catch below.
                                    Out out = new Out(obj.getString("id"),"0", obj.getString("department_name"),obj.getString("tbk_number"),obj.getString("tbk_date"),"0", obj.getString("employee_name"));

                                    ArrayList<ApproverList> approverLists = new ArrayList<>();
                                    JSONArray approvers = obj.getJSONArray("approvers");
                                    // Each row carries its own approvers array; an empty array
                                    // gives the row an empty approver list rather than none.
                                    for (int b = 0; b < approvers.length(); b++) {
                                        JSONObject approver = approvers.getJSONObject(b);
                                        ApproverList approverList = new ApproverList(approver.getString("level"), approver.getString("name"), approver.getString("status"));
                                        approverLists.add(approverList);
                                    }
                                    out.setApproverList(approverLists);
                                    mOuts.add(out);
                                }
                                mOutAdapter.setOutData(mOuts, mContext);

                                // With zero rows the recycler stays hidden and the no-data image
                                // set at the start stays visible.
                                if (jsonArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }
                                mProgressDialog.dismiss();

                                // Option sets are built only while still null, so later reloads
                                // reuse the lists from the first successful reply; a reply missing
                                // "departments" or "inventories" throws into the catch after the
                                // dialog is already dismissed.
                                if(mDepartmentSelect.getXOption()==null){
                                    mDepartmentSelect.setSelected("");
                                    ArrayList<Xoption> xoptions=new ArrayList<>();
                                    JSONArray departments=jsonObject.getJSONArray("departments");
                                    for (int b = 0; b < departments.length(); b++) {
                                        JSONObject department = departments.getJSONObject(b);
                                        xoptions.add(new Xoption(department.getString("id"),department.getString("name")));
                                    }
                                    mDepartmentSelect.setXoption(xoptions);
                                }
                                if(mCategorySelect.getXOption()==null){
                                    mCategorySelect.setSelected("");
                                    ArrayList<Xoption> xoptions=new ArrayList<>();
                                    // Category options are read from the "inventories" array.
                                    JSONArray categories=jsonObject.getJSONArray("inventories");
                                    for (int b = 0; b < categories.length(); b++) {
                                        JSONObject category = categories.getJSONObject(b);
                                        xoptions.add(new Xoption(category.getString("id"),category.getString("name")));
                                    }
                                    mCategorySelect.setXoption(xoptions);
                                }
                            } else {
                                mProgressDialog.dismiss();
                                // With status false, the text under "description" is shown as-is
                                // in an info dialog.
                                General.showInfo(mContext, mTitle, jsonObject.getString("description"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            // Parse failures show the exception message to the user under the
                            // screen title.
                            General.showInfo(mContext, mTitle, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        mProgressDialog.dismiss();
                        // Each Volley error type maps to a fixed message; any other type leaves
                        // the message empty.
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
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // getHeaders is consulted for each attempt, so the retry carries the header as
                // well.
                params.put("X-Authorization", mSalt);
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields for the POST body; the reply is expected to hold only rows within
                // these two dates.
                params.put("start_date", mStartDate);
                params.put("end_date", mEndDate);
                return params;
            }
        };
        // With caching off, every load goes to the network instead of reusing an earlier reply.
        stringRequest.setShouldCache(false);
        // 3600 ms timeout, one retry, multiplier 1.0: Volley grows the timeout by itself times the
        // multiplier, so the retry waits 7200 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1.0f));
        // Add the request to the RequestQueue.
        mRequestQueue.add(stringRequest);
    }

    /**
     * Fetches rows matching mTerm with a GET; it parses rows exactly as loadData does but leaves
     * the option sets and the date range untouched.
     */
    private void searchData() {
        // Uri.encode escapes the term as a single path segment, so "a b/c" is sent as "a%20b%2Fc".
        String url = "https://inventory.example/mobile/search-out/" + Uri.encode(mTerm);
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mOuts.clear();
        mOutAdapter.setOutData(mOuts, mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean status = jsonObject.getBoolean("status");
                            // Same reply shape as loadData: a status, then either rows or a
                            // message under "description".
                            if (status) {

                                JSONArray jsonArray = jsonObject.getJSONArray("description");

                                for (int a = 0; a < jsonArray.length(); a++) {
                                    JSONObject obj = jsonArray.getJSONObject(a);
                                    Out out = new Out(obj.getString("id"),"0", obj.getString("department_name"),obj.getString("tbk_number"),obj.getString("tbk_date"),"0", obj.getString("employee_name"));

                                    ArrayList<ApproverList> approverLists = new ArrayList<>();
                                    JSONArray approvers = obj.getJSONArray("approvers");
                                    for (int b = 0; b < approvers.length(); b++) {
                                        JSONObject approver = approvers.getJSONObject(b);
                                        ApproverList approverList = new ApproverList(approver.getString("level"), approver.getString("name"), approver.getString("status"));
                                        approverLists.add(approverList);
                                    }
                                    out.setApproverList(approverLists);
                                    mOuts.add(out);
                                }
                                mOutAdapter.setOutData(mOuts, mContext);

                                // As in loadData, an empty result keeps the no-data image showing.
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
                }) {
            // No getParams override here: the GET carries the term only in the URL path.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", mSalt);
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        // Same one-retry, 3600 ms policy as loadData.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1.0f));
        // Add the request to the RequestQueue.
        mRequestQueue.add(stringRequest);
    }

    /**
     * Called by OutAdapter when a row is tapped; opens the form on that record with the current
     * option sets, using the same request code as the add button.
     */
    @Override
    public void onClick(Out out) {
        Intent outForm = new Intent(mContext, OutFormActivity.class);
        outForm.putExtra("out", mGson.toJson(out));
        outForm.putExtra("department", mGson.toJson(mDepartmentSelect));
        outForm.putExtra("category", mGson.toJson(mCategorySelect));
        startActivityForResult(outForm, OUT_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.out, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The cast relies on the menu declaring this item's action view as the androidx
        // SearchView.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                mTerm = s;
                // Blank or whitespace-only input, for example "  ", goes back to the date-range
                // list instead of searching.
                if (mTerm.trim().equals("")) {
                    loadData();
                } else {
                    searchData();
                }
                // Returning false leaves SearchView to carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never triggers a fetch; only a submit does.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_filter) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A fresh fragment is built each time and seeded with the current range, so the picker
            // opens on the active dates.
            mDateFilterFragment = new DateFilterFragment();
            mDateFilterFragment.setDateRange(mStartDate, mEndDate);
            mDateFilterFragment.show(fragmentManager, "InActivity");
            mDateFilterFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from DateFilterFragment with the chosen range; stores it and reloads, which also
     * replaces any search results because loadData ignores mTerm.
     */
    @Override
    public void dataFilterToActivity(String startDate, String endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the form was launched from here, finished with RESULT_OK and put
        // "done" under "result"; any other outcome leaves the list unchanged.
        if (requestCode == OUT_KEY) {
            if (resultCode == RESULT_OK) {
                String doneResult = data.getStringExtra("result");
                if (doneResult.equals("done")) {
                    loadData();
                }
            }
        }
    }
}
