/*
 * Bottom sheet that lets the user pick one category from a spinner and sends the chosen id to the
 * host activity. setData supplies an Xselect before the view is built. onCreateView turns its
 * options into Spin entries headed by a placeholder, preselects the option matching the stored
 * selection, and records each spinner choice in mCategoryId. The search button passes that id
 * through FilterActivityCommunicator and closes the sheet. The host activity has to implement that
 * interface, because onAttach casts the context to it.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class CategoryFilterFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private Xselect mCategorySelect;
    private ArrayList<Xoption> mOptions;
    private Spinner mCategorySpinner;
    private SpinnerAdapter mCategorySpinnerAdapter;
    private Button mSearchButton;
    private FilterActivityCommunicator activityCommunicator;
    /**
     * The last id chosen in the spinner, which is the value sent on search. The placeholder row
     * gives "0".
     */
    private String mCategoryId;

    public interface FilterActivityCommunicator {
        void dataFilterToActivity(String category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement FilterActivityCommunicator.
        activityCommunicator = (FilterActivityCommunicator) context;
        mContext = context;
    }
    public void setData(Xselect categorySelect){
        mCategorySelect = categorySelect;
    }
    public CategoryFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_filter, container, false);
        // With no Xselect or with an empty option list, the sheet shows its layout with no spinner
        // adapter and no search listener.
        if (mCategorySelect != null) {
            mOptions = mCategorySelect.getXOption();
            int selectedPosition = 0;
            if (mOptions.size() > 0) {
                // One extra slot holds the placeholder, so option i sits at spin index i + 1. For
                // example, options with ids 5 and 7 and a stored selection of 7 give a three-entry
                // array and a selectedPosition of 2.
                Spin[] spin = new Spin[mOptions.size() + 1];
                spin[0] = new Spin("0", "-- Please Select Category --");
                for (int i = 0; i < mOptions.size(); i++) {
                    spin[i + 1] = new Spin(mOptions.get(i).getId(), mOptions.get(i).getName());
                    if (mOptions.get(i).getId().equals(mCategorySelect.getSelected())) selectedPosition = i + 1;
                }
                mCategorySpinner = view.findViewById(R.id.spi_category);
                mCategorySpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, spin);
                mCategorySpinner.setAdapter(mCategorySpinnerAdapter);
                mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        Spin spin = (Spin) mCategorySpinnerAdapter.getItem(i);
                        mCategoryId = spin.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Setting the selection fires onItemSelected once the spinner lays out. This fills
                // mCategoryId even if the user never touches the spinner.
                mCategorySpinner.setSelection(selectedPosition);

                mSearchButton = view.findViewById(R.id.btn_search);
                mSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activityCommunicator.dataFilterToActivity(mCategoryId);
                        getDialog().dismiss();
                    }
                });
            }
        }
        return view;
    }
}
