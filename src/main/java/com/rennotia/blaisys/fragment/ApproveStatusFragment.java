/*
 * Bottom sheet listing the approvers of one item under a name and category heading. The caller
 * passes all three values through setData, and onCreateView reads them when inflating, so setData
 * has to come before the sheet's view is created. The values live only in fields. The approver
 * list goes to an ApproverAdapter in a vertical RecyclerView, with this fragment as its tap
 * handler.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Approver;
import com.rennotia.blaisys.data.ApproverAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ApproveStatusFragment extends BottomSheetDialogFragment implements ApproverAdapter.ApproverAdapterOnClickHandler {

    private Context mContext;
    private TextView mNameTextView;
    private TextView mCategoryTextView;
    private RecyclerView mRecyclerView;
    private ApproverAdapter mApproverAdapter;
    private ArrayList<Approver> mApprovers;
    private String mName;
    private String mCategory;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager and the adapter, which onCreateView builds after attach.
        mContext = context;
    }
    public void setData(String name, String category, ArrayList<Approver> approvers){
        mName = name;
        mCategory = category;
        mApprovers = approvers;
    }
    public ApproveStatusFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_status, container, false);
        mNameTextView = view.findViewById(R.id.tv_name);
        mNameTextView.setText(mName);
        mCategoryTextView = view.findViewById(R.id.tv_category);
        mCategoryTextView.setText(mCategory);
        mRecyclerView = view.findViewById(R.id.rv_approver);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that item changes do not change the list's own size, so it can skip a
        // relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);
        mApproverAdapter = new ApproverAdapter(this);
        mRecyclerView.setAdapter(mApproverAdapter);
        mApproverAdapter.setApproverData(mApprovers, mContext);
        return view;
    }

    @Override
    public void onClick(Approver approver) {

    }
}
