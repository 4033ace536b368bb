/*
 * Lists inventory-in records fetched from the server, either for a date range that defaults to the
 * past three months or for a search term. It also opens InFormActivity for a new record (id "0")
 * or a tapped one and reloads after the form reports "done". loadData posts the date range, and
 * searchData sends a GET with the term in the path. Both clear mIns first, refill it from the
 * reply's "description" array and keep the no-data image showing unless rows came back.
 * DateFilterFragment changes the range through dataFilterToActivity, and a blank search falls back
 * to the date-range load.
 */
package com.rennotia.blaisys.in;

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
import com.rennotia.blaisys.data.In;
import com.rennotia.blaisys.data.InAdapter;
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
 * Receives row taps from InAdapter and the chosen range from DateFilterFragment; both lead to a
 * new request or a form launch.
 */
public class InActivity extends AppCompatActivity
    implements InAdapter.InAdapterOnClickHandler, DateFilterFragment.FilterActivityCommunicator {

    private Context mContext;
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;

    private InAdapter mInAdapter;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mAddFloatingActionButton;
    /**
     * Sent as the X-Authorization header on both the list request and the search request.
     */
    private String mSalt;

    private DateFilterFragment mDateFilterFragment;
    /**
     * Range bounds as strings from General.dateToString; they are posted as start_date and
     * end_date and also used to seed the filter dialog.
     */
    private String mStartDate;
    private String mEndDate;
    private String mTitle;
    /**
     * Shared result list: cleared at the start of every load or search and filled only from a
     * successful reply.
     */
    private ArrayList<In> mIns;
    /**
     * Request code for InFormActivity; onActivityResult reloads only for results carrying this
     * code.
     */
    private static int IN_KEY = 50;

    private Gson mGson;
    private ImageView mNoDataImageView;
    /**
     * Last submitted search text; it is URI-encoded into the search path.
     */
    private String mTerm;

    /**
     * The date range is computed before loadData runs, because loadData reads both bounds when its
     * parameters are built.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in);

        mGson = new Gson();
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();

        mTitle = getResources().getString(R.string.inventory_in);
        mSalt = General.fetchSalt(this);

        //Set range to the past three months
        Calendar calendar = Calendar.getInstance();
        Date end = calendar.getTime();
        // Calendar.add clamps the day of month, so a day such as the 31st maps to the last day of
        // a shorter month three months back.
        calendar.add(Calendar.MONTH, -3);
        Date start = calendar.getTime();

        mTerm = "";
        mStartDate = General.dateToString(start);
        mEndDate = General.dateToString(end);

        mRecyclerView = findViewById(R.id.rv_in);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        mInAdapter = new InAdapter(this);
        mRecyclerView.setAdapter(mInAdapter);

        mNoDataImageView = findViewById(R.id.iv_no_data);

        mIns = new ArrayList<>();

        mAddFloatingActionButton = findViewById(R.id.fab_new_pr);
        mAddFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InFormActivity.class);
                // A record with id "0" and empty fields is passed as JSON under "in", the same key
                // that onClick uses for existing records.
                In in = new In("0", "", "", "", "", "", "", "");
                intent.putExtra("in", mGson.toJson(in));

                startActivityForResult(intent, IN_KEY);
            }
        });


        loadData();
    }

    private void loadData() {
        // The list stays hidden and the no-data image stays visible unless the reply holds at
        // least one row, which covers errors and empty results too.
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Emptying the adapter at once stops rows from the previous load showing while the request
        // runs.
        mIns.clear();
        mInAdapter.setInData(mIns, mContext);

        String url = "https://stock-portal.example/mobile/in";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        // On success "description" is an array of records; on failure the same key
                        // holds the message shown in the else branch.
                        JSONArray jsonArray = jsonObject.getJSONArray("description");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject inObject = jsonArray.getJSONObject(i);
                            // Only id, ttb_number, create_date, po_number and employee_name come
                            // from the server; the other constructor arguments are fixed as an
                            // empty string or "Support".
                            In in = new In(inObject.getString("id"), "",
                                    "Support" , inObject.getString("ttb_number"),
                                    inObject.getString("create_date"), inObject.getString("po_number"),
                                    "", inObject.getString("employee_name"));
                            mIns.add(in);
                        }

                        mInAdapter.setInData(mIns, mContext);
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();

                String errorDescription = "";
                if (error instanceof NetworkError) {
                    errorDescription = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorDescription = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorDescription = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorDescription = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorDescription = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorDescription = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorDescription);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("X-Authorization", mSalt);

                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("start_date", mStartDate);
                params.put("end_date", mEndDate);

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // A 3600 ms timeout with one retry; with multiplier 1.0, Volley's backoff raises the
        // second attempt's timeout to 7200 ms, so this read request may be sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1.0f));

        mRequestQueue.add(stringRequest);
    }

    /**
     * Searches by term instead of date range, then follows the same clear, parse and show steps as
     * loadData.
     */
    private void searchData() {
        // Uri.encode keeps the term in one path segment, for example "a b" becomes "a%20b" and a
        // slash is escaped.
        String url = "https://stock-portal.example/mobile/search-in/" + Uri.encode(mTerm);

        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mIns.clear();
        mInAdapter.setInData(mIns, mContext);
        // No getParams override here, so the date range is not applied to a search.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
            url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("description");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject inObject = jsonArray.getJSONObject(i);
                            In in = new In(inObject.getString("id"), "",
                                    "Support" , inObject.getString("ttb_number"),
                                    inObject.getString("create_date"), inObject.getString("po_number"),
                                    "", inObject.getString("employee_name"));
                            mIns.add(in);
                        }

                        mInAdapter.setInData(mIns, mContext);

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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();

                String errorDescription = "";
                if (error instanceof NetworkError) {
                    errorDescription = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorDescription = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorDescription = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorDescription = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorDescription = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorDescription = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorDescription);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("X-Authorization", mSalt);

                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1.0f));

        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onClick(In in) {
        Intent intent = new Intent(mContext, InFormActivity.class);
        intent.putExtra("in", mGson.toJson(in));

        startActivityForResult(intent, IN_KEY);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.in, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mTerm = query;

                // A blank or whitespace-only query reloads the date-range list instead of
                // searching.
                if(mTerm.trim().equals("")){
                    loadData();
                }else{
                    searchData();
                }

                // Returning false lets the SearchView also run its default submit handling.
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
        // Handle item selection
        if (item.getItemId() == R.id.action_filter) {
            FragmentManager fm = getSupportFragmentManager();

            // A new dialog is built each time and seeded with the current range; the chosen range
            // comes back through dataFilterToActivity.
            mDateFilterFragment = new DateFilterFragment();
            mDateFilterFragment.setDateRange(mStartDate, mEndDate);
            mDateFilterFragment.show(fm, "InActivity");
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
        // Comes back from in form activity
        if (requestCode == IN_KEY && resultCode == RESULT_OK) {
            // Only a result of "done" reloads; any other value leaves the list as it was.
            if (data.getStringExtra("result").equals("done")) {
                loadData();
            }
        }
    }
}
