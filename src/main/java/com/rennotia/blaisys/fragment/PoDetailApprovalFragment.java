/*
 * Bottom sheet that shows read-only details of one request: the requester, a date, a number and a
 * note. setData stores the values and onCreateView copies them into text views, so setData must be
 * called before the view is created for any text to appear.
 */
package com.rennotia.blaisys.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.blaisys.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PoDetailApprovalFragment extends BottomSheetDialogFragment {
    private String mRequestedBy;
    private String mPoDate;
    private String mPoNumber;
    private String mNote;

    // UI Component
    private TextView mRequestedByTextView;
    private TextView mPoDateTextView;
    private TextView mPoNumberTextView;
    private TextView mNoteTextView;

    public void setData(String requestedBy,
                        String prDate,
                        String prNumber,
                        String specification){
        mRequestedBy = requestedBy;
        // The date keeps its first ten characters; a null date becomes "-", and a non-null one
        // shorter than ten characters throws StringIndexOutOfBoundsException. The prDate, prNumber
        // and specification arguments fill the Po and note fields.
        if (prDate!=null)
            mPoDate = prDate.substring(0,10);
        else
            mPoDate = "-";
        mPoNumber = prNumber;
        mNote = specification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_po_detail_approval, container, false);

        mRequestedByTextView = rootView.findViewById(R.id.tv_requested_by);
        mRequestedByTextView.setText(mRequestedBy);

        mPoDateTextView = rootView.findViewById(R.id.tv_po_date);
        mPoDateTextView.setText(mPoDate);

        mPoNumberTextView = rootView.findViewById(R.id.tv_po_number);
        mPoNumberTextView.setText(mPoNumber);

        mNoteTextView = rootView.findViewById(R.id.tv_note);
        mNoteTextView.setText(mNote);

        return rootView;
    }
}
