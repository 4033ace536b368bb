package com.rennotia.blaisys.data;

import java.util.ArrayList;

/**
 * The recipient list kept as Gson in the preferences (employee, to and cc keys).
 */
public class Employees {

    private ArrayList<Employee> mEmployees;

    public Employees(ArrayList<Employee> employees) {
        this.mEmployees = employees;
    }

    public ArrayList<Employee> getEmployees() {
        return mEmployees;
    }
}
