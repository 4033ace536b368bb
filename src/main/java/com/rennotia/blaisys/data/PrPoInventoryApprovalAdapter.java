/*
 * Binds a list of Inventory items into approval cards and turns each card's edits back into
 * changes on those same Inventory objects. setInventoryData supplies the list, the price flag and
 * a context, and must run before rows appear, since getItemCount reports 0 while the list is null.
 * onBindViewHolder fills each card and decides whether its controls can be edited. The holder's
 * listeners write the approve status, approved quantity and note into the element at the tapped
 * position, then notify the InventoryApprovalAdapterOnClickHandler. Typing in either text field is
 * routed through a click on the card's root view, so edits share the card's click path.
 */
package com.rennotia.blaisys.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

public class PrPoInventoryApprovalAdapter extends RecyclerView.Adapter<PrPoInventoryApprovalAdapter.InventoryAdapterViewHolder> {

    /**
     * Rows to show. The caller's list is kept as the same object, so status, quantity and note
     * changes made by the holder show up in the caller's list too.
     */
    private ArrayList<Inventory> mInventories;
    /**
     * Unboxed in onBindViewHolder, so it must be non-null once any rows exist. When true, the
     * price block is shown.
     */
    private Boolean mShowPrice;
    private Context mContext;

    /**
     * Receives every card action. It gets the Inventory object after the adapter has already
     * changed it.
     */
    private final InventoryApprovalAdapterOnClickHandler mClickHandler;

    /**
     * onClickApproveDetail comes from the history button. onSetReview follows a radio button
     * setting the approve status. onSetQuantityReason follows the copy of quantity and note text
     * into the item, which happens on every text change.
     */
    public interface InventoryApprovalAdapterOnClickHandler {
        void onClickApproveDetail(Inventory inventory);
        void onSetReview(Inventory inventory);
        void onSetQuantityReason(Inventory inventory);
    }

    public PrPoInventoryApprovalAdapter(InventoryApprovalAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public InventoryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_inventory_approval, parent, false);

