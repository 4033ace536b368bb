/*
 * Shows a list of tickets in a RecyclerView, one card per ticket, and reports taps back to a
 * handler given at construction. The list and a Context arrive together through setTicketData.
 * Until then the adapter reports zero rows, so binding never runs without them. onCreateViewHolder
 * inflates each card and the holder caches its views. onBindViewHolder then fills them from the
 * ticket at that position, first resetting every view it may change because holders are reused
 * across rows.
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

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketAdapterViewHolder>{

    /**
     * Held by reference, not copied. The holder's click handler reads it at tap time, so it has to
     * match what was last bound.
     */
    private ArrayList<Ticket> mTickets;
    /**
     * Used during binding to look up the card background colours.
     */
    private Context mContext;
    private final TicketAdapterOnClickHandler mClickHandler;

    public interface TicketAdapterOnClickHandler {
        void onClick(Ticket ticket);
    }

    public TicketAdapter(TicketAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public TicketAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ticket, parent, false);
        return new TicketAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketAdapterViewHolder holder, int position) {
        Ticket ticket = mTickets.get(position);
        holder.mTitleTextView.setText(ticket.getTitle());
        holder.mPriorityTextView.setText(ticket.getPriority());
        // The three date views are blanked first. Otherwise a recycled holder would keep the
        // previous ticket's date when this ticket's date is empty or has an unexpected shape.
        holder.mYearTextView.setText("");
        holder.mMonthTextView.setText("");
        holder.mDateTextView.setText("");
        String date = ticket.getDate();
        if (!date.equals("")){
            // Splitting on dashes gives year, month and day in that order. A value that does not
            // give exactly three parts, such as a two-part one, leaves all three views blank.
            String[] parts = date.split("-");
            if(parts.length == 3) {
                holder.mYearTextView.setText(parts[0]);
                holder.mMonthTextView.setText(parts[1]);
                holder.mDateTextView.setText(parts[2]);
            }
        }
        holder.mCodeTextView.setText(ticket.getCode());
        holder.mStatusTextView.setText(ticket.getStatus());
        // Gray is the default read marker, swapped for green only when getIsRead is exactly the
        // string "1". Setting gray on every bind undoes a green icon left by a recycled holder.
        holder.mCodeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_all_gray_24dp, 0);
        if (ticket.getIsRead().equals("1")){
            holder.mCodeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_all_green_24dp, 0);
        }
        // Starts from the open colour so a recycled card does not keep another status's colour.
        // The switch overrides it for four exact, case-sensitive status strings, and any other
        // status keeps this colour.
        holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorOpen));
        switch (ticket.getStatus()){
            case "Pending":
                holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPending));
                break;
            case "Cancelled":
                holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorCancelled));
                break;
            case "Solved":
                holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorSolved));
                break;
            case "Closed":
                holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorClosed));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // This is null until setTicketData runs. Returning zero keeps RecyclerView from binding
        // rows before the list and the context exist.
        if (null == mTickets) {
            return 0;
        }
        return mTickets.size();
    }

    /**
     * Replaces the whole list and redraws every row. The context given here is the one later binds
     * use for colours.
     */
    public void setTicketData(ArrayList<Ticket> tickets, Context context){
        mTickets = tickets;
        mContext = context;
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static, so a tap can read the adapter's current list and handler.
     */
    public class TicketAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CardView mItemCardView;
        public final TextView mTitleTextView;
        public final TextView mPriorityTextView;
        public final TextView mDateTextView;
        public final TextView mMonthTextView;
        public final TextView mYearTextView;
        public final TextView mCodeTextView;
        public final TextView mStatusTextView;

        public TicketAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemCardView = itemView.findViewById(R.id.cv_ticket);
            mTitleTextView = itemView.findViewById(R.id.tv_title);
            mPriorityTextView = itemView.findViewById(R.id.tv_priority);
            mDateTextView = itemView.findViewById(R.id.tv_date);
            mMonthTextView = itemView.findViewById(R.id.tv_month);
            mYearTextView = itemView.findViewById(R.id.tv_year);
            mCodeTextView = itemView.findViewById(R.id.tv_code);
            mStatusTextView = itemView.findViewById(R.id.tv_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            // Uses the holder's adapter position at the moment of the tap, not the position it was
            // bound at.
            Ticket ticket = mTickets.get(adapterPosition);
            mClickHandler.onClick(ticket);
        }
    }
}
