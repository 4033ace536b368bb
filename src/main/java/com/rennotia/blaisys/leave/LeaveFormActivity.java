/*
 * Shows a form for one leave request, either editable for a new request or read-only for an
 * existing one. onCreate parses the leave and three option lists from JSON intent extras, binds
 * the views, and treats a leave id of "0" as new. For a new request it fills the spinners from
 * those lists; their listeners store the chosen ids in the m*Id fields. The save action then runs
 * submit, which checks those fields and the text boxes and posts them to the server. For an
 * existing leave it calls loadDetail instead, which fetches the stored request and replaces every
 * control with a single disabled entry.
 */
package com.rennotia.blaisys.leave;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Leave;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.material.textfield.TextInputLayout;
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

public class LeaveFormActivity extends AppCompatActivity {

    /**
     * Parses the leave and the three option sets that the caller passes as JSON strings in the
     * intent extras.
     */
    private Gson mGson;

    /**
     * Each select comes from its own intent extra and only supplies its option list through
     * getXOption.
     */
    private Xselect mLeaveTypeSelect;
    private Xselect mSpecialLeaveSelect;
    private Xselect mReplacementSelect;

    /**
     * Lists that back the leave type, replacement and special leave spinners; they are read only
     * when the request is new.
     */
    private ArrayList<Xoption> mLeaveTypeOptions;
    private ArrayList<Xoption> mReplacementOptions;
    private ArrayList<Xoption> mSpecialLeaveOptions;

    /**
     * Leave record from the "leave" extra; its id decides new versus existing and seeds mId,
     * mLeaveTypeId and mReplacementId.
     */
    private Leave mLeave;

    /**
     * Starts true and becomes false only when the passed leave id is not "0"; it chooses between
     * the editable spinners and loadDetail, and hides the save action.
     */
    private Boolean mIsNew;

    private Context mContext;

    /**
     * Adapters are kept as fields because the listeners look up the picked Spin through them, and
     * loadDetail swaps them for one-entry adapters.
     */
    private SpinnerAdapter mLeaveTypeSpinnerAdapter;
    private SpinnerAdapter mReplacementSpinnerAdapter;
    private SpinnerAdapter mReplacement2SpinnerAdapter;
    private SpinnerAdapter mReplacement3SpinnerAdapter;
    private SpinnerAdapter mLeaveSpecialSpinnerAdapter;

    private SpinnerAdapter mHourSpinnerAdapter;
    private SpinnerAdapter mMinuteSpinnerAdapter;

    private Spinner mLeaveTypeSpinner;
    private Spinner mReplacementSpinner;
    private Spinner mReplacement2Spinner;
    private Spinner mReplacement3Spinner;
    private Spinner mLeaveSpecialSpinner;

    private Spinner mHourSpinner;
    private Spinner mMinuteSpinner;

    private CheckBox mFullDayCheckbox;

    private EditText mStartDateEditText;
    private EditText mEndDateEditText;
    private EditText mWorkingDateEditText;

    private EditText mReasonEditText;
    private EditText mContactEditText;

    /**
     * Ids read by submit and getParams; the spinner listeners set them for a new request, and
     * loadDetail sets the leave type and special ids for an existing one.
     */
    private String mId;
    private String mLeaveTypeId;
    private String mLeaveSpecialId;
    private String mReplacementId;
    private String mReplacement2Id;
    private String mReplacement3Id;

    /**
     * Two-digit strings from the time spinners; their listeners turn the placeholder's empty id
     * into "00".
     */
    private String mHourId;
    private String mMinuteId;

    /**
     * Read once in onCreate from General.fetchSalt and sent as the X-Authorization header on both
     * the save and the detail request.
     */
    private String mSalt;

    /**
     * Passed as the dialog title to every General.showInfo call.
     */
    private String mTitle;

    /**
     * Row holding the hour and minute spinners; setFormItemVisibility shows it only for leave
     * types "9" and "10".
     */
    private LinearLayout mTimeLinearLayout;

    private TextInputLayout mFullDayInputLayout;
    private TextInputLayout mLeaveSpecialTextInputLayout;

    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;

    /**
     * Today's day, month and year, taken when the screen is created; all three date pickers open
     * on this date.
     */
    private int mStartDt;
    private int mStartYear;
    private int mStartMonth;

