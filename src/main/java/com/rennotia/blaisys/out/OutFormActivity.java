package com.rennotia.blaisys.out;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Employee;
import com.rennotia.blaisys.data.Employees;
import com.rennotia.blaisys.data.Out;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.data.Xoption;
import com.rennotia.blaisys.data.Xselect;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The header of an inventory out request: the department, the employee the items go to and the
 * reason; Next picks the items. The server numbers a new request when it is saved. An existing
 * request is shown read-only.
 */
public class OutFormActivity extends AppCompatActivity {
    private Gson mGson;
    private String mTitle;
    private Out mOut;
    private EditText mTbkNumberEditText, mReasonEditText;
    private Spinner mDepartmentSpinner, mEmployeeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_form);
        mGson = new Gson();
        mTitle = getResources().getString(R.string.inventory_out);
        setTitle(mTitle);

        Intent intent = getIntent();
        mOut = mGson.fromJson(intent.getStringExtra("out"), Out.class);
        mTbkNumberEditText = findViewById(R.id.et_tbk_number);
        mTbkNumberEditText.setEnabled(false);
        mReasonEditText = findViewById(R.id.et_reason);
        mDepartmentSpinner = findViewById(R.id.spi_department);
        mEmployeeSpinner = findViewById(R.id.spi_employee);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        if (mOut.getId().equals("0")) {
            ArrayList<Spin> departments = new ArrayList<>();
            departments.add(new Spin("0", "-- Please Select Department --"));
            for (Xoption option : mGson.fromJson(intent.getStringExtra("department"), Xselect.class).getXOption()) {
                departments.add(new Spin(option.getId(), option.getName()));
            }
            mDepartmentSpinner.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, departments.toArray(new Spin[0])));
            ArrayList<Spin> employees = new ArrayList<>();
            employees.add(new Spin("0", "-- Please Select Employee --"));
            String stored = General.fetchEmployee(this);
            if (!stored.equals("")) {
                for (Employee employee : mGson.fromJson(stored, Employees.class).getEmployees()) {
                    if (employee.getIsDepartment().equals("false")) employees.add(new Spin(employee.getId(), employee.getName()));
                }
            }
            mEmployeeSpinner.setAdapter(new SpinAdapter(this, android.R.layout.simple_spinner_item, employees.toArray(new Spin[0])));
        } else {
            mReasonEditText.setEnabled(false);
            mDepartmentSpinner.setEnabled(false);
            mEmployeeSpinner.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("id", mOut.getId());
            ServerCall.send(this, "https://inventory.example/mobile/out-detail", General.fetchSalt(this), params, mTitle,
                    new ProgressDialog(this), new ServerCall.Listener() {
                        @Override
                        public void onSuccess(JSONObject response) throws JSONException {
                            JSONObject out = response.getJSONObject("out");
                            mTbkNumberEditText.setText(out.getString("tbk_number"));
                            mReasonEditText.setText(out.getString("reason"));
                            mDepartmentSpinner.setAdapter(new SpinAdapter(OutFormActivity.this, android.R.layout.simple_spinner_item,
                                    new Spin[] {new Spin(out.getString("department_id"), out.getString("department_name"))}));
                            mEmployeeSpinner.setAdapter(new SpinAdapter(OutFormActivity.this, android.R.layout.simple_spinner_item,
                                    new Spin[] {new Spin(out.getString("employee_id"), out.getString("employee_name"))}));
                        }
                    });
        }
    }

    private void next() {
        Spin department = (Spin) mDepartmentSpinner.getSelectedItem();
        Spin employee = (Spin) mEmployeeSpinner.getSelectedItem();
        if (department == null || department.getId().equals("0")) {
            General.showInfo(this, mTitle, "The Department is required");
            return;
        }
        if (employee == null || employee.getId().equals("0")) {
            General.showInfo(this, mTitle, "The Employee is required");
            return;
        }
        if (mReasonEditText.getText().toString().trim().equals("")) {
            General.showInfo(this, mTitle, "The Reason is required");
            return;
        }
        Intent intent = new Intent(this, OutFormDetailActivity.class);
        intent.putExtra("id", mOut.getId());
        intent.putExtra("tbk_number", mTbkNumberEditText.getText().toString());
        intent.putExtra("department_id", department.getId());
        intent.putExtra("employee_id", employee.getId());
        intent.putExtra("reason", mReasonEditText.getText().toString());
        intent.putExtra("category", getIntent().getStringExtra("category"));
        startActivityForResult(intent, OutFormDetailActivity.OUT_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OutFormDetailActivity.OUT_KEY && resultCode == Activity.RESULT_OK && "done".equals(data.getStringExtra("result"))) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
