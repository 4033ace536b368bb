/*
 * Lets a user compose a new ticket and post it to a ticketing server through Volley. onCreate
 * wires up the form, seeds the stored To and Cc recipient lists from the stored employee JSON,
 * shows the current selections and then calls loadData, which fetches the ticket code and locks it
 * into the code field. Tapping To or Cc opens EmployeeActivity, and when the screen comes back
 * onPostResume re-reads the stored selections through setToText. submitTicket posts the text
 * fields, the spinner ids, an optional Base64 camera photo and the checked recipients, reading the
 * mCode, mEmployeesTo and mEmployeesCc state left by those earlier steps, and on success finishes
 * with a reload flag.
 */
package com.rennotia.blaisys.ticket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AppCompatActivity;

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
import com.rennotia.blaisys.EmployeeActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Employee;
import com.rennotia.blaisys.data.Employees;
import com.rennotia.blaisys.data.Spin;
import com.rennotia.blaisys.data.SpinAdapter;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen whose fields hold state across the async code request, the recipient picker round
 * trips and the photo capture, until submitTicket reads all of it.
 */
public class TicketNewActivity extends AppCompatActivity {

    private EditText mToEditText;
    private EditText mCcEditText;
    private EditText mCodeEditText;
    private EditText mSubjectEditText;
    private EditText mDescriptionEditText;
    private Spinner mPrioritySpinner;
    private Spinner mStatusSpinner;
    private Button mSendButton;

    private Button mUploadButton;
    private ImageView mImageView;

    private Context mContext;
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;
    /**
     * Value read once from General.fetchSalt and sent as the X-Authorization header on both
     * requests.
     */
    private String mSalt;
    private String mTitle;

    private SpinnerAdapter mPrioritySpinnerAdapter;
    private SpinnerAdapter mStatusSpinnerAdapter;

    /**
     * Both recipient lists are replaced wholesale, first from the stored employee JSON and then by
     * setToText from the stored To and Cc JSON. They are never edited in place here.
     */
    private ArrayList<Employee> mEmployeesTo = new ArrayList<>();
    private ArrayList<Employee> mEmployeesCc = new ArrayList<>();

    private String mId;
    private String mCode;
    private String mPriority;
    private String mStatus;

    /**
     * Photo payload for the "photo" parameter. It stays empty unless a capture finishes with
     * RESULT_OK.
     */
    private String mBase64;