    /**
     * Does all view setup in one pass, but only when the intent carries a "leave" extra; without
     * it no view field is bound. For a new request it fills the spinners from the intent's option
     * lists, and for an existing one it hands over to loadDetail once the date and time controls
     * are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_form);

        Window window = getWindow();
        // Keeps the soft keyboard hidden when the form opens, so it does not cover the first
        // spinners.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mGson = new Gson();

        mIsNew = true;

        mContext = this;

        mProgressDialog = new ProgressDialog(this);
        // Shared queue from RequestQueueSingleton; both submit and loadDetail add their requests
        // to it.
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();

        mSalt = General.fetchSalt(this);

        Intent intent = getIntent();

        // Every extra is read only inside this branch, so the "leave", "leave_type", "special" and
        // "replacement" extras are expected together.
        if (intent.hasExtra("leave")) {
            String leaveJson = intent.getStringExtra("leave");
            String leaveTypeJson = intent.getStringExtra("leave_type");
            String specialJson = intent.getStringExtra("special");
            String replacementJson = intent.getStringExtra("replacement");

            // Gson maps each JSON string onto its class; each select's getXOption list is then
            // read straight away.
            mLeave = mGson.fromJson(leaveJson, Leave.class);

            mReplacementSelect = mGson.fromJson(replacementJson, Xselect.class);
            mLeaveTypeSelect = mGson.fromJson(leaveTypeJson, Xselect.class);
            mSpecialLeaveSelect = mGson.fromJson(specialJson, Xselect.class);

            mLeaveTypeOptions = mLeaveTypeSelect.getXOption();
            mReplacementOptions = mReplacementSelect.getXOption();
            mSpecialLeaveOptions = mSpecialLeaveSelect.getXOption();

            // A leave id of "0" marks a request that does not exist yet; any other id switches the
            // screen to read-only view mode.
            if (!mLeave.getId().equals("0")) {
                mIsNew = false;
            }

            String title = (mIsNew ? "New Leave Request" : "Leave Request");

            setTitle(title);

            //-------------------------------------------------------------------------------------

            mId = mLeave.getId();
            // For a new request these starting values are overwritten as soon as the leave type
            // and replacement listeners fire.
            mLeaveTypeId = mLeave.getLeaveTypeId();
            mReplacementId = mLeave.getReplacementId();

            mContactEditText = findViewById(R.id.et_contact);
            mReasonEditText = findViewById(R.id.et_reason);

            mFullDayInputLayout = findViewById(R.id.il_full_day);
            // Hidden by default; the leave type listener shows it only for type "1", and
            // loadDetail does the same for a stored leave.
            mFullDayInputLayout.setVisibility(View.GONE);

            mFullDayCheckbox = findViewById(R.id.cb_full_day);

            mLeaveTypeSpinner = findViewById(R.id.spi_leave_type);

            mLeaveSpecialTextInputLayout = findViewById(R.id.il_leave_special);
            // Hidden by default and shown only for leave type "5", or in view mode when the stored
            // leave has a special type.
            mLeaveSpecialTextInputLayout.setVisibility(View.GONE);

            mLeaveSpecialSpinner = findViewById(R.id.spi_leave_special);

            // Spinner lists are built only for a new request; in view mode loadDetail later fills
            // each spinner with the stored value alone.
            if (mIsNew) {
                // One extra slot for the placeholder at index 0 with id "0", so option i sits at
                // position i + 1; with three options the array holds four entries.
                Spin[] spinsLeaveType = new Spin[1 + mLeaveTypeOptions.size()];

                spinsLeaveType[0] = new Spin("0", "-- Please Select Leave Type --");

                for (int i = 0; i < mLeaveTypeOptions.size(); i++) {
                    spinsLeaveType[i + 1] = new Spin(mLeaveTypeOptions.get(i).getId(),
                            mLeaveTypeOptions.get(i).getName());
                }

                mLeaveTypeSpinnerAdapter = new SpinAdapter(mContext,
                        android.R.layout.simple_spinner_item, spinsLeaveType);

                mLeaveTypeSpinner.setAdapter(mLeaveTypeSpinnerAdapter);

                mLeaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // The spinner position maps straight onto the adapter's array, so position
                        // 0 gives the placeholder and an id of "0".
                        Spin spin = (Spin) mLeaveTypeSpinnerAdapter.getItem(i);

                        mLeaveTypeId = spin.getId();

                        // Each new type choice resets full day to checked, so a type that hides
                        // the checkbox still sends full_day as "1".
                        mFullDayCheckbox.setChecked(true);

                        // Only type "1" exposes the full-day choice to the user.
                        if (mLeaveTypeId.equals("1")) {
                            mFullDayInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            mFullDayInputLayout.setVisibility(View.GONE);
                        }

                        // Only type "5" shows the special leave spinner, and submit requires a
                        // special type in that case alone.
                        if (mLeaveTypeId.equals("5")) {
                            mLeaveSpecialTextInputLayout.setVisibility(View.VISIBLE);
                        } else {
                            mLeaveSpecialTextInputLayout.setVisibility(View.GONE);
                        }

                        // Shows or hides the hour and minute row to match the type just chosen.
                        setFormItemVisibility();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                //----------------------------------------------------------------------------------

                Spin[] spinsSpecial = new Spin[1 + mSpecialLeaveOptions.size()];

                // Placeholder id "0" is what submit tests for when type "5" needs a special leave
                // type.
                spinsSpecial[0] = new Spin("0", "-- Please Select Special Leave Type --");

                for (int i = 0; i < mSpecialLeaveOptions.size(); i++) {
                    spinsSpecial[i + 1] = new Spin(mSpecialLeaveOptions.get(i).getId(),
                            mSpecialLeaveOptions.get(i).getName());
                }

                mLeaveSpecialSpinnerAdapter = new SpinAdapter(mContext,
                        android.R.layout.simple_spinner_item, spinsSpecial);

                mLeaveSpecialSpinner.setAdapter(mLeaveSpecialSpinnerAdapter);

                mLeaveSpecialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        Spin spin = (Spin) mLeaveSpecialSpinnerAdapter.getItem(i);

                        // Only place, besides loadDetail, that sets mLeaveSpecialId; getParams
                        // sends an empty string while it is still null.
                        mLeaveSpecialId = spin.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            //-------------------------------------------------------------------------------------

            final Calendar currentDate = Calendar.getInstance();

            // Read once here, so later picks never move the date that the dialogs open on.
            mStartDt = currentDate.get(Calendar.DATE);
            mStartMonth = currentDate.get(Calendar.MONTH);
            mStartYear = currentDate.get(Calendar.YEAR);

            mStartDateEditText = findViewById(R.id.et_start_date);

            // All three date listeners write into the same currentDate Calendar and only format it
            // into their own text box.
            final DatePickerDialog.OnDateSetListener dpStartDate =
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            currentDate.set(Calendar.YEAR, i);
                            currentDate.set(Calendar.MONTH, i1);
                            currentDate.set(Calendar.DATE, i2);

                            // Fixed yyyy-MM-dd pattern with Locale.US keeps the digits ASCII and
                            // gives the same ten-character form that loadDetail cuts stored dates
                            // down to.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                            mStartDateEditText.setText(sdf.format(currentDate.getTime()));
                        }
                    };

            mStartDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Calendar.MONTH and DatePickerDialog both count months from 0, so mStartMonth
                    // is passed unchanged.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            mContext,
                            R.style.datepicker,
                            dpStartDate,
                            mStartYear,
                            mStartMonth,
                            mStartDt
                    );

                    datePickerDialog.show();
                }
            });

            //-------------------------------------------------------------------------------------

            mEndDateEditText = findViewById(R.id.et_end_date);

            // Same steps as the start date listener, writing the formatted date into the end date
            // box instead.
            final DatePickerDialog.OnDateSetListener dpEndDate =
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            currentDate.set(Calendar.YEAR, i);
                            currentDate.set(Calendar.MONTH, i1);
                            currentDate.set(Calendar.DATE, i2);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                            mEndDateEditText.setText(sdf.format(currentDate.getTime()));
                        }
                    };

            mEndDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens on today's date, not on the chosen start date.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            mContext,
                            R.style.datepicker,
                            dpEndDate,
                            mStartYear,
                            mStartMonth,
                            mStartDt
                    );

                    datePickerDialog.show();
                }
            });

            //-------------------------------------------------------------------------------------

            mTimeLinearLayout = findViewById(R.id.ll_time);

            // Twenty-four hour values plus the placeholder at index 0, so hour h sits at position
            // h + 1.
            Spin[] spinsHour = new Spin[1 + 24];

            String hours = "-- Hours --";

            // Empty id marks "no hour chosen"; the listener turns it into "00".
            spinsHour[0] = new Spin("", hours);

            for (int i = 0; i < 24; i++) {
                String hour;
                // Pads single digits to two characters: i = 7 gives "07", while i = 13 is
                // formatted as "13".
                if (i < 10) {
                    hour = "0";
                    hour = String.format("%s%s", hour, i);
                } else {
                    hour = String.format("%s", i);
                }
                spinsHour[1 + i] = new Spin(hour, hour);
            }

            mHourSpinner = findViewById(R.id.spi_hour);

            mHourSpinnerAdapter = new SpinAdapter(mContext,
                    android.R.layout.simple_spinner_item, spinsHour);

            mHourSpinner.setAdapter(mHourSpinnerAdapter);

            mHourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    Spin spin = (Spin) mHourSpinnerAdapter.getItem(i);

                    mHourId = spin.getId();

                    // The placeholder and the real "00" entry both leave mHourId as "00", and
                    // submit rejects "00" for types "9" and "10".
                    if (mHourId.equals("")) {
                        mHourId = "00";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            //-------------------------------------------------------------------------------------

            Spin[] spinsMinute = new Spin[1 + 60];

            // Sixty minute values plus the placeholder, built the same way as the hours: minute m
            // sits at position m + 1.
            String minutes = "-- Minutes --";

            spinsMinute[0] = new Spin("", minutes);

            for (int i = 0; i < 60; i++) {
                String minute;
                if (i < 10) {
                    minute = "0";
                    minute = String.format("%s%s", minute, i);
                } else {
                    minute = String.format("%s", i);
                }
                spinsMinute[1 + i] = new Spin(minute, minute);
            }

            mMinuteSpinner = findViewById(R.id.spi_minute);

            mMinuteSpinnerAdapter = new SpinAdapter(mContext,
                    android.R.layout.simple_spinner_item, spinsMinute);

            mMinuteSpinner.setAdapter(mMinuteSpinnerAdapter);

            mMinuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    Spin spin = (Spin) mMinuteSpinnerAdapter.getItem(i);

                    mMinuteId = spin.getId();

                    // As with hours, the placeholder becomes "00", the same value as picking
                    // minute 00.
                    if (mMinuteId.equals("")) {
                        mMinuteId = "00";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            //-------------------------------------------------------------------------------------

            mWorkingDateEditText = findViewById(R.id.et_working_date);

            // Third listener on the shared Calendar; it fills the working date box.
            final DatePickerDialog.OnDateSetListener dpWorkingDate =
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            currentDate.set(Calendar.YEAR, i);
                            currentDate.set(Calendar.MONTH, i1);
                            currentDate.set(Calendar.DATE, i2);

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                            mWorkingDateEditText.setText(sdf.format(currentDate.getTime()));
                        }
                    };

            mWorkingDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Like the other two pickers, it opens on today's date.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            mContext,
                            R.style.datepicker,
                            dpWorkingDate,
                            mStartYear,
                            mStartMonth,
                            mStartDt
                    );

                    datePickerDialog.show();
                }
            });

            //-------------------------------------------------------------------------------------

            mReplacementSpinner = findViewById(R.id.spi_replacement);
            // All three replacement spinners are bound in both modes; in view mode loadDetail
            // fills them instead.
            mReplacement2Spinner = findViewById(R.id.spi_replacement_2);
            mReplacement3Spinner = findViewById(R.id.spi_replacement_3);

            if (mIsNew) {
                // Placeholder id here is an empty string, not "0", and submit checks the first
                // replacement against that empty string.
                Spin[] spinsReplacement = new Spin[1 + mReplacementOptions.size()];

                spinsReplacement[0] = new Spin("", "-- Please Select Replacement --");

                for (int i = 0; i < mReplacementOptions.size(); i++) {
                    spinsReplacement[i + 1] = new Spin(mReplacementOptions.get(i).getId(),
                            mReplacementOptions.get(i).getName());
                }

                // The three replacement adapters share the same Spin array, so each spinner offers
                // the same people; each has its own listener.
                mReplacementSpinnerAdapter = new SpinAdapter(mContext,
                        android.R.layout.simple_spinner_item, spinsReplacement);

                mReplacementSpinner.setAdapter(mReplacementSpinnerAdapter);

                mReplacementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        Spin spin = (Spin) mReplacementSpinnerAdapter.getItem(i);

                        // Only the first replacement is required by submit; the second and third
                        // ids are sent as they were last set.
                        mReplacementId = spin.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                mReplacement2SpinnerAdapter = new SpinAdapter(mContext,
                        android.R.layout.simple_spinner_item, spinsReplacement);

                mReplacement2Spinner.setAdapter(mReplacement2SpinnerAdapter);

                mReplacement2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        Spin spin = (Spin) mReplacement2SpinnerAdapter.getItem(i);

                        mReplacement2Id = spin.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                mReplacement3SpinnerAdapter = new SpinAdapter(mContext,
                        android.R.layout.simple_spinner_item, spinsReplacement);

                mReplacement3Spinner.setAdapter(mReplacement3SpinnerAdapter);

                mReplacement3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        Spin spin = (Spin) mReplacement3SpinnerAdapter.getItem(i);

                        mReplacement3Id = spin.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            //-------------------------------------------------------------------------------------

            if (!mIsNew) {
                // View mode fetches the stored request from the server; the spinners stay empty
                // until that response arrives.
                loadDetail();
            }
        }
    }

    /**
     * Inflates the save menu and hides its save item in view mode, so submit can only be reached
     * for a new request.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.save, menu);

        if (!mIsNew) {
            MenuItem actionSave = menu.findItem(R.id.action_save);
            actionSave.setVisible(false);
        }

        return true;
    }

    /**
     * Routes the save item to submit and leaves every other item, such as the home button, to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the form one rule at a time in a fixed order; the first failing rule shows its
     * message and returns without sending anything. When all rules pass it posts the form fields;
     * a true status returns RESULT_OK with result "done" to the caller and closes the screen, and
     * anything else shows a message and keeps the form open.
     */
    private void submit() {

        // "0" is the placeholder's id, so this rejects a form where no leave type was picked.
        if (mLeaveTypeId.equals("0")) {
            General.showInfo(mContext, mTitle, "The Leave Type is required");
            return;
        }

        // Trimmed values are used only for the empty checks; getParams later sends the untrimmed
        // text.
        String startDate = mStartDateEditText.getText().toString().trim();
        String endDate = mEndDateEditText.getText().toString().trim();
        String workingDate = mWorkingDateEditText.getText().toString().trim();

        // The special leave type is needed only when the leave type is "5".
        if (mLeaveTypeId.equals("5") && mLeaveSpecialId.equals("0")) {
            General.showInfo(mContext, mTitle, "The Special Leave Type is required");
            return;
        }

        if (startDate.equals("")) {
            General.showInfo(mContext, mTitle, "The Start Date is required");
            return;
        }

        if (endDate.equals("")) {
            General.showInfo(mContext, mTitle, "The End Date is required");
            return;
        }

        // Types "9" and "10" need both a non-zero hour and minute: hour "00" with minute "30" is
        // rejected with the hours message.
        if (mLeaveTypeId.equals("9") || mLeaveTypeId.equals("10")) {
            if (mHourId.equals("00")) {
                General.showInfo(mContext, mTitle, "The Hours is required");
                return;
            }

            if (mMinuteId.equals("00")) {
                General.showInfo(mContext, mTitle, "The Minutes is required");
                return;
            }
        }

        // The working date is required for every leave type.
        if (workingDate.equals("")) {
            General.showInfo(mContext, mTitle, "The Working Date is required");
            return;
        }

        // A contact is needed only for types "1", "3" and "4".
        if (mLeaveTypeId.equals("1") || mLeaveTypeId.equals("3") || mLeaveTypeId.equals("4")) {
            String contact = mContactEditText.getText().toString().trim();

            if (contact.equals("")) {
                General.showInfo(mContext, mTitle, "The Contact Address or Phone is required");
                return;
            }
        }

        // A reason is needed only for types "5", "7", "9" and "10".
        if (mLeaveTypeId.equals("5") ||
                mLeaveTypeId.equals("7") ||
                mLeaveTypeId.equals("9") ||
                mLeaveTypeId.equals("10")) {

            String reason = mReasonEditText.getText().toString().trim();

            if (reason.equals("")) {
                General.showInfo(mContext, mTitle, "The Reason is required");
                return;
            }
        }

        // Empty is the replacement placeholder's id, so this catches a form with no first
        // replacement chosen.
        if (mReplacementId.equals("")) {
            General.showInfo(mContext, mTitle, "The Replacement is required");
            return;
        }

        //-----------------------------------------------------------------------------------------

        String url = "https://leave-portal.example/mobile/leave-save";

        // Shown before the request is queued; every branch of both listeners dismisses it before
        // showing any message.
        showProgressDialog();

        StringRequest request = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is expected to be a JSON object with a boolean "status"
                            // and, on failure, a "description" string that is shown to the user.
                            JSONObject jsonResponse = new JSONObject(response);

                            Boolean status = jsonResponse.getBoolean("status");

                            if (status) {
                                dismissProgressDialog();

                                // The caller receives RESULT_OK with result "done" and the screen
                                // closes.
                                Intent intent = new Intent();
                                intent.putExtra("result", "done");
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                dismissProgressDialog();

                                showInfo(jsonResponse.getString("description"));
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks these keys, ends up
                            // here and its exception message is shown.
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

                        // Error types are tested in order and the first match sets the message;
                        // any other VolleyError leaves it empty.
                        String info = "";

                        if (error instanceof NetworkError) {
                            info = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ServerError) {
                            info = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            info = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ParseError) {
                            info = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            info = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            info = "Connection TimeOut! Please check your internet connection.";
                        }

                        showInfo(info);
                    }
                }) {
            // Every request carries the value from General.fetchSalt in the X-Authorization
            // header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", mSalt);

                return params;
            }

            // Volley calls this when it builds the body, so the values come from the fields and
            // text boxes at send time, not at the moment submit ran.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", mId);
                params.put("leave_type_id", mLeaveTypeId);

                String fullDay;

                // Sent as "1" or "0"; the checkbox stays checked from the type listener unless the
                // user clears it for type "1".
                if (mFullDayCheckbox.isChecked()) {
                    fullDay = "1";
                } else {
                    fullDay = "0";
                }

                params.put("full_day", fullDay);
                // A null special id becomes an empty string, and a null hour or minute becomes
                // "00".
                params.put("special_id", (mLeaveSpecialId == null ? "" : mLeaveSpecialId));
                // Department is always sent as "0".
                params.put("department_id", "0");
                params.put("start_date", mStartDateEditText.getText().toString());
                params.put("end_date", mEndDateEditText.getText().toString());
                params.put("hour", (mHourId == null ? "00" : mHourId));
                params.put("min", (mMinuteId == null ? "00" : mMinuteId));
                params.put("working_date", mWorkingDateEditText.getText().toString());
                params.put("reason", mReasonEditText.getText().toString());
                params.put("contact", mContactEditText.getText().toString());
                params.put("replacement_id", mReplacementId);
                params.put("replacement2_id", mReplacement2Id);
                params.put("replacement3_id", mReplacement3Id);

                return params;
            }
        };

        // Volley's retry policy timeout is in milliseconds: 50000 gives the save 50 seconds, with
        // no retry, so a slow save is not posted twice.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queued on the shared queue; the listeners run once a reply or an error comes back.
        mRequestQueue.add(request);
    }

    /**
     * Title, message and both cancel flags are reapplied on each call; since the dialog cannot be
     * cancelled, it stays up until a listener dismisses it.
     */
    private void showProgressDialog() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Wraps General.showInfo with this screen's context and title for the save listeners.
     */
    private void showInfo(String info) {
        General.showInfo(mContext, mTitle, info);
    }

    /**
     * Fetches the stored request by mId and shows it read-only. On a true status each control is
     * given one disabled entry holding the stored value, and the leave type id from the reply
     * drives which optional parts are shown. A false status or bad JSON shows the message from the
     * reply or the exception.
     */
    private void loadDetail() {
        // The leave id is appended to the path, so the server picks the record from the URL alone.
        String url = "https://leave-portal.example/mobile/leave-detail/" + mId;

        // Same dialog setup as showProgressDialog, repeated inline here.
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            Boolean status = jsonResponse.getBoolean("status");

                            if (status) {
                                // The leave fields sit under "description", while the replacement
                                // list is a separate top-level array.
                                JSONObject jsonDescription = jsonResponse.getJSONObject("description");

                                String leaveTypeId = jsonDescription.getString("leave_type_id");

                                String typeName = jsonDescription.getString("type");

                                // Replaces the id from the intent, so setFormItemVisibility and
                                // the checks below go by the stored type.
                                mLeaveTypeId = leaveTypeId;

                                // A single entry with id "0" only displays the stored type name;
                                // the disabled spinner cannot be changed.
                                Spin[] spinsLeaveType = new Spin[1];
                                spinsLeaveType[0] = new Spin("0", typeName);

                                mLeaveTypeSpinnerAdapter = new SpinAdapter(mContext,
                                        android.R.layout.simple_spinner_item, spinsLeaveType);

                                mLeaveTypeSpinner.setAdapter(mLeaveTypeSpinnerAdapter);

                                mLeaveTypeSpinner.setEnabled(false);

                                // Only for type "1" is the stored full_day value shown, as a
                                // checked or unchecked disabled box.
                                if (mLeaveTypeId.equals("1")) {
                                    String fullDayJson = jsonDescription.getString("full_day");

                                    if (fullDayJson.equals("1")) {
                                        mFullDayCheckbox.setChecked(true);
                                    } else {
                                        mFullDayCheckbox.setChecked(false);
                                    }

                                    mFullDayCheckbox.setEnabled(false);

                                    mFullDayInputLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mFullDayInputLayout.setVisibility(View.GONE);
                                }

                                //------------------------------------------------------------------

                                mLeaveSpecialId = jsonDescription.getString("special_leave_type_id");

                                // org.json returns the text "null" for a JSON null, which is why
                                // the comparison is against that string.
                                String special = jsonDescription.getString("special");

                                if (!special.equals("null")) {
                                    mLeaveSpecialTextInputLayout.setVisibility(View.VISIBLE);

                                    Spin[] spinsLeaveSpecial = new Spin[1];

                                    spinsLeaveSpecial[0] = new Spin("0", special);

                                    mLeaveSpecialSpinnerAdapter = new SpinAdapter(mContext,
                                            android.R.layout.simple_spinner_item, spinsLeaveSpecial);

                                    mLeaveSpecialSpinner.setAdapter(mLeaveSpecialSpinnerAdapter);

                                    mLeaveSpecialSpinner.setEnabled(false);
                                } else {
                                    mLeaveSpecialTextInputLayout.setVisibility(View.GONE);
                                }

                                //------------------------------------------------------------------

                                String startDate = jsonDescription.getString("start_date");

                                // Keeps the first ten characters, the yyyy-MM-dd part of a value
                                // shaped like "yyyy-MM-dd HH:mm:ss".
                                if (startDate != null) {
                                    startDate = startDate.substring(0, 10);
                                } else {
                                    startDate = "-";
                                }

                                mStartDateEditText.setText(startDate);
                                mStartDateEditText.setEnabled(false);

                                //------------------------------------------------------------------

                                String endDate = jsonDescription.getString("end_date");

                                // Values shorter than ten characters show as "-" instead of being
                                // cut.
                                if (endDate != null && endDate.length() >= 10) {
                                    endDate = endDate.substring(0, 10);
                                } else {
                                    endDate = "-";
                                }

                                mEndDateEditText.setText(endDate);
                                mEndDateEditText.setEnabled(false);

                                //------------------------------------------------------------------

                                String hour = jsonDescription.getString("leave_hour");

                                // A JSON null arrives as "null" and is treated as zero hours.
                                if (hour.equals("null")) {
                                    hour = "0";
                                }

                                // Pads single digits to match the spinner format: "5" becomes
                                // "05", while "12" stays "12".
                                if (Integer.parseInt(hour) < 10) {
                                    hour = "0" + hour;
                                }

                                String minute = jsonDescription.getString("leave_min");

                                if (minute.equals("null")) {
                                    minute = "0";
                                }

                                // Same padding for minutes, so "0" becomes "00".
                                if (Integer.parseInt(minute) < 10) {
                                    minute = "0" + minute;
                                }

                                // The stored time is displayed only for types "9" and "10", the
                                // same types whose time row setFormItemVisibility shows.
                                if (mLeaveTypeId.equals("9") || mLeaveTypeId.equals("10")) {
                                    Spin[] spinsHour = new Spin[1];
                                    spinsHour[0] = new Spin(hour, hour);

                                    mHourSpinnerAdapter = new SpinAdapter(mContext,
                                            android.R.layout.simple_spinner_item, spinsHour);

                                    mHourSpinner.setAdapter(mHourSpinnerAdapter);

                                    mHourSpinner.setEnabled(false);

                                    //------------------------------------------------------------------

                                    Spin[] spinsMinute = new Spin[1];
                                    spinsMinute[0] = new Spin(minute, minute);

                                    mMinuteSpinnerAdapter = new SpinAdapter(mContext,
                                            android.R.layout.simple_spinner_item, spinsMinute);

                                    mMinuteSpinner.setAdapter(mMinuteSpinnerAdapter);

                                    mMinuteSpinner.setEnabled(false);
                                }

                                //------------------------------------------------------------------

                                String workingDate = jsonDescription.getString("start_working");

                                // Same ten-character trim as the end date, falling back to "-".
                                if (workingDate != null && workingDate.length() >= 10) {
                                    workingDate = workingDate.substring(0, 10);
                                } else {
                                    workingDate = "-";
                                }

                                mWorkingDateEditText.setText(workingDate);
                                mWorkingDateEditText.setEnabled(false);

                                // Contact and reason are shown as stored and locked.
                                mContactEditText.setText(jsonDescription.getString("contact_address_phone"));
                                mContactEditText.setEnabled(false);

                                mReasonEditText.setText(jsonDescription.getString("note"));
                                mReasonEditText.setEnabled(false);

                                // The first replacement's name comes from the description object,
                                // not from the replacement array.
                                Spin[] spinsReplacement = new Spin[1];
                                spinsReplacement[0] = new Spin("0", jsonDescription.getString("replacement_name"));

                                mReplacementSpinnerAdapter = new SpinAdapter(mContext,
                                        android.R.layout.simple_spinner_item, spinsReplacement);

                                mReplacementSpinner.setAdapter(mReplacementSpinnerAdapter);

                                mReplacementSpinner.setEnabled(false);

                                //------------------------------------------------------------------

                                JSONArray jsonReplacement = jsonResponse.getJSONArray("replacement");

                                // Entries 1 and 2 of the array fill the second and third spinners;
                                // an array of length 2 fills only the second, leaving the third
                                // unchanged.
                                if (jsonReplacement.length() > 1) {
                                    Spin[] spinsReplacement2 = new Spin[1];
                                    spinsReplacement2[0] = new Spin("0", jsonReplacement.getJSONObject(1).getString("name"));

                                    mReplacement2SpinnerAdapter = new SpinAdapter(mContext,
                                            android.R.layout.simple_spinner_item, spinsReplacement2);

                                    mReplacement2Spinner.setAdapter(mReplacement2SpinnerAdapter);

                                    mReplacement2Spinner.setEnabled(false);
                                }

                                if (jsonReplacement.length() > 2) {
                                    Spin[] spinsReplacement3 = new Spin[1];
                                    spinsReplacement3[0] = new Spin("0", jsonReplacement.getJSONObject(2).getString("name"));

                                    mReplacement3SpinnerAdapter = new SpinAdapter(mContext,
                                            android.R.layout.simple_spinner_item, spinsReplacement3);

                                    mReplacement3Spinner.setAdapter(mReplacement3SpinnerAdapter);

                                    mReplacement3Spinner.setEnabled(false);
                                }

                                //------------------------------------------------------------------

                                setFormItemVisibility();

                                //------------------------------------------------------------------

                                mProgressDialog.dismiss();
                            } else {
                                // A false status shows the server's description and leaves the
                                // form empty.
                                mProgressDialog.dismiss();

                                General.showInfo(mContext, mTitle, jsonResponse.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // Any missing key or wrong type in the reply lands here, with the
                            // dialog closed and the exception message shown.
                            mProgressDialog.dismiss();

                            General.showInfo(mContext, mTitle, e.getMessage());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        mProgressDialog.dismiss();

                        // Same ordered mapping from Volley error type to message as in submit.
                        String info = "";

                        if (error instanceof NetworkError) {
                            info = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ServerError) {
                            info = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            info = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ParseError) {
                            info = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            info = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            info = "Connection TimeOut! Please check your internet connection.";
                        }

                        General.showInfo(mContext, mTitle, info);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Same header as the save request; this GET sends no form body.
                Map<String, String> params = new HashMap<>();
                params.put("X-Authorization", mSalt);

                return params;
            }
        };

        // Caching is off, so each open of the screen fetches the record again.
        request.setShouldCache(false);
        // A timeout of 3600 milliseconds, or 3.6 seconds per attempt, with Volley's default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                3600,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        mRequestQueue.add(request);
    }

    /**
     * Called from the leave type listener and at the end of loadDetail, after mLeaveTypeId holds
     * the current type. Only the time row depends on the type; the reason and contact boxes are
     * set visible on every call.
     */
    private void setFormItemVisibility() {
        // Hour and minute
        if (mLeaveTypeId.equals("9") || mLeaveTypeId.equals("10")) {
            // Types "9" and "10" are the ones submit checks hours and minutes for.
            mTimeLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mTimeLinearLayout.setVisibility(View.GONE);
        }

        // Reason and contact stay visible for every type, even those where submit does not require
        // them.
        mReasonEditText.setVisibility(View.VISIBLE);
        mContactEditText.setVisibility(View.VISIBLE);
    }
}
