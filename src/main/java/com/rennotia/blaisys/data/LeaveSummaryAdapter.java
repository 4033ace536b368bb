/*
 * Lists leave summaries, each a name and an amount, as cards in a RecyclerView and hands the
 * tapped summary to a handler given at construction. setLeaveSummaryData replaces the list and
 * redraws every row. Until it is called, the adapter reports no rows. The view holder maps a tap
 * to the list by adapter position, so the list it reads must be the one last passed in.
 */
package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class LeaveSummaryAdapter extends RecyclerView.Adapter<LeaveSummaryAdapter.LeaveSummaryAdapterViewHolder> {

    /**
     * This is the caller's list itself. Edits to it show only after another setLeaveSummaryData
     * call or a notify call.
     */
    private ArrayList<LeaveSummary> mLeaveSummaries;
    /**
     * The Context of this adapter's screen, replaced by each setLeaveSummaryData call.
     */
    private Context mContext;
    private final LeaveSummaryAdapterOnClickHandler mClickHandler;

    public interface LeaveSummaryAdapterOnClickHandler {
        void onClick(LeaveSummary leaveSummary);
    }

    public class LeaveSummaryAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public final CardView mItemCardView;
        public final TextView mNameTextView;
        public final TextView mAmountTextView;

        public LeaveSummaryAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_leave_summary);
            mNameTextView = view.findViewById(R.id.tv_name);
            mAmountTextView = view.findViewById(R.id.tv_amount);

            // The whole card is the tap target, unlike InventoryStockAdapter, where a tag check
            // limits taps to the image button.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            LeaveSummary leaveSummary = mLeaveSummaries.get(adapterPosition);
            mClickHandler.onClick(leaveSummary);
        }
    }

    public LeaveSummaryAdapter(LeaveSummaryAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public LeaveSummaryAdapter.LeaveSummaryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        int layoutIdForItem = R.layout.item_leave_summary;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParent = false;

        // attachToParent is false so the RecyclerView, not the inflater, adds the row, while the
        // parent still supplies layout params.
        View view = inflater.inflate(layoutIdForItem, viewGroup, shouldAttachToParent);

        return new LeaveSummaryAdapter.LeaveSummaryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaveSummaryAdapter.LeaveSummaryAdapterViewHolder leaveSummaryAdapterViewHolder, int i) {

        LeaveSummary leaveSummary = mLeaveSummaries.get(i);

        leaveSummaryAdapterViewHolder.mNameTextView.setText(leaveSummary.getName());
        // Rows only set text, so recycled holders need no reset: each bind overwrites both views.
        leaveSummaryAdapterViewHolder.mAmountTextView.setText(leaveSummary.getAmount());

    }

    @Override
    public int getItemCount() {

        if (null == mLeaveSummaries) return 0;
        return mLeaveSummaries.size();
    }

    public void setLeaveSummaryData(ArrayList<LeaveSummary> leaveSummaries, Context context) {
        mLeaveSummaries = leaveSummaries;
        mContext = context;

        notifyDataSetChanged();
    }
}
