/*
 * Bottom sheet that shows one inventory item's picture. setInventory stores the item and a path
 * prefix, and onCreateView joins them and hands the result to Picasso to load into the ImageView.
 */
package com.rennotia.blaisys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

public class ImageFragment extends BottomSheetDialogFragment {

    private Context mContext;
    private Inventory mInventory;
    private String mPath;
    private ImageView mImageView;

    public ImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image, container, false);
        mImageView = view.findViewById(R.id.iv_inventory);
        // Plain concatenation adds no separator, so the prefix has to end where the image name
        // begins. setInventory has to run before this, because both fields start out null.
        String pic = mPath + mInventory.getImage();
        // Picasso loads in the background and fills the view when the image arrives.
        Picasso.with(mContext).load(pic).into(mImageView);

        return view;
    }

    public void setInventory(Inventory inventory, String path){
        mInventory = inventory;
        mPath = path;
    }

}
