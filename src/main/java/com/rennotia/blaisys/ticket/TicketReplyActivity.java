/*
 * Shows one ticket with its reply thread, lets the user pick To and Cc recipients, and posts a
 * reply. onCreate wires the views, then loadData fetches the ticket by the "id" intent extra,
 * fills the reply list and marks the ticket's recipients in the employee lists, which it writes
 * back through General.storeTo and storeCc. setToText reads those stored lists into the To and Cc
 * fields after each load and on every onPostResume, so picks made in EmployeeActivity show on
 * return. The reply dialog calls reloadReply, which posts through submitTicket and reloads on
 * success.
 */
package com.rennotia.blaisys.ticket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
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
import com.rennotia.blaisys.EmployeeActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Employee;
import com.rennotia.blaisys.data.Employees;
import com.rennotia.blaisys.data.Reply;
import com.rennotia.blaisys.data.ReplyAdapter;
import com.rennotia.blaisys.data.Ticket;
import com.rennotia.blaisys.data.TicketDetail;
import com.rennotia.blaisys.data.User;
import com.rennotia.blaisys.fragment.TicketDetailFragment;
import com.rennotia.blaisys.fragment.TicketReplyFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the reply adapter's click handler and as the callback target of TicketReplyFragment,
 * which hands back the chosen status and message through reloadReply.
 */
public class TicketReplyActivity extends AppCompatActivity implements ReplyAdapter.ReplyAdapterOnClickHandler, TicketReplyFragment.ReplyActivityCommunicator {

