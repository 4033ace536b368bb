package com.rennotia.blaisys.stock;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.InventoryStockAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.fragment.CategoryFilterFragment;
import com.rennotia.blaisys.fragment.ImageFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The items with their stock, all or one category's. An item's picture button shows its picture.
 */
public class StockActivity extends AppCompatActivity
        implements InventoryStockAdapter.InventoryStockAdapterOnClickHandler, CategoryFilterFragment.FilterActivityCommunicator {
    private static final String PICTURE_PATH = "https://inventory.example/pictures/inventory/";
    private ArrayList<Inventory> mInventories;
    private InventoryStockAdapter mInventoryStockAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mNoDataImageView;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    private String mSalt;
    private Xselect mCategorySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        mTitle = "Stock";
        setTitle(mTitle);
        mProgressDialog = new ProgressDialog(this);
        mSalt = General.fetchSalt(this);

        mRecyclerView = findViewById(R.id.rv_stock);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mInventoryStockAdapter = new InventoryStockAdapter(this);
        mRecyclerView.setAdapter(mInventoryStockAdapter);
        mNoDataImageView = findViewById(R.id.iv_no_data);
        mInventories = new ArrayList<>();
        mCategorySelect = new Xselect(new ArrayList<Xoption>(), "0");

        loadData();
    }

    private void loadData() {
        mRecyclerView.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mInventories.clear();
        mInventoryStockAdapter.setInventoryData(mInventories, this);

        Map<String, String> params = new HashMap<>();
        params.put("category", mCategorySelect.getSelected());
        ServerCall.send(this, "https://inventory.example/mobile/stock", mSalt, params, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONArray rows = response.getJSONArray("description");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject o = rows.getJSONObject(i);
                            mInventories.add(new Inventory(o.getString("id"), o.getString("code"), o.getString("name"),
                                    o.getString("category_id"), o.getString("category"), o.getString("brand_id"),
                                    o.getString("brand"), o.getInt("quantity"), o.getString("type"), o.getString("pict")));
                        }
                        mInventoryStockAdapter.setInventoryData(mInventories, StockActivity.this);
                        ArrayList<Xoption> categories = new ArrayList<>();
                        JSONArray list = response.getJSONArray("categories");
                        for (int i = 0; i < list.length(); i++) {
                            categories.add(new Xoption(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name")));
                        }
                        mCategorySelect.setXoption(categories);
                        if (rows.length() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mNoDataImageView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(Inventory inventory) {
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setInventory(inventory, PICTURE_PATH);
        imageFragment.show(getSupportFragmentManager(), "ImageFragment");
        imageFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket, menu);
        // The stock is filtered by category only.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            CategoryFilterFragment categoryFilterFragment = new CategoryFilterFragment();
            categoryFilterFragment.setData(mCategorySelect);
            categoryFilterFragment.show(getSupportFragmentManager(), "StockActivity");
            categoryFilterFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataFilterToActivity(String category) {
        mCategorySelect.setSelected(category);
        loadData();
    }
}
