/*
 * Shows leave records as cards in a RecyclerView and passes the tapped record to a handler given
 * at construction. setLeaveData supplies the list and the Context. It must be called before rows
 * are bound, because binding builds approver TextViews and resolves colors with that Context. Each
 * bound row splits the leave date into year, month and day views. When the record has an approver
 * list, the row also rebuilds one colored line per approver.
 */
package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.LeaveAdapterViewHolder> {

    private ArrayList<Leave> mLeaves;
    /**
     * Used only in onBindViewHolder to create approver TextViews and look up colors. It stays null
     * until setLeaveData runs.
     */
    private Context mContext;
    private final LeaveAdapterOnClickHandler mClickHandler;

    public interface LeaveAdapterOnClickHandler {
        void onClick(Leave leave);
    }

    public class LeaveAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final CardView mItemCardView;
        public final TextView mLeaveTypeTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final TextView mStartDateTextView;
        public final TextView mEndDateTextView;
        public final View mLineApproverView;
        public final LinearLayout mApproverLinearLayout;
        public final TextView mStatusTextView;

        public LeaveAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_leave);
            mLeaveTypeTextView = view.findViewById(R.id.tv_leave_type);
            mDateTextView = view.findViewById(R.id.tv_date);
            mMonthTextView = view.findViewById(R.id.tv_month);
            mYearTextView = view.findViewById(R.id.tv_year);
            mStartDateTextView = view.findViewById(R.id.tv_start_date);
            mEndDateTextView = view.findViewById(R.id.tv_end_date);
            mLineApproverView = view.findViewById(R.id.v_line_approver);
            mApproverLinearLayout = view.findViewById(R.id.ll_approver);
            mStatusTextView = view.findViewById(R.id.tv_status);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Leave leave = mLeaves.get(adapterPosition);
            mClickHandler.onClick(leave);
        }
    }

    public LeaveAdapter(LeaveAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public LeaveAdapter.LeaveAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        int layoutIdForItem = R.layout.item_leave;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParent = false;

        View view = inflater.inflate(layoutIdForItem, viewGroup, shouldAttachToParent);

        return new LeaveAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaveAdapter.LeaveAdapterViewHolder holder, int position) {
        Leave leave = mLeaves.get(position);

        holder.mLeaveTypeTextView.setText(leave.getLeaveTypeName());

        // Clears the date parts first because holders are recycled. Without this, a row whose date
        // is empty or malformed would keep the previous row's values.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");

        String leaveDate = leave.getLeaveDate();

        if (!leaveDate.equals("")) {
            // A value such as year-month-day splits into three parts that fill the year, month and
            // day views in that order. A value like 'a-b' gives two parts and leaves all three
            // blank. getLeaveDate must not be null here.
            String split[] = leaveDate.split("-");

            if (split.length == 3) {
                holder.mYearTextView.setText(split[0]);
                holder.mMonthTextView.setText(split[1]);
                holder.mDateTextView.setText(split[2]);
            }
        }

        holder.mStartDateTextView.setText(leave.getStartDate());
        holder.mEndDateTextView.setText(leave.getEndDate());
        holder.mStatusTextView.setText(leave.getStatusName());

        ArrayList<ApproverList> approverList = leave.getApproverList();

        // Both branches set visibility because a reused holder may still carry the other state
        // from an earlier row.
        if(approverList != null) {
            holder.mLineApproverView.setVisibility(View.VISIBLE);
            holder.mApproverLinearLayout.setVisibility(View.VISIBLE);

            // Drops the approver lines added for the row this holder showed before, so lines do
            // not pile up across rebinds.
            holder.mApproverLinearLayout.removeAllViews();

            for (int i = 0; i < approverList.size(); i++) {

                ApproverList approver = approverList.get(i);

                TextView textView = new TextView(mContext);
                // Adds 10 pixels below each line to space the approvers apart. setPadding takes
                // pixels, while setTextSize(12) takes scaled pixels.
                textView.setPadding(0, 0, 0, 10);
                textView.setTextSize(12);
                // A level of 1, name A and status Approved gives the line '1. A - Approved'.
                textView.setText(String.format("%s. %s - %s", approver.getLevel(), approver.getName(), approver.getStatus()));

                // Every line starts in colorWaiting. Only the exact statuses 'Approved' and
                // 'Rejected' switch it to their own colors, so any other status, including an
                // empty one, stays colorWaiting.
                textView.setTextColor(mContext.getResources().getColor(R.color.colorWaiting));

                if(approver.getStatus().equals("Approved")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorApproved));
                } else if(approver.getStatus().equals("Rejected")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorRejected));
                }

                holder.mApproverLinearLayout.addView(textView);
            }
        } else {
            holder.mLineApproverView.setVisibility(View.GONE);
            holder.mApproverLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setLeaveData supplies a list, so binding does not run before
        // mContext is set.
        if (null == mLeaves) return 0;
        return mLeaves.size();
    }

    public void setLeaveData(ArrayList<Leave> leaves, Context context) {
        mLeaves = leaves;
        mContext = context;

        notifyDataSetChanged();
    }
}
