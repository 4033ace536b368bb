/*
 * Shows one leave request for review, lets the reviewer adjust its start and end dates, choose
 * approve or reject, write a note, and post that decision to the server. onCreate builds the form
 * from a Leave passed as JSON in the "leave" intent extra and then calls loadData. loadData
 * fetches the approval detail, the hire years and the leave summaries, which feed the bottom sheet
 * opened by the info button. When another year is picked, the sheet calls back through
 * dataYearActivity, which reloads the summaries and pushes them into that same sheet. The save
 * menu item runs submit, which checks the choice and the note, posts them, and on success returns
 * RESULT_OK to the caller and closes. All three requests use the same Volley queue and
 * authorization header, and each keeps the one blocking progress dialog up until its response or
 * error arrives.
 */
package com.rennotia.blaisys.leave_approval;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Leave;
import com.rennotia.blaisys.data.LeaveSummary;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.fragment.LeaveDetailApprovalFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment's communicator so the detail sheet can ask this activity to reload
 * summaries for a year. Fetched data is kept in fields so the sheet can be rebuilt each time the
 * info button is pressed.
 */
public class LeaveApprovalFormActivity extends AppCompatActivity implements LeaveDetailApprovalFragment.SummaryLeaveActivityCommunicator {

    /**
     * The "approve" object from the detail response. It stays null until loadData succeeds, and
     * while it is null the info button does nothing.
     */
    private JSONObject mJsonApprove;
    private String mId;

    private EditText mStartDateEditText;
    private EditText mEndDateEditText;
    private EditText mNoteEditText;
    private RadioGroup mReviewRadioGroup;
    private RadioButton mRejectRadioButton;
    private RadioButton mAcceptRadioButton;
    private FloatingActionButton mInfoFloatingActionButton;

    /**
     * Year choices built from the "hireds" array, passed to the detail sheet together with the
     * year chosen by default.
     */
    private Xselect mYearSelect;
    private ArrayList<Xoption> mYears;
    private ArrayList<LeaveSummary> mLeaveSummaries;
    /**
     * Remaining leave as the server's text. It is "0" until the detail or a year summary has
     * loaded.
     */
    private String mRemainLeave;

    /**
     * One progress dialog shared by all three requests. Each flow shows it before queueing and
     * dismisses it in every response and error branch.
     */
    private ProgressDialog mProgressDialog;
    private Gson mGson;
    private Context mContext;

    private RequestQueue mRequestQueue;
    private String mSalt;
    private String mTitle;
    private Leave mLeave;

    //DatePicker
    private int mStartYear;
    /**
     * Start values for the picker: the year, the month counted from 0 as Calendar does, and the
     * day of month, parsed once from the Leave's start date. The end fields below work the same
     * way.
     */
    private int mStartMonth;
    private int mStartDt;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDt;
    private String mStartDate;
    private String mEndDate;
    /**
     * Kept so dataYearActivity can refresh the sheet currently shown. Each press of the info
     * button replaces it with a new instance.
     */
    private LeaveDetailApprovalFragment mLeaveApprovalFragment;

