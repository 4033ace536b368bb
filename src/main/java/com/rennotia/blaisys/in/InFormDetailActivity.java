/*
 * Shows the inventory lines of an incoming record that the launching screen passes in as JSON,
 * lets the user edit them through adapter callbacks, and posts them to the server. onCreate
 * decodes the record into mIn and keeps its inventory list in mInventories. The adapter callbacks
 * change items in that list, the save action checks it, and submitData sends each item as indexed
 * form fields. A true status returns RESULT_OK to the caller and finishes; any other outcome shows
 * a message and keeps the screen open.
 */
package com.rennotia.blaisys.in;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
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
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.InventoryInAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's handler so that edits made in the list rows come back here and land on
 * the items in mInventories.
 */
public class InFormDetailActivity extends AppCompatActivity implements InventoryInAdapter.InventoryInAdapterOnClickHandler {

    private Gson mGson;
    /**
     * mIsNew is kept as the raw extra string and passed to the adapter; only the exact value
     * "false" hides the save action. mSalt is sent as the X-Authorization header.
     */
    private String mId, mSalt, mIsNew, mTitle;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    /**
     * Starts empty so that the size checks in loadData and the save handler still work when no
     * record was passed in.
     */
    private ArrayList<Inventory> mInventories = new ArrayList<>();
    /**
     * Set only when the "in" extra is present. Without it mInventories stays empty, so the save
     * handler shows the no-product message and never reaches submitData, which reads mIn.
     */
    private In mIn;
    private RecyclerView mRecyclerView;
    private InventoryInAdapter mInventoryInAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_form_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mGson = new Gson();
        setTitle(R.string.ii_details);
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mTitle = this.getResources().getString(R.string.inventory_in);
        mSalt = General.fetchSalt(this);
        Intent intent = getIntent();
        // Without an "id" extra nothing is set up and mIsNew stays null, which leaves the save
        // action visible.
        if (intent.hasExtra("id")) {
            mIsNew = intent.getStringExtra("is_new");
            mId = intent.getStringExtra("id");
            String inJson = intent.getStringExtra("in");
            if (inJson != null) {
                mIn = mGson.fromJson(inJson, In.class);
                // From here the adapter callbacks and the save check work on the list that the
                // record's getter returns.
                mInventories = mIn.getInventories();
                mRecyclerView = findViewById(R.id.rv_in);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setHasFixedSize(true);
                mInventoryInAdapter = new InventoryInAdapter(this);
                mRecyclerView.setAdapter(mInventoryInAdapter);

                loadData();

            }
        }
    }

    private void loadData() {
        // An empty list is never handed to the adapter, so the recycler shows no rows.
        if (mInventories.size() > 0) {
            mInventoryInAdapter.setInventoryData(mInventories, mContext, mIsNew);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // The constant is the receiver of equals, so a null mIsNew is handled and simply keeps
        // save visible.
        if ("false".equals(mIsNew)) {
            MenuItem menuItem = menu.findItem(R.id.action_save);
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (mInventories.size() > 0) {
                // isParsed becomes true once any item has isIncoming "1". message takes the name
                // of the first such item whose approved quantity is 0, and the loop stops there.
                // For example, A ("1", 5) and B ("1", 0) give message "B", and the save is
                // blocked.
                Boolean isParsed = false;
                String message = "";
                for (int i = 0; i < mInventories.size(); i++) {
                    String isIncoming = mInventories.get(i).getIsIncoming();
                    Integer quantity = mInventories.get(i).getApproveQuantity();
                    if (isIncoming.equals("1")) {
                        isParsed = true;
                        if (quantity != null) {
                            if (quantity == 0) {
                                message = mInventories.get(i).getName();
                                break;
                            }
                        }
                    }
                }
                // No item marked as arrived means nothing to submit.
                if (!isParsed) {
                    General.showInfo(mContext, mTitle, "Please select an item");
                } else {
                    if (!message.equals("")) {
                        General.showInfo(mContext, mTitle, "Please set the quantity for " + message);
                    } else {
                        submitData();
                    }
                }

                return true;
            } else {
                General.showInfo(mContext, mTitle, "The is no product available");
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the stored item with the same id and copies only the quantity onto it. Only the first
     * match is updated, and an unknown id changes nothing.
     */
    @Override
    public void onSetQuantity(Inventory inventory) {
        for (int i = 0; i < mInventories.size(); i++) {
            if (inventory.getId().equals(mInventories.get(i).getId())) {
                mInventories.get(i).setQuantity(inventory.getQuantity());
                break;
            }
        }
    }

    @Override
    public void onSetIncoming(Inventory inventory) {
        // Same lookup as onSetQuantity, but it copies the arrived flag, which the save check reads
        // as "1".
        for (int i = 0; i < mInventories.size(); i++) {
            if (inventory.getId().equals(mInventories.get(i).getId())) {
                mInventories.get(i).setIsIncoming(inventory.getIsIncoming());
                break;
            }
        }
    }

    private void submitData() {
        // The dialog cannot be cancelled, so the user stays on this screen while the request runs.
        // Each response and error branch dismisses it.
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/mobile/in-save",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-boolean "status" throws JSONException, which is
                            // caught below and shown as its message.
                            Boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                mProgressDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("result", "done");
                                // Gives the caller a "result" extra of "done" to confirm the save.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                mProgressDialog.dismiss();
                                // On a false status the server's "description" is shown. If that
                                // key is missing, it throws into the catch below.
                                String message = jsonObject.getString("description");
                                General.showInfo(mContext, mTitle, message);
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
                String errorMessage = "";
                // The Volley error type chooses the text shown. A type that matches no branch
                // leaves errorMessage empty, and the info dialog is still shown.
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
                // Volley calls this when it builds the request, so the salt fetched in onCreate
                // goes with each send.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("X-Authorization", mSalt);
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The top-level fields come from the intent's id and from the decoded record's
                // number and id.
                params.put("id", mId);
                params.put("ttb_number", mIn.getInNumber());
                params.put("po_number", String.valueOf(mIn.getId()));
                // counter always equals i, so the indexes run from 0 with no gaps. Every item is
                // sent, including those not marked as arrived. Two items give item_id[0], qty[0],
                // arrived[0], item_id[1], qty[1], arrived[1].
                int counter = 0;
                for (int i = 0; i < mInventories.size(); i++) {
                    Inventory inventory = mInventories.get(i);
                    params.put("item_id[" + counter + "]", mInventories.get(i).getPRDetailId());
                    // A null approved quantity, which the save check lets pass, is sent as "null".
                    params.put("qty[" + counter + "]", String.valueOf(mInventories.get(i).getApproveQuantity()));
                    params.put("arrived[" + counter + "]", mInventories.get(i).getIsIncoming());
                    counter++;
                }
                return params;
            }

        };
        // Caching is turned off so that each save goes to the server.
        stringRequest.setShouldCache(false);
        // The request times out after 3600 ms. No retry, so a slow save is not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 0, 1));
        // Volley runs the request off the main thread and delivers the listeners back on it, so
        // they can touch the dialog and finish the activity.
        mRequestQueue.add(stringRequest);
    }
}