        return new InventoryAdapterViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InventoryAdapterViewHolder holder, int position) {
        // position indexes mInventories directly, so the list must not shrink without a matching
        // notify call.
        Inventory inventory = mInventories.get(position);

        String name = inventory.getName();

        String quantity = String.valueOf(inventory.getQuantity());

        String code = inventory.getCode();
        String brandName = inventory.getBrandName();

        holder.mNameTextView.setText(name);
        holder.mQuantityTextView.setText(quantity);

        // Price and total appear only when the flag is true. Otherwise the whole price row is set
        // to GONE, so it takes no space instead of leaving a blank gap.
        if(mShowPrice) {
            // A missing price is shown as 0.0. The total price is printed as returned.
            String price = String.valueOf(inventory.getPrice() == null ? 0.0 : inventory.getPrice());
            String totalPrice = String.valueOf(inventory.getTotalPrice());

            holder.mPriceLinearLayout.setVisibility(View.VISIBLE);
            holder.mPriceTextView.setText(price);
            holder.mTotalPriceTextView.setText(totalPrice);
        } else {
            holder.mPriceLinearLayout.setVisibility(View.GONE);
        }

        holder.mCodeTextView.setText(code);
        holder.mBrandNameTextView.setText(brandName);

        String note = inventory.getApproveReason();

        // Only a positive approved quantity is written into the field. Zero or null blanks it, so
        // a recycled row does not keep the previous item's quantity. Each setText fires a watcher
        // that copies both fields into this item; the note is set last, so the item ends with its
        // own note and not the previous row's.
        if(inventory.getApproveQuantity() != null && !String.valueOf(inventory.getApproveQuantity()).equals("null") && inventory.getApproveQuantity() > 0) {
            String approveQuantity = inventory.getApproveQuantity().toString();
            holder.mQuantityEditText.setText(approveQuantity);
        } else {
            holder.mQuantityEditText.setText("");
        }

        // The note is shown unless it is null, empty, or the literal text "null", which blank it.
        if(note != null && !note.equals("") && !note.equals("null")) {
            holder.mNoteEditText.setText(note);
        } else {
            holder.mNoteEditText.setText("");
        }

        // Status "1" checks approve and "2" checks reject. Any other value clears both radio
        // buttons.
        if(inventory.getApproveStatus().equals("1")) {
            holder.mApproveRadioButton.setChecked(true);
        } else if(inventory.getApproveStatus().equals("2")) {
            holder.mRejectRadioButton.setChecked(true);
        } else {
            holder.mApproveRadioButton.setChecked(false);
            holder.mRejectRadioButton.setChecked(false);
        }

        // Controls can be edited only while the status is still "0" and the approver id equals the
        // next approver id. Any other status locks the card. Both branches set every control
        // explicitly, because a recycled card may carry the previous row's enabled state.
        if(inventory.getApproveStatus().equals("0")) {
            if(!inventory.getApproverId().equals(inventory.getNextApproverId())) {
                holder.mApproveRadioButton.setEnabled(false);
                holder.mRejectRadioButton.setEnabled(false);
                holder.mNoteEditText.setEnabled(false);
                holder.mQuantityEditText.setEnabled(false);
            } else {
                holder.mApproveRadioButton.setEnabled(true);
                holder.mRejectRadioButton.setEnabled(true);
                holder.mNoteEditText.setEnabled(true);
                holder.mQuantityEditText.setEnabled(true);
            }
        } else {
            holder.mApproveRadioButton.setEnabled(false);
            holder.mRejectRadioButton.setEnabled(false);
            holder.mNoteEditText.setEnabled(false);
            holder.mQuantityEditText.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setInventoryData has supplied a list, so no bind runs against a null
        // list.
        if(mInventories == null) return 0;

        return mInventories.size();
    }

    /**
     * Replaces the whole data set and redraws every row. A new showPrice value takes effect on the
     * next bind of each card.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setInventoryData(ArrayList<Inventory> inventories, Boolean showPrice, Context context) {
        mInventories = inventories;
        mShowPrice = showPrice;
        mContext = context;

        notifyDataSetChanged();
    }

    /**
     * Holds one card's views and maps clickable views to actions by string tag: "view" for
     * history, "reject" and "approve" for the radio buttons. Text edits arrive as clicks on the
     * card root and, unless its tag matches one of those three, run the default branch.
     */
    @SuppressLint("NonConstantResourceId")
    public class InventoryAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView mNameTextView;
        public final TextView mQuantityTextView;
        public final LinearLayout mPriceLinearLayout;
        public final TextView mPriceTextView;
        public final TextView mTotalPriceTextView;
        public final TextView mCodeTextView;
        public final TextView mBrandNameTextView;
        public final EditText mQuantityEditText;
        public final EditText mNoteEditText;
        public final ImageButton mHistoryImageButton;
        public final RadioButton mApproveRadioButton;
        public final RadioButton mRejectRadioButton;
        public final CardView mItemCardView;

        public InventoryAdapterViewHolder(View view) {
            super(view);

            mItemCardView = view.findViewById(R.id.cv_pr_po_approval_detail);
            mNameTextView = view.findViewById(R.id.tv_name);
            mQuantityTextView = view.findViewById(R.id.tv_quantity);
            mPriceLinearLayout = view.findViewById(R.id.ll_price);
            mPriceTextView = view.findViewById(R.id.tv_price);
            mTotalPriceTextView = view.findViewById(R.id.tv_total_price);
            mCodeTextView = view.findViewById(R.id.tv_code);
            mBrandNameTextView = view.findViewById(R.id.tv_brand);

            mQuantityEditText = view.findViewById(R.id.et_quantity);
            mQuantityEditText.setTag("+");
            mQuantityEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A text change fakes a click on the card root so onClick copies both fields
                    // into the item. This fires for setText calls in onBindViewHolder as well as
                    // for typing.
                    view.performClick();
                }
            });

            mNoteEditText = view.findViewById(R.id.et_note);
            mNoteEditText.setTag("+");
            mNoteEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same round trip as the quantity field: each note edit copies both quantity
                    // and note into the item.
                    view.performClick();
                }
            });

            mRejectRadioButton = view.findViewById(R.id.rb_reject);
            mRejectRadioButton.setTag("reject");
            mRejectRadioButton.setOnClickListener(this);

            mApproveRadioButton = view.findViewById(R.id.rb_approve);
            mApproveRadioButton.setTag("approve");
            mApproveRadioButton.setOnClickListener(this);

            mHistoryImageButton = view.findViewById(R.id.ib_history);
            mHistoryImageButton.setTag("view");
            mHistoryImageButton.setOnClickListener(this);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // String.valueOf turns a null tag into the text "null", which matches no case and so
            // runs the default branch.
            String viewTag = String.valueOf(view.getTag());

            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            // Uses the current adapter position rather than the position at bind time, so a click
            // after inserts or removals reaches the right item.
            Inventory inventory = mInventories.get(adapterPosition);

            switch (viewTag) {
                case "view":
                    mClickHandler.onClickApproveDetail(inventory);

                    break;
                case "reject":
                    // Status "2" is written onto the shared object before the callback, so the
                    // next bind checks the reject button and locks the card.
                    inventory.setApproveStatus("2");
                    mClickHandler.onSetReview(inventory);
                    break;
                case "approve":
                    // Status "1" marks approval. The next bind checks the approve button and,
                    // since only status "0" allows editing, disables every control.
                    inventory.setApproveStatus("1");
                    mClickHandler.onSetReview(inventory);
                    break;
                default:
                    // A blank quantity keeps the stored approved quantity. Text that is not an
                    // int, such as "1.5", counts as no quantity (0).
                    String quantity = mQuantityEditText.getText().toString().trim();

                    if(!quantity.equals("")) {
                        try {
                            // Trimmed text such as " 12 " is stored as 12. A number beyond the int
                            // range also throws and is stored as 0.
                            inventory.setApproveQuantity(Integer.parseInt(quantity));
                        } catch (NumberFormatException e) {
                            inventory.setApproveQuantity(0);
                        }
                    }

                    // The note is always written back, so clearing the field stores an empty
                    // string rather than null. Bind shows that as an empty field.
                    inventory.setApproveReason(mNoteEditText.getText().toString().trim());

                    mClickHandler.onSetQuantityReason(inventory);
                    break;
            }
        }
    }
}
