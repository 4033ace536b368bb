package com.rennotia.blaisys.adjustment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.PrPoInventoryAdapter;
import com.rennotia.blaisys.fragment.PrDetailFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The items of a stock adjustment, picked by category as an out request picks them; Save sends
 * the adjustment and returns "done". An existing adjustment shows its own lines read-only.
 */
public class AdjustmentFormDetailActivity extends AppCompatActivity
        implements PrPoInventoryAdapter.InventoryAdapterOnClickHandler, PrDetailFragment.ActivityCommunicator {
    private String mTitle;
    private String mSalt;
    private String mId;
    private ArrayList<Inventory> mInventories;
    private PrPoInventoryAdapter mPrPoInventoryAdapter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment_form_detail);
        mTitle = "Stock Adjustment";
        mSalt = General.fetchSalt(this);
        mProgressDialog = new ProgressDialog(this);
        final Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        setTitle(intent.getStringExtra("adj_number"));

        RecyclerView recyclerView = findViewById(R.id.rv_adjustment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPrPoInventoryAdapter = new PrPoInventoryAdapter(this);
        recyclerView.setAdapter(mPrPoInventoryAdapter);
        mInventories = new ArrayList<>();

        View addButton = findViewById(R.id.fab_add_item);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrDetailFragment prDetailFragment = new PrDetailFragment();
                prDetailFragment.setCategory(intent.getStringExtra("category"), mSalt);
                prDetailFragment.show(getSupportFragmentManager(), "PrDetailFragment");
                prDetailFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            }
        });

        if (!mId.equals("0")) {
            addButton.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("id", mId);
            ServerCall.send(this, "https://backend.example/mobile/adjustment-detail", mSalt, params, mTitle, mProgressDialog,
                    new ServerCall.Listener() {
                        @Override
                        public void onSuccess(JSONObject response) throws JSONException {
                            JSONArray list = response.getJSONArray("description");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject o = list.getJSONObject(i);
                                mInventories.add(new Inventory(o.getString("id"), o.getString("name"), o.getString("category_id"),
                                        o.getString("category"), o.getString("brand_id"), o.getString("brand"), o.getInt("quantity")));
                            }
                            mPrPoInventoryAdapter.setInventoryData(mInventories, false, AdjustmentFormDetailActivity.this);
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        menu.findItem(R.id.action_save).setVisible(mId.equals("0"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (mInventories.size() == 0) {
                showInfo("Please add one or more product");
            } else {
                submitData();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitData() {
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("adj_number", intent.getStringExtra("adj_number"));
        params.put("adj_date", intent.getStringExtra("adj_date"));
        params.put("adj_type", intent.getStringExtra("adj_type"));
        params.put("note", intent.getStringExtra("note"));
        for (int i = 0; i < mInventories.size(); i++) {
            params.put("inventory_id[" + i + "]", mInventories.get(i).getId());
            params.put("qty[" + i + "]", String.valueOf(mInventories.get(i).getQuantity()));
        }
        ServerCall.send(this, "https://backend.example/mobile/adjustment-save", mSalt, params, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Intent result = new Intent();
                        result.putExtra("result", "done");
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
    }

    @Override
    public void onClick(Inventory inventory) {
    }

    @Override
    public void dataInventoryToActivity(Inventory inventory) {
        mInventories.add(inventory);
        mPrPoInventoryAdapter.setInventoryData(mInventories, false, this);
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showInfo(String message) {
        General.showInfo(this, mTitle, message);
    }
}
