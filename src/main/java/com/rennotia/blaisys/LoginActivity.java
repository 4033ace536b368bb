package com.rennotia.blaisys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.rennotia.blaisys.data.Employee;
import com.rennotia.blaisys.data.Employees;
import com.rennotia.blaisys.data.Role;
import com.rennotia.blaisys.data.User;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.ServerCall;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in, the launcher. The server checks the user and password and answers with the salt that
 * every later call sends, the user, the role that filters the drawer and the employees a ticket
 * can go to; all four are stored before the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mProgressDialog = new ProgressDialog(this);
        mUsernameEditText = findViewById(R.id.et_username);
        mPasswordEditText = findViewById(R.id.et_password);
        Button signInButton = findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        Map<String, String> params = new HashMap<>();
        params.put("username", mUsernameEditText.getText().toString().trim());
        params.put("password", mPasswordEditText.getText().toString());

        ServerCall.send(this, General.api_url + "/login", "", params, getString(R.string.benline), mProgressDialog,
                new ServerCall.Listener() {
                    @Override
                    public void onSuccess(JSONObject response) throws org.json.JSONException {
                        Gson gson = new Gson();
                        JSONObject u = response.getJSONObject("user");
                        User user = new User(u.getString("employee_id"), u.getString("name"), u.getString("email"), u.getString("photo"));
                        JSONObject r = response.getJSONObject("role");
                        Role role = new Role(r.getString("pr_approver"), r.getString("po_creator"), r.getString("po_approver"),
                                r.getString("io_approver"), r.getString("inv_admin"), r.getString("med_approver"), r.getString("le_approver"));
                        ArrayList<Employee> employees = new ArrayList<>();
                        JSONArray e = response.getJSONArray("employees");
                        for (int i = 0; i < e.length(); i++) {
                            JSONObject o = e.getJSONObject(i);
                            employees.add(new Employee(o.getString("id"), o.getString("name"), o.getString("is_department"), "false"));
                        }

                        General.storeSalt(LoginActivity.this, response.getString("salt"));
                        General.storeUser(LoginActivity.this, gson.toJson(user));
                        General.storeRole(LoginActivity.this, gson.toJson(role));
                        General.storeEmployee(LoginActivity.this, gson.toJson(new Employees(employees)));

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                });
    }
}
