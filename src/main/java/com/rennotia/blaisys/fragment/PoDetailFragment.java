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

/**
 * Bottom sheet for editing one inventory item's price. setInventory must be called before the view
 * is created, and the host must implement ActivityCommunicator.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_po_detail, container, false);

        mPriceEditText = rootView.findViewById(R.id.et_price);
        // Throws NullPointerException if setInventory was not called first.
        mPriceEditText.setText(String.valueOf(mInventory.getPrice()));

        mSaveButton = rootView.findViewById(R.id.btn_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String priceString = mPriceEditText.getText().toString().trim();
                // Only the exact text "0.0" counts as zero, because that is what String.valueOf
                // gives for a zero price. Input such as "0" or "0.00" is accepted.
                if (priceString.isEmpty() || priceString.equals("0.0")){
                    activityCommunicator.showInfo("The Price is required");
                }
                else {
                    // Text that is not a number makes parseDouble throw NumberFormatException.
                    mInventory.setPrice(Double.parseDouble(priceString));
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
