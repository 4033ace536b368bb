/*
 * Shows the items of a purchase request passed in as JSON in the launching Intent, lets the user
 * set each item's price in a bottom sheet, and posts the result to the server as a purchase order.
 * onCreate reads the extras, parses the request and has loadData copy its items into mInventories,
 * the list shared by every later step. A tap on an item opens PoDetailFragment, which sends the
 * edited price back through dataInventoryToActivity. Save checks that every item is priced and
 * then calls submitData, which posts all order fields. On success the activity returns RESULT_OK
 * to its caller and finishes.
 */
package com.rennotia.blaisys.po;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.Pr;
import com.rennotia.blaisys.data.PrPoInventoryAdapter;
import com.rennotia.blaisys.fragment.PoDetailFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports taps through onClick, and the bottom sheet reports edits and messages
 * through dataInventoryToActivity and showInfo.
 */
public class PoFormDetailActivity extends AppCompatActivity implements PrPoInventoryAdapter.InventoryAdapterOnClickHandler, PoDetailFragment.ActivityCommunicator {
    public static int PO_KEY = 32;
    private Context mContext;
    private Gson mGson;
    private RecyclerView mRecyclerView;
    /**
     * Title of every info dialog. It is assigned only when the id extra is present.
     */
    private String mTitle;
    //extras
    private String mId,
            mPoNumber,
            mPoDate,
            mPrId,
            mPrNumber,
            mPrDate,
            mVendorId,
            mVendorName,
            mVendorAddress,
            mVendorPhone,
            mVendorPic,
            mNote,
            mVat;
    /**
     * Parsed from the pr extra. Its items are copied into mInventories and are not edited
     * afterwards.
     */
    private Pr mPr;
    private PrPoInventoryAdapter mPrPoInventoryAdapter;
    //data volley
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;
    /**
     * Sent unchanged as the X-Authorization header of the save request.
     */
    private String mSalt;
    /**
     * Working copies of the request's items: prices are edited in place here, and submitData reads
     * them to build the request. It starts empty, so the save check finds no items when no pr
     * extra was given.
     */
    private ArrayList<Inventory> mInventories = new ArrayList<>();
    //fragment
    private PoDetailFragment mPoDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_form_detail);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setTitle(R.string.po_details);

        mGson = new Gson();
        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(PoFormDetailActivity.this).getRequestQueue();

        Intent intent = getIntent();
        // All order fields and the title are set only inside this branch. Without an id extra the
        // screen shows no list and no title.
        if (intent.hasExtra("id")) {
            mTitle = getResources().getString(R.string.purchase_order);
            mSalt = General.fetchSalt(PoFormDetailActivity.this);
            mId = intent.getStringExtra("id");
            mPoNumber = intent.getStringExtra("po_number");
            mPoDate = intent.getStringExtra("po_date");
            mPrId = intent.getStringExtra("pr_id");
            mPrNumber = intent.getStringExtra("pr_number");
            mPrDate = intent.getStringExtra("pr_date");
            mVendorId = intent.getStringExtra("vendor_id");
            mVendorName = intent.getStringExtra("vendor_name");
            mVendorAddress = intent.getStringExtra("vendor_address");
            mVendorPhone = intent.getStringExtra("vendor_phone");
            mVendorPic = intent.getStringExtra("vendor_pic");
            mNote = intent.getStringExtra("note");
            mVat = intent.getStringExtra("vat");

            final String prJson = intent.getStringExtra("pr");
            // Without a "pr" extra neither the list nor its adapter is set up, and mInventories
            // stays empty.
            if (prJson != null) {
                mPr = mGson.fromJson(prJson, Pr.class);

                mRecyclerView = findViewById(R.id.rv_po);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);

                mRecyclerView.setLayoutManager(layoutManager);
                // The list's size does not depend on the item contents, so updates skip a full
                // re-measure.
                mRecyclerView.setHasFixedSize(true);
                mPrPoInventoryAdapter = new PrPoInventoryAdapter(this);
                mRecyclerView.setAdapter(mPrPoInventoryAdapter);

                // A fresh list that loadData fills and the adapter then holds.
                mInventories = new ArrayList<>();

                loadData();
            }
        }
    }

    private void loadData() {
        // Clearing first means a second call rebuilds the list instead of adding duplicates.
        mInventories.clear();

        ArrayList<Inventory> tmp = mPr.getInventories();
        for (int i = 0; i < tmp.size(); i++) {
            final Inventory inventory = tmp.get(i);
            // Each item is rebuilt as a new object, so price edits change mInventories and not the
            // objects inside mPr. The detail id and price are copied separately below because the
            // constructor does not take them.
            Inventory newInventory = new Inventory(inventory.getId(),
                    inventory.getName(),
                    inventory.getCategoryId(),
                    inventory.getCategoryName(),
                    inventory.getBrandId(),
                    inventory.getBrandName(),
                    inventory.getQuantity());
            newInventory.setPRDetailId(inventory.getPRDetailId());
            newInventory.setPrice(inventory.getPrice());
            mInventories.add(newInventory);
        }

        mPrPoInventoryAdapter.setInventoryData(mInventories, true, mContext);
    }

    @Override
    public void onClick(Inventory inventory) {
        //bottom sheet
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Each tap creates a new sheet, and the field keeps only the latest one.
        mPoDetailFragment = new PoDetailFragment();
        mPoDetailFragment.show(fragmentManager, "PoDetailFragment");

        // show() only commits a fragment transaction, so the item and the style set here still
        // take effect before the sheet's dialog is built.
        mPoDetailFragment.setInventory(inventory);

        mPoDetailFragment.setStyle(PoDetailFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);

        // This assumes the save action is the first item in R.menu.save.
        final MenuItem menuItem = menu.getItem(0);
        // Save is shown only when the id extra is "0"; any other id, or none, opens the form with
        // saving hidden.
        if (!"0".equals(mId)) {
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Saving needs at least one item and a nonzero price on every item. The loop stops at
            // the first unpriced item. For example, with prices A=5, B=0 and C=0 the message names
            // B only, and nothing is sent.
            if (mInventories.size() > 0) {
                String productName = "";
                for (int i = 0; i < mInventories.size(); i++) {
                    if (mInventories.get(i).getPrice() == 0) {
                        productName = mInventories.get(i).getName();
                        break;
                    }
                }

                if (!productName.equals("")) {
                    General.showInfo(mContext, mTitle, "Please set the price for " + productName);
                } else {
                    submitData();
                }
            } else {
                General.showInfo(mContext, mTitle, "The is no product available");
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dataInventoryToActivity(Inventory inventory) {
        // Items are matched by id. Every matching entry gets the new price, and only the price is
        // copied back before the list is redrawn.
        for (int i = 0; i < mInventories.size(); i++) {
            if (inventory.getId().equals(mInventories.get(i).getId())) {
                mInventories.get(i).setPrice(inventory.getPrice());
            }
        }

        mPrPoInventoryAdapter.setInventoryData(mInventories, true, mContext);
    }

    @Override
    public void showInfo(String message) {
        // The bottom sheet also uses this through the communicator interface, so its messages
        // appear under the same title.
        General.showInfo(mContext, mTitle, message);
    }

    private void submitData() {
        // The dialog cannot be dismissed by the user while the post is pending. Every branch of
        // both listeners dismisses it.
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://erp.example/mobile/po-save",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-boolean status throws JSONException. The catch
                            // below then shows the exception's message instead.
                            final Boolean isSuccess = jsonObject.getBoolean("status");
                            if (isSuccess) {
                                mProgressDialog.dismiss();

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("result", "done");
                                setResult(RESULT_OK, returnIntent);
                                // The caller receives RESULT_OK with result "done", and this
                                // screen closes.
                                finish();
                            } else {
                                mProgressDialog.dismiss();
                                // When status is false, the server's description is shown and the
                                // screen stays open for another attempt.
                                showInfo(jsonObject.getString("description"));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            mProgressDialog.dismiss();
                            showInfo(ex.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        mProgressDialog.dismiss();

                        // Maps Volley's error classes to user messages. An error of any other type
                        // leaves the message empty.
                        String message = "";
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet, Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }

                        showInfo(message);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("X-Authorization", mSalt);
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                // Volley sends this map as a form-encoded POST body. The address fields are sent
                // under the server's own keys, such as vendor_description and
                // vendor_contact_person.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", mId);
                params.put("po_number", mPoNumber);
                params.put("po_date", mPoDate);
                params.put("pr_number_id", mPrId);
                params.put("pr_number", mPrNumber);
                params.put("pr_date", mPrDate);
                params.put("vendor_id", mVendorId);
                params.put("vendor_name", mVendorName);
                params.put("vendor_description", mVendorAddress);
                params.put("vendor_contact_person", mVendorPhone);
                params.put("vendor_pic", mVendorPic);
                params.put("note", mNote);
                params.put("vat", mVat);

                // The grand total is the sum of the item totals. For example, totals 10.0 and 25.5
                // give grand_total "35.5".
                Double grandTotal = 0.0;
                // counter always equals i, so the indexed keys run from 0 to n-1. is_used carries
                // i+1, so three items give keys [0], [1], [2] with is_used 1, 2, 3.
                int counter = 0;
                for (int i = 0; i < mInventories.size(); i++) {
                    final Inventory inventory = mInventories.get(i);
                    params.put("detail_id[" + String.valueOf(counter) + "]", mInventories.get(i).getPRDetailId());
                    params.put("detail_name[" + String.valueOf(counter) + "]", mInventories.get(i).getName());
                    params.put("brand[" + String.valueOf(counter) + "]", mInventories.get(i).getBrandName());
                    params.put("qty[" + String.valueOf(counter) + "]", String.valueOf(mInventories.get(i).getQuantity()));
                    params.put("price[" + String.valueOf(counter) + "]", String.valueOf(mInventories.get(i).getPrice()));
                    params.put("total[" + String.valueOf(counter) + "]", String.valueOf(mInventories.get(i).getTotalPrice()));
                    params.put("is_used[" + String.valueOf(counter) + "]", String.valueOf(i + 1));

                    grandTotal += mInventories.get(i).getTotalPrice();
                    counter++;
                }

                params.put("grand_total", String.valueOf(grandTotal));

                return params;
            }
        };

        // A POST reply must not be served from the cache.
        request.setShouldCache(false);
        // The timeout is in milliseconds (3.6 s). No retry, so a slow save is not posted twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                3600,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request in the background and delivers both listeners on the main
        // thread, where they update the dialogs and can finish the activity.
        mRequestQueue.add(request);
    }
}