    private Bitmap mBitmap;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_new);
        // Keeps the keyboard closed when the screen opens, because the To and Cc fields act as
        // buttons rather than text inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mContext = this;
        mProgressDialog = new ProgressDialog(this);
        mRequestQueue = RequestQueueSingleton.getInstance(this).getRequestQueue();
        mTitle = getResources().getString(R.string.ticket);
        mSalt = General.fetchSalt(this);

        // Posted unchanged as "id", since nothing in this class reassigns it. The other three
        // start empty until the server or a spinner sets them.
        mId = "0";
        mStatus = "";
        mPriority = "";
        mCode = "";

        // to //
        mToEditText = findViewById(R.id.et_to);
        // Opens the picker with action "to". The picker's result comes back only through stored
        // data, which onPostResume reads, not through an activity result.
        mToEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent employeeActivityIntent = new Intent(mContext, EmployeeActivity.class);
                employeeActivityIntent.putExtra("action", "to");
                startActivity(employeeActivityIntent);
            }
        });

        // cc //
        mCcEditText = findViewById(R.id.et_cc);
        mCcEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent employeeActivityIntent = new Intent(mContext, EmployeeActivity.class);
                employeeActivityIntent.putExtra("action", "cc");
                startActivity(employeeActivityIntent);
            }
        });

        // code //
        mCodeEditText = findViewById(R.id.et_code);

        // Placeholder title. loadData appends the server code to it once that request succeeds.
        setTitle("New Ticket");

        // fetch from fetchEmployee() //
        Gson gson = new Gson();
        String strEmployees = General.fetchEmployee(this);
        // An empty stored string skips the seeding, so both lists keep their empty initial values.
        // Otherwise both fields get the list from one getEmployees call, and the same JSON is
        // stored as the To and the Cc source, so both pickers start from the full employee set.
        if (!strEmployees.equals("")) {
            Employees employeesObject = gson.fromJson(strEmployees, Employees.class);
            mEmployeesTo = employeesObject.getEmployees();
            mEmployeesCc = employeesObject.getEmployees();
            General.storeTo(this, strEmployees);
            General.storeCc(this, strEmployees);
        }

        // subject //
        mSubjectEditText = findViewById(R.id.et_subject);

        // description //
        mDescriptionEditText = findViewById(R.id.et_description);

        // Status Spinner //
        mStatusSpinner = findViewById(R.id.spi_ticket_status);
        // Six slots: slot 0 is the placeholder with id "0", and the resource names follow in order
        // with ids counting from "1". For example, the first status name gets id "1" and the third
        // gets "3".
        Spin statusSpins[] = new Spin[6];
        String statusNames[] = getResources().getStringArray(R.array.ticket_status_name);
        statusSpins[0] = new Spin("0", "-- Please Select Status --");
        for (int i = 0; i < statusNames.length; i++) {
            statusSpins[i+1] = new Spin(String.valueOf(i+1), statusNames[i]);
        }

        mStatusSpinner = findViewById(R.id.spi_ticket_status);
        mStatusSpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, statusSpins);
        mStatusSpinner.setAdapter(mStatusSpinnerAdapter);
        mStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Spin spin = (Spin) mStatusSpinnerAdapter.getItem(i);
                // The id of the selected Spin is what gets posted as status_id. Picking the
                // placeholder sends "0", and until the listener runs the value stays empty.
                mStatus = spin.getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Priority Spinner //
        mPrioritySpinner = findViewById(R.id.spi_ticket_priority);
        // Same layout as the status array, with four slots: the placeholder plus the priority
        // names, whose ids run from "1" upward.
        Spin prioritySpins[] = new Spin[4];
        String priorityNames[] = getResources().getStringArray(R.array.ticket_priority_name);
        prioritySpins[0] = new Spin("0", "-- Please Select Priority --");
        for (int i = 0; i < priorityNames.length; i++) {
            prioritySpins[i+1] = new Spin(String.valueOf(i+1), priorityNames[i]);
        }

        mPrioritySpinner = findViewById(R.id.spi_ticket_priority);
        mPrioritySpinnerAdapter = new SpinAdapter(mContext, android.R.layout.simple_spinner_item, prioritySpins);
        mPrioritySpinner.setAdapter(mPrioritySpinnerAdapter);
        mPrioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Spin spin = (Spin) mPrioritySpinnerAdapter.getItem(i);
                // Becomes priority_id in submitTicket. The placeholder yields "0".
                mPriority = spin.getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        mBase64 = "";
        // upload //
        mUploadButton = findViewById(R.id.btn_upload_image);
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier photo before launching the camera, so a cancelled capture
                // posts no photo.
                mBase64 = "";
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle the capture intent, the tap does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        });
        mImageView = findViewById(R.id.iv_photo);

        // Send Button //
        mSendButton = findViewById(R.id.btn_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTicket();
            }
        });

        // Shows any selections already stored before the code request starts. loadData then blocks
        // the screen with a dialog until a response or error arrives.
        setToText();
        loadData();
    }

    /**
     * Fetches the next ticket code with an authorised GET. On success it shows the code in the
     * title and in a disabled code field, and stores it in mCode for submitTicket.
     */
    private void loadData() {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so the form stays blocked until one of the callbacks
        // below dismisses it.
        mProgressDialog.show();

        String url = "https://ticketing.example/mobile/ticket/code";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server reply carries a boolean "status" and a "description", which holds
                    // the code on success and an error message on failure.
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        mCode = jsonObject.getString("description");
                        setTitle("New Ticket - " + mCode);
                        mCodeEditText.setText(mCode);
                        // Disabled so the user cannot edit the shown code. submitTicket posts
                        // mCode anyway, not this field's text.
                        mCodeEditText.setEnabled(false);
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        String message = jsonObject.getString("description");
                        General.showInfo(mContext, mTitle, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    // A reply that is not the expected JSON ends here, and the parser's message is
                    // shown as the error.
                    General.showInfo(mContext, mTitle, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();
                // Error types not listed below leave the message empty, so an info box with blank
                // text is shown.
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
                General.showInfo(mContext, mTitle, message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }
        };

        // Caching is off so each screen opening asks the server for a fresh code instead of
        // reusing a stored reply.
        stringRequest.setShouldCache(false);
        // 3600 ms initial timeout with the library's default retry count and backoff. A retry is
        // harmless here because the request only reads.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        setToText();
    }

    /**
     * Rebuilds both recipient lists from the stored To and Cc JSON and shows their names joined by
     * ", ". For example, with A checked, department B checked and C unchecked, the field shows
     * "A".
     */
    private void setToText() {
        Gson gson = new Gson();

        // to //
        mToEditText.setText("");
        String strTo = General.fetchTo(this);
        if (!strTo.equals("")) {
            Employees employeesTo = gson.fromJson(strTo, Employees.class);
            mEmployeesTo = employeesTo.getEmployees();

            List<String> strList = new ArrayList<String>();
            for (int i = 0; i < mEmployeesTo.size(); i++) {
                // Flags are compared as the strings "true" and "false". Departments are left out
                // of the displayed names, although submitTicket still posts every checked entry's
                // id.
                if (mEmployeesTo.get(i).getIsChecked().equals("true") && mEmployeesTo.get(i).getIsDepartment().equals("false")) {
                    strList.add(mEmployeesTo.get(i).getName());
                }
            }
            mToEditText.setText(TextUtils.join(", ", strList));
        }

        // cc //
        mCcEditText.setText("");
        String strCc = General.fetchCc(this);
        if (!strCc.equals("")) {
            Employees employeesCc = gson.fromJson(strCc, Employees.class);
            mEmployeesCc = employeesCc.getEmployees();

            List<String> strList = new ArrayList<String>();
            for (int i = 0; i < mEmployeesCc.size(); i++) {
                if (mEmployeesCc.get(i).getIsChecked().equals("true")&& mEmployeesCc.get(i).getIsDepartment().equals("false")) {
                    strList.add(mEmployeesCc.get(i).getName());
                }
            }
            mCcEditText.setText(TextUtils.join(", ", strList));
        }
    }

    /**
     * Posts the ticket form with the same header scheme as loadData. On success it returns
     * RESULT_OK with reload "true" and closes. On any failure it stays open with an info box so
     * the user can try again.
     */
    private void submitTicket() {

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String url = "https://ticketing.example/mobile/ticket/save";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        mProgressDialog.dismiss();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("reload", "true");
                        // The caller sees this only if it started the screen for a result.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        mProgressDialog.dismiss();
                        String message = jsonObject.getString("description");
                        General.showInfo(mContext, mTitle, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    General.showInfo(mContext, mTitle, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();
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
                General.showInfo(mContext, mTitle, message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Form fields are sent as given. Empty subject or description and placeholder
                // spinner ids are not checked here.
                Map<String, String> params = new HashMap<>();
                params.put("id", mId);
                // The code comes from the server response, not from the code field. If loadData
                // did not succeed, mCode is still empty here.
                params.put("code", mCode);
                params.put("subject", mSubjectEditText.getText().toString());
                params.put("description", mDescriptionEditText.getText().toString());
                params.put("priority_id", mPriority);
                params.put("status_id", mStatus);
                params.put("photo", mBase64);

                // Checked recipients get dense indexes no matter where they sit in the list. For
                // example, if entries 0 and 2 are checked, they become to[0] and to[1]. Department
                // entries are included here, unlike in the displayed text.
                int x = 0;
                // Both lists start empty. They are only filled when stored employee, To or Cc
                // JSON is non-empty.
                for (int n = 0; n < mEmployeesTo.size(); n++) {
                    if (mEmployeesTo.get(n).getIsChecked().equals("true")) {
                        params.put("to["+String.valueOf(x)+"]", mEmployeesTo.get(n).getId());
                        x++;
                    }
                }
                // Cc uses its own counter, so its keys also start at cc[0], separate from the to
                // indexes.
                int y = 0;
                for (int n = 0; n < mEmployeesCc.size(); n++) {
                    if (mEmployeesCc.get(n).getIsChecked().equals("true")) {
                        params.put("cc["+String.valueOf(y)+"]", mEmployeesCc.get(n).getId());
                        y++;
                    }
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // 7200 ms, and no retry, so a slow save is not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7200, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Without an output URI, the camera returns a small thumbnail Bitmap in the "data"
            // extra.
            mBitmap = (Bitmap) data.getExtras().get("data");
            mImageView.setImageBitmap(mBitmap);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG,100, outputStream);
            byte[] byteArray = outputStream.toByteArray();

            // DEFAULT flags insert line breaks into the Base64 text, and the server must accept
            // them.
            mBase64 = Base64.encodeToString(byteArray,Base64.DEFAULT);
        }
    }

}
