/*
 * Shows Inventory lines as editable rows from item_inventory_in and writes user input back into
 * the same Inventory objects. setInventoryData sets the list and a mode string. Exactly "false"
 * gives rows with a read-only quantity and no incoming checkbox; any other value shows the
 * checkbox and an editable approve quantity. Checkbox taps, row taps and every change to the
 * quantity text all go through the holder's single onClick, which chooses a branch by the clicked
 * view's tag. That branch updates the item and then calls onSetIncoming or onSetQuantity.
 * setInventoryData must run before binding, because onBindViewHolder compares the mode string
 * directly.
 */
package com.rennotia.blaisys.data;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class InventoryInAdapter extends RecyclerView.Adapter<InventoryInAdapter.InventoryInAdapterViewHolder> {
    private final InventoryInAdapterOnClickHandler mClickHandler;
    private ArrayList<Inventory> mInventories;
    private Context mContext;
    /**
     * Only the exact text "false" selects read-only rows. Anything else, such as "true" or
     * "False", gives editable rows.
     */
    private String mIsNew;

    public InventoryInAdapter(InventoryInAdapterOnClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public InventoryInAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutIdForListItem = R.layout.item_inventory_in;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        return new InventoryInAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InventoryInAdapterViewHolder holder, int position) {
        Inventory inventory = mInventories.get(position);
        holder.mNameTextView.setText(inventory.getName());
        // getQuantity turns null into 0 before this is shown.
        holder.mQuantityTextView.setText(String.valueOf(inventory.getQuantity()));
        // A null price shows as the text "null" on the first bind. getTotalPrice on the next line
        // then stores 0.0, so later binds of the same item show "0.0".
        holder.mPriceTextView.setText(String.valueOf(inventory.getPrice()));
        holder.mTotalPriceTextView.setText(String.valueOf(inventory.getTotalPrice()));
        holder.mCategoryNameTextView.setText(inventory.getCategoryName());
        holder.mBrandNameTextView.setText(inventory.getBrandName());

        if (mIsNew.equals("false")) {
            holder.mIncomingCheckbox.setVisibility(View.GONE);
            // Setting this text also fires the quantity watcher, just as in the editable branch
            // below.
            holder.mQuantityEditText.setText(String.valueOf(inventory.getQuantity()));
            holder.mQuantityEditText.setEnabled(false);
        } else {
            holder.mIncomingCheckbox.setVisibility(View.VISIBLE);
            // A recycled row shows this item's own state, not the one it was bound to before.
            // Setting the text fires the watcher, which copies it back into the same item; an
            // approved quantity of 0 or none shows as a blank field.
            holder.mIncomingCheckbox.setChecked(inventory.getIsIncoming().equals("1"));
            Integer approveQuantity = inventory.getApproveQuantity();
            holder.mQuantityEditText.setText(approveQuantity == null || approveQuantity == 0 ? "" : String.valueOf(approveQuantity));
            holder.mQuantityEditText.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        if (null == mInventories) return 0;
        return mInventories.size();
    }

    public void setInventoryData(ArrayList<Inventory> inventories, Context context, String isNew) {
        mInventories = inventories;
        mContext = context;
        mIsNew = isNew;
        notifyDataSetChanged();
    }

    public interface InventoryInAdapterOnClickHandler {
        void onSetIncoming(Inventory inventory);

        void onSetQuantity(Inventory inventory);
    }

    public class InventoryInAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView mItemCardView;
        public final TextView mNameTextView;
        public final TextView mQuantityTextView;
        public final TextView mPriceTextView;
        public final TextView mTotalPriceTextView;
        public final TextView mCategoryNameTextView;
        public final TextView mBrandNameTextView;
        public final EditText mQuantityEditText;
        public final CheckBox mIncomingCheckbox;

        public InventoryInAdapterViewHolder(View view) {
            super(view);
            mItemCardView = view.findViewById(R.id.cv_inventory_in);
            mNameTextView = view.findViewById(R.id.tv_name);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mPriceTextView = view.findViewById(R.id.tv_price);
            mTotalPriceTextView = view.findViewById(R.id.tv_total_price);
            mCategoryNameTextView = view.findViewById(R.id.tv_category);
            mBrandNameTextView = view.findViewById(R.id.tv_brand);

            mQuantityEditText = view.findViewById(R.id.et_quantity);
            // Watcher changes click the row view, not this field. The row's tag is unset, so
            // String.valueOf gives "null", and that selects the quantity branch of onClick.
            mQuantityEditText.setTag("+");
            mQuantityEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Turns every text change into a row click. Typing "12" calls onSetQuantity
                    // twice, first with 1 and then with 12.
                    view.performClick();
                }
            });

            mIncomingCheckbox = view.findViewById(R.id.cb_incoming);
            // Tag "0" selects the incoming branch of onClick. The checkbox has its own listener,
            // so its clicks are handled there and not passed on as row clicks.
            mIncomingCheckbox.setTag("0");
            mIncomingCheckbox.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Inventory inventory = mInventories.get(adapterPosition);
            String columnName = String.valueOf(view.getTag());
            if (columnName.equals("0")) {
                // By the time the click listener runs, the checkbox has already toggled, so
                // isChecked gives the new state.
                if (mIncomingCheckbox.isChecked()) {
                    inventory.setIsIncoming("1");
                } else {
                    inventory.setIsIncoming("0");
                }

                mClickHandler.onSetIncoming(inventory);
            } else {
                String quantityString = mQuantityEditText.getText().toString().trim();
                // Blank text leaves approve quantity unchanged but still notifies the handler.
                // Text that is not an integer, such as "1.5", counts as no quantity (0).
                if (!quantityString.equals("")) {
                    try {
                        // parseInt accepts a sign, so "-3" is stored as -3. A value past the int
                        // range, such as "99999999999", throws and is stored as 0.
                        inventory.setApproveQuantity(Integer.parseInt(quantityString));
                    } catch (NumberFormatException e) {
                        inventory.setApproveQuantity(0);
                    }
                }

                // Called even when the text was blank, so the handler may receive an item whose
                // approve quantity did not change.
                mClickHandler.onSetQuantity(inventory);
            }
        }
    }
}
