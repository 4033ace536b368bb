/*
 * Lets the user pick a category, then a product from that category, and enter a quantity, and
 * returns the chosen inventory row to the host activity. The host must implement
 * ActivityCommunicator and call setCategory before the view is built, because onCreateView reads
 * the parsed category list. Picking a real category runs loadInventory, which POSTs the category
 * id with the stored salt as a header and fills mInventories and the product spinner from the JSON
 * reply. Save checks the selections and the quantity, writes the quantity into the matching
 * inventory and hands it to the host.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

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
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrDetailFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * mCategoryId and mProductId hold the ids of the current spinner selections, where "0" and ""
     * are the placeholder ids. mSalt is sent as the X-Authorization header on each inventory
     * request.
     */
    private String mCategoryId, mSalt, mProductId;
    private Xselect mCategorySelect;
    private Spinner mCategorySpinner, mProductSpinner;
    private SpinnerAdapter mCategorySpinnerAdapter, mProductSpinnerAdapter;
    /**
     * Rows from the last inventory response, in reply order; the product spinner ids are indexes
     * into this list.
     */
    private ArrayList<Inventory> mInventories;
    private EditText mQuantityEditText;
    private Button mSaveButton;
    private ActivityCommunicator activityCommunicator;

    /**
     * Callbacks the host activity must implement; showProgressDialog and dismissProgressDialog are
     * paired around each inventory request.
     */
    public interface ActivityCommunicator {
        void showProgressDialog();
        void dismissProgressDialog();
        void dataInventoryToActivity(Inventory inventory);
        void showInfo(String message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ActivityCommunicator.
        activityCommunicator = (PrDetailFragment.ActivityCommunicator) context;
        mContext = context;
    }

    /**
     * Parses the category JSON with Gson into an Xselect; this must run before onCreateView, which
     * reads the options from it.
     */
    public void setCategory(String category, String salt){
        Gson gson = new Gson();
        Xselect categorySelect = gson.fromJson(category, Xselect.class);
        mCategorySelect = categorySelect;
        mSalt = salt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pr_detail, container, false);

        mRequestQueue = RequestQueueSingleton.getInstance(mContext).getRequestQueue();

        ArrayList<Xoption> xOptions = mCategorySelect.getXOption();

        // Has one slot more than there are options so that index 0 holds the placeholder; with two
        // options the array has three entries and option j sits at j+1.
        Spin spins[] = new Spin[xOptions.size()+1];
        spins[0] = new Spin("0", "-- Please Select Category --");
        for (int j=0; j<xOptions.size(); j++) {
            spins[j+1] = new Spin(xOptions.get(j).getId(), xOptions.get(j).getName());
        }

        mCategorySpinner = v.findViewById(R.id.spi_category);
        mCategorySpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
        mCategorySpinner.setAdapter(mCategorySpinnerAdapter);
        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spin data = (Spin) mCategorySpinnerAdapter.getItem(position);
                mCategoryId = data.getId();
                // The placeholder id "0" clears the products instead of querying the server, so no
                // request is sent without a category.
                if (!mCategoryId.equals("0")){
                    loadInventory();
                } else {
                    resetProductSpinner();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mInventories = new ArrayList<Inventory>();
        // Must be found before resetProductSpinner runs below, since that sets an adapter on it.
        mProductSpinner = v.findViewById(R.id.spi_product);

        //Set Default Product selected
        resetProductSpinner();

        mProductSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spin data = (Spin) mProductSpinnerAdapter.getItem(position);
                // Stores the row index as a string, or "" for the placeholder.
                mProductId = data.getId();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mQuantityEditText = v.findViewById(R.id.et_quantity);
        mSaveButton = v.findViewById(R.id.btn_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String qty = mQuantityEditText.getText().toString().trim();

                // Checks run in the order category, product, quantity, then value; the first
                // failure shows its message and keeps the sheet open.
                if (mCategoryId.equals("0")){
                    activityCommunicator.showInfo("The Category is required");
                    return;
                }

                if (mProductId.equals("")){
                    activityCommunicator.showInfo("The Product is required");
                    return;
                }

                if (qty.equals("")){
                    activityCommunicator.showInfo("The Quantity is required");
                    return;
                }

                // parseInt throws NumberFormatException on text that is not a whole number, such
                // as "2.5".
                if (Integer.parseInt(qty)<1){
                    activityCommunicator.showInfo("The Quantity value is not valid");
                    return;
                }

                // mProductId is the index written by loadInventory, so "1" picks the second row of
                // the last reply. The quantity is set on the instance held in mInventories before
                // that same instance is handed over.
                Inventory inventory = mInventories.get(Integer.parseInt(mProductId));
                inventory.setQuantity(Integer.parseInt(qty));

                activityCommunicator.dataInventoryToActivity(inventory);

                // Reached only after every check has passed.
                getDialog().dismiss();

            }
        });

        return v;
    }

    private void loadInventory(){
        // Each branch of the response and error listeners below dismisses this dialog again.
        activityCommunicator.showProgressDialog();

        // Clearing the old rows and resetting the product spinner first means products of the
        // previous category can't be picked while the request runs.
        mInventories.clear();

        //Set Default Product selected
        resetProductSpinner();

        String url = "https://portal.example/mobile/pr-inventory";

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // Expects an object with a boolean status; true comes with a data
                            // array of rows, false with a description to show. A missing key
                            // throws JSONException, which is handled below by showing its message.
                            Boolean success = jsonObject.getBoolean("status");
                            if(success){
                                JSONArray data = jsonObject.getJSONArray("data");

                                for(int i = 0 ; i<data.length(); i++){
                                    JSONObject rowObject = data.getJSONObject(i);
                                    Inventory inventory = new Inventory(
                                            rowObject.getString("id"),
                                            rowObject.getString("code"),
                                            rowObject.getString("name"),
                                            rowObject.getString("inventory_code_id"),
                                            rowObject.getString("category"),
                                            rowObject.getString("brand_id"),
                                            rowObject.getString("brand"),
                                            rowObject.getInt("quantity"),
                                            rowObject.getString("type"),
                                            rowObject.getString("pict")
                                    );
                                    mInventories.add(inventory);

                                    // Once the loop ends, the spinner holds the placeholder plus
                                    // one entry per row, labelled name and brand; with rows A and
                                    // B the ids are "", "0" and "1".
                                    Spin spins[] = new Spin[mInventories.size()+1];
                                    spins[0] = new Spin("", "-- Please Select Product --");
                                    for (int j=0; j<mInventories.size(); j++) {
                                        String displayName = String.format("%s - %s", mInventories.get(j).getName(), mInventories.get(j).getBrandName());
                                        spins[j+1] = new Spin(String.valueOf(j), displayName);
                                    }

                                    mProductSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
                                    mProductSpinner.setAdapter(mProductSpinnerAdapter);

                                }

                                activityCommunicator.dismissProgressDialog();

                            }else{
                                activityCommunicator.dismissProgressDialog();
                                activityCommunicator.showInfo(jsonObject.getString("description"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            activityCommunicator.dismissProgressDialog();
                            activityCommunicator.showInfo(e.getMessage());

                        }
                    }
                }
                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                activityCommunicator.dismissProgressDialog();
                String errMessage = "";

                // Maps the known Volley error types to a user message; any other type leaves the
                // message empty.
                if (error instanceof NetworkError) {
                    errMessage = "Cannot connect to Internet, Please check your connection!";
                }else if (error instanceof ServerError) {
                    errMessage = "The server could not be found. Please try again after some time!!";
                }else if (error instanceof AuthFailureError) {
                    errMessage = "Cannot connect to Internet, Please check your connection!";
                }else if (error instanceof ParseError) {
                    errMessage = "Parsing error! Please try again after some time!!";
                }else if (error instanceof NoConnectionError) {
                    errMessage = "Cannot connect to Internet, Please check your connection!";
                }else if (error instanceof TimeoutError) {
                    errMessage = "Connection TimeOut! Please check your internet connection.";
                }

                activityCommunicator.showInfo(errMessage);

            }
        }){
            @Override
            public Map<String, String> getHeaders()  {
                Map<String,String> params = new HashMap<String, String>();
                // Volley calls getHeaders when it sends the request, so the salt is read at send
                // time.
                params.put("X-Authorization", mSalt);
                return params;
            }
            @Override
            public Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                // Volley form-encodes these into the POST body when it sends, so the category id
                // is read then and not when the request is built.
                params.put("id", mCategoryId);
                return params;
            }
        };

        // Caching is off so that each category selection reaches the server.
        strRequest.setShouldCache(false);
        // Initial timeout of 3600 milliseconds, with Volley's default retry count and backoff
        // multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(strRequest);

    }

    private void resetProductSpinner(){
        // A single placeholder entry with id "", which the save check treats as no product chosen.
        Spin pros[] = new Spin[1];
        pros[0] = new Spin("", "-- Please Select Product --");
        mProductSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, pros);
        mProductSpinner.setAdapter(mProductSpinnerAdapter);
    }



}
