/*
 * Shows a list of Handover records as RecyclerView rows inflated from item_handover, with number,
 * employee name, a date split into year, month and day fields, and an IR number. setHandoverData
 * replaces the whole list at once and redraws every row. Until it is called, getItemCount reports
 * 0, so no row is bound. Each row's view holder listens for taps on its row and passes the tapped
 * Handover to the handler given at construction. Binding and taps both read the same adapter list,
 * by position.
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

public class HandoverAdapter extends RecyclerView.Adapter<HandoverAdapter.HandOverAdapterViewHolder> {
    private final HandOverAdapterOnClickHandler mClickHandler;
    /**
     * Held by reference, not copied, so later changes to the caller's list show up here; null
     * until setHandoverData runs.
     */
    private ArrayList<Handover> mHandovers;
    private Context mContext;

    public HandoverAdapter(HandOverAdapterOnClickHandler mClickHandler) {
        this.mClickHandler = mClickHandler;
    }

    @NonNull
    @Override
    public HandOverAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutIdForListItem = R.layout.item_handover;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        // Passing the parent gives the row its layout params, and false leaves attaching the row
        // to RecyclerView.
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        return new HandOverAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HandOverAdapterViewHolder holder, int position) {
        Handover handover = mHandovers.get(position);
        holder.mHandoverNumberTextView.setText(handover.getIHNumber());
        holder.mEmployeeNameTextView.setText(handover.getEmployeeName());
        // Cleared first so that a recycled row never keeps the previous item's date when this
        // item's date is blank or has another shape.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");

        // Only a value with exactly three hyphen-separated parts is shown: "a-b-c" puts a in year,
        // b in month and c in day. A value such as "a-b" leaves all three fields blank.
        String date = handover.getIHDate();
        if (!date.equals("")) {
            String[] daysSplit = date.split("-");
            if (daysSplit.length == 3) {
                holder.mYearTextView.setText(daysSplit[0]);
                holder.mMonthTextView.setText(daysSplit[1]);
                holder.mDateTextView.setText(daysSplit[2]);
            }
        }

        holder.mIRNumberTextView.setText(handover.getIRNumber());
    }

    @Override
    public int getItemCount() {
        // Guards the time before setHandoverData, when no list exists yet.
        if (null == mHandovers) return 0;
        return mHandovers.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since the adapter can't tell which items
     * changed.
     */
    public void setHandoverData(ArrayList<Handover> handovers, Context context) {
        mHandovers = handovers;
        mContext = context;
        notifyDataSetChanged();
    }

    public interface HandOverAdapterOnClickHandler {
        void onClick(Handover handover);
    }

    /**
     * An inner class rather than a static one, so that onClick can read the adapter's current list
     * and click handler.
     */
    public class HandOverAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView mItemCardView;
        public final TextView mHandoverNumberTextView;
        public final TextView mEmployeeNameTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final TextView mIRNumberTextView;

        public HandOverAdapterViewHolder(View view) {
            super(view);
            mItemCardView = view.findViewById(R.id.cv_out);
            mHandoverNumberTextView = view.findViewById(R.id.tv_hi_number);
            mEmployeeNameTextView = view.findViewById(R.id.tv_employee_name);
            mDateTextView = view.findViewById(R.id.tv_date);
            mMonthTextView = view.findViewById(R.id.tv_month);
            mYearTextView = view.findViewById(R.id.tv_year);
            mIRNumberTextView = view.findViewById(R.id.tv_ir_number);

            // The whole row is the tap target, not any single text field.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Handover handover = mHandovers.get(adapterPosition);
            mClickHandler.onClick(handover);
        }
    }
}
