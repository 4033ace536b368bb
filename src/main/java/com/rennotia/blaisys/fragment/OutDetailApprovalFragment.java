/*
 * Bottom sheet that shows read-only details of one request: the requester, a date, a number and a
 * specification. setData stores the values and onCreateView copies them into text views, so
 * setData must be called before the view is created for any text to appear.
 */
package com.rennotia.blaisys.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.blaisys.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class OutDetailApprovalFragment extends BottomSheetDialogFragment {
    private String mRequestedBy;
    private String mIoDate;
    private String mIoNumber;
    private String mSpecification;

    // UI Component
    private TextView mRequestedByTextView;
    private TextView mIoDateTextView;
    private TextView mIoNumberTextView;
    private TextView mSpecificationTextView;

    public void setData(String requestedBy,
                        String prDate,
                        String prNumber,
                        String specification){
        mRequestedBy = requestedBy;
        // The date keeps its first ten characters; a null date becomes "-", and a non-null one
        // shorter than ten characters throws StringIndexOutOfBoundsException. The prDate and
        // prNumber arguments fill the Io fields.
        if (prDate!=null)
            mIoDate = prDate.substring(0,10);
        else
            mIoDate = "-";
        mIoNumber = prNumber;
        mSpecification = specification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_out_detail_approval, container, false);

        mRequestedByTextView = rootView.findViewById(R.id.tv_requested_by);
        mRequestedByTextView.setText(mRequestedBy);

        mIoDateTextView = rootView.findViewById(R.id.tv_io_date);
        mIoDateTextView.setText(mIoDate);

        mIoNumberTextView = rootView.findViewById(R.id.tv_io_number);
        mIoNumberTextView.setText(mIoNumber);

        // The specification is shown in the view with id tv_note.
        mSpecificationTextView = rootView.findViewById(R.id.tv_note);
        mSpecificationTextView.setText(mSpecification);

        return rootView;
    }
}
