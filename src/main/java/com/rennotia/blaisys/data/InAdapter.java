/*
 * Shows a list of In records as RecyclerView rows inflated from item_in: number, employee name,
 * date and PO number. setInData replaces the whole list and redraws. Until it is called,
 * getItemCount reports 0. Each row's holder listens for taps on its row and passes the In at that
 * position to the handler given at construction. Because the holder reads the adapter's list when
 * the tap happens, it always acts on whatever list was set last.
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

public class InAdapter extends RecyclerView.Adapter<InAdapter.InAdapterViewHolder> {

    private final InAdapterOnClickHandler mClickHandler;
    /**
     * Held by reference from setInData; null before the first call.
     */
    private ArrayList<In> mIns;
    private Context mContext;

    public InAdapter(InAdapterOnClickHandler mClickHandler) {
        this.mClickHandler = mClickHandler;
    }

    @NonNull
    @Override
    public InAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutIdForListItem = R.layout.item_in;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        // The parent supplies layout params; RecyclerView attaches the row itself.
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        return new InAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InAdapterViewHolder holder, int position) {
        In in = mIns.get(position);
        holder.mInNumberTextView.setText(in.getInNumber());
        holder.mEmployeeNameTextView.setText(in.getEmployeeName());
        // Blanking the three date fields first stops a recycled row from showing the date of the
        // item it was bound to before.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");

        // A value "a-b-c" shows a as year, b as month and c as day. A value with any other number
        // of hyphen parts leaves the fields blank.
        String date = in.getInDate();
        if (!date.equals("")) {
            String[] daysSplit = date.split("-");
            if (daysSplit.length == 3) {
                holder.mYearTextView.setText(daysSplit[0]);
                holder.mMonthTextView.setText(daysSplit[1]);
                holder.mDateTextView.setText(daysSplit[2]);
            }
        }

        holder.mPoNumberTextView.setText(in.getPoNumber());
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setInData has supplied a list.
        if (null == mIns) return 0;
        return mIns.size();
    }

    /**
     * Replaces the list and rebinds every visible row.
     */
    public void setInData(ArrayList<In> ins, Context context) {
        mIns = ins;
        mContext = context;
        notifyDataSetChanged();
    }

    public interface InAdapterOnClickHandler {
        void onClick(In in);
    }

    /**
     * Inner class so a tap can read the adapter's current list and handler.
     */
    public class InAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView mItemCardView;
        public final TextView mInNumberTextView;
        public final TextView mEmployeeNameTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final TextView mPoNumberTextView;

        public InAdapterViewHolder(View view) {
            super(view);
            mItemCardView = view.findViewById(R.id.cv_in);
            mInNumberTextView = view.findViewById(R.id.tv_in_number);
            mEmployeeNameTextView = view.findViewById(R.id.tv_employee_name);
            mDateTextView = view.findViewById(R.id.tv_date);
            mMonthTextView = view.findViewById(R.id.tv_month);
            mYearTextView = view.findViewById(R.id.tv_year);
            mPoNumberTextView = view.findViewById(R.id.tv_po_number);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            In in = mIns.get(adapterPosition);
            mClickHandler.onClick(in);
        }
    }
}
