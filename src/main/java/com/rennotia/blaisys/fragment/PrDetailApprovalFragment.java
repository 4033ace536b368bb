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

public class PrDetailApprovalFragment extends BottomSheetDialogFragment {
    private String mRequestedBy;
    private String mPrDate;
    private String mPrNumber;
    private String mSpecification;

    // UI Component
    private TextView mRequestedByTextView;
    private TextView mPrDateTextView;
    private TextView mPrNumberTextView;
    private TextView mSpecificationTextView;

    public void setData(String requestedBy,
                        String prDate,
                        String prNumber,
                        String specification){
        mRequestedBy = requestedBy;
        // The date keeps its first ten characters; a null date becomes "-", and a non-null one
        // shorter than ten characters throws StringIndexOutOfBoundsException.
        if (prDate!=null)
            mPrDate = prDate.substring(0,10);
        else
            mPrDate = "-";
        mPrNumber = prNumber;
        mSpecification = specification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_pr_detail_approval, container, false);

        mRequestedByTextView = rootView.findViewById(R.id.tv_requested_by);
        mRequestedByTextView.setText(mRequestedBy);

        mPrDateTextView = rootView.findViewById(R.id.tv_pr_date);
        mPrDateTextView.setText(mPrDate);

        mPrNumberTextView = rootView.findViewById(R.id.tv_pr_number);
        mPrNumberTextView.setText(mPrNumber);

        // The specification is shown in the view with id tv_specifications.
        mSpecificationTextView = rootView.findViewById(R.id.tv_specifications);
        mSpecificationTextView.setText(mSpecification);

        return rootView;
    }
}
