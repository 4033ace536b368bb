/*
 * Bottom sheet that shows the details of one leave request, along with a year picker and a list of
 * leave summaries. The caller stores the values with setData before the sheet is shown, and
 * onCreateView copies them into the views, so setData must come first for the text to appear.
 * Choosing a year in the spinner sends that year's id to the host activity through
 * SummaryLeaveActivityCommunicator, which the host must implement. refreshSummary replaces the
 * list and the remaining amount later, and it only works once onCreateView has created the adapter
 * and the text view.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.LeaveSummary;
import com.rennotia.blaisys.data.LeaveSummaryAdapter;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Implements the adapter's click handler so that the fragment itself can be passed to
 * LeaveSummaryAdapter.
 */
public class LeaveDetailApprovalFragment extends BottomSheetDialogFragment implements
                                          LeaveSummaryAdapter.LeaveSummaryAdapterOnClickHandler{
    private String mRequestedBy;
    private String mLeaveType;
    private String mLeaveDate;
    private String mStartDate;
    private String mEndDate;
    private String mContactPerson;
    private String mReplacement;
    /**
     * Id of the year last chosen in the spinner, which is also the value sent to the host.
     */
    private String mYearId;
    /**
     * Context from onAttach, used to build the spinner adapter, the list adapter data and the
     * layout manager.
     */
    private Context mContext;

    // UI Component
    private TextView mRequestedByTextView;
    private TextView mLeaveTypeTextView;
    private TextView mLeaveDateTextView;
    private TextView mStartDateTextView;
    private TextView mEndDateTextView;
    private TextView mContactPersonTextView;
    private TextView mReplacementTextView;
    private TextView mRemainingAmountTextView;
    private Spinner mYearSpinner;
    /**
     * Year options from setData; when null, the spinner gets no adapter and no listener, so no
     * year is ever reported to the host.
     */
    private Xselect mYearSelect;

    private SummaryLeaveActivityCommunicator activityCommunicator;

    private SpinnerAdapter mYearSpinnerAdapter;

    // Recycler View
    private RecyclerView mRecyclerView;
    private LeaveSummaryAdapter mAdapter;
    private ArrayList<LeaveSummary> mLeaveSummaries;
    /**
     * Remaining-leave text from setData; refreshSummary writes its amount straight to the view
     * without changing this field.
     */
    private String mRemainLeave;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement
        // SummaryLeaveActivityCommunicator.
        activityCommunicator = (SummaryLeaveActivityCommunicator) context;
        mContext = context;
    }

    public void setData(String requestedBy,
                        String leaveType,
                        String leaveDate,
                        String startDate,
                        String endDate,
                        String contactPerson,
                        String replacement,
                        Xselect year,
                        ArrayList<LeaveSummary> leaveSummaries,
                        String remainLeave) {
        mRequestedBy = requestedBy;
        mLeaveType = leaveType;
        // Each non-null date keeps only its first ten characters, so a non-null value shorter than
        // ten characters throws StringIndexOutOfBoundsException; a null date is shown as "-".
        if (leaveDate!=null)
            mLeaveDate = leaveDate.substring(0,10);
        else
            mLeaveDate = "-";
        if (startDate!=null)
            mStartDate = startDate.substring(0,10);
        else
            mStartDate = "-";
        if (endDate!=null)
            mEndDate = endDate.substring(0,10);
        else
            mEndDate = "-";
        mContactPerson = contactPerson;
        mReplacement = replacement;
        mYearSelect = year;
        mLeaveSummaries = leaveSummaries;
        mRemainLeave = remainLeave;
    }

    /**
     * Must only be called after onCreateView, because mAdapter and mRemainingAmountTextView are
     * null before then; the stored list is updated so that it matches what the adapter shows.
     */
    public void refreshSummary(ArrayList<LeaveSummary> leaveSummaries, String amount) {
        mLeaveSummaries = leaveSummaries;

        mAdapter.setLeaveSummaryData(leaveSummaries, mContext);
        mRemainingAmountTextView.setText(amount);
    }

    public LeaveDetailApprovalFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_leave_detail_approval, container, false);

        mRequestedByTextView = rootView.findViewById(R.id.tv_requested_by);
        mRequestedByTextView.setText(mRequestedBy);

        mLeaveTypeTextView = rootView.findViewById(R.id.tv_leave_type);
        mLeaveTypeTextView.setText(mLeaveType);

        mLeaveDateTextView = rootView.findViewById(R.id.tv_leave_date);
        mLeaveDateTextView.setText(mLeaveDate);

        mStartDateTextView = rootView.findViewById(R.id.tv_start_date);
        mStartDateTextView.setText(mStartDate);

        mEndDateTextView = rootView.findViewById(R.id.tv_end_date);
        mEndDateTextView.setText(mEndDate);

        mContactPersonTextView = rootView.findViewById(R.id.tv_contact_person);
        mContactPersonTextView.setText(mContactPerson);

        mReplacementTextView = rootView.findViewById(R.id.tv_replacement);
        mReplacementTextView.setText(mReplacement);

        mRemainingAmountTextView = rootView.findViewById(R.id.tv_remaining_amount);
        mRemainingAmountTextView.setText(mRemainLeave);

        mYearSpinner = rootView.findViewById(R.id.spi_year);
        if (mYearSelect!=null) {
            ArrayList<Xoption> options = mYearSelect.getXOption();
            // One Spin is built per option in the same order, so spinner position i maps to option
            // i.
            Spin[] spinItems = new Spin[options.size()];
            for (int i=0 ; i<options.size(); i++){
                spinItems[i] = new Spin(options.get(i).getId(), options.get(i).getName());
            }
            mYearSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spinItems);
            mYearSpinner.setAdapter(mYearSpinnerAdapter);
            mYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The cast holds because the adapter was built from the Spin array above.
                    Spin selectedItem = (Spin)mYearSpinnerAdapter.getItem(position);
                    mYearId = selectedItem.getId();
                    activityCommunicator.dataYearActivity(mYearId);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Starts on the last option: with three options, position 2 is selected, and when the
            // listener fires, that option's id goes to the host.
            mYearSpinner.setSelection(options.size()-1);
        }

        /*
         * RecyclerView
         */
        // Get a reference to the RecyclerView from xml
        mRecyclerView = rootView.findViewById(R.id.rv_leave_summary);

        // Set the layout for the RecyclerView to be a linear layout, which measures and
        // positions items within a RecyclerView into a linear list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        /**
         * Use this setting to improve performance if you know that changes in content do not
         * change the child layout size in the RecyclerView
         */
        mRecyclerView.setHasFixedSize(true);

        // The fragment is passed in as the adapter's click handler.
        mAdapter = new LeaveSummaryAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Fills the list with the summaries given to setData.
        mAdapter.setLeaveSummaryData(mLeaveSummaries, mContext);

        return rootView;
    }

    /**
     * Host activities implement this to receive the id of the year picked in the spinner.
     */
    public interface SummaryLeaveActivityCommunicator {
        void dataYearActivity(String yearId);
    }

    @Override
    public void onClick(LeaveSummary leaveSummary) {
    }

}