    private Boolean mIsMyTurn;
    /**
     * The review choice, sent as status_id by submit. The radio group listener sets it, and that
     * includes the case where loadData checks a button for a request that is not the user's turn.
     */
    private int mReviewInt;
    /**
     * Taken from the Leave extra. It names the detail URL in loadData and is also posted by
     * submit.
     */
    private String mLeaveRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval_form);
        // Keeps the soft keyboard from opening on its own when the form first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mGson = new Gson();
        setTitle("Leave Approval");
        // The fetched value is sent as the X-Authorization header on every request this activity
        // makes.
        mSalt = General.fetchSalt(this);

        // 0 = nothing chosen yet, 1 = approve, 2 = reject
        mReviewInt = 0;

        Intent intent = getIntent();
        // Without the "leave" extra, none of the views are looked up or wired and no data is
        // loaded. The rest of the class relies on this branch having run.
        if (intent.hasExtra("leave")){
            String leaveMessage = intent.getStringExtra("leave");
            // Gson maps the JSON text onto Leave. Its start and end dates are split on '-' below
            // as year, month and day, the same form the pickers write back.
            mLeave = mGson.fromJson(leaveMessage, Leave.class);
            mId = mLeave.getId();
            mLeaveRequestId = mLeave.getLeaveRequestId();
            mStartDate = mLeave.getStartDate();
            mEndDate = mLeave.getEndDate();

            mStartDateEditText = findViewById(R.id.et_start_date);
            mStartDateEditText.setText(mStartDate);

            // Splits the date into three parts for the picker. A date without exactly three parts
            // leaves the picker fields at 0. For "2024-03-15" this gives year 2024, month 2 and
            // day 15, since DatePickerDialog counts months from 0.
            String[] startDt = mStartDate.split("-");
            if (startDt.length == 3) {
                mStartYear = Integer.parseInt(startDt[0]);
                mStartMonth = Integer.parseInt(startDt[1]);
                mStartMonth -= 1;
                // A month written as 00 would become -1, so it is raised to 0 before it reaches
                // the picker.
                if (mStartMonth < 0) mStartMonth = 0;
                mStartDt = Integer.parseInt(startDt[2]);
            }

            // The listener captures this Calendar and reuses it for every pick. Only year, month
            // and day are set, and the format below drops the time of day.
            Calendar myStartDate = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener dpStartDate = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myStartDate.set(Calendar.YEAR, year);
                    myStartDate.set(Calendar.MONTH, monthOfYear);
                    myStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    // Writes the picked date back as yyyy-MM-dd. Locale.US keeps the output the
                    // same whatever the device locale, which matters because this text is posted
                    // as is.
                    mStartDateEditText.setText(sdf.format(myStartDate.getTime()));
                }
            };
            mStartDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker fields are never changed by the listener, so the dialog always
                    // opens at the date parsed from the Leave, not at one picked earlier.
                    new DatePickerDialog(mContext, R.style.datepicker, dpStartDate, mStartYear, mStartMonth, mStartDt).show();
                }
            });
            mStartDateEditText.setText(mStartDate);

            mEndDateEditText = findViewById(R.id.et_end_date);
            mEndDateEditText.setText(mEndDate);

            // Same parsing as the start date, filling the end picker fields.
            String[] endDt = mEndDate.split("-");
            if (endDt.length == 3) {
                mEndYear = Integer.parseInt(endDt[0]);
                mEndMonth = Integer.parseInt(endDt[1]);
                mEndMonth -= 1;
                if (mEndMonth < 0) mEndMonth = 0;
                mEndDt = Integer.parseInt(endDt[2]);
            }

            Calendar myEndDate = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener dpEndDate = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    myEndDate.set(Calendar.YEAR, year);
                    myEndDate.set(Calendar.MONTH, monthOfYear);
                    myEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    mEndDateEditText.setText(sdf.format(myEndDate.getTime()));
                }
            };
            mEndDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DatePickerDialog(mContext, R.style.datepicker, dpEndDate, mEndYear, mEndMonth, mEndDt).show();
                }
            });
            mEndDateEditText.setText(mEndDate);

            mInfoFloatingActionButton = findViewById(R.id.fab_info);
            mInfoFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap after loadData succeeds builds a fresh sheet from the approve
                    // object and the stored year and summary data.
                    if (mJsonApprove != null) {
                        try {
                            FragmentManager fm = getSupportFragmentManager();
                            mLeaveApprovalFragment = new LeaveDetailApprovalFragment();

                            // getString throws JSONException for any missing key in the approve
                            // object. That exception is only printed, so no sheet is shown.
                            mLeaveApprovalFragment.setData(mJsonApprove.getString("employee_name"), mJsonApprove.getString("leave_type_name"), mJsonApprove.getString("leave_date"),
                                    mJsonApprove.getString("start_date"), mJsonApprove.getString("end_date"),
                                    mJsonApprove.getString("contact_address_phone"),
                                    mJsonApprove.getString("replacement_name"), mYearSelect, mLeaveSummaries, mRemainLeave);

                            mLeaveApprovalFragment.show(fm, "LeaveDetailApprovalFragment");
                            mLeaveApprovalFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            mRejectRadioButton = findViewById(R.id.rb_reject);
            mAcceptRadioButton = findViewById(R.id.rb_approve);

            mReviewRadioGroup = findViewById(R.id.rg_review);
            mReviewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked button other than reject counts as approve (1), and reject maps
                    // to 2. These values go straight into status_id.
                    if(checkedId == mRejectRadioButton.getId()){
                        mReviewInt = 2;
                    }else{
                        mReviewInt = 1;
                    }
                }
            });

            mNoteEditText = findViewById(R.id.et_note);

            // Created before loadData so its response handler can append to them.
            mYears = new ArrayList<>();
            mLeaveSummaries = new ArrayList<>();
            mRemainLeave = "0";

            loadData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Because submit is private, this menu item is the only place the shown code starts
            // it.
            submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submit(){
        // The checks run in order: a review choice first, then a non-blank note. Either failure
        // shows a message and sends nothing. The note is trimmed only for this check, and the
        // untrimmed text is posted.
        if (mReviewInt == 0){
            General.showInfo(mContext, mTitle, "Please reject or approve the leave request");
            return;
        }
        if (mNoteEditText.getText().toString().trim().equals("")){
            General.showInfo(mContext, mTitle, "Please write some notes");
            return;
        }

        // The dialog cannot be dismissed by the back key or an outside tap, so it stays until a
        // response or error handler dismisses it.
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest submitRequest = new StringRequest(Request.Method.POST, "https://leave-portal.example/mobile/leave-review/", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String submitResponse) {
                try {
                    JSONObject response = new JSONObject(submitResponse);
                    // A true status hands the caller RESULT_OK with "result" set to "done" and
                    // closes this activity. A false status shows the server's description text and
                    // leaves the form open for another try.
                    Boolean isStatus = response.getBoolean("status");
                    if (isStatus){
                        mProgressDialog.dismiss();
                        Intent activityResult = new Intent();
                        activityResult.putExtra("result", "done");
                        setResult(RESULT_OK, activityResult);
                        finish();
                    }else{
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, response.getString("description"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status, lands here and shows the
                    // parser's message.
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    General.showInfo(mContext, mTitle, e.getMessage());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                error.printStackTrace();
                mProgressDialog.dismiss();
                // Maps the Volley error type to a user message. The first matching instanceof
                // check wins.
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
                //Passing some request headers
                Map<String, String> headers = new HashMap<String, String>();
                // Every request in this class sends the same header built from mSalt.
                headers.put("X-Authorization", mSalt);
                return headers;
            }

            // Volley calls getParams when it builds the form-encoded body, after submit has
            // returned. The date and note fields are therefore read at send time.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", mId);
                params.put("leave_request_id", mLeaveRequestId);
                // The dates are whatever the fields show: the Leave's original dates unless the
                // reviewer picked new ones.
                params.put("start_date", mStartDateEditText.getText().toString());
                params.put("end_date", mEndDateEditText.getText().toString());
                params.put("note", mNoteEditText.getText().toString());
                params.put("status_id", String.valueOf(mReviewInt));
                return params;
            }
        };
        submitRequest.setShouldCache(false);
        // The timeout is in milliseconds: 7200 ms, and no retry, so a slow review is not posted
        // twice.
        submitRequest.setRetryPolicy(new DefaultRetryPolicy(7200, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(submitRequest);
    }

    private void loadData(){
        // The leave request id is appended to the path to select which detail to fetch.
        String url = "https://leave-portal.example/mobile/leave-approval-detail/" + mLeaveRequestId;

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String myResponse) {
                try {
                    JSONObject response = new JSONObject(myResponse);
                    // A true status carries is_my_turn, approve, hireds, summaries and
                    // remain_leave. A missing key throws and goes to the catch below, which
                    // dismisses the dialog and shows the message.
                    Boolean isStatus = response.getBoolean("status");
                    if (isStatus){
                        Boolean isMyTurn = response.getBoolean("is_my_turn");
                        mJsonApprove = response.getJSONObject("approve");
                        // When it is not the user's turn, the earlier decision is shown read-only.
                        // A status_id of "1" checks approve and "2" checks reject, and checking a
                        // button also sets mReviewInt through the group listener. The date, choice
                        // and note fields are then disabled.
                        if (!isMyTurn) {
                            String statusId = mJsonApprove.getString("status_id");
                            if(statusId.equals("1")){
                                mAcceptRadioButton.setChecked(true);
                            }else if(statusId.equals("2")){
                                mRejectRadioButton.setChecked(true);
                            }
                            mStartDateEditText.setEnabled(false);
                            mEndDateEditText.setEnabled(false);
                            mAcceptRadioButton.setEnabled(false);
                            mRejectRadioButton.setEnabled(false);
                            mNoteEditText.setEnabled(false);
                        }

                        JSONArray hireds = response.getJSONArray("hireds");
                        if (hireds != null) {

                            // The default year is the one before the last entry. For years 2021,
                            // 2022 and 2023 the loop ends with selectedYear set to "2022". With a
                            // single entry the assignment never runs, so the default keeps its
                            // initial value.
                            String selectedYear = "";
                            for (int i = 0; i < hireds.length(); i++) {
                                JSONObject hired = hireds.getJSONObject(i);
                                Xoption xo = new Xoption(hired.getString("year"), hired.getString("year"));
                                // mYears is only appended to here. loadData runs once, from
                                // onCreate, so each year appears as often as the response lists
                                // it.
                                mYears.add(xo);
                                if (i < hireds.length() - 1) {
                                    selectedYear = hired.getString("year");
                                }
                            }
                            mYearSelect = new Xselect(mYears, selectedYear);
                        }

                        // Rows are appended to the list created in onCreate, in the order the
                        // server sends them.
                        JSONArray summaries = response.getJSONArray("summaries");
                        if (summaries != null) {

                            for (int i = 0; i < summaries.length(); i++) {
                                JSONObject summary = summaries.getJSONObject(i);
                                LeaveSummary summaryObject = new LeaveSummary(summary.getString("id"), summary.getString("name"), summary.getString("amount"));

                                mLeaveSummaries.add(summaryObject);
                            }
                        }

                        mRemainLeave = response.getString("remain_leave");

                        // The dialog is dismissed only after every field has parsed. The info
                        // button then has all the data it passes to the sheet.
                        mProgressDialog.dismiss();
                    }else{
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, response.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    General.showInfo(mContext, mTitle, e.getMessage());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                error.printStackTrace();
                mProgressDialog.dismiss();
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
                //Passing some request headers
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }
        };

        request.setShouldCache(false);
        // The first timeout is 3600 ms, using Volley's default retry count and backoff multiplier,
        // so a timed-out fetch is sent again with a longer timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * The detail sheet calls this through the communicator interface when a year is chosen. It
     * replaces the summaries and remaining leave and pushes them into mLeaveApprovalFragment,
     * which must be the sheet opened by the info button.
     */
    @Override
    public void dataYearActivity(String year) {
        // The chosen year is appended to the summary path.
        String url = "https://leave-portal.example/mobile/leave-approval-summary/" + year;
        // The list is cleared before the request is sent. If the request fails, the list stays
        // empty rather than holding the previous year's rows, and the sheet is refreshed only on
        // success.
        mLeaveSummaries.clear();

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String myResponse) {
                try {
                    JSONObject response = new JSONObject(myResponse);
                    Boolean isStatus = response.getBoolean("status");
                    if (isStatus){
                        // In this response the summaries arrive under "description", the same key
                        // that holds the error text when status is false.
                        JSONArray summaries = response.getJSONArray("description");
                        if (summaries != null) {

                            for (int i = 0; i < summaries.length(); i++) {
                                JSONObject summary = summaries.getJSONObject(i);
                                LeaveSummary summaryObject = new LeaveSummary(summary.getString("id"), summary.getString("name"), summary.getString("amount"));

                                mLeaveSummaries.add(summaryObject);
                            }
                        }

                        mRemainLeave = response.getString("remain_leave");

                        // The sheet is refreshed after both fields are updated, and it receives
                        // the same list instance that was cleared and refilled.
                        mLeaveApprovalFragment.refreshSummary(mLeaveSummaries, mRemainLeave);

                        mProgressDialog.dismiss();
                    }else{
                        mProgressDialog.dismiss();
                        General.showInfo(mContext, mTitle, response.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    General.showInfo(mContext, mTitle, e.getMessage());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                error.printStackTrace();
                mProgressDialog.dismiss();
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
                //Passing some request headers
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }
        };

        request.setShouldCache(false);
        // Same timeout and retry settings as loadData.
        request.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }
}
