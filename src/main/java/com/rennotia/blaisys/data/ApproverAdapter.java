package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

/**
 * Shows each reviewer of an item line on an item_approver row: level and name, status and date,
 * the approved quantity and the note. "Processed" is coloured as approved, anything else as
 * waiting. A tap hands the tapped Approver to the handler.
 */
public class ApproverAdapter extends RecyclerView.Adapter<ApproverAdapter.ApproverAdapterViewHolder> {

    private ArrayList<Approver> mApprovers;
    private Context mContext;
    private final ApproverAdapterOnClickHandler mClickHandler;

    public interface ApproverAdapterOnClickHandler {
        void onClick(Approver approver);
    }

    public class ApproverAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public final TextView mNameTextView;
        public final TextView mStatusTextView;
        public final TextView mQuantityTextView;
        public final TextView mNoteTextView;

        public ApproverAdapterViewHolder(View view) {
            super(view);

            mNameTextView = view.findViewById(R.id.tv_name);
            mStatusTextView = view.findViewById(R.id.tv_status);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mNoteTextView = view.findViewById(R.id.tv_note);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Approver approver = mApprovers.get(adapterPosition);
            mClickHandler.onClick(approver);
        }
    }

    public ApproverAdapter(ApproverAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public ApproverAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_approver, viewGroup, false);
        return new ApproverAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApproverAdapterViewHolder holder, int i) {
        Approver approver = mApprovers.get(i);
        holder.mNameTextView.setText(String.format("%s. %s", approver.getLevel(), approver.getName()));
        holder.mStatusTextView.setText(String.format("%s %s", approver.getStatus(), approver.getDate()));
        holder.mStatusTextView.setTextColor(mContext.getResources().getColor(
                approver.getStatus().equals("Processed") ? R.color.colorApproved : R.color.colorWaiting));
        holder.mQuantityTextView.setText(approver.getQuantity());
        holder.mNoteTextView.setText(approver.getNote());
    }

    @Override
    public int getItemCount() {
        if (null == mApprovers) return 0;
        return mApprovers.size();
    }

    public void setApproverData(ArrayList<Approver> approvers, Context context) {
        mApprovers = approvers;
        mContext = context;

        notifyDataSetChanged();
    }
}
