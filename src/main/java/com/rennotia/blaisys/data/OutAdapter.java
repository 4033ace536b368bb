/*
 * Shows outgoing records as cards in a RecyclerView and passes the tapped record to a handler
 * given at construction. setOutData supplies the list and the Context. It must run before rows are
 * bound, because approver lines are built and colored with that Context. Binding splits the out
 * date into year, month and day, and lists approvers one line each when the record has an approver
 * list. It then sets the department name.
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

public class OutAdapter extends RecyclerView.Adapter<OutAdapter.OutAdapterViewHolder> {

    private ArrayList<Out> mOuts;
    /**
     * Null until setOutData runs. It is used to create approver TextViews and resolve their
     * colors.
     */
    private Context mContext;
    private final OutAdapterOnClickHandler mClickHandler;

    public interface OutAdapterOnClickHandler {
        void onClick(Out out);
    }

    public class OutAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final CardView mItemCardView;
        public final TextView mOutNumberTextView;
        public final TextView mEmployeeNameTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final View mLineApproverView;
        public final LinearLayout mApproverLinearLayout;

        public final TextView mDepartmentNameTextView;
        public final TextView mStatusTextView;

        public OutAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_out);
            mOutNumberTextView = view.findViewById(R.id.tv_out_number);
            mEmployeeNameTextView = view.findViewById(R.id.tv_employee_name);
            mDateTextView = view.findViewById(R.id.tv_date);
            mMonthTextView = view.findViewById(R.id.tv_month);
            mYearTextView = view.findViewById(R.id.tv_year);
            mLineApproverView = view.findViewById(R.id.v_line_approver);
            mApproverLinearLayout = view.findViewById(R.id.ll_approver);
            mDepartmentNameTextView = view.findViewById(R.id.tv_department_name);
            mStatusTextView = view.findViewById(R.id.tv_status);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Out out = mOuts.get(adapterPosition);
            mClickHandler.onClick(out);
        }
    }

    public OutAdapter(OutAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public OutAdapter.OutAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        int layoutIdForItem = R.layout.item_out;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParent = false;

        View view = inflater.inflate(layoutIdForItem, viewGroup, shouldAttachToParent);

        return new OutAdapter.OutAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OutAdapter.OutAdapterViewHolder holder, int position) {
        Out out = mOuts.get(position);

        holder.mOutNumberTextView.setText(out.getOutNumber());
        holder.mEmployeeNameTextView.setText(out.getEmployeeName());

        // Cleared before parsing because a recycled holder would otherwise keep the previous row's
        // date. That happens when this row's date is empty or does not have three dash-separated
        // parts.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");

        String outDate = out.getOutDate();

        if(!outDate.equals("")) {
            // Splitting on '-' must give exactly three parts, read as year, month and day. A date
            // without dashes gives one part and leaves the views blank. getOutDate must not be
            // null here.
            String split[] = outDate.split("-");

            if(split.length == 3) {
                holder.mYearTextView.setText(split[0]);
                holder.mMonthTextView.setText(split[1]);
                holder.mDateTextView.setText(split[2]);
            }
        }

        ArrayList<ApproverList> approverList = out.getApproverList();

        // A null approver list hides the line and the section, while an empty list shows them with
        // no entries.
        if(approverList != null) {
            holder.mLineApproverView.setVisibility(View.VISIBLE);
            holder.mApproverLinearLayout.setVisibility(View.VISIBLE);

            // Removes the lines from the holder's previous row before adding this record's lines.
            holder.mApproverLinearLayout.removeAllViews();

            for (int i = 0; i < approverList.size(); i++) {

                ApproverList approver = approverList.get(i);

                TextView textView = new TextView(mContext);
                textView.setPadding(0, 0, 0, 10);
                textView.setTextSize(12);
                textView.setText(String.format("%s. %s - %s", approver.getLevel(), approver.getName(), approver.getStatus()));

                // Here only the exact status 'Processed' gets colorSuccess. Every other status,
                // including one such as 'Approved' that LeaveAdapter colors separately, gets
                // colorOpen.
                if(approver.getStatus().equals("Processed")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorSuccess));
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorOpen));
                }

                holder.mApproverLinearLayout.addView(textView);
            }
        } else {
            holder.mLineApproverView.setVisibility(View.GONE);
            holder.mApproverLinearLayout.setVisibility(View.GONE);
        }

        holder.mDepartmentNameTextView.setText(out.getDepartmentName());
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setOutData runs, which keeps binding from running before mOuts
        // and mContext are set.
        if(null == mOuts) {
            return 0;
        }

        return mOuts.size();
    }

    public void setOutData(ArrayList<Out> outs, Context context) {
        mOuts = outs;
        mContext = context;

        // Redraws all rows, since the new list may have a different length and order.
        notifyDataSetChanged();
    }
}
