/*
 * Supplies a RecyclerView with one card per Po from a list handed over through setPoData. Each
 * holder inflates item_po, and onBindViewHolder fills it with the number, vendor, split date,
 * approver lines, PR number and status colours. A tap is mapped back to its Po through the
 * holder's adapter position and passed to the handler given to the constructor. setPoData stores
 * both the list and the Context that binding uses for colours and approver TextViews. Until it
 * runs, getItemCount reports 0, so no row is bound while mContext is still null.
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

public class PoAdapter extends RecyclerView.Adapter<PoAdapter.PoAdapterViewHolder> {
    private final PoAdapterOnClickHandler mClickHandler;
    /**
     * Null until setPoData is called. getItemCount treats null as an empty list.
     */
    private ArrayList<Po> mPos;
    /**
     * Used during binding to create approver TextViews and to resolve colour resources. It is set
     * together with the list.
     */
    private Context mContext;

    public interface PoAdapterOnClickHandler {
        void onClick(Po item);
    }

    public class PoAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView mItemCardView;
        public final TextView mPoNumberTextView;
        public final TextView mVendorNameTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final View mLineApproverView;
        public final LinearLayout mApproverLinearLayout;
        public final TextView mPrNumberTextView;
        public final TextView mStatusTextView;

        public PoAdapterViewHolder(View view) {
            super(view);
            mItemCardView = view.findViewById(R.id.cv_po);
            mPoNumberTextView = view.findViewById(R.id.tv_po_number);
            mVendorNameTextView = view.findViewById(R.id.tv_vendor_name);
            mDateTextView = view.findViewById(R.id.tv_date);
            mMonthTextView = view.findViewById(R.id.tv_month);
            mYearTextView = view.findViewById(R.id.tv_year);
            mLineApproverView = view.findViewById(R.id.v_line_approver);
            mApproverLinearLayout = view.findViewById(R.id.ll_approver);
            mPrNumberTextView = view.findViewById(R.id.tv_pr_number);
            mStatusTextView = view.findViewById(R.id.tv_status);
            // The whole row is clickable, and the holder itself handles the click.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION is reported while the item is being removed or the data is changing.
            // Returning here keeps mPos from being indexed with -1.
            if ( adapterPosition == RecyclerView.NO_POSITION ) return;
            Po item = mPos.get(adapterPosition);
            mClickHandler.onClick(item);
        }
    }

    public PoAdapter(PoAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @Override
    public PoAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only so the layout params from item_po are applied.
        View view = inflater.inflate(R.layout.item_po, parent, false);
        return new PoAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoAdapterViewHolder holder, int position) {
        Po po = mPos.get(position);
        holder.mPoNumberTextView.setText(po.getPoNumber());
        holder.mVendorNameTextView.setText(po.getVendorName());
        // The three date fields are cleared first because holders are reused. Without this, an
        // empty or badly shaped date would still show the previous row's date.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");
        // This value must be non-null because equals is called on it. An empty string skips
        // parsing and leaves the fields blank.
        String dateStr = po.getPoDate();

        if ( ! dateStr.equals("") ) {
            // The date is expected as year-month-day joined by hyphens, and parts 0, 1 and 2 go to
            // year, month and day. Any other number of parts, such as "12-34" splitting into two,
            // leaves all three fields blank.
            String[] dateArr = dateStr.split("-");
            if ( dateArr.length == 3) {
                holder.mYearTextView.setText(dateArr[0]);
                holder.mMonthTextView.setText(dateArr[1]);
                holder.mDateTextView.setText(dateArr[2]);
            }
        }
        ArrayList<ApproverList> approvers = po.getApproverList();

        // A null list hides both the divider line and the approver container. A non-null list
        // shows them, even when it is empty.
        if ( approvers != null ) {
            holder.mLineApproverView.setVisibility(View.VISIBLE);
            holder.mApproverLinearLayout.setVisibility(View.VISIBLE);
            // The container is rebuilt on every bind. Without clearing it, a recycled holder would
            // keep the previous row's approver lines and add more below them.
            holder.mApproverLinearLayout.removeAllViews();
            for ( int i = 0; i < approvers.size(); i++ ) {
                ApproverList approver = approvers.get(i);
                TextView textView = new TextView(mContext);
                textView.setPadding(0, 0, 0, 10);
                textView.setTextSize(12);
                // Builds one line per approver from level, name and status. For example, level 1,
                // name "A" and status "Waiting" give "1. A - Waiting".
                textView.setText(String.format("%s. %s - %s", approver.getLevel(), approver.getName(), approver.getStatus()));
                holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorWaiting));
                holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWaiting));
                // The status is matched case-sensitively against exactly "Approved" and
                // "Rejected". Any other value keeps the TextView's default colour.
                if ( approver.getStatus().equals("Approved")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorApproved));
                    holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorApproved));
                } else if ( approver.getStatus().equals("Rejected")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorRejected));
                    holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorRejected));
                }
                holder.mApproverLinearLayout.addView(textView);
            }
        } else {
            holder.mLineApproverView.setVisibility(View.GONE);
            holder.mApproverLinearLayout.setVisibility(View.GONE);
        }
        holder.mPrNumberTextView.setText(po.getPrNumber());
        holder.mStatusTextView.setText(po.getStatus());
        // These lines reset to the waiting colours before any override, because a recycled holder
        // may still carry approved or rejected colours. They run after the approver loop, so the
        // PO's own status decides the final card colour.
        holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorWaiting));
        holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWaiting));

        // The status must be non-null and is compared case-sensitively. For example, "approved" or
        // "Pending" keep the waiting colours.
        if ( po.getStatus().equals("Approved")) {
            holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorApproved));
            holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorApproved));
        } else if ( po.getStatus().equals("Rejected")) {
            holder.mStatusTextView.setTextColor(mContext.getResources().getColor(R.color.colorRejected));
            holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorRejected));
        }
    }

    @Override
    public int getItemCount() {
        if (null == mPos) return 0;
        return mPos.size();
    }

    /**
     * Stores the caller's list reference rather than a copy. notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void setPoData(ArrayList<Po> data, Context context) {
        mPos = data;
        mContext = context;
        notifyDataSetChanged();
    }
}
