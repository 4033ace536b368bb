package com.rennotia.blaisys.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

/**
 * Shows each Adjustment on an item_adjustment card: its number, date, type and note. A tap hands
 * the tapped Adjustment to the handler.
 */
public class AdjustmentAdapter extends RecyclerView.Adapter<AdjustmentAdapter.AdjustmentAdapterViewHolder> {

    private ArrayList<Adjustment> mAdjustments;
    private final AdjustmentAdapterOnClickHandler mClickHandler;

    public interface AdjustmentAdapterOnClickHandler {
        void onClick(Adjustment adjustment);
    }

    public class AdjustmentAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public final TextView mAdjNumberTextView;
        public final TextView mDateTextView;
        public final TextView mTypeTextView;
        public final TextView mNoteTextView;

        public AdjustmentAdapterViewHolder(View view) {
            super(view);

            mAdjNumberTextView = view.findViewById(R.id.tv_adj_number);
            mDateTextView = view.findViewById(R.id.tv_date);
            mTypeTextView = view.findViewById(R.id.tv_type);
            mNoteTextView = view.findViewById(R.id.tv_note);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            mClickHandler.onClick(mAdjustments.get(adapterPosition));
        }
    }

    public AdjustmentAdapter(AdjustmentAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public AdjustmentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_adjustment, viewGroup, false);
        return new AdjustmentAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustmentAdapterViewHolder holder, int i) {
        Adjustment adjustment = mAdjustments.get(i);
        holder.mAdjNumberTextView.setText(adjustment.getAdjNumber());
        holder.mDateTextView.setText(adjustment.getAdjDate());
        holder.mTypeTextView.setText(adjustment.getAdjTypeId().equals("1") ? "Increment" : "Decrement");
        holder.mNoteTextView.setText(adjustment.getNote());
    }

    @Override
    public int getItemCount() {
        if (null == mAdjustments) return 0;
        return mAdjustments.size();
    }

    public void setAdjustmentData(ArrayList<Adjustment> adjustments) {
        mAdjustments = adjustments;

        notifyDataSetChanged();
    }
}
