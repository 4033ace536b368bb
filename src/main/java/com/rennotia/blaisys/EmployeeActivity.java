package com.rennotia.blaisys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.data.Employee;
import com.rennotia.blaisys.data.EmployeeAdapter;
import com.rennotia.blaisys.data.Employees;
import com.rennotia.blaisys.utils.General;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Picks the To (extra action "to") or Cc ("cc") recipients of a ticket from the stored list. Each
 * tick is stored back at once; the ticket screens read the list again when they resume.
 */
public class EmployeeActivity extends AppCompatActivity implements EmployeeAdapter.EmployeeAdapterOnClickHandler {
    private boolean mIsTo;
    private ArrayList<Employee> mEmployees;
    private EmployeeAdapter mEmployeeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);
        mIsTo = "to".equals(getIntent().getStringExtra("action"));
        setTitle(mIsTo ? "To" : "Cc");

        String stored = mIsTo ? General.fetchTo(this) : General.fetchCc(this);
        mEmployees = stored.equals("") ? new ArrayList<Employee>() : new Gson().fromJson(stored, Employees.class).getEmployees();

        RecyclerView recyclerView = findViewById(R.id.rv_employee);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEmployeeAdapter = new EmployeeAdapter(this);
        recyclerView.setAdapter(mEmployeeAdapter);
        mEmployeeAdapter.setEmployeeData(mEmployees, this);
    }

    @Override
    public void onClick(Employee employee) {
        employee.setIsChecked(employee.getIsChecked().equals("true") ? "false" : "true");
        String json = new Gson().toJson(new Employees(mEmployees));
        if (mIsTo) {
            General.storeTo(this, json);
        } else {
            General.storeCc(this, json);
        }
        mEmployeeAdapter.notifyDataSetChanged();
    }
}
