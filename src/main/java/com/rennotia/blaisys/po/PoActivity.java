/*
 * Lists purchase orders fetched from the server for a date range, lets the user narrow them by a
 * search term or pick a new range, and opens a form to create or edit one. loadData posts the
 * range and fills the list, and also fills the purchase-requisition and vendor option lists while
 * their options are still null; searchData fetches by term alone. Both share mPos, the adapter,
 * the progress dialog and the no-data image, hiding the list before each request and showing it
 * again only when rows arrive. The form is opened for a result, and a "done" answer from it
 * triggers a fresh loadData with the current range.
 */
package com.rennotia.blaisys.po;

import android.app.Activity;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.ApproverList;
import com.rennotia.blaisys.data.Po;
import com.rennotia.blaisys.data.PoAdapter;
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

public class PoActivity extends AppCompatActivity
        implements PoAdapter.PoAdapterOnClickHandler, DateFilterFragment.FilterActivityCommunicator {
    /**
     * Request code for the form screen; onActivityResult reacts only to results carrying this
     * code, so both the add button and a row tap must launch with it.
     */
    private static int PO_KEY = 30;
    /**
     * Rows of the current load or search; cleared and refilled in place by each request, then
     * handed to the adapter.
     */
    private ArrayList<Po> mPos;
    private PoAdapter mPoAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mNoDataImageView;

    private Context mContext;
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;

    private String mTitle;
    /**
     * Value sent as the X-Authorization header on every request, read once in onCreate.
     */
    private String mSalt;
    private Gson mGson;
    /**
     * Option lists passed to the form; they start with null options so the first successful
     * loadData fills them from its response.
     */
    private Xselect mPrSelect;
    private Xselect mVendorSelect;
    /**
     * Last submitted search text, kept untrimmed; a blank value means the date-range list is shown
     * instead of a search.
     */
    private String mTerm;

    private DateFilterFragment mDateFilterFragment;
    /**
     * Range sent by loadData, held as strings made by General.dateToString and replaced by the
     * filter dialog.
     */
    private String mStartDate, mEndDate;

    private FloatingActionButton mAddFloatingActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po);
        mGson = new Gson();
        mPrSelect = new Xselect(null, "");
        mVendorSelect = new Xselect(null, "");

        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mTitle = getResources().getString(R.string.purchase_order);

        mSalt = General.fetchSalt(this);

        // Default range ends today and starts three calendar months earlier, e.g. today 20 May
        // gives 20 Feb; Calendar clamps short months, so 31 May gives the last day of February.
        Calendar cal = Calendar.getInstance();
        Date dateTo = cal.getTime();
        cal.add(Calendar.MONTH, -3);
        Date dateFrom = cal.getTime();

        mTerm = "";
        mStartDate = General.dateToString(dateFrom);
        mEndDate = General.dateToString(dateTo);

        mRecyclerView = findViewById(R.id.rv_po);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mPoAdapter = new PoAdapter(this);
        mRecyclerView.setAdapter(mPoAdapter);
        mNoDataImageView = findViewById(R.id.iv_no_data);

        mPos = new ArrayList<>();

        mAddFloatingActionButton = findViewById(R.id.fab_new_po);
        mAddFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PoFormActivity.class);
                // A blank order with id "0" and empty fields, so the form opens with nothing
                // filled in.
                Po po = new Po("0", "", "", "", "", "");
                intent.putExtra("po", mGson.toJson(po));
                intent.putExtra("pr_number", mGson.toJson(mPrSelect));
                intent.putExtra("vendor", mGson.toJson(mVendorSelect));
                startActivityForResult(intent, PO_KEY);
            }
        });

        loadData();
    }

    /**
     * Fetches orders for mStartDate..mEndDate by POST and rebuilds the list; the list and the
     * search term are ignored, so calling it also drops any shown search result.
     */
    private void loadData() {
        // The no-data image is shown up front and swapped back only when the response holds at
        // least one row, so an empty or failed answer leaves the image visible.
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        // The dialog cannot be dismissed by the user, so each success, failure and parse path
        // below must dismiss it itself.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Clearing and pushing the empty list before sending makes old rows vanish at once instead
        // of lingering while the request runs.
        mPos.clear();
        mPoAdapter.setPoData(mPos, mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/mobile/po",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any missing key or wrong type from here on throws JSONException,
                            // which stops the parsing and shows the exception's message in the
                            // catch block.
                            JSONObject jsonObject = new JSONObject(response);
                            // A false status means the server refused; its "description" then
                            // carries a message rather than the row array.
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("description");
                                for (int ii = 0; ii < jsonArray.length(); ii++) {
                                    JSONObject data = jsonArray.getJSONObject(ii);

                                    Po po = new Po(data.getString("id"),
                                            data.getString("po_number"),
                                            data.getString("po_date"),
                                            data.getString("pr_number"),
                                            data.getString("vendor_name"),
                                            data.getString("status"));

                                    ArrayList<ApproverList> approverLists = new ArrayList<>();

                                    // Each order's approvers are read in server order and attached
                                    // before the order is added, so the adapter gets complete
                                    // rows.
                                    JSONArray approvers = data.getJSONArray("approvers");
                                    for (int jj = 0; jj < approvers.length(); jj++) {
                                        JSONObject approver = approvers.getJSONObject(jj);
                                        ApproverList approverList = new ApproverList(approver.getString("level"),
                                                approver.getString("name"),
                                                approver.getString("status"));
                                        approverLists.add(approverList);
                                    }
                                    po.setApproverList(approverLists);
                                    mPos.add(po);

                                }
                                // The adapter is refreshed once after the whole array is parsed,
                                // not per row.
                                mPoAdapter.setPoData(mPos, mContext);
                                if (jsonArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }
                                // The dialog closes before the option lists are parsed, so a parse
                                // failure in them still reaches the catch and shows its message
                                // over an already-filled list.
                                mProgressDialog.dismiss();

                                // Options are read from the response only while still null, so
                                // later loads leave the lists the form receives unchanged.
                                if (mPrSelect.getXOption() == null) {
                                    mPrSelect.setSelected("");
                                    ArrayList<Xoption> x = new ArrayList<>();
                                    // Each entry needs "id" and "name"; a response without
                                    // "pr_numbers" throws here the first time.
                                    JSONArray prArray = jsonObject.getJSONArray("pr_numbers");
                                    for (int jj=0;jj<prArray.length();jj++) {
                                        JSONObject data = prArray.getJSONObject(jj);
                                        Xoption xoption = new Xoption(data.getString("id"),
                                                data.getString("name"));
                                        x.add(xoption);
                                    }
                                    mPrSelect.setXoption(x);
                                }

                                // Same one-time fill as above, from the "vendors" array.
                                if (mVendorSelect.getXOption() == null) {
                                    mVendorSelect.setSelected("");
                                    ArrayList<Xoption> x = new ArrayList<>();
                                    JSONArray vendorsArray = jsonObject.getJSONArray("vendors");
                                    for (int jj=0;jj<vendorsArray.length();jj++) {
                                        JSONObject data = vendorsArray.getJSONObject(jj);
                                        Xoption xoption = new Xoption(data.getString("id"),
                                                data.getString("name"));
                                        x.add(xoption);
                                    }
                                    mVendorSelect.setXoption(x);
                                }
                            } else {
                                mProgressDialog.dismiss();
                                General.showInfo(mContext, mTitle,
                                        jsonObject.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext, mTitle,
                                    e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Maps the Volley error type to a user message, checked in this order; an
                        // error of none of these types leaves the message empty and an empty
                        // dialog is shown.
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
                        General.showInfo(mContext, mTitle,
                                message);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Add the parameters
                params.put("start_date", mStartDate);
                params.put("end_date", mEndDate);

                return params;
            }
        };
        // Caching is off so each load asks the server again rather than reusing an earlier answer.
        stringRequest.setShouldCache(false);
        // DefaultRetryPolicy takes milliseconds, so the first attempt waits 3.6 s; with a backoff
        // multiplier of 1 each retry's timeout grows by its own value, 3600 ms then 7200 ms.
        int socketTimeout = 3600;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1);
        stringRequest.setRetryPolicy(policy);
        // Tagged with this screen, so onDestroy can cancel it.
        stringRequest.setTag(this);

        mRequestQueue.add(stringRequest);
    }

    /**
     * Fetches orders matching mTerm by GET, with the same parsing and display as loadData but no
     * date range and no refill of the option lists.
     */
    private void searchData() {
        // Uri.encode escapes spaces, slashes and other reserved characters so the term stays one
        // path segment; e.g. "a/b c" becomes "a%2Fb%20c".
        String url = "https://app-server.example/mobile/search-po/" + Uri.encode(mTerm);
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mPos.clear();
        mPoAdapter.setPoData(mPos, mContext);

        // No getParams here: a GET sends no body, so the term in the URL is the only input besides
        // the header.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("description");

                                for (int ii = 0; ii < jsonArray.length(); ii++) {
                                    JSONObject data = jsonArray.getJSONObject(ii);

                                    Po po = new Po(data.getString("id"),
                                            data.getString("po_number"),
                                            data.getString("po_date"),
                                            data.getString("pr_number"),
                                            data.getString("vendor_name"),
                                            data.getString("status"));

                                    ArrayList<ApproverList> approverLists = new ArrayList<>();

                                    JSONArray approvers = data.getJSONArray("approvers");
                                    for (int jj = 0; jj < approvers.length(); jj++) {
                                        JSONObject approver = approvers.getJSONObject(jj);
                                        ApproverList approverList = new ApproverList(approver.getString("level"),
                                                approver.getString("name"),
                                                approver.getString("status"));
                                        approverLists.add(approverList);
                                    }
                                    po.setApproverList(approverLists);
                                    mPos.add(po);
                                }
                                // As in loadData, the list becomes visible only when at least one
                                // row arrived.
                                mPoAdapter.setPoData(mPos, mContext);
                                if (jsonArray.length() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mNoDataImageView.setVisibility(View.GONE);
                                }
                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();
                                General.showInfo(mContext, mTitle,
                                        jsonObject.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext, mTitle,
                                    e.getMessage());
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
                        General.showInfo(mContext, mTitle,
                                message);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        int socketTimeout = 3600;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1);
        stringRequest.setRetryPolicy(policy);
        // Tagged with this screen, so onDestroy can cancel it.
        stringRequest.setTag(this);

        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onClick(Po po) {
        Intent intent = new Intent(mContext, PoFormActivity.class);
        intent.putExtra("po", mGson.toJson(po));
        intent.putExtra("pr_number", mGson.toJson(mPrSelect));
        intent.putExtra("vendor", mGson.toJson(mVendorSelect));
        startActivityForResult(intent, PO_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.po, menu);

        // The search box acts only on submit; typing alone changes nothing.
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                mTerm = s;
                // A blank or whitespace-only submit returns to the date-range list; any other text
                // runs a search with the untrimmed term.
                if (mTerm.trim().equals("")) {
                    loadData();
                } else {
                    searchData();
                }
                // Returning false leaves the SearchView's own submit handling in place after the
                // request starts.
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
        int id = item.getItemId();

        // Each tap builds a new dialog seeded with the current range; its choice comes back
        // through dataFilterToActivity.
        if (id == R.id.action_filter) {
            FragmentManager fm = getSupportFragmentManager();
            mDateFilterFragment = new DateFilterFragment();
            mDateFilterFragment.setDateRange(mStartDate, mEndDate);
            mDateFilterFragment.show(fm, "PoActivity");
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
    protected void onDestroy() {
        // A load or search still running is cancelled, so its answer never reaches the closed
        // screen, and the progress dialog closes with it.
        mRequestQueue.cancelAll(this);
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PO_KEY) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                if (result.equals("done")) {
                    loadData();
                }
            }
        }
    }
}
