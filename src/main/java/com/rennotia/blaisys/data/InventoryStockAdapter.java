/*
 * Shows inventory stock records as cards in a RecyclerView and reports taps on an item's image
 * button to a handler the caller passes at construction. The caller then supplies the list and a
 * Context through setInventoryData. That call must come before any row is bound, because binding
 * reads card colors through that Context. onCreateViewHolder inflates item_stock rows, and
 * onBindViewHolder fills them from the list by position. The view holder maps a tap back to the
 * same list by adapter position.
 */
package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class InventoryStockAdapter extends RecyclerView.Adapter<InventoryStockAdapter.InventoryAdapterViewHolder> {

    /**
     * Set only by setInventoryData and used in onBindViewHolder to resolve card colors, so it
     * stays null until data is supplied.
     */
    private Context mContext;
    /**
     * This is the caller's list itself, not a copy. It is null until setInventoryData runs, and
     * until then getItemCount reports zero rows.
     */
    private ArrayList<Inventory> mInventories;
    private final InventoryStockAdapterOnClickHandler mClickHandler;

    public interface InventoryStockAdapterOnClickHandler {
        void onClick(Inventory inventory);
    }

    public class InventoryAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final CardView mItemCardView;
        public final TextView mCodeTextView;
        public final TextView mNameTextView;
        public final TextView mPartNumberTextView;
        public final TextView mQuantityTextView;

        public final TextView mCategoryNameTextView;
        public final TextView mBrandNameTextView;
        public final ImageButton mInventoryImageButton;

        public InventoryAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_stock);
            mCodeTextView = view.findViewById(R.id.tv_code);
            mNameTextView = view.findViewById(R.id.tv_name);
            mPartNumberTextView = view.findViewById(R.id.tv_part_number);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mCategoryNameTextView = view.findViewById(R.id.tv_category);
            mBrandNameTextView = view.findViewById(R.id.tv_brand);
            mInventoryImageButton = view.findViewById(R.id.ib_image);

            // The '+' tag marks the image button as the view whose click reaches the handler. The
            // row view shares this listener, but it passes the tag check only if its layout gives
            // it the same tag.
            mInventoryImageButton.setTag("+");
            mInventoryImageButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // String.valueOf turns a missing tag into the text 'null', so an untagged view fails
            // the comparison instead of throwing.
            if (String.valueOf(v.getTag()).equals("+")) {
                int adapterPosition = getAdapterPosition();
                // A tap while the list is being refreshed has no position yet and is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                Inventory inventory = mInventories.get(adapterPosition);
                mClickHandler.onClick(inventory);
            }
        }
    }

    public InventoryStockAdapter(InventoryStockAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public InventoryStockAdapter.InventoryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        int layoutIdForItem = R.layout.item_stock;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParent = false;

        // Passing the parent with attachToParent false lets the row take its layout params from
        // the RecyclerView while leaving the RecyclerView to attach it.
        View view = inflater.inflate(layoutIdForItem, viewGroup, shouldAttachToParent);

        return new InventoryStockAdapter.InventoryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryStockAdapter.InventoryAdapterViewHolder inventoryAdapterViewHolder, int i) {
        Inventory inventory = mInventories.get(i);

        inventoryAdapterViewHolder.mCodeTextView.setText(inventory.getCode());
        inventoryAdapterViewHolder.mNameTextView.setText(inventory.getName());
        inventoryAdapterViewHolder.mPartNumberTextView.setText(inventory.getPartNumber());
        inventoryAdapterViewHolder.mQuantityTextView.setText(String.valueOf(inventory.getQuantity()));


        inventoryAdapterViewHolder.mCategoryNameTextView.setText(inventory.getCategoryName());
        inventoryAdapterViewHolder.mBrandNameTextView.setText(inventory.getBrandName());

        // Hides the image button when the record's image is the 'no-image.png' name, so only
        // records with an image offer the tap. getImage must not be null here. Both branches set
        // visibility because holders are reused for other rows.
        if (inventory.getImage().equals("no-image.png")) {
            inventoryAdapterViewHolder.mInventoryImageButton.setVisibility(View.GONE);
        } else {
            inventoryAdapterViewHolder.mInventoryImageButton.setVisibility(View.VISIBLE);
        }

        // Compares the quantity's text form. A quantity that prints as '0' gives the colorOpen
        // card, and any other value, such as 5, gives colorSuccess.
        if (inventory.getQuantity().toString().equals("0")) {
            inventoryAdapterViewHolder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorOpen));

        } else {
            inventoryAdapterViewHolder.mItemCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorSuccess));
        }
    }

    @Override
    public int getItemCount() {
        // Before setInventoryData supplies a list, the adapter reports no rows, so
        // onBindViewHolder, which needs both the list and the Context, is not called early.
        if (null == mInventories) return 0;
        return mInventories.size();
    }

    public void setInventoryData(ArrayList<Inventory> inventories, Context context) {
        mInventories = inventories;
        mContext = context;
        // Redraws every row, since the new list may differ in size and order from the old one.
        notifyDataSetChanged();
    }
}
