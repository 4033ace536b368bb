/*
 * Runs the header step of an inventory-in receipt, started with an In record as JSON in the "in"
 * extra. For a new record it asks the server for the next receipt number. A barcode scan then
 * loads matching PO numbers into a spinner, and picking one fills the vendor fields and builds the
 * record's inventory lines from that PO. For an existing record it loads the saved receipt and its
 * PO and locks the number, PO and date fields. Every request is a Volley POST that carries the
 * stored salt in an X-Authorization header and shares one blocking progress dialog. Next hands the
 * updated In to InFormDetailActivity, and a "done" reply from there is passed back to this
 * screen's caller before it finishes.
 */
package com.rennotia.blaisys.in;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.In;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InFormActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell the detail screen's reply (51) from the
     * barcode scanner's reply (55).
     */
    private static int IN_FORM_KEY = 51, SCAN_KEY = 55;

    private Spinner mPoSpinner;
    /**
     * PO choices shown in the spinner. Index 0 is the placeholder with id "0", which getPoNumber
     * adds back after each clear. This list is also the only state onSaveInstanceState stores.
     */
    private ArrayList<Spin> mSpins;
    private SpinnerAdapter mPoSpinnerAdapter;
    private Button mNextButton;
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;
    private EditText mIINumberEditText;
    private EditText mPoDateEditText;
    private EditText mVendorEditText;
    private EditText mAddressEditText;
    private EditText mContactPersonEditText;
    private EditText mVatEditText;
    private Context mContext;
    /**
     * Read once in onCreate from General.fetchSalt and sent as the X-Authorization header by all
     * four requests.
     */
    private String mSalt;
    /**
     * Id of the chosen PO. It is null until the spinner reports a selection or loadDetail reads
     * it, and "0" while the placeholder is selected; the Next button rejects both.
     */
    private String mPoNumberId;
    private String mIINumber;
    /**
     * Text of the last scanned barcode, sent as the "code" parameter by getPoNumber.
     */
    private String mCode;
    private Gson mGson;
    /**
     * Record supplied by the caller. getPoDetail and loadDetail write PO data and inventory lines
     * into it, and Next serialises it for the detail screen.
     */
    private In mIn;
    /**
     * Starts true and becomes false only when the incoming In has an id other than "0". It chooses
     * between loadData and loadDetail, the title, and whether the scan menu item is shown.
     */
    private Boolean mIsNew;
    /**
     * Id of the incoming record, taken once in onCreate. getPoDetail later overwrites mIn's id,
     * but this value is still what loadDetail sends and what the "id" extra carries.
     */
    private String mId;
    private String mTitle;
    /**
     * Inventory lines of the current PO, handed to mIn through setInventories.
     */
    private ArrayList<Inventory> mInventories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_form);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mGson = new Gson();
        mIsNew = true;
        mContext = this;
        mTitle = getResources().getString(R.string.inventory_in);
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        // Fetched once so the header maps built later by each request reuse the same value.
        mSalt = General.fetchSalt(this);

        Intent i = getIntent();
        // View lookup, the Next listener and the first request all run only when the caller
        // supplied an "in" extra.
        if(i.hasExtra("in")) {
            String inJson = i.getStringExtra("in");
            mIn = mGson.fromJson(inJson, In.class);
            // An id of "0" marks a record not yet stored on the server; any other id switches to
            // edit mode. For example, an incoming id "17" sets mIsNew to false, and loadDetail
            // then runs with "17".
            if(!mIn.getId().equals("0")) {
                mIsNew = false;
            }

            setTitle(mIsNew ? "New Inventory In": "Update Inventory In: " + mIn.getInNumber());
            mId = mIn.getId();

            mIINumberEditText = findViewById(R.id.et_ii_number);

            mSpins = new ArrayList<>();
            // The placeholder's id "0" is how the Next check and the selection listener recognise
            // that no PO has been chosen.
            mSpins.add(new Spin("0", "-- Please Select PO Number --"));
            mPoSpinner = findViewById(R.id.spi_po_number);
            mPoDateEditText = findViewById(R.id.et_po_date);
            mVendorEditText = findViewById(R.id.et_vendor_name);
            mAddressEditText = findViewById(R.id.et_address);
            mContactPersonEditText = findViewById(R.id.et_contact_person);
            mVatEditText = findViewById(R.id.et_vat);

            mNextButton = findViewById(R.id.btn_next);

            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Two separate checks: null before the spinner has reported any selection, "0"
                    // while the placeholder is shown.
                    if(mPoNumberId == null) {
                        General.showInfo(mContext, mTitle, "The PO Number is required");
                        return;
                    }
                    if(mPoNumberId.equals("0")) {
                        General.showInfo(mContext, mTitle, "The PO Number is required");
                        return;
                    }
                    // mIINumber is set by loadData for a new record and by loadDetail for an
                    // existing one.
                    mIn.setInNumber(mIINumber);
                    Intent i = new Intent(mContext, InFormDetailActivity.class);
                    i.putExtra("id", mId);
                    i.putExtra("in", mGson.toJson(mIn));
                    // Sent as the text "true" or "false", not as a boolean extra.
                    i.putExtra("is_new", String.valueOf(mIsNew));
                    // Started for a result so that a "done" reply can also close this screen (see
                    // onActivityResult).
                    startActivityForResult(i, IN_FORM_KEY);
                }
            });

            if(mIsNew) {
                loadData();
            } else {
                loadDetail();
            }

            // Created after the first request is queued. Volley delivers responses on the main
            // thread after onCreate returns, so the list exists before any response handler clears
            // or fills it.
            mInventories = new ArrayList<>();
        }
    }

    /**
     * Requests the next receipt number for a new record with an empty body and only the header.
     * When status is true, "description" holds the number, which is shown and kept in mIINumber.
     * When status is false, "description" holds a message for the user.
     */
    private void loadData() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so the form stays blocked until a listener below
        // dismisses it; each branch dismisses it before showing any message.
        mProgressDialog.show();

        String url = "https://inventory.example/mobile/in-code";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject r = new JSONObject(response);
                    Boolean status = r.getBoolean("status");
                    if(status) {
                        String description = r.getString("description");
                        mIINumberEditText.setText(description);
                        mIINumber = description;
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, r.getString("description"));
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

                // Maps the Volley error type to a message, checked in order with the first match
                // winning; any type not listed leaves the message empty.
                String errorString = "";
                if(error instanceof NetworkError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if(error instanceof ServerError) {
                    errorString = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorString = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorString = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorString);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }
        };
        // Caching is off so that each opening of the form asks the server for a fresh number.
        stringRequest.setShouldCache(false);
        // 3600 ms first timeout, one retry, backoff multiplier 1. The retry's timeout grows by
        // 3600 × 1 to 7200 ms, so an unreachable server is reported after about 10.8 s in total.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.in_form, menu);
        // An existing record cannot change its PO, so scanning is hidden. For a new record the
        // scan result is the only thing that triggers getPoNumber.
        if(!mIsNew) {
            MenuItem menuItem = menu.findItem(R.id.action_scan);
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_scan) {
            scanCode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the ZXing scanner restricted to one-dimensional barcodes. The decoded text comes back
     * to onActivityResult under SCAN_KEY in the "SCAN_RESULT" extra.
     */
    private void scanCode() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        intentIntegrator.setPrompt("Scan a barcode");
        intentIntegrator.setCameraId(0);  // Use a specific camera of the device
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setBarcodeImageEnabled(true);
        intentIntegrator.setRequestCode(SCAN_KEY);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }

    /**
     * Looks up the POs that match the scanned code mCode and rebuilds the spinner from them. Each
     * element of the "description" array adds its po_id and po_number as a Spin after the
     * placeholder. For example, two matches give a three-entry list with the placeholder at
     * position 0.
     */
    private void getPoNumber() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // The reset happens before the request is sent, so mSpins holds only the placeholder until
        // a successful response appends matches.
        mSpins.clear();
        mSpins.add(new Spin("0", "-- Please Select PO Number --"));

        String url = "https://inventory.example/mobile/in-po-number";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject r = new JSONObject(response);
                    Boolean status = r.getBoolean("status");
                    if(status) {
                        JSONArray data = r.getJSONArray("description");
                        // An empty array still reaches setPoSpinner, leaving a spinner that offers
                        // only the placeholder.
                        if(data.length() > 0) {
                            for (int i=0; i<data.length(); i++) {
                                JSONObject d = data.getJSONObject(i);
                                String id = d.getString("po_id");
                                String name = d.getString("po_number");
                                mSpins.add(new Spin(id, name));
                            }
                        }
                        // The spinner is rebuilt only on status true; status false and parse
                        // errors leave the adapter as it was.
                        setPoSpinner();
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, r.getString("description"));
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

                String errorString = "";
                if(error instanceof NetworkError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if(error instanceof ServerError) {
                    errorString = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorString = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorString = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorString);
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
                params.put("code", mCode);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Loads the PO chosen in the spinner, sending mPoNumberId as "id". It copies the vendor header
     * into the form fields and the PO's id and department into mIn. Each detail line becomes an
     * Inventory with its price and PR-detail id.
     */
    private void getPoDetail() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "https://inventory.example/mobile/in-po-detail";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject r = new JSONObject(response);
                    Boolean status = r.getBoolean("status");
                    if(status) {
                        JSONObject data = r.getJSONObject("description");
                        // getJSONObject throws JSONException when the key is missing instead of
                        // returning null, so a missing description ends in the catch block, not in
                        // a skipped branch.
                        if(data != null) {
                            String poDate = data.getString("po_date");
                            if(poDate != null) {
                                // Keeps the first ten characters, the date part of the value.
                                mPoDateEditText.setText(poDate.substring(0, 10));
                            }
                            mVendorEditText.setText(data.getString("vendor_name"));
                            mAddressEditText.setText(data.getString("vendor_description"));
                            mContactPersonEditText.setText(data.getString("vendor_contact"));
                            mVatEditText.setText(data.getString("vat"));
                            // mIn's id becomes the "id" from this response, while mId keeps the
                            // incoming id for the "id" extra.
                            mIn.setId(data.getString("id"));


                            // The list holds the lines of the PO chosen last.
                            mInventories.clear();
                            JSONArray detail = data.getJSONArray("detail");
                            for (int i=0; i<detail.length(); i++) {
                                JSONObject d = detail.getJSONObject(i);

                                // Only the first line's department is recorded on mIn; the
                                // department fields of later lines are not read.
                                if(i == 0) {
                                    mIn.setDepartmentId(d.getString("department_id"));
                                    mIn.setDepartmentName(d.getString("department_name"));
                                }

                                // Quantity is read with getInt and price with getDouble. A missing
                                // or non-numeric value throws and jumps to the catch, so lines
                                // already added in this loop stay in mInventories.
                                Inventory inventory = new Inventory(d.getString("inventory_id"), d.getString("inventory_code"), d.getString("inventory_name"), "", d.getString("category"), "", d.getString("brand"), d.getInt("quantity"), d.getString("type"), "");
                                inventory.setPrice(d.getDouble("price"));
                                inventory.setPRDetailId(d.getString("id"));
                                mInventories.add(inventory);
                                // The setter runs inside the loop, so an empty detail array never
                                // calls it and mIn keeps whatever inventory list it already held.
                                mIn.setInventories(mInventories);
                            }

                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, r.getString("description"));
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

                String errorString = "";
                if(error instanceof NetworkError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if(error instanceof ServerError) {
                    errorString = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorString = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorString = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorString);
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
                params.put("id", mPoNumberId);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Handles two request codes. A RESULT_OK reply with "done" from the detail screen forwards
     * "done" to this screen's caller and closes the form; any other reply leaves it open. A
     * RESULT_OK scan stores the code and searches for POs; a cancelled scan does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == IN_FORM_KEY) {
            if(resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                if(result.equals("done")) {
                    Intent i = new Intent();
                    i.putExtra("result", "done");
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        } else if (requestCode == SCAN_KEY) {
            if(resultCode == RESULT_OK) {
                mCode = data.getStringExtra("SCAN_RESULT");
                getPoNumber();
            }
        }
    }

    /**
     * Loads an existing receipt by mId. The response holds the receipt in "description", its PO in
     * "po" and its lines in "ttb_detail". The number, PO and date fields are then disabled, since
     * this screen lets an existing receipt change neither.
     */
    private void loadDetail() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "https://inventory.example/mobile/in-detail";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject r = new JSONObject(response);
                    Boolean status = r.getBoolean("status");
                    if(status) {
                        JSONObject data = r.getJSONObject("description");
                        JSONObject po = r.getJSONObject("po");
                        // Both getJSONObject calls throw when their key is missing, so that case
                        // reaches the catch block before this test.
                        if(data != null && po != null) {
                            mIINumber = data.getString("ttb_number");
                            mIINumberEditText.setText(data.getString("ttb_number"));
                            mIINumberEditText.setEnabled(false);

                            // A single-entry spinner with no selection listener, because
                            // setPoSpinner is not called here. Its id "0" therefore never reaches
                            // mPoNumberId, which is set from the PO's own id below.
                            Spin[] spins = {new Spin("0", po.getString("po_number"))};
                            mPoSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
                            mPoSpinner.setAdapter(mPoSpinnerAdapter);
                            mPoSpinner.setEnabled(false);

                            String poDate = po.getString("po_date");
                            if(poDate != null) {
                                // Keeps the date part (yyyy-MM-dd), as a new receipt does. po_date
                                // must therefore be at least ten characters long.
                                poDate = poDate.substring(0, 10);
                            } else {
                                poDate = "-";
                            }
                            mPoDateEditText.setText(poDate);
                            mPoDateEditText.setEnabled(false);
                            mVendorEditText.setText(po.getString("vendor_name"));
                            mAddressEditText.setText(po.getString("vendor_description"));
                            mContactPersonEditText.setText(po.getString("vendor_contact"));
                            mVatEditText.setText(po.getString("vat"));


                            // Setting the real PO id here is what lets an existing record pass the
                            // Next checks without any spinner selection.
                            mPoNumberId = po.getString("id");
                            mInventories.clear();
                            JSONArray detail = r.getJSONArray("ttb_detail");
                            for (int i=0; i<detail.length(); i++) {
                                JSONObject d = detail.getJSONObject(i);
                                // These lines come from the saved receipt, so name and
                                // pr_detail_id are read instead of the PO's inventory_name and id,
                                // and the code and category are left empty.
                                Inventory inventory = new Inventory(d.getString("inventory_id"), "", d.getString("name"), "", "", "", d.getString("brand"), d.getInt("quantity"), d.getString("type"), "");
                                inventory.setPrice(d.getDouble("price"));
                                inventory.setPRDetailId(d.getString("pr_detail_id"));
                                mInventories.add(inventory);
                                mIn.setInventories(mInventories);
                            }

                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, r.getString("description"));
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

                String errorString = "";
                if(error instanceof NetworkError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if(error instanceof ServerError) {
                    errorString = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorString = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorString = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorString = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorString);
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
                params.put("id", mId);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, 1, 1));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Only the spinner choices are saved, as JSON, so a recreated screen can show the PO list
     * again without another scan.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        String spinnerJson = mGson.toJson(mSpins);
        savedInstanceState.putString("spinner", spinnerJson);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String spinnerJson = savedInstanceState.getString("spinner");
        // Restores only when the key is present.
        if(spinnerJson != null) {
            // The TypeToken supplies the generic List<Spin> type, which a plain class literal
            // cannot express, so Gson builds Spin elements.
            mSpins = mGson.fromJson(spinnerJson, new TypeToken<List<Spin>>(){}.getType());
            setPoSpinner();
        }
    }

    /**
     * Puts the PO entries into the spinner and attaches the selection listener, after a scan and
     * after recreation.
     */
    private void setPoSpinner() {
            // Copies each entry into a new Spin in an array, since the adapter is built from a
            // Spin array here.
            Spin[] spins = new Spin[mSpins.size()];
            int i=0;
            for (Spin s: mSpins) {
                String id = s.getId();
                String name = s.getName();
                spins[i] = new Spin(id, name);
                i++;
            }

            mPoSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);
            mPoSpinner.setAdapter(mPoSpinnerAdapter);
            // The listener is attached again on every rebuild, including after restore.
            mPoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Looks up the entry by position in the adapter, where position 0 is the
                    // placeholder.
                    Spin spin = (Spin) mPoSpinnerAdapter.getItem(i);
                    mPoNumberId = spin.getId();
                    if(!mPoNumberId.equals("0")) {
                        // Each real selection fetches that PO's detail, which replaces the header
                        // fields, mIn's id and department, and mInventories.
                        getPoDetail();
                    } else {
                        // Returning to the placeholder clears the header fields and leaves
                        // mPoNumberId at "0", which blocks Next; mInventories and mIn keep the
                        // previous PO's data.
                        mPoDateEditText.setText("");
                        mVendorEditText.setText("");
                        mAddressEditText.setText("");
                        mContactPersonEditText.setText("");
                        mVatEditText.setText("");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
    }
}
