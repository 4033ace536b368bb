/*
 * Supplies a RecyclerView with one card per Inventory from a list set through setInventoryData,
 * inflating item_inventory for each holder. Binding shows name, quantity, category and brand, and
 * shows the price block only when the stored showPrice flag is true. A tap resolves the holder's
 * adapter position back to its Inventory and passes it to the constructor's handler. Before
 * setInventoryData runs, getItemCount returns 0, so the flag is never read unset.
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

public class PrPoInventoryAdapter extends RecyclerView.Adapter<PrPoInventoryAdapter.InventoryAdapterViewHolder> {
    private final InventoryAdapterOnClickHandler mClickHandler;
    /**
     * Null until setInventoryData is called, which getItemCount treats as an empty list.
     */
    private ArrayList<Inventory> mInventories;
    private Context mContext;
    /**
     * This Boolean is unboxed in onBindViewHolder, so it must be non-null whenever a row is bound.
     * It is assigned together with the list.
     */
    private Boolean mShowPrice;

    public interface InventoryAdapterOnClickHandler {
        void onClick(Inventory item);
    }

    public class InventoryAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView mItemCardView;
        public final TextView mNameTextView;
        public final TextView mQuantityTextView;
        public final LinearLayout mPriceLinearLayout;
        public final TextView mPriceTextView;
        public final TextView mTotalPriceTextView;
        public final TextView mCategoryNameTextView;
        public final TextView mBrandNameTextView;

        public InventoryAdapterViewHolder(View view) {
            super(view);
            mItemCardView = view.findViewById(R.id.cv_inventory);
            mNameTextView = view.findViewById(R.id.tv_name);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mPriceLinearLayout = view.findViewById(R.id.ll_price);
            mPriceTextView = view.findViewById(R.id.tv_price);
            mTotalPriceTextView = view.findViewById(R.id.tv_total_price);
            mCategoryNameTextView = view.findViewById(R.id.tv_category);
            mBrandNameTextView = view.findViewById(R.id.tv_brand);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Returns without acting while the item is being removed or the data is changing, when
            // the position is -1.
            if ( adapterPosition == RecyclerView.NO_POSITION ) return;
            Inventory item = mInventories.get(adapterPosition);
            mClickHandler.onClick(item);
        }
    }

    public PrPoInventoryAdapter(InventoryAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @Override
    public InventoryAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_inventory, parent, false);
        return new InventoryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InventoryAdapterViewHolder holder, int position) {
        Inventory inventory = mInventories.get(position);
        holder.mNameTextView.setText(inventory.getName());
        // The quantity is converted to text with String.valueOf before being set on the view.
        holder.mQuantityTextView.setText(String.valueOf(inventory.getQuantity()));

        // Both branches set the visibility because holders are reused. A row that hid the price
        // block would otherwise leave it hidden for the next item.
        if ( mShowPrice ) {
            holder.mPriceLinearLayout.setVisibility(View.VISIBLE);
            Double price = inventory.getPrice();
            // A missing price is shown as 0.0. For example, a null price becomes 0.0, and
            // String.valueOf turns that into the text "0.0".
            if ( price == null ) {
                price = 0.0;
            }
            holder.mPriceTextView.setText(String.valueOf(price));
            holder.mTotalPriceTextView.setText(String.valueOf(inventory.getTotalPrice()));
        } else {
            holder.mPriceLinearLayout.setVisibility(View.GONE);
        }
        holder.mCategoryNameTextView.setText(inventory.getCategoryName());
        holder.mBrandNameTextView.setText(inventory.getBrandName());
    }

    @Override
    public int getItemCount() {
        if (null == mInventories) return 0;
        return mInventories.size();
    }

    /**
     * Replaces the list reference and the price flag together, then rebinds every visible row.
     * showPrice must be non-null because binding unboxes it.
     */
    public void setInventoryData(ArrayList<Inventory> data, Boolean showPrice, Context context) {
        mInventories = data;
        mShowPrice = showPrice;
        mContext = context;
        notifyDataSetChanged();
    }
}
