/*
 * Supplies a RecyclerView with one card per Pr from a list handed over through setPrData,
 * inflating item_pr for each holder. onBindViewHolder fills the number, department, split date,
 * coloured approver lines, a pluralised quantity and status colours. A tap resolves the holder's
 * adapter position back to its Pr and passes it to the constructor's handler. setPrData sets both
 * the list and the Context used for colours and new TextViews, and getItemCount returns 0 before
 * that, so no row is bound without a Context.
 */
package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class PrAdapter extends RecyclerView.Adapter<PrAdapter.PrAdapterViewHolder> {
    private final PrAdapterOnClickHandler mClickHandler;
    /**
     * Null until setPrData is called, which getItemCount treats as empty.
     */
    private ArrayList<Pr> mPrs;
    /**
     * Needed during binding to resolve colours and create approver TextViews. It is assigned
     * together with the list.
     */
    private Context mContext;

    public interface PrAdapterOnClickHandler {
        void onClick(Pr item);
    }

    public class PrAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView mItemCardView;
        public final TextView mPrNumberTextView;
        public final TextView mDepartmentNameTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final View mLineApproverView;
        public final LinearLayout mApproverLinearLayout;
        public final TextView mQuantityTextView;
        public final TextView mStatusTextView;

        public PrAdapterViewHolder(View view) {
            super(view);
            mItemCardView = view.findViewById(R.id.cv_pr);
            mPrNumberTextView = view.findViewById(R.id.tv_pr_number);
            mDepartmentNameTextView = view.findViewById(R.id.tv_department_name);
            mDateTextView = view.findViewById(R.id.tv_date);
            mMonthTextView = view.findViewById(R.id.tv_month);
            mYearTextView = view.findViewById(R.id.tv_year);
            mLineApproverView = view.findViewById(R.id.v_line_approver);
            mApproverLinearLayout = view.findViewById(R.id.ll_approver);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mStatusTextView = view.findViewById(R.id.tv_status);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Skips clicks that arrive while the item is being removed or the data is changing,
            // when the position is -1.
            if ( adapterPosition == RecyclerView.NO_POSITION ) return;
            Pr item = mPrs.get(adapterPosition);
            mClickHandler.onClick(item);
        }
    }

    public PrAdapter(PrAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @Override
    public PrAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.item_pr, parent, false);
        return new PrAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrAdapterViewHolder holder, int position) {
        Pr pr = mPrs.get(position);
        holder.mPrNumberTextView.setText(pr.getPrNumber());
        holder.mDepartmentNameTextView.setText(pr.getDepartmentName());
        // The date fields are blanked first because holders are reused. An empty or badly shaped
        // date would otherwise keep the previous row's values.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");
        String dateStr = pr.getPrDate();

        if ( ! dateStr.equals("") ) {
            // The expected shape is year-month-day with hyphens, mapped in order to year, month
            // and day. Any part count other than three leaves the fields blank, and a null date
            // throws on equals.
            String[] dateArr = dateStr.split("-");
            if ( dateArr.length == 3) {
                holder.mYearTextView.setText(dateArr[0]);
                holder.mMonthTextView.setText(dateArr[1]);
                holder.mDateTextView.setText(dateArr[2]);
            }
        }
        ArrayList<ApproverList> approvers = pr.getApproverList();

        // A null list hides the divider and approver container. Any non-null list, empty included,
        // shows them.
        if ( approvers != null ) {
            holder.mLineApproverView.setVisibility(View.VISIBLE);
            holder.mApproverLinearLayout.setVisibility(View.VISIBLE);
            // Clearing is needed because a recycled holder would otherwise keep old approver lines
            // and append new ones.
            holder.mApproverLinearLayout.removeAllViews();
            for ( int i = 0; i < approvers.size(); i++ ) {
                ApproverList approver = approvers.get(i);
                TextView textView = new TextView(mContext);
                textView.setPadding(0, 0, 0, 10);
                textView.setTextSize(12);
                textView.setText(String.format("%s. %s - %s", approver.getLevel(), approver.getName(), approver.getStatus()));
                // Each approver line starts in the waiting colour. It is overridden only when the
                // status is exactly "Approved" or "Rejected", compared case-sensitively.
                textView.setTextColor(mContext.getResources().getColor(R.color.colorWaiting));
                if ( approver.getStatus().equals("Approved")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorApproved));
                } else if ( approver.getStatus().equals("Rejected")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorRejected));
                }
                holder.mApproverLinearLayout.addView(textView);
            }
        } else {
            holder.mLineApproverView.setVisibility(View.GONE);
            holder.mApproverLinearLayout.setVisibility(View.GONE);
        }
        String quantityItemStr = "item";

        // The quantity must parse as an int, or NumberFormatException is thrown. For example, "1"
        // gives "1 item" and "3" gives "3 items".
        if ( Integer.parseInt(pr.getQuantity()) > 1 ) {
            quantityItemStr = "items";
        }
        holder.mQuantityTextView.setText(String.format("%s %s", pr.getQuantity(), quantityItemStr));
        holder.mStatusTextView.setText(pr.getStatus());
        // Waiting colours are applied first because a recycled holder may still show approved or
        // rejected colours. Only the exact strings "Approved" and "Rejected" override them.
        holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorWaiting));
        holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWaiting));

        if ( pr.getStatus().equals("Approved")) {
            holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorApproved));
            holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorApproved));
        } else if ( pr.getStatus().equals("Rejected")) {
            holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorRejected));
            holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorRejected));
        }
    }

    @Override
    public int getItemCount() {
        if (null == mPrs) return 0;
        return mPrs.size();
    }

    /**
     * Keeps the caller's list reference, not a copy, and rebinds every visible row.
     */
    public void setPrData(ArrayList<Pr> data, Context context) {
        mPrs = data;
        mContext = context;
        notifyDataSetChanged();
    }
}
