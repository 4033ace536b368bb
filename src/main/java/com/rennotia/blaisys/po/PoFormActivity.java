package com.rennotia.blaisys.po;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.Po;
import com.rennotia.blaisys.data.Pr;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The header of a purchase order. A new one (id "0") gets its number from the server, the PR from
 * the approved ones without an order and the vendor; Next prices its lines. An existing order is
 * shown read-only with its own lines.
 */
public class PoFormActivity extends AppCompatActivity {
    private Gson mGson;
    private ProgressDialog mProgressDialog;
    private String mTitle;
    private String mSalt;
    private Po mPo;
    private EditText mPoNumberEditText, mPoDateEditText, mNoteEditText, mVatEditText;
    private Spinner mPrSpinner, mVendorSpinner;
    private Pr mPr;
    private JSONObject mVendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_po_form);
        mGson = new Gson();
        mTitle = getResources().getString(R.string.purchase_order);
        setTitle(mTitle);
        mProgressDialog = new ProgressDialog(this);
        mSalt = General.fetchSalt(this);

        Intent intent = getIntent();
        mPo = mGson.fromJson(intent.getStringExtra("po"), Po.class);
        mPoNumberEditText = findViewById(R.id.et_po_number);
        mPoNumberEditText.setEnabled(false);
        mPoDateEditText = findViewById(R.id.et_po_date);
        mNoteEditText = findViewById(R.id.et_note);
        mVatEditText = findViewById(R.id.et_vat);
        mPrSpinner = findViewById(R.id.spi_pr_number);
        mVendorSpinner = findViewById(R.id.spi_vendor);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        if (mPo.getId().equals("0")) {
            mPoDateEditText.setText(General.dateToString(Calendar.getInstance().getTime()));
            mPoDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] d = mPoDateEditText.getText().toString().split("-");
                    new DatePickerDialog(PoFormActivity.this, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mPoDateEditText.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                        }
                    }, Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2])).show();
                }
            });
            final SpinAdapter prAdapter = adapter(mGson.fromJson(intent.getStringExtra("pr_number"), Xselect.class), "-- Please Select PR Number --");
            mPrSpinner.setAdapter(prAdapter);
            mPrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mPr = null;
                    String prId = prAdapter.getItem(position).getId();
                    if (!prId.equals("0")) {
                        getPr(prId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            final SpinAdapter vendorAdapter = adapter(mGson.fromJson(intent.getStringExtra("vendor"), Xselect.class), "-- Please Select Vendor --");
            mVendorSpinner.setAdapter(vendorAdapter);
            mVendorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mVendor = null;
                    String vendorId = vendorAdapter.getItem(position).getId();
                    if (!vendorId.equals("0")) {
                        getVendor(vendorId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            ServerCall.send(this, "https://erp.example/mobile/po-code", mSalt, null, mTitle, mProgressDialog, new ServerCall.Listener() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    mPoNumberEditText.setText(response.getString("description"));
                }
            });
        } else {
            mPoDateEditText.setEnabled(false);
            mNoteEditText.setEnabled(false);
            mVatEditText.setEnabled(false);
            mPrSpinner.setEnabled(false);
            mVendorSpinner.setEnabled(false);
            ServerCall.send(this, "https://erp.example/mobile/po-detail/" + mPo.getId(), mSalt, null, mTitle, mProgressDialog,
                    new ServerCall.Listener() {
                        @Override
                        public void onSuccess(JSONObject response) throws JSONException {
                            JSONObject d = response.getJSONObject("description");
                            mPoNumberEditText.setText(d.getString("po_number"));
                            mPoDateEditText.setText(d.getString("po_date"));
                            mNoteEditText.setText(d.getString("note"));
                            mVatEditText.setText(d.getString("vat"));
                            mPrSpinner.setAdapter(new SpinAdapter(PoFormActivity.this, android.R.layout.simple_spinner_item,
                                    new Spin[] {new Spin(d.getString("pr_id"), d.getString("pr_number"))}));
                            mVendorSpinner.setAdapter(new SpinAdapter(PoFormActivity.this, android.R.layout.simple_spinner_item,
                                    new Spin[] {new Spin(d.getString("vendor_id"), d.getString("vendor_name"))}));
                            mPr = pr(d.getString("pr_id"), d, response.getJSONArray("list"));
                            mVendor = new JSONObject().put("id", d.getString("vendor_id")).put("name", d.getString("vendor_name"))
                                    .put("address", d.getString("vendor_address")).put("phone", d.getString("vendor_phone"))
                                    .put("pic", d.getString("vendor_pic"));
                        }
                    });
        }
    }

    /** A spinner's entries: the placeholder, then the options. */
    private SpinAdapter adapter(Xselect select, String placeholder) {
        ArrayList<Xoption> options = select.getXOption() == null ? new ArrayList<Xoption>() : select.getXOption();
        Spin[] spins = new Spin[options.size() + 1];
        spins[0] = new Spin("0", placeholder);
        for (int i = 0; i < options.size(); i++) {
            spins[i + 1] = new Spin(options.get(i).getId(), options.get(i).getName());
        }
        return new SpinAdapter(this, android.R.layout.simple_spinner_item, spins);
    }

    /** Loads the chosen PR with the lines to order. */
    private void getPr(String id) {
        ServerCall.send(this, "https://erp.example/mobile/po-pr-detail/" + id, mSalt, null, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        JSONObject d = response.getJSONObject("description");
                        mPr = pr(d.getString("id"), d, response.getJSONArray("list"));
                    }
                });
    }

    /** Loads the chosen vendor's details. */
    private void getVendor(String id) {
        ServerCall.send(this, "https://erp.example/mobile/po-vendor/" + id, mSalt, null, mTitle, mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        mVendor = response.getJSONObject("description");
                    }
                });
    }

    /** The PR with the lines to order, priced where the order already has prices. */
    private static Pr pr(String id, JSONObject d, JSONArray list) throws JSONException {
        Pr pr = new Pr(id, "", "", d.getString("pr_number"), d.getString("pr_date"),
                "", "", "", "", "");
        ArrayList<Inventory> inventories = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Inventory inventory = new Inventory(o.getString("inventory_id"), o.getString("name"), o.getString("category_id"),
                    o.getString("category"), o.getString("brand_id"), o.getString("brand"), o.getInt("quantity"));
            inventory.setPRDetailId(o.getString("id"));
            inventory.setPrice(o.getDouble("price"));
            inventories.add(inventory);
        }
        pr.setInventories(inventories);
        return pr;
    }

    private void next() {
        if (mPr == null) {
            General.showInfo(this, mTitle, "The PR Number is required");
            return;
        }
        if (mVendor == null) {
            General.showInfo(this, mTitle, "The Vendor is required");
            return;
        }
        try {
            Intent intent = new Intent(this, PoFormDetailActivity.class);
            intent.putExtra("id", mPo.getId());
            intent.putExtra("po_number", mPoNumberEditText.getText().toString());
            intent.putExtra("po_date", mPoDateEditText.getText().toString());
            intent.putExtra("pr_id", mPr.getId());
            intent.putExtra("pr_number", mPr.getPrNumber());
            intent.putExtra("pr_date", mPr.getPrDate());
            intent.putExtra("vendor_id", mVendor.getString("id"));
            intent.putExtra("vendor_name", mVendor.getString("name"));
            intent.putExtra("vendor_address", mVendor.getString("address"));
            intent.putExtra("vendor_phone", mVendor.getString("phone"));
            intent.putExtra("vendor_pic", mVendor.getString("pic"));
            intent.putExtra("note", mNoteEditText.getText().toString());
            intent.putExtra("vat", mVatEditText.getText().toString());
            intent.putExtra("pr", mGson.toJson(mPr));
            startActivityForResult(intent, PoFormDetailActivity.PO_KEY);
        } catch (JSONException e) {
            General.showInfo(this, mTitle, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PoFormDetailActivity.PO_KEY && resultCode == Activity.RESULT_OK && "done".equals(data.getStringExtra("result"))) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
