/*
 * Bottom sheet with start and end date fields, each filled from a date picker, and a search button
 * that hands both strings to the host activity. setDateRange is called before the view exists. It
 * keeps the two strings for the fields and parses the start into the year, month and day the start
 * picker opens at. Each picker writes its pick into its field as year-month-day text. Search reads
 * the field text, not the calendars, and then dismisses the sheet. The host has to implement
 * FilterActivityCommunicator, since onAttach casts to it.
 */
package com.rennotia.blaisys.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.rennotia.blaisys.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFilterFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private EditText mStartDateEditText;
    private EditText mEndDateEditText;
    private Button mSearchButton;
    private FilterActivityCommunicator activityCommunicator;
    /**
     * Strings from setDateRange that are shown in the fields. Search overwrites them with the
     * current field text.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Zero-based month and one-based day for the start picker, set only by setDateRange.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDt;

    public interface FilterActivityCommunicator {
        void dataFilterToActivity(String startDate, String endDate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityCommunicator = (DateFilterFragment.FilterActivityCommunicator) context;
        mContext = context;
    }
    public DateFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_filter, container, false);
        mStartDateEditText = view.findViewById(R.id.et_start_date);
        mStartDateEditText.setText(mStartDate);
        // Starts at the current moment. Each pick changes only its year, month and day, and the
        // formatter reads just those.
        final Calendar calStartDate = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dpStartDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calStartDate.set(Calendar.YEAR, year);
                calStartDate.set(Calendar.MONTH, monthOfYear);
                calStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits ASCII on any device. The pattern matches the dash
                // split done in setDateRange.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                mStartDateEditText.setText(fmt.format(calStartDate.getTime()));
            }
        };
        mStartDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start picker always opens at the values from setDateRange, not at
                // calStartDate. Reopening it after a pick starts from the initial date again.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.datepicker, dpStartDate, mStartYear, mStartMonth, mStartDt);
                datePickerDialog.show();
            }
        });

        mEndDateEditText = view.findViewById(R.id.et_end_date);
        mEndDateEditText.setText(mEndDate);
        // The end picker opens from this calendar. It therefore starts at today rather than at the
        // given end date, and afterwards opens at the last pick.
        final Calendar calEndDate = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dpEndDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calEndDate.set(Calendar.YEAR, year);
                calEndDate.set(Calendar.MONTH, monthOfYear);
                calEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                mEndDateEditText.setText(fmt.format(calEndDate.getTime()));
            }
        };
        mEndDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.datepicker,  dpEndDate, calEndDate.get(Calendar.YEAR),  calEndDate.get(Calendar.MONTH), calEndDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        mSearchButton = view.findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field text is sent as shown, so an untouched field passes along the string from
                // setDateRange.
                mStartDate = mStartDateEditText.getText().toString();
                mEndDate = mEndDateEditText.getText().toString();
                activityCommunicator.dataFilterToActivity(mStartDate, mEndDate);
                getDialog().dismiss();
            }
        });

        return view;
    }
    public void setDateRange(String startDate, String endDate){
        mStartDate = startDate;
        mEndDate = endDate;
        // Expects year-month-day numbers. A three-part start with a non-numeric part makes
        // parseInt throw NumberFormatException.
        String[] dates = startDate.split("-");
        if(dates.length == 3){
            mStartDt = Integer.parseInt(dates[2]);
            // Minus one because Calendar and DatePickerDialog count months from zero, so a month
            // part of 03 becomes 2.
            mStartMonth = Integer.parseInt(dates[1])-1;
            mStartYear = Integer.parseInt(dates[0]);
        }else{
            // Any other shape falls back to January 1 (month index 0) of the current year.
            mStartDt = 1;
            mStartMonth = 0;
            mStartYear = Calendar.getInstance().get(Calendar.YEAR);
        }
    }
}
