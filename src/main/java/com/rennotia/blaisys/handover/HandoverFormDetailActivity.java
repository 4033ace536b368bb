/*
 * Shows the inventory rows of one handover record, which arrive as a JSON extra, and lets the user
 * mark units as handed over by scanning barcodes with CameraActivity before posting the marked
 * rows to the server. An id of "0" means a new handover: it gets the editable handover adapter,
 * the Save item and the scanner button, while any other id gets the plain adapter with Save and
 * scanner hidden. onCreate reads the extras and fills mInventories through loadData or
 * loadNewData. onActivityResult then changes that list in place after each scan, and submitData
 * reads it only when the form parameters are built.
 */
package com.rennotia.blaisys.handover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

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
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.InventoryHandover;
import com.rennotia.blaisys.data.PrPoInventoryAdapter;
import com.rennotia.blaisys.data.PrPoInventoryHandoverAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click handlers of both row adapters so either one can be attached; both callbacks
 * are empty, so tapping a row has no effect on this screen.
 */
public class HandoverFormDetailActivity extends AppCompatActivity
    implements PrPoInventoryAdapter.InventoryAdapterOnClickHandler,PrPoInventoryHandoverAdapter.InventoryAdapterOnClickHandler{

    private Gson mGson;
    private String mTitle;
    private Context mContext;

    private FloatingActionButton mScannerFloatingActionButton;

    /**
     * Sent as the X-Authorization header on the save request; it is fetched only when the intent
     * carries an "id" extra.
     */
    private String mSalt;
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    /**
     * Only one of the two adapters is ever created, chosen by mIsNew; the other stays null, so
     * each load method and onActivityResult must use the matching one.
     */
    private PrPoInventoryAdapter mPrPoInventoryAdapter;
    private PrPoInventoryHandoverAdapter mPrPoInventoryHandoverAdapter;
    /**
     * "0" marks a new handover; any other value is an existing one that is shown read-only.
     */
    private String mId;
    private String mIHNumber;
    private String mEmployeeId;
    private String mTbkNumber;
    private Boolean mIsNew;

    /**
     * Shared working list: replaced by the load methods, updated by scan results and walked by
     * getParams when the save is sent.
     */
    private ArrayList<Inventory> mInventories;

    /**
     * Request code for CameraActivity; onActivityResult reacts only to results carrying this code.
     */
    public static int HANDOVER_DETAIL_KEY = 100;
    /**
     * JSON array of Inventory objects from the "inventories" extra; it may be null, which leaves
     * the list empty.
     */
    private String mDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover_form_detail);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mGson = new Gson();
        mIsNew = true;
        setTitle("Inventory Handover");
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();

        Intent intent = getIntent();
        // Views, adapters and data are set up only when the caller passed an "id"; without it the
        // screen stays bare.
        if (intent.hasExtra("id")) {

            mSalt = General.fetchSalt(this);

            mId = intent.getStringExtra("id");
            if(!mId.equals("0")){
                mIsNew = false;
            }
            mIHNumber = intent.getStringExtra("ih_number");
            mEmployeeId = intent.getStringExtra("employee_id");
            mTbkNumber = intent.getStringExtra("tbk_number");
            mDetails = intent.getStringExtra("inventories");

            setTitle(mIHNumber);

            mRecyclerView = findViewById(R.id.rv_handover);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            mRecyclerView.setHasFixedSize(true);

            if(mIsNew){
                mPrPoInventoryHandoverAdapter = new PrPoInventoryHandoverAdapter(this);
                mRecyclerView.setAdapter(mPrPoInventoryHandoverAdapter);
            }else{
                mPrPoInventoryAdapter = new PrPoInventoryAdapter(this);
                mRecyclerView.setAdapter(mPrPoInventoryAdapter);
            }

            // The list must exist before loadData or loadNewData calls clear on it.
            mInventories = new ArrayList<>();

            mScannerFloatingActionButton = findViewById(R.id.fab_info);
            mScannerFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CameraActivity.class);
                    startActivityForResult(intent, HANDOVER_DETAIL_KEY);
                }
            });

            if(!mId.equals("0")){
                loadData();
            }else{
                loadNewData();
            }
        }
    }

    /**
     * Replaces the list with the parsed JSON and hands it to the read-only adapter. The cast works
     * because Gson builds an ArrayList for a List type; with no details the adapter gets the empty
     * list.
     */
    private void loadData() {
        mInventories.clear();

        if(mDetails!= null){
            Type listType = new TypeToken<List<Inventory>>() {}.getType();
            mInventories = (ArrayList<Inventory>) mGson.fromJson(mDetails, listType);
        }
        mPrPoInventoryAdapter.setInventoryData(mInventories,false, mContext);
    }

    /**
     * Same parsing as loadData, but the result goes to the handover adapter that exists only for
     * new records.
     */
    private void loadNewData() {
        mInventories.clear();

        if(mDetails!= null){
            Type listType = new TypeToken<List<Inventory>>() {}.getType();
            mInventories = (ArrayList<Inventory>) mGson.fromJson(mDetails, listType);
        }
        mPrPoInventoryHandoverAdapter.setInventoryData(mInventories,false, mContext);
    }

    @Override
    public void onClick(Inventory inventory) {
    }

    @Override
    public void onClickHandover(Inventory inventory) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // Existing records cannot be saved or scanned, so both controls are removed as soon as the
        // menu exists.
        if(!mId.equals("0")){
            menu.findItem(R.id.action_save).setVisible(false);
            mScannerFloatingActionButton.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_save) {
            // Save is refused for an empty list. A non-empty list still posts no item fields if no
            // row has its incoming flag set to "1".
            if(mInventories.size() == 0){
                General.showInfo(mContext, mTitle, "Please add one or more product");
                return true;
            }else{
                submitData();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a blocking progress dialog and posts the handover. When the reply's "status" is true,
     * it returns RESULT_OK with result "done" and closes; otherwise it shows the reply's
     * "description". Malformed JSON or a missing key ends in the catch block with the parser
     * message.
     */
    private void submitData() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "https://stock-portal.example/mobile/handover-save";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
            url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        mProgressDialog.dismiss();

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", "done");
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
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
                // The first matching error type picks the message; an error of any other type
                // shows an empty message.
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
                // k counts only rows whose incoming flag is "1", so the indexed keys stay
                // contiguous. For example, rows flagged "0", "1", "1" produce item_id[0] from the
                // second row and item_id[1] from the third.
                Map<String, String> params = new HashMap<>();
                params.put("id", mId);
                params.put("ioh_number", mIHNumber);
                params.put("employee_id", mEmployeeId);
                params.put("tbk_number", mTbkNumber);
                int k = 0;
                for(int i = 0; i < mInventories.size(); i++) {
                    Inventory inventory = mInventories.get(i);
                    if(inventory.getIsIncoming().equals("1")) {
                        params.put("item_id[" + k + "]", mInventories.get(i).getId());
                        params.put("item_name[" + k + "]", mInventories.get(i).getName());
                        // req carries the requested quantity and qty the approved quantity, which
                        // scanning raises by one per unit.
                        params.put("req[" + k + "]", mInventories.get(i).getQuantity().toString());
                        params.put("qty[" + k + "]", mInventories.get(i).getApproveQuantity().toString());
                        params.put("check[" + k + "]", mInventories.get(i).getIsIncoming());

                        // Dot-separated ids of the units handed over
                        StringBuilder stringBuilder = new StringBuilder();
                        // Example: units with ids 7 (handed over), 8 (not) and 9 (handed over)
                        // give "7.9"; a row with no handed-over units sends an empty string.
                        ArrayList<InventoryHandover> handovers = inventory.getHandover();
                        for(int j = 0; j < handovers.size();j++){
                            if(handovers.get(j).getIsHandOver()) {
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.append(".");
                                }
                                stringBuilder.append(handovers.get(j).getId());
                            }
                        }
                        params.put("items[" + k + "]", stringBuilder.toString());

                        k++;
                    }
                }

                return params;
            }
        };

        // Responses to this save are never cached, so each save reaches the server.
        stringRequest.setShouldCache(false);
        // 3600 ms timeout and no retry, so a slow save is not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 0, 1.0f));

        mRequestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Comes back from camera activity
        if (requestCode == HANDOVER_DETAIL_KEY && resultCode == RESULT_OK) {
            // The adapter is emptied before the list changes and is given the full list again once
            // matching is done.
            mPrPoInventoryHandoverAdapter.setInventoryData(null,false,mContext);

            String barcodeScanned = data.getStringExtra("result");
            // Scanned codes carry 'Z' where item codes have '.'
            barcodeScanned = barcodeScanned.replace("Z",".");
            // Shows the code after the 'Z' to '.' swap, which is the text matched against unit
            // labels.
            Toast.makeText(this, barcodeScanned, Toast.LENGTH_SHORT).show();
            // Every row and every unit is checked, so one scan marks all units whose label
            // matches, even in different rows.
            for(int i = 0; i < mInventories.size(); i++) {
                ArrayList<InventoryHandover> inventoryHandovers = mInventories.get(i).getHandover();
                for(int j = 0; j < inventoryHandovers.size(); j++){
                    // The label starts with the unit's item code and " - ", so only the unit whose
                    // code is the scanned text is marked: "AB.1" does not match "AB.10". A unit
                    // not yet handed over adds one to that row's approved quantity; scanning it
                    // again changes nothing.
                    if(inventoryHandovers.get(j).getItemCode().startsWith(barcodeScanned + " - ") && !inventoryHandovers.get(j).getIsHandOver()) {
                        mInventories.get(i).getHandover().get(j).setIsHandOver(true);
                        int click = mInventories.get(i).getApproveQuantity();

                        // Example: a row with approved quantity 2 becomes 3 after a new unit
                        // matches.
                        mInventories.get(i).setApproveQuantity(click+1);
                        // Setting the flag to "1" makes getParams include this row in the next
                        // save.
                        mInventories.get(i).setIsIncoming("1");
                    }
                }
            }

            // Passes the updated list back so the marked units and quantities are shown.
            mPrPoInventoryHandoverAdapter.setInventoryData(mInventories,false,mContext);
        }
    }

}
