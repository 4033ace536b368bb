/*
 * Lists replies in order as colored cards and passes a tapped reply to a
 * ReplyAdapterOnClickHandler. setReplyData stores the list and a context, then redraws. The
 * context drives both the Picasso photo download and the color lookups, so it must be set before
 * rows appear. Each card shows a number starting at 1, the date joined to the sender, the
 * description, an optional photo, and the status, which also picks the card color.
 */
package com.rennotia.blaisys.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyAdapterViewHolder> {

    private ArrayList<Reply> mReplies;
    private Context mContext;

    final private ReplyAdapterOnClickHandler mClickHandler;

    public interface ReplyAdapterOnClickHandler {
        void onClick(Reply reply);
    }

    public ReplyAdapter(ReplyAdapterOnClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public ReplyAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_reply, parent, false);

        return new ReplyAdapterViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ReplyAdapterViewHolder holder, int position) {
        Reply reply = mReplies.get(position);
        // Numbers start at 1: position 0 shows "1".
        String number = String.valueOf(position + 1);
        // Date and sender share one line: date D and sender S give "D - S".
        String date = reply.getDate() + " - " + reply.getFrom();
        String description = reply.getDescription();
        String status = reply.getStatus();

        holder.mNumberTextView.setText(number);
        holder.mDateTextView.setText(date);
        holder.mDescriptionTextView.setText(description);

        // The photo is hidden first on every bind, so a recycled card never keeps the previous
        // reply's image.
        holder.mPhotoImageView.setVisibility(View.GONE);

        String photo = reply.getPhoto();

        // Only a non-empty value other than the text "null" counts as a photo. That value is
        // appended to a fixed base address to form the download URL.
        if(!reply.getPhoto().equals("") && !reply.getPhoto().equals("null")) {
            holder.mPhotoImageView.setVisibility(View.VISIBLE);

            String baseUrl = "https://www.app-backend.example/files/ticket/";
            String photoUrl = baseUrl + photo;

            // Picasso fetches the image off the main thread and fills the view when it arrives.
            Picasso.with(mContext).load(photoUrl).into(holder.mPhotoImageView);
        }

        holder.mStatusTextView.setText(status);

        // The open color is the default, and the switch overrides it for four known statuses. Any
        // other text, such as "Open", keeps the default. Setting it on every bind also clears a
        // recycled card's old color.
        holder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorOpen));

        switch (status) {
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
        }
    }

    @Override
    public int getItemCount() {
        if(mReplies == null) return 0;

        return mReplies.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setReplyData(ArrayList<Reply> replies, Context context) {
        mReplies = replies;
        mContext = context;

        notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    public class ReplyAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView mNumberTextView;
        public final TextView mDateTextView;
        public final ImageView mPhotoImageView;
        public final TextView mDescriptionTextView;
        public final TextView mStatusTextView;
        public final CardView mItemCardView;

        public ReplyAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_reply);

            mNumberTextView = view.findViewById(R.id.tv_number);
            mDateTextView = view.findViewById(R.id.tv_date);
            mPhotoImageView = view.findViewById(R.id.iv_photo);

            mPhotoImageView.setVisibility(View.GONE);

            mDescriptionTextView = view.findViewById(R.id.tv_description);
            mStatusTextView = view.findViewById(R.id.tv_status);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Reply reply = mReplies.get(adapterPosition);

            mClickHandler.onClick(reply);
        }
    }
}
