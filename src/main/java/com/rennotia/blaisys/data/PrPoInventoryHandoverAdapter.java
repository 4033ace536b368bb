/*
 * Shows inventory items with their handover entries, one card per item, and passes a tapped item
 * to the click handler. setInventoryData stores the list and a context, then redraws. The stored
 * context is used on each bind to build plain views for every handover entry, so it must be set
 * before rows appear. Each entry row pairs a numbered item code with a check icon, green when the
 * entry is handed over and gray otherwise. A tap on the card hands the Inventory at its current
 * position to the handler's onClick.
 */
package com.rennotia.blaisys.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class PrPoInventoryHandoverAdapter extends RecyclerView.Adapter<PrPoInventoryHandoverAdapter.InventoryHandoverAdapterViewHolder> {

    private ArrayList<Inventory> mInventories;
    /**
     * Context used to create the handover row views in onBindViewHolder. It comes from
     * setInventoryData, not from the parent view.
     */
    private Context mContext;

    /**
     * Typed as the handler declared in PrPoInventoryAdapter, so the caller supplies that interface
     * and taps reach its onClick.
     */
    private final PrPoInventoryAdapter.InventoryAdapterOnClickHandler mClickHandler;

    public interface InventoryAdapterOnClickHandler {
        void onClickHandover(Inventory inventory);
    }

    public PrPoInventoryHandoverAdapter(PrPoInventoryAdapter.InventoryAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public InventoryHandoverAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_inventory_handover, parent, false);

        return new InventoryHandoverAdapterViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InventoryHandoverAdapterViewHolder holder, int position) {
        Inventory inventory = mInventories.get(position);
        String name = inventory.getName();
        String quantity = String.valueOf(inventory.getQuantity());
        String category = inventory.getCategoryName();
        String brandName = inventory.getBrandName();

        holder.mNameTextView.setText(name);
        holder.mQuantityTextView.setText(quantity);

        // A recycled card still holds the previous item's rows. Clearing them first keeps each
        // card to its own handover list instead of letting rows pile up.
        holder.mListLinearLayout.removeAllViews();

        // getHandover must return a list. An empty one leaves the card with no entry rows.
        ArrayList<InventoryHandover> inventoryHandovers = inventory.getHandover();

        // One row is built per entry, in list order, each time the card is bound.
        for(int i = 0; i < inventoryHandovers.size(); i++) {
            InventoryHandover inventoryHandover = inventoryHandovers.get(i);

            LinearLayout listItemLinearLayout = new LinearLayout(mContext);
            // Outer row spans the full width, is only as tall as its content, and lays out its two
            // halves left to right.
            LinearLayout.LayoutParams listItemLinearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            listItemLinearLayout.setLayoutParams(listItemLinearLayoutParams);
            listItemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout listItemLeftLinearLayout = new LinearLayout(mContext);
            // The left and right halves have the same size and weight 1 each, so each takes half
            // the row width.
            LinearLayout.LayoutParams listItemLeftLinearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            listItemLeftLinearLayout.setLayoutParams(listItemLeftLinearLayoutParams);
            listItemLeftLinearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView listItemTextView = new TextView(mContext);
            // Entries are numbered from 1: the first entry with code A7 reads "1. A7".
            listItemTextView.setText((i + 1) + ". " + inventoryHandover.getItemCode());
            listItemLeftLinearLayout.addView(listItemTextView);
            listItemLinearLayout.addView(listItemLeftLinearLayout);

            LinearLayout listItemRightLinearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams listItemRightLinearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            listItemRightLinearLayout.setLayoutParams(listItemRightLinearLayoutParams);
            listItemRightLinearLayout.setOrientation(LinearLayout.VERTICAL);
            listItemRightLinearLayout.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            // Gravity END pushes the icon to the right edge of its half.
            listItemRightLinearLayout.setGravity(Gravity.END);

            ImageView listItemImageView = new ImageView(mContext);
            // Every new ImageView starts gray. It switches to green only when getIsHandOver is
            // true.
            listItemImageView.setImageResource(R.drawable.ic_done_all_gray_24dp);

            if(inventoryHandover.getIsHandOver()) {
                listItemImageView.setImageResource(R.drawable.ic_done_all_green_24dp);
            }

            LinearLayout.LayoutParams listItemImageViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            listItemImageView.setLayoutParams(listItemImageViewLayoutParams);

            listItemRightLinearLayout.addView(listItemImageView);
            listItemLinearLayout.addView(listItemRightLinearLayout);

            holder.mListLinearLayout.addView(listItemLinearLayout);
        }

        holder.mCategoryNameTextView.setText(category);
        holder.mBrandNameTextView.setText(brandName);
    }

    @Override
    public int getItemCount() {
        if(mInventories == null) return 0;

        return mInventories.size();
    }

    /**
     * Swaps in a new list and context, then redraws every card.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setInventoryData(ArrayList<Inventory> inventories, Boolean showPrice, Context context) {
        mInventories = inventories;
        mContext = context;

        notifyDataSetChanged();
    }

    /**
     * Holds one card's views. Only the card root listens for clicks, and mListLinearLayout is
     * rebuilt on every bind.
     */
    public class InventoryHandoverAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView mNameTextView;
        public final TextView mQuantityTextView;
        public final LinearLayout mListLinearLayout;
        public final TextView mCategoryNameTextView;
        public final TextView mBrandNameTextView;
        public final CardView mItemCardView;

        public InventoryHandoverAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_inventory);
            mNameTextView = view.findViewById(R.id.tv_name);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mListLinearLayout = view.findViewById(R.id.ll_list);
            mCategoryNameTextView = view.findViewById(R.id.tv_category);
            mBrandNameTextView = view.findViewById(R.id.tv_brand);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the current adapter position, so the handler gets the item under the finger
            // even after list changes.
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Inventory inventory = mInventories.get(adapterPosition);

            mClickHandler.onClick(inventory);
        }
    }
}
