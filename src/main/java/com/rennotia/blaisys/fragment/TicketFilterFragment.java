/*
 * Collects a date range and a ticket status in a bottom sheet and passes them to the host
 * activity. The host must implement FilterActivityCommunicator and should call setDateRange before
 * the view is created, since onCreateView fills the fields from it and the start picker opens at
 * the parsed date. Tapping either date field opens a DatePickerDialog that writes the chosen day
 * into that field as yyyy-MM-dd. Search reads both fields as text, sends them with the chosen
 * status name, and dismisses the sheet.
 */
package com.rennotia.blaisys.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TicketFilterFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private EditText mStartDateEditText, mEndDateEditText;
    /**
     * Parts of the start date split by setDateRange, with the month in DatePickerDialog's
     * zero-based form.
     */
    private int mStartYear, mStartMonth, mStartDt;
    private String mStartDate, mEndDate, mStatus;
    private Button mSearchButton;
    private Spinner mStatusSpinner;
    private SpinnerAdapter mStatusSpinnerAdapter;
    private FilterActivityCommunicator activityCommunicator;

    public interface FilterActivityCommunicator {
        void dataFilterToActivity(String startDate, String endDate, String status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement FilterActivityCommunicator.
        activityCommunicator = (FilterActivityCommunicator) context;
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_filter, container, false);

        mStartDateEditText = v.findViewById(R.id.et_start_date);
        // Pre-filled from setDateRange, which must be called before the view is created.
        mStartDateEditText.setText(mStartDate);
        final Calendar calStartDate = Calendar.getInstance();
        // Updates only the text field; mStartYear, mStartMonth and mStartDt stay as setDateRange
        // left them.
        DatePickerDialog.OnDateSetListener dpStartDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calStartDate.set(Calendar.YEAR, year);
                calStartDate.set(Calendar.MONTH, monthOfYear);
                calStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                // The yyyy-MM-dd pattern matches what setDateRange splits. Locale.US keeps the
                // digits ASCII whatever the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US );
                mStartDateEditText.setText(sdf.format(calStartDate.getTime()));
            }

        };

        mStartDateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Always opens at the date parsed in setDateRange, not at the date picked last.
                new DatePickerDialog(getContext(), R.style.datepicker, dpStartDate,
                        mStartYear, mStartMonth, mStartDt).show();
            }
        });

        mEndDateEditText = v.findViewById(R.id.et_end_date);
        mEndDateEditText.setText(mEndDate);
        // Starts at the current day, not at mEndDate, so the end picker first opens on today and
        // afterwards on the last end date picked.
        final Calendar calEndDate = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dpEndDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calEndDate.set(Calendar.YEAR, year);
                calEndDate.set(Calendar.MONTH, monthOfYear);
                calEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US );
                mEndDateEditText.setText(sdf.format(calEndDate.getTime()));
            }

        };

        mEndDateEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calendar.DATE is the same field as DAY_OF_MONTH, so this reads back the day set
                // in dpEndDate.
                new DatePickerDialog(getContext(), R.style.datepicker, dpEndDate,
                        calEndDate.get(Calendar.YEAR), calEndDate.get(Calendar.MONTH), calEndDate.get(Calendar.DATE)).show();
            }
        });

        mStatusSpinner = v.findViewById(R.id.spi_ticket_status);
        // Six slots: the "-- All Status --" placeholder with id 0, then the resource's status
        // names with ids from 1 upward; more than five names would throw
        // ArrayIndexOutOfBoundsException.
        Spin spins[] = new Spin[6];
        String[] status = getResources().getStringArray(R.array.ticket_status_name);
        spins[0] = new Spin("0", "-- All Status --");
        for (int i=0; i<status.length; i++) {
            spins[i+1] = new Spin(String.valueOf(i+1), status[i]);
        }

        mStatusSpinner = v.findViewById(R.id.spi_ticket_status);
        mStatusSpinnerAdapter = new SpinAdapter(getContext(), android.R.layout.simple_spinner_item, spins);
        mStatusSpinner.setAdapter(mStatusSpinnerAdapter);
        mStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spin data = (Spin) mStatusSpinnerAdapter.getItem(position);
                // Keeps the display name, not the id, so the host receives "-- All Status --" when
                // the placeholder is chosen.
                mStatus = data.getName();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSearchButton = v.findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the text fields, so a prefilled value passes through unchanged when
                // no date is picked.
                mStartDate = mStartDateEditText.getText().toString();
                mEndDate = mEndDateEditText.getText().toString();

                activityCommunicator.dataFilterToActivity(mStartDate, mEndDate, mStatus);
                // Dismissed right after the callback, so the host has the values before the sheet
                // closes.
                getDialog().dismiss();
            }
        });

        return v;
    }

    /**
     * Stores both dates for the text fields, but parses only the start date into the picker
     * fields.
     */
    public void setDateRange(String startDate, String endDate){
        mStartDate = startDate;
        mEndDate = endDate;

        // Expects yyyy-MM-dd. The month is reduced by 1 because DatePickerDialog counts months
        // from 0. Any other shape falls back to January 1, 2018, and non-numeric parts make
        // parseInt throw.
        String[] parts = mStartDate.split("-");

        if (parts.length==3) {
            // A month part of 12 becomes 11, the last value DatePickerDialog accepts.
            mStartDt = Integer.parseInt(parts[2]);
            mStartMonth = Integer.parseInt(parts[1]) - 1;
            mStartYear = Integer.parseInt(parts[0]);
        }else{
            mStartDt = 1;
            mStartMonth = 0;
            mStartYear = 2018;
        }

    }

}
