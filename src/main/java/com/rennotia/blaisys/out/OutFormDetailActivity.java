/*
 * Shows the item lines of one inventory-out form and, when the form is new, lets the user add
 * lines and save it. onCreate reads the form header from the launching Intent. An id of "0" marks
 * a new form; any other id loads its lines through ServerCall, and onCreateOptionsMenu then hides
 * the save item and the add button. New lines come back from PrDetailFragment through
 * dataInventoryToActivity, which appends them to mInventories and refreshes the adapter. Saving
 * posts the header plus indexed item fields and a quantity total. On a true "status" it returns
 * RESULT_OK with result "done" and finishes.
 */
package com.rennotia.blaisys.out;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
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
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.PrPoInventoryAdapter;
import com.rennotia.blaisys.fragment.PrDetailFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.rennotia.blaisys.utils.ServerCall;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutFormDetailActivity extends AppCompatActivity
        implements PrPoInventoryAdapter.InventoryAdapterOnClickHandler,
        PrDetailFragment.ActivityCommunicator {
    public static int OUT_KEY = 73;
    private String mTitle;
    private String mId;
    private String mTbkNumber;
    private String mDepartmentId;
    private String mEmployeeId;
    private String mReason;
    /**
     * Backs the adapter: rows loaded from the server and rows added through the fragment both land
     * here, and getParams reads it only when Volley builds the request body.
     */
    private ArrayList<Inventory> mInventories;
    private String mCategories;
    private RecyclerView mRecyclerView;
    private PrPoInventoryAdapter mPrPoInventoryAdapter;
    private FloatingActionButton mAddFloatingActionButton;
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    private Context mContext;
    private PrDetailFragment mPrDetailFragment;
    /**
     * Value from General.fetchSalt; it is passed to ServerCall and the fragment and is sent as the
     * X-Authorization header on save.
     */
    private String mSalt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_form_detail);
        setTitle(R.string.io_details);
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        Intent intent = getIntent();
        // All setup depends on this extra; without "id" the header fields, list and button
        // listener are never set.
        if (intent.hasExtra("id")) {
            mTitle = getResources().getString(R.string.inventory_out);
            mSalt = General.fetchSalt(this);
            mId = intent.getStringExtra("id");
            mTbkNumber = intent.getStringExtra("tbk_number");
            mDepartmentId = intent.getStringExtra("department_id");
            mEmployeeId = intent.getStringExtra("employee_id");
            mReason = intent.getStringExtra("reason");
            mCategories = intent.getStringExtra("category");
            mRecyclerView = findViewById(R.id.rv_out);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mPrPoInventoryAdapter = new PrPoInventoryAdapter(this);
            mRecyclerView.setAdapter(mPrPoInventoryAdapter);
            mInventories = new ArrayList<>();
            mAddFloatingActionButton = findViewById(R.id.fab_new_pr);
            mAddFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager prFragmentManager = getSupportFragmentManager();
                    mPrDetailFragment = new PrDetailFragment();
                    // The fragment gets the category string and salt before it is shown, so it can
                    // work with them as soon as it opens.
                    mPrDetailFragment.setCategory(mCategories, mSalt);
                    mPrDetailFragment.show(prFragmentManager, "PrDetailFragment");
                    mPrDetailFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
                }
            });
            // Only an existing form (id other than "0") is fetched; a new form starts with an
            // empty list that the user fills.
            if (!mId.equals("0")) {
                loadData();
            }
        }
    }

    private void loadData() {
        // Clearing first keeps a repeated load from appending the same rows twice.
        mInventories.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mId);
        // The listener's onSuccess receives the response object; each element of its "description"
        // array becomes one Inventory, in array order.
        ServerCall.send(this, "https://inventory.example/mobile/out-detail", mSalt, params, mTitle, mProgressDialog, new ServerCall.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("description");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    // quantity is read with getInt, so a non-numeric quantity throws
                    // JSONException, which onSuccess declares rather than catches.
                    mInventories.add(new Inventory(o.getString("id"), o.getString("name"), o.getString("category_id"),
                            o.getString("category"), o.getString("brand_id"), o.getString("brand"), o.getInt("quantity")));
                }
                // The adapter is given the whole list each time, not just the new rows.
                mPrPoInventoryAdapter.setInventoryData(mInventories, false, mContext);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        // onCreateOptionsMenu runs after onCreate, so mId is already set; an existing form becomes
        // read-only, with no save item and no add button.
        if (!mId.equals("0")) {
            menu.findItem(R.id.action_save).setVisible(false);
            mAddFloatingActionButton.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // An empty list never reaches the server; the user only sees a message.
            if (mInventories.size() == 0) {
                General.showInfo(mContext, mTitle, "Please add one or more product");
            } else {
                submitData();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitData() {
        // The dialog is shown before the request is queued, and each branch of both listeners
        // dismisses it before showing any message.
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://inventory-portal.example/mobile/out-save",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A true "status" hands "done" back to the caller through setResult;
                            // false shows the server's "description" text and keeps the activity
                            // open.
                            if (jsonObject.getBoolean("status")) {
                                dismissProgressDialog();
                                Intent intent = new Intent();
                                intent.putExtra("result", "done");
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                dismissProgressDialog();
                                showInfo(jsonObject.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showInfo(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dismissProgressDialog();
                        // If the error matches none of the checked types, the message stays empty
                        // and an empty info dialog is shown.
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
                        showInfo(errorMessage);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("X-Authorization", mSalt);
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                // These are sent as form fields; the header values come straight from the Intent
                // extras read in onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", mId);
                params.put("tbk_number", mTbkNumber);
                params.put("department_id", mDepartmentId);
                params.put("employee_id", mEmployeeId);
                params.put("reason", mReason);
                // i grows in step with j, so each index equals the item's list position. For two
                // items with quantities 3 and 5, the keys run from inventory_id[0] to qty[1] and
                // total is "8".
                int total, i;
                total = 0;
                i = 0;

                for (int j = 0; j < mInventories.size(); j++) {
                    Inventory item = mInventories.get(j);
                    params.put("inventory_id[" + String.valueOf(i) + "]", mInventories.get(j).getId());
                    // The inventory_code field carries the item's category id.
                    params.put("inventory_code[" + String.valueOf(i) + "]", mInventories.get(j).getCategoryId());
                    params.put("brand[" + String.valueOf(i) + "]", mInventories.get(j).getBrandName());
                    params.put("category[" + String.valueOf(i) + "]", mInventories.get(j).getCategoryName());
                    params.put("name[" + String.valueOf(i) + "]", mInventories.get(j).getName());
                    params.put("qty[" + String.valueOf(i) + "]", String.valueOf(mInventories.get(j).getQuantity()));
                    total = total + mInventories.get(j).getQuantity();
                    i++;
                }
                params.put("total", String.valueOf(total));
                return params;
            }
        };
        // Caching is turned off, so each save is sent to the server.
        stringRequest.setShouldCache(false);
        // Volley takes this timeout in milliseconds: 3600 ms, and no retry, so a slow save is not
        // posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onClick(Inventory inventory) {
        //method is not implemented
    }

    @Override
    public void dataInventoryToActivity(Inventory inventory) {
        // Lines added here are not checked for duplicates; adding the same product twice gives two
        // rows and two indexed entries on save.
        mInventories.add(inventory);
        mPrPoInventoryAdapter.setInventoryData(mInventories, false, mContext);
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showInfo(String message) {
        General.showInfo(mContext, mTitle, message);
    }
}
