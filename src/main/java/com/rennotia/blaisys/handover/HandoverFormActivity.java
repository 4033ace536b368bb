/*
 * Runs the inventory handover form: it reads a "handover" JSON extra with Gson, treats an id of
 * "0" as a new handover, and fills the screen from one of three POST endpoints. For a new
 * handover, loadData fills the handover number and the employee and request spinners; picking a
 * request then calls getIO, which fills the date, the note and mInventories. For a saved handover,
 * loadDetail shows the stored employee and request as fixed single entries and appends its lines.
 * Next checks both selections and passes the ids, number, tbk value and the inventories as JSON to
 * HandoverFormDetailActivity, and a "done" result from that screen is passed back while this form
 * closes. Without a "handover" extra the layout is shown, but no view is bound and nothing is
 * loaded.
 */
package com.rennotia.blaisys.handover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;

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
import com.rennotia.blaisys.data.Handover;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.InventoryHandover;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandoverFormActivity extends AppCompatActivity {

    private Context mContext;
    private ProgressDialog mProgressDialog;

    private RequestQueue mRequestQueue;
    /**
     * Value from General.fetchSalt, sent as the X-Authorization header by every request in this
     * class.
     */
    private String mSalt;
    private String mTitle;
    /**
     * Handover id taken from the extra, where "0" means new. loadDetail posts it and Next passes
     * it on.
     */
    private String mId;
    /**
     * Starts as "", then takes the extra's IH number, and loadData replaces it with the code the
     * server returns.
     */
    private String mHandoverCode;
    private Handover mHandover;

    private EditText mHandoverNumberEditText;
    private Spinner mEmployeeSpinner;
    private SpinnerAdapter mEmployeeSpinnerAdapter;
    /**
     * Id of the selected employee entry. "0" is the placeholder, which Next rejects.
     */
    private String mEmployeeId;
    private Spinner mIOSpinner;
    private SpinnerAdapter mIOSpinnerAdapter;
    /**
     * Id of the selected request entry. getIO posts it as "id", and "0" is the placeholder.
     */
    private String mIOId;
    /**
     * Set only by getIO, from the response's "id" field rather than its tbk_number label, so for a
     * saved handover it stays unset when Next passes it.
     */
    private String mTbkNumber;
    private EditText mIODate;
    private EditText mIONote;
    /**
     * Raw JSON array of the lines from the last successful response, or null before one arrives.
     */
    private JSONArray mDetails;


    /**
     * Request code given to startActivityForResult and matched again in onActivityResult.
     */
    private static  int HANDOVER_KEY = 92;
    private Button mNextButton;

    private Gson mGson;
    /**
     * True unless the extra's id differs from "0". It chooses loadData or loadDetail and decides
     * whether picking a request calls getIO.
     */
    private Boolean mIsNew;

    private String mItemId, mItemName;

    /**
     * Lines sent to the detail screen. getIO clears and refills them, while loadDetail only
     * appends.
     */
    private ArrayList<Inventory> mInventories;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover_form);
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mGson = new Gson();
        mIsNew = true;
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mSalt = General.fetchSalt(this);
        mHandoverCode = "";

        Intent intent = getIntent();
        if ( intent.hasExtra("handover") ) {

            String handoverJson = intent.getStringExtra("handover");
            mHandover = mGson.fromJson(handoverJson, Handover.class);
            // Example: an id of "0" keeps mIsNew true and sets the title to "New Inventory
            // Handover"; an id of "15" makes it false, and the title shows the IH number.
            if (!mHandover.getId().equals("0")) {
                mIsNew = false;
            }

            mId  = mHandover.getId();
            mHandoverCode = mHandover.getIHNumber();

            setTitle(mIsNew?"New Inventory Handover":mHandover.getIHNumber());
            mHandoverNumberEditText = findViewById(R.id.et_ih_number);

            mEmployeeSpinner = findViewById(R.id.spi_employee);
            mEmployeeSpinner.setEnabled(true);
            // Placeholder list with the id "0" only, until a server response replaces the adapter.
            Spin[] employeeSpins = {
                    new Spin("0", "-- Please Select Employee --"),

            };
            mEmployeeSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, employeeSpins);
            mEmployeeSpinner.setAdapter(mEmployeeSpinnerAdapter);

            mEmployeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the field rather than from parent. Each load reassigns the field
                    // together with setAdapter, so the position indexes the list currently shown.
                    Spin spin = (Spin) mEmployeeSpinnerAdapter.getItem(position);
                    mEmployeeId = spin.getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mIOSpinner = findViewById(R.id.spi_io_number);
            mIOSpinner.setEnabled(true);
            Spin[] spins = {
                    new Spin("0", "-- Please Select IR Number --"),

            };
            mIOSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
            mIOSpinner.setAdapter(mIOSpinnerAdapter);

            mIOSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Spin spin = (Spin) mIOSpinnerAdapter.getItem(position);
                    mIOId = spin.getId();

                    // Choosing a real request on a new handover fetches its date, note and
                    // inventory lines. Picking the placeholder leaves the previously fetched values
                    // in place; a saved handover keeps the lines that loadDetail read.
                    if ( mIsNew && !mIOId.equals("0")) {
                        getIO();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mIODate = findViewById(R.id.et_io_date);

                mIONote = findViewById(R.id.et_note);

            // No lines are known until a response arrives.
            mDetails = null;
            
            mInventories = new ArrayList<>();

            mNextButton = findViewById(R.id.btn_next);
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order, so a form missing both selections only reports the
                    // employee.
                    if ( mEmployeeId.equals("0")) {
                        General.showInfo(mContext, mTitle, "The Employee is required");
                        return;
                    }
                    if ( mIOId.equals("0")) {
                        General.showInfo(mContext, mTitle, "The Inventory Out Request is required");
                        return;
                    }

                    Intent intent = new Intent(mContext, HandoverFormDetailActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("employee_id", mEmployeeId);
                    intent.putExtra("ih_number", mHandoverCode);
                    intent.putExtra("tbk_number", mTbkNumber);
                    // Gson serializes the list as getIO or loadDetail built it; it is empty if no
                    // request has been fetched.
                    intent.putExtra("inventories", mGson.toJson(mInventories));
                    startActivityForResult(intent,HANDOVER_KEY );
                }
            });

            // Selects the placeholders and locks the date and note before any response arrives, so
            // the server values always land on a cleared form.
            resetForm();

            if (mIsNew) {
                loadData();
            } else {
                loadDetail();
            }
        }
    }

    /**
     * Date and note are disabled because only server responses fill them.
     */
    private void resetForm() {

        mHandoverNumberEditText.setText("");

        mEmployeeSpinner.setSelection(0);

        mIOSpinner.setSelection(0);

        mIODate.setText("");
        mIODate.setEnabled(false);

        mIONote.setText("");
        mIONote.setEnabled(false);
    }

    /**
     * Posts with no parameters. A successful response must hold "description" (the new handover
     * number), an "employee" array and an "io_number" array; a missing key throws JSONException,
     * which the catch reports.
     */
    private void loadData() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // Non-cancelable dialog blocks input until a response or error dismisses it.
        mProgressDialog.show();

        String url = "https://inventory.example/mobile/handover-code";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                String data = jsonObject.getString("description");
                                mHandoverNumberEditText.setText(data);
                                // The number is issued by the server, so the field is read-only
                                // and the code used by Next follows it.
                                mHandoverNumberEditText.setEnabled(false);
                                mHandoverCode = data;

                                JSONArray employees = jsonObject.getJSONArray("employee");
                                if ( employees != null ) {
                                    // One extra slot for the placeholder. Example: 3 employees
                                    // give 4 entries, with the placeholder at index 0 and employee
                                    // i at i+1.
                                    Spin[] spins = new Spin[employees.length() + 1];
                                    spins[0] = new Spin("0", "-- Please Select Employee --");
                                    for (int i = 0; i < employees.length(); i++) {
                                        JSONObject eObject = employees.getJSONObject(i);
                                        spins[i+1] = new Spin(eObject.getString("id"),eObject.getString("name"));
                                    }
                                    mEmployeeSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
                                    mEmployeeSpinner.setAdapter(mEmployeeSpinnerAdapter);

                                    // Parsed inside the employee block, so the request list is
                                    // rebuilt only after the employees parse.
                                    JSONArray ioNumbers = jsonObject.getJSONArray("io_number");
                                    if ( ioNumbers != null ) {

                                        spins = new Spin[ioNumbers.length() + 1];
                                        spins[0] = new Spin("0", "-- Please Select IR Number --");
                                        for (int i = 0; i < ioNumbers.length(); i++) {
                                            JSONObject eObject = ioNumbers.getJSONObject(i);
                                            // Each request shows its tbk_number, but its id is
                                            // what mIOId and getIO use.
                                            spins[i+1] = new Spin(eObject.getString("id"),eObject.getString("tbk_number"));
                                        }
                                        mIOSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
                                        mIOSpinner.setAdapter(mIOSpinnerAdapter);

                                    }

                                }

                                // Every path through the listener dismisses the dialog before it
                                // returns.
                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();

                                String description = jsonObject.getString("description");
                                General.showInfo(mContext, mTitle, description);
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

                // Stays empty for error types not listed. Volley's NoConnectionError extends
                // NetworkError, so the first branch matches it.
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
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }

        };

        // Caching is off so each call reaches the server.
        stringRequest.setShouldCache(false);
        // Volley reads this as milliseconds: a 3.6 second first timeout, with Volley's default
        // retry count and backoff multiplier.
        int socketTimeout = 3600;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        mRequestQueue.add(stringRequest);
    }

    /**
     * Posts mId and expects "description" with the stored number, "io" with the employee and
     * request, and "ih_detail" with the lines.
     */
    private void loadDetail() {

        // Clears the previous lines so a failed response leaves none behind.
        mDetails = null;

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "https://inventory.example/mobile/handover-detail";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {

                                JSONObject handover = jsonObject.getJSONObject("description");
                                if ( handover != null ) {
                                    mHandoverNumberEditText.setText(handover.getString("ioh_number"));
                                }
                                mHandoverNumberEditText.setEnabled(false);

                                JSONObject io = jsonObject.getJSONObject("io");
                                if ( io != null ) {

                                    // One entry each, then disabled, so a saved handover's
                                    // employee and request cannot change. The Next checks read
                                    // mEmployeeId and mIOId, which the selection listeners take
                                    // from these entries.
                                    Spin[] spins = {
                                            new Spin(io.getString("employee_id"), io.getString("employee_name")),
                                    };
                                    mEmployeeSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
                                    mEmployeeSpinner.setAdapter(mEmployeeSpinnerAdapter);
                                    mEmployeeSpinner.setEnabled(false);
                                    mEmployeeSpinner.setSelection(0);

                                    spins = new Spin[1];
                                    spins[0] = new Spin(io.getString("id"), io.getString("tbk_number"));
                                    mIOSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
                                    mIOSpinner.setAdapter(mIOSpinnerAdapter);
                                    mIOSpinner.setEnabled(false);
                                    mIOSpinner.setSelection(0);

                                    // Lines are appended to mInventories. Here each item keeps the
                                    // plain "name" field; it is not the code-and-name label that
                                    // getIO builds.
                                    mDetails = jsonObject.getJSONArray("ih_detail");
                                    // Quantity is read with getInt, so a value that is not numeric
                                    // throws JSONException and ends the parse.
                                    for (int i = 0; i < mDetails.length(); i++) {
                                        JSONObject vDetail = mDetails.getJSONObject(i);
                                        Inventory vInventory = new Inventory(vDetail.getString("id"), vDetail.getString("name"),"", "",  "", vDetail.getString("brand"), vDetail.getInt("quantity") );
                                        mInventories.add(vInventory);
                                    }

                                    // The date is shown as sent. getIO instead cuts it to ten
                                    // characters.
                                    mIODate.setText(io.getString("tbk_date"));
                                    mIODate.setEnabled(false);

                                    mIONote.setText(io.getString("note"));
                                    mIONote.setEnabled(false);

                                }

                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();

                                String description = jsonObject.getString("description");
                                General.showInfo(mContext, mTitle, description);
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
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", mId);

                return params;
            }

        };

        stringRequest.setShouldCache(false);
        int socketTimeout = 3600;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        mRequestQueue.add(stringRequest);

    }
    /**
     * Posts the chosen request id and rebuilds the lines from "description.detail", each with its
     * own "list" of handover choices.
     */
    private void getIO() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "https://inventory.example/mobile/handover-io";

        // Cleared before sending, so lines from an earlier request never mix with the new ones.
        // The list stays empty if this request fails.
        mInventories.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                // A null description still counts as success; the date and note
                                // keep their earlier text and no lines are added.
                                if ( !jsonObject.isNull("description")) {
                                    JSONObject data = jsonObject.getJSONObject("description");
                                    if (data != null) {
                                        mTbkNumber = data.getString("id");
                                        // Keeps the first ten characters, so a value shaped like
                                        // "YYYY-MM-DD hh:mm:ss" shows as "YYYY-MM-DD". The value
                                        // must have at least ten characters.
                                        mIODate.setText(data.getString("tbk_date").substring(0,10));
                                        mIONote.setText(data.getString("note"));

                                        mDetails = data.getJSONArray("detail");
                                        for (int i = 0; i < mDetails.length(); i++) {
                                            JSONObject vDetail = mDetails.getJSONObject(i);
                                            // Label joins code and name, for example "C01" and
                                            // "Cable" give "C01 - Cable". loadDetail uses the
                                            // plain name instead.
                                            Inventory vInventory = new Inventory(vDetail.getString("id"), vDetail.getString("inventory_code") + " - " + vDetail.getString("inventory_name"),"", "",  "", vDetail.getString("brand"), vDetail.getInt("quantity") );

                                            ArrayList<InventoryHandover> handovers = new ArrayList<>();

                                            JSONArray list = vDetail.getJSONArray("list");
                                            for (int j = 0; j < list.length() ; j++) {
                                                JSONObject hDetail = list.getJSONObject(j);
                                                // Label joins the item code, the PO number and the
                                                // first ten characters of the PO date, each
                                                // separated by " - ". Every entry is built with
                                                // false as its last argument.
                                                InventoryHandover handover = new InventoryHandover(hDetail.getString("id"), hDetail.getString("item_code") + " - " + hDetail.getString("po_number") + " - " + hDetail.getString("po_date").substring(0,10), "","",false);
                                                handovers.add(handover);
                                            }

                                            // Each line carries its own list of choices, which
                                            // reach the detail screen inside the inventories JSON.
                                            vInventory.setHandover(handovers);

                                            mInventories.add(vInventory);

                                        }

                                    }
                                }

                                mProgressDialog.dismiss();
                            } else {
                                mProgressDialog.dismiss();

                                String description = jsonObject.getString("description");
                                General.showInfo(mContext, mTitle, description);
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
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Reads mIOId when Volley builds the request body, which holds the request just
                // picked.
                params.put("id", mIOId);

                return params;
            }

        };

        stringRequest.setShouldCache(false);
        int socketTimeout = 3600;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        mRequestQueue.add(stringRequest);
    }

    /** A saved handover closes the form and tells the list to reload. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires the matching request code, RESULT_OK and a "result" extra equal to "done".
        // Writing the literal first means a missing extra simply fails the check. The intent is
        // passed back to this form's caller unchanged.
        if (requestCode == HANDOVER_KEY && resultCode == RESULT_OK && "done".equals(data.getStringExtra("result"))) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
