package com.rennotia.blaisys.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;

import java.util.ArrayList;

/**
 * Shows each recipient on an item_employee row with a check that follows isChecked; departments
 * are marked as such. A tap hands the tapped Employee to the handler.
 */
public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeAdapterViewHolder> {

    private ArrayList<Employee> mEmployees;
    private final EmployeeAdapterOnClickHandler mClickHandler;

    public interface EmployeeAdapterOnClickHandler {
        void onClick(Employee employee);
    }

    public class EmployeeAdapterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public final CheckBox mEmployeeCheckBox;

        public EmployeeAdapterViewHolder(View view) {
            super(view);

            mEmployeeCheckBox = view.findViewById(R.id.cb_employee);
            mEmployeeCheckBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A tap while the list is being refreshed has no position yet and is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            mClickHandler.onClick(mEmployees.get(adapterPosition));
        }
    }

    public EmployeeAdapter(EmployeeAdapterOnClickHandler clickHandler) {
        mClickHandler = clickHandler;
    }

    @NonNull
    @Override
    public EmployeeAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_employee, viewGroup, false);
        return new EmployeeAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeAdapterViewHolder holder, int i) {
        Employee employee = mEmployees.get(i);
        holder.mEmployeeCheckBox.setText(employee.getIsDepartment().equals("true") ? "Department: " + employee.getName() : employee.getName());
        holder.mEmployeeCheckBox.setChecked(employee.getIsChecked().equals("true"));
    }

    @Override
    public int getItemCount() {
        if (null == mEmployees) return 0;
        return mEmployees.size();
    }

    public void setEmployeeData(ArrayList<Employee> employees, Context context) {
        mEmployees = employees;

        notifyDataSetChanged();
    }
}