    private Context mContext;
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    private String mTitle;
    private String mId;
    /**
     * Read once in onCreate and sent as the X-Authorization header of both requests, so it must be
     * set before loadData runs.
     */
    private String mSalt;
    private TextView mCodeTextView;
    private TextView mSubjectTextView;
    private EditText mToEditText;
    private EditText mCcEditText;
    private User mUser;
    /**
     * Recipient candidates whose isChecked string is "true" when picked; setToText replaces the
     * list with the stored copy, and getParams posts every checked entry.
     */
    private ArrayList<Employee> mEmployeesTo = new ArrayList<>();
    private ArrayList<Employee> mEmployeesCc = new ArrayList<>();
    private TextView mDetailTextView;
    private RecyclerView mRecyclerView;
    private ReplyAdapter mReplyAdapter;
    /**
     * The same list object is cleared and refilled by each loadData, then handed to the adapter
     * again.
     */
    private ArrayList<Reply> mReplies;
    /**
     * Null until a detail load finds at least one ticket; the detail dialog and the reply post
     * both read it.
     */
    private Ticket mTicket;
    private TicketDetail mDetail;
    private Button mReplyButton;
    private TicketReplyFragment mTicketReplyFragment;
    private TicketDetailFragment mTicketDetailFragment;
    /**
     * Set by reloadReply just before submitTicket and read when Volley builds the POST body.
     */
    private String mStatusId;
    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_reply);

        // Keeps the keyboard closed on entry, since the To and Cc fields open a picker on tap
        // rather than taking typed text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mContext = TicketReplyActivity.this;
        mProgressDialog = new ProgressDialog(TicketReplyActivity.this);
        mRequestQueue = RequestQueueSingleton.getInstance(TicketReplyActivity.this).getRequestQueue();
        mTitle = getResources().getString(R.string.reply_ticket);
        mSalt = General.fetchSalt(TicketReplyActivity.this);
        mCodeTextView = findViewById(R.id.tv_code);
        mSubjectTextView = findViewById(R.id.tv_subject);
        mToEditText = findViewById(R.id.et_to);
        // Tapping To opens the employee picker in "to" mode; the picker's result comes back only
        // through stored data, which setToText reads in onPostResume.
        mToEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EmployeeActivity.class);
                intent.putExtra("action", "to");
                startActivity(intent);
            }
        });
        mCcEditText = findViewById(R.id.et_cc);
        mCcEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EmployeeActivity.class);
                intent.putExtra("action", "cc");
                startActivity(intent);
            }
        });
        mDetailTextView = findViewById(R.id.tv_detail);
        // Builds a new bottom-sheet dialog on each tap and passes whatever ticket the last load
        // produced.
        mDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                mTicketDetailFragment = new TicketDetailFragment();
                mTicketDetailFragment.setTicket(mTicket);
                mTicketDetailFragment.show(fm, "TicketDetailFragment");
                mTicketDetailFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            }
        });
        mRecyclerView = findViewById(R.id.rv_reply);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TicketReplyActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mReplyAdapter = new ReplyAdapter(TicketReplyActivity.this);
        mRecyclerView.setAdapter(mReplyAdapter);
        mReplies = new ArrayList<>();
        mReplyButton = findViewById(R.id.btn_reply);
        // The reply dialog is kept in a field so submitTicket can dismiss it after a successful
        // post.
        mReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                mTicketReplyFragment = new TicketReplyFragment();
                mTicketReplyFragment.show(fm, "TicketReplyFragment");
                mTicketReplyFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            }
        });

        Intent intent = getIntent();
        // If the extra is absent, mId stays null and the detail URL ends in the text "null".
        if(intent.hasExtra("id")){
            mId = intent.getStringExtra("id");
        }

        // The request is asynchronous and Volley delivers its answer on the main thread after
        // onCreate returns, so the employee lists filled just below are already in place when the
        // response is handled.
        loadData();

        Gson gson = new Gson();
        String employeeString = General.fetchEmployee(TicketReplyActivity.this);
        // Seeds both the To and Cc stores with the full stored employee list; the detail response
        // then marks the ticket's recipients in it.
        if(!employeeString.equals("")) {
            Employees employees = gson.fromJson(employeeString, Employees.class);
            mEmployeesTo = employees.getEmployees();
            mEmployeesCc = employees.getEmployees();
            General.storeTo(TicketReplyActivity.this, employeeString);
            General.storeCc(TicketReplyActivity.this, employeeString);
        }

        String userString = General.fetchUser(TicketReplyActivity.this);
        if(!userString.equals("")) {
            mUser = gson.fromJson(userString, User.class);
        }
    }

    /**
     * Issues the detail GET, shows a blocking progress dialog until an answer or error arrives,
     * and refreshes the header, the reply list and the stored recipient selections.
     */
    private void loadData(){
        String url = "https://ticketdesk.example/mobile/ticket/detail/" + mId;

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Empties the visible list before the request, so stale replies are not shown while
        // loading.
        mReplies.clear();
        mReplyAdapter.setReplyData(mReplies, TicketReplyActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");

                    // A false status means the server refused; its "description" is shown instead
                    // and nothing is updated.
                    if (status) {
                        JSONArray ticketsArray = jsonObject.getJSONArray("tickets");
                        // Only the first ticket in the array is used; an empty array leaves
                        // mTicket and the header as they were.
                        if (ticketsArray.length() > 0) {
                            JSONObject ticketObject = ticketsArray.getJSONObject(0);
                            mTicket = new Ticket(ticketObject.getString("id"), ticketObject.getString("code"), ticketObject.getString("subject"), ticketObject.getString("status_name"), ticketObject.getString("priority_id"), ticketObject.getString("status_name"), ticketObject.getString("is_read"));
                            mTicket.setDescription(ticketObject.getString("description"));
                            mCodeTextView.setText(mTicket.getCode());
                            mSubjectTextView.setText(mTicket.getTitle());
                        }
                        JSONArray repliesArray = jsonObject.getJSONArray("replies");
                        // With no replies the adapter keeps the empty list set before the request.
                        if(repliesArray.length() > 0) {
                            for(int i = 0; i < repliesArray.length(); i++) {
                                JSONObject replyObject = repliesArray.getJSONObject(i);
                                Reply reply = new Reply(replyObject.getString("id"), replyObject.getString("create_date"), replyObject.getString("from"), replyObject.getString("description"), replyObject.getString("status_name"), replyObject.getString("file"));
                                mReplies.add(reply);
                            }
                            mReplyAdapter.setReplyData(mReplies, TicketReplyActivity.this);
                        }

                        JSONArray picsArray = jsonObject.getJSONArray("pics");
                        // Each pic names an employee: is_cc "0" checks the match in the To list,
                        // any other value checks it in the Cc list. For example, {employee_id "7",
                        // is_cc "1"} sets isChecked "true" on the Cc entry with id "7". Ids not
                        // found in the list are ignored.
                        if(picsArray.length() > 0) {
                            // mEmployeesTo and mEmployeesCc start empty. They are filled in onCreate
                            // only when a stored employee string exists.
                            for(int i = 0; i < picsArray.length(); i++) {
                                JSONObject picObject = picsArray.getJSONObject(i);
                                String employeeId = picObject.getString("employee_id");
                                if(picObject.getString("is_cc").equals("0")) {
                                    for(int x = 0; x < mEmployeesTo.size(); x++) {
                                        if(employeeId.equals(mEmployeesTo.get(x).getId())) {
                                            mEmployeesTo.get(x).setIsChecked("true");
                                            break;
                                        }
                                    }
                                }
                                else {
                                    for(int x = 0; x < mEmployeesCc.size(); x++) {
                                        if(employeeId.equals(mEmployeesCc.get(x).getId())) {
                                            mEmployeesCc.get(x).setIsChecked("true");
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The marked lists are saved so that setToText, which works only from
                        // storage, and later picker visits see the ticket's recipients.
                        Gson gson = new Gson();
                        Employees employeesTo = new Employees(mEmployeesTo);
                        String employeesJson = gson.toJson(employeesTo);
                        General.storeTo(TicketReplyActivity.this, employeesJson);

                        Employees employeesCc = new Employees(mEmployeesCc);
                        employeesJson = gson.toJson(employeesCc);
                        General.storeCc(TicketReplyActivity.this, employeesJson);

                        // Runs after the stores are written, so the fields show the names just
                        // marked.
                        setToText();

                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        String description = jsonObject.getString("description");
                        General.showInfo(mContext, mTitle, description);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    String msg = e.getMessage();
                    General.showInfo(mContext, mTitle, msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();
                String errorMessage = "";
                if (error instanceof NetworkError) {
                    errorMessage = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorMessage = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorMessage = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorMessage);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls this when the request is sent, so it uses the salt value at that
                // time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("X-Authorization", mSalt);
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        // 3600 ms first timeout with Volley's default retry count and backoff; a GET can be
        // repeated without side effects.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3600,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged with this screen, so onDestroy can cancel it.
        stringRequest.setTag(this);
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onClick(Reply reply) {

    }

    @Override
    protected void onDestroy() {
        // A detail load or reply still running is cancelled, so its answer never reaches the
        // closed screen, and the progress dialog closes with it.
        mRequestQueue.cancelAll(this);
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        // Runs on first display and on each return from EmployeeActivity, so picks saved there
        // reach the fields.
        super.onPostResume();
        setToText();
    }

    /**
     * Rebuilds both fields from the stored To and Cc lists and replaces the in-memory lists with
     * the parsed copies, which are what getParams later posts.
     */
    private void setToText() {
        Gson gson = new Gson();

        // The field is cleared first, so it stays empty when nothing is stored.
        String toText = "";
        mToEditText.setText(toText);

        String employees = General.fetchTo(TicketReplyActivity.this);
        if(!employees.equals("")) {
            Employees employeesModel = gson.fromJson(employees, Employees.class);
            mEmployeesTo = employeesModel.getEmployees();
            ArrayList<String> names = new ArrayList<>();
            for(int i = 0; i < mEmployeesTo.size(); i++) {
                // Department entries are left out of the shown names, though they stay checked in
                // the list.
                if(mEmployeesTo.get(i).getIsChecked().equals("true") && mEmployeesTo.get(i).getIsDepartment().equals("false")) {
                    names.add(mEmployeesTo.get(i).getName());
                }
            }
            // The current user is always included among the recipients
            for(int i = 0; i < mEmployeesTo.size(); i++) {
                // Searches for the signed-in user's employee entry only if not already checked; it
                // is appended last and checked in the list, but this change is not written back to
                // storage. For example, checked [Ana] plus unchecked own entry Ben gives "Ana,
                // Ben".
                if(mEmployeesTo.get(i).getId().equals(mUser.getEmployeeId()) && mEmployeesTo.get(i).getIsDepartment().equals("false")
                        && !mEmployeesTo.get(i).getIsChecked().equals("true")) {
                    names.add(mEmployeesTo.get(i).getName());
                    mEmployeesTo.get(i).setIsChecked("true");
                    break;
                }
            }
            toText = TextUtils.join(", ", names);
            mToEditText.setText(toText);
        }

        String ccText = "";
        mCcEditText.setText(ccText);
        // The Cc field has no equivalent step adding the current user.
        employees = General.fetchCc(TicketReplyActivity.this);
        if(!employees.equals("")) {
            Employees employeesModel = gson.fromJson(employees, Employees.class);
            mEmployeesCc = employeesModel.getEmployees();
            ArrayList<String> names = new ArrayList<>();
            for(int i = 0; i < mEmployeesCc.size(); i++) {
                if(mEmployeesCc.get(i).getIsChecked().equals("true") && mEmployeesCc.get(i).getIsDepartment().equals("false")) {
                    names.add(mEmployeesCc.get(i).getName());
                }
            }
            ccText = TextUtils.join(", ", names);
            mCcEditText.setText(ccText);
        }
    }

    @Override
    public void reloadReply(String statusId, String message) {
        mStatusId = statusId;
        mMessage = message;
        submitTicket();
    }

    /**
     * Posts the reply form for the loaded ticket; on success it reloads the detail, which shows
     * the progress dialog again, and then closes the reply dialog.
     */
    private void submitTicket() {
        String url = "https://ticketdesk.example/mobile/ticket/reply";

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("status");

                    // loadData starts before the dialog closes, so the new reply appears in the
                    // thread once the reload answers.
                    if(status) {
                        mProgressDialog.dismiss();
                        loadData();
                        mTicketReplyFragment.dismiss();
                    }
                    else {
                        mProgressDialog.dismiss();
                        String description = jsonObject.getString("description");
                        General.showInfo(mContext, mTitle, description);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    String msg = e.getMessage();
                    General.showInfo(mContext, mTitle, msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();
                String errorMessage = "";
                if (error instanceof NetworkError) {
                    errorMessage = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ServerError) {
                    errorMessage = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorMessage = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "Cannot connect to Internet, Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorMessage = "Connection TimeOut! Please check your internet connection.";
                }
                General.showInfo(mContext, mTitle, errorMessage);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("X-Authorization", mSalt);
                return params;
            }

            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", mTicket.getId());
                params.put("code", mTicket.getCode());
                params.put("subject", mTicket.getTitle());
                params.put("reply", mMessage);
                params.put("status_id", mStatusId);
                // A separate counter keeps the array indexes dense: checked entries at list
                // positions 1 and 4 are sent as to[0] and to[1]. Unlike setToText, department
                // entries are not filtered out here.
                int a=0;
                for(int i=0; i<mEmployeesTo.size(); i++) {
                    if(mEmployeesTo.get(i).getIsChecked().equals("true")) {
                        params.put("to[" + String.valueOf(a) + "]", mEmployeesTo.get(i).getId());
                        a++;
                    }
                }
                // Reset so the Cc indexes also start at cc[0].
                a=0;
                for(int i=0; i<mEmployeesCc.size(); i++) {
                    if(mEmployeesCc.get(i).getIsChecked().equals("true")) {
                        params.put("cc[" + String.valueOf(a) + "]", mEmployeesCc.get(i).getId());
                        a++;
                    }
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        // The timeout is 7200 ms, and no retry, so a slow reply is not posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7200,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged with this screen, so onDestroy can cancel it.
        stringRequest.setTag(this);
        mRequestQueue.add(stringRequest);
    }
}
