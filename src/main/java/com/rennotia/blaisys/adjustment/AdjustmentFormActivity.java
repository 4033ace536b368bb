/*
 * Collects the header of a stock adjustment (number, date, increment or decrement type, note) and
 * hands it to AdjustmentFormDetailActivity for the next step. onCreate wires the views and reads
 * an "adj" JSON extra. An id of "0" means a new adjustment, whose number is fetched from the
 * backend by loadData. Any other id means an existing one, shown read-only. The Next button checks
 * the fields and starts the detail screen for a result. When that screen reports "done",
 * onActivityResult passes the same result back to this activity's caller and closes.
 */
package com.rennotia.blaisys.adjustment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.rennotia.blaisys.data.Adjustment;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustmentFormActivity extends AppCompatActivity {

    //request codes
    private static final int ADJ_FORM_KEY = 101;

    //adjustment class variable
    private Adjustment mAdjustment;
    /**
     * Turns the incoming "adj" JSON extra into an Adjustment.
     */
    private Gson mGson;
    /**
     * Starts true and turns false only when the incoming adjustment's id is not "0"; it picks both
     * the title and whether the fields are editable.
     */
    private Boolean mIsNew;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;

    //access variables
    private String mTitle, mSalt, mId;

    //edittext variables
    private EditText mAdjNumberEditText, mAdjDateEditText, mNoteEditText;
    /**
     * Trimmed field values, read fresh on each Next click.
     */
    private String mAdjNumber, mAdjDate, mNote;

    //spinner variables
    private Spinner mAdjSpinner;
    private SpinnerAdapter mAdjSpinnerAdapter;
    /**
     * mAdjTypeId holds the id of the selected spinner item ("0", "1" or "2"). mCategories is
     * copied from the incoming intent and passed unchanged to the detail screen.
     */
    private String mAdjTypeId, mCategories;

    //date time picker
    private int mStartYear, mStartMonth, mStartDt;

    //other elements
    private Button mNextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment_form);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //initialization of variables
        mGson = new Gson();
        mIsNew = true;
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        // Sent as the X-Authorization header on the adjustment-code request.
        mSalt = General.fetchSalt(this);

        //initialize datepicker
        final Calendar calendar = Calendar.getInstance();
        // Captured once, so each date dialog opens at today's date rather than at the last date
        // picked.
        mStartDt = calendar.get(Calendar.DAY_OF_MONTH);
        mStartMonth = calendar.get(Calendar.MONTH);
        mStartYear = calendar.get(Calendar.YEAR);

        //get edittext
        mAdjNumberEditText = findViewById(R.id.et_adj_number);
        mAdjDateEditText = findViewById(R.id.et_adj_date);
        DatePickerDialog.OnDateSetListener dpStartDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Android months are zero-based: monthOfYear 0 is January, which the "MM" pattern
                // below prints as "01".
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                // Locale.US keeps the digits ASCII so the "yyyy-MM-dd" text does not depend on the
                // device language.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mAdjDateEditText.setText(sdf.format(calendar.getTime()));
            }
        };

        mAdjDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(mContext, R.style.datepicker, dpStartDate, mStartYear, mStartMonth, mStartDt).show();
            }
        });

        //populate spinner
        Spin spin1 = new Spin("0", "-- Please Select Type --");
        Spin spin2 = new Spin("1", "Increment");
        Spin spin3 = new Spin("2", "Decrement");

        Spin[] spins = new Spin[] {spin1, spin2, spin3};

        mAdjSpinner = findViewById(R.id.spi_adj_type);
        mAdjSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spins);

        mAdjSpinner.setAdapter(mAdjSpinnerAdapter);

        mAdjSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs each time the selection changes, including the first selection made when
                // the adapter is set. This keeps mAdjTypeId in step with what is shown.
                Spin spin = (Spin) mAdjSpinnerAdapter.getItem(position);
                mAdjTypeId = spin.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        //get edittext 1
        mNoteEditText = findViewById(R.id.et_note);

        //elements listener
        mNextButton = findViewById(R.id.btn_next);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdjNumber = mAdjNumberEditText.getText().toString().trim();
                mAdjDate = mAdjDateEditText.getText().toString().trim();
                mNote = mNoteEditText.getText().toString().trim();

                // Checks run in screen order and stop at the first failure, so only one message is
                // shown per click. A type id of "0" counts as no type chosen.
                if (mAdjNumber.equals("")) {
                    General.showInfo(mContext, mTitle, "The Adjustment Number is required");
                    return;
                }
                else if (mAdjDate.equals("")) {
                    General.showInfo(mContext, mTitle, "The Adjustment Date is required");
                    return;
                }
                else if (mAdjTypeId.equals("0")) {
                    General.showInfo(mContext, mTitle, "The Adjustment Type is required");
                    return;
                }
                else if (mNote.equals("")) {
                    General.showInfo(mContext, mTitle, "The Note is required");
                    return;
                }
                else {
                    // Only the id goes to the next screen, not the whole adjustment. For a new
                    // adjustment the id is "0", and it is null when no "adj" extra arrived.
                    Intent intent = new Intent(mContext, AdjustmentFormDetailActivity.class);
                    intent.putExtra("id", mId);
                    intent.putExtra("adj_number", mAdjNumber);
                    intent.putExtra("adj_date", mAdjDate);
                    intent.putExtra("adj_type", mAdjTypeId);
                    intent.putExtra("note", mNote);
                    intent.putExtra("category", mCategories);
                    startActivityForResult(intent, ADJ_FORM_KEY);
                }
            }
        });

        //load data from intents
        Intent intent = getIntent();

        // Without an "adj" extra the fields stay editable and no number is fetched from the
        // backend.
        if (intent.hasExtra("adj")) {
            String adjJson = intent.getStringExtra("adj");
            mAdjustment = mGson.fromJson(adjJson, Adjustment.class);
            mCategories = intent.getStringExtra("category");

            //set boolean and title
            if(!mAdjustment.getId().equals("0")) {
                mIsNew = false;
            }

            // A new adjustment shows a fixed title; an existing one shows its own adjustment
            // number.
            setTitle(mIsNew ? "New Adjustment" : mAdjustment.getAdjNumber());

            mId = mAdjustment.getId();

            if(mIsNew) {
                mAdjDateEditText.setEnabled(true);
                // The adjustment number for a new entry comes from the server, so it is filled in
                // and locked inside the response handler.
                loadData();
            }
            else {
                mAdjNumberEditText.setText(mAdjustment.getAdjNumber());
                mAdjNumberEditText.setEnabled(false);

                mAdjDateEditText.setText(mAdjustment.getAdjDate());
                mAdjDateEditText.setEnabled(false);

                // Type id "1" selects Increment at position 1. Any other id selects Decrement at
                // position 2.
                mAdjSpinner.setSelection(mAdjustment.getAdjTypeId().equals("1") ? 1 : 2);
                mAdjSpinner.setEnabled(false);

                mNoteEditText.setText(mAdjustment.getNote());
                mNoteEditText.setEnabled(false);
            }
        }
    }

    /**
     * Shows a modal progress dialog and POSTs to the adjustment-code endpoint. On a true "status"
     * it puts the returned "description" into the locked number field. Every response and error
     * path dismisses the dialog before showing any message.
     */
    private void loadData() {
        String url = "https://backend.example/mobile/adjustment-code";

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // Non-cancelable, so the user cannot use the form until the request returns or fails.
        mProgressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // When "status" is false, the server's "description" is shown as an error
                    // message instead of being used as a number.
                    if (jsonObject.getBoolean("status")) {
                        String description = jsonObject.getString("description");

                        mAdjNumberEditText.setText(description);
                        mAdjNumberEditText.setEnabled(false);

                        mProgressDialog.dismiss();
                    }
                    else {
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, jsonObject.getString("description"));
                    }
                }
                catch (JSONException e) {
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

                // An error of any type not listed below leaves the message empty.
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
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", mSalt);
                return params;
            }
        };

        // Caching is off so that each call asks the server for a new code.
        request.setShouldCache(false);
        int socketTimeout = 3600; //milliseconds
        // One retry with a backoff multiplier of 1: Volley grows the timeout by itself, so the
        // first attempt waits 3600 ms and the retry waits 7200 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or any result other than RESULT_OK, are ignored, and
        // the form stays open.
        if (requestCode == ADJ_FORM_KEY && resultCode == RESULT_OK) {
            // Passing "done" upward lets the screen that opened this form finish the flow in the
            // same way.
            if (data.getStringExtra("result").equals("done")) {
                Intent intent = new Intent();
                intent.putExtra("result", "done");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
