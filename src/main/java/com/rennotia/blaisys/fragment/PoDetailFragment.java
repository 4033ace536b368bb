package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

/**
 * Bottom sheet for editing one inventory item's price. setInventory must be called before the view
 * is created, and the host must implement ActivityCommunicator. The item is kept in the saved
 * state, so a sheet that the system recreates (after a rotation) still has it.
 */
public class PoDetailFragment extends BottomSheetDialogFragment {
    private Inventory mInventory;

    // UI Component
    private EditText mPriceEditText;
    private Button mSaveButton;

    private Context mContext;
    private ActivityCommunicator activityCommunicator;

    public interface ActivityCommunicator{
        void dataInventoryToActivity(Inventory inventory);
        void showInfo(String string);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement ActivityCommunicator.
        activityCommunicator = (ActivityCommunicator) context;
        mContext = context;
    }

    public void setInventory(Inventory inventory){
        mInventory = inventory;
    }

    public PoDetailFragment(){

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("inventory", new Gson().toJson(mInventory));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_po_detail, container, false);

        mPriceEditText = rootView.findViewById(R.id.et_price);
        if (savedInstanceState != null) {
            mInventory = new Gson().fromJson(savedInstanceState.getString("inventory"), Inventory.class);
        }
        // Throws NullPointerException if setInventory was not called first.
        mPriceEditText.setText(String.valueOf(mInventory.getPrice()));

        mSaveButton = rootView.findViewById(R.id.btn_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String priceString = mPriceEditText.getText().toString().trim();
                // Blank text, text that is not a number (such as "." or "-") and any zero ("0",
                // "0.0", "0.00") count as no price.
                double price;
                try {
                    price = Double.parseDouble(priceString);
                } catch (NumberFormatException e) {
                    price = 0;
                }
                if (price == 0){
                    activityCommunicator.showInfo("The Price is required");
                }
                else {
                    mInventory.setPrice(price);
                    activityCommunicator.dataInventoryToActivity(mInventory);
                    // The sheet is dismissed only after the activity has received the updated
                    // inventory.
                    getDialog().dismiss();
                }
            }
        });


        return rootView;
    }
}
