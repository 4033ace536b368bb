/*
 * Builds the home screen: a navigation drawer filtered by stored role flags, a header showing the
 * stored user, a three-column grid of dashboard tiles, and three summary rows, all filled from one
 * authorised GET that runs on create and again on each refresh. On create it also asks Firebase
 * for an instance token and posts it to the server. One ProgressDialog is shared by both requests,
 * and each response or error path dismisses it. Taps on tiles, drawer items and the apply-leave
 * link each start another activity; signing out blanks the stored session values and returns to
 * LoginActivity.
 */
package com.rennotia.blaisys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.rennotia.blaisys.adjustment.AdjustmentActivity;
import com.rennotia.blaisys.data.Dashboard;
import com.rennotia.blaisys.data.DashboardAdapter;
import com.rennotia.blaisys.data.Employee;
import com.rennotia.blaisys.data.Role;
import com.rennotia.blaisys.data.User;
import com.rennotia.blaisys.handover.HandoverActivity;
import com.rennotia.blaisys.in.InActivity;
import com.rennotia.blaisys.leave.LeaveActivity;
import com.rennotia.blaisys.leave_approval.LeaveApprovalActivity;
import com.rennotia.blaisys.out.OutActivity;
import com.rennotia.blaisys.out_approval.OutApprovalActivity;
import com.rennotia.blaisys.po.PoActivity;
import com.rennotia.blaisys.po_approval.PoApprovalActivity;
import com.rennotia.blaisys.pr.PrActivity;
import com.rennotia.blaisys.pr_approval.PrApprovalActivity;
import com.rennotia.blaisys.stock.StockActivity;
import com.rennotia.blaisys.ticket.TicketActivity;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer item selection and for tile taps, because the
 * adapter is built with this instance as its click handler.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DashboardAdapter.DashboardAdapterOnClickHandler{
    private Context mContext;
    private RequestQueue mRequestQueue;
    /**
     * Shared by loadData and registerToken, which both run during onCreate, so whichever request
     * finishes first dismisses the dialog for both.
     */
    private ProgressDialog mProgressDialog;
    private Resources mResources;
    /**
     * Title passed to every General.showInfo dialog on this screen.
     */
    private String mTitle;
    /**
     * Read once in onCreate and sent as the X-Authorization header on both requests, so a new
     * stored value only takes effect in a new instance of this activity.
     */
    private String mSalt;

    private NavigationView mNavigationView;
    private CircleImageView mNavPhotoImageView;
    private TextView mNavNameTextView;
    private TextView mNavEmailTextView;

    private RecyclerView mDashboardRecyclerView;
    private DashboardAdapter mDashboardAdapter;

    // DATA
    private ArrayList<Dashboard> mDashboards;
    private ArrayList<Employee> mEmployees;

    private TextView mApplyLeaveTextView;
    private TextView mSummaryLeaveTitleTextView;
    private TextView mSummaryLeaveAmountTextView;
    private TextView mSummaryMedicalTitleTextView;
    private TextView mSummaryMedicalAmountTextView;
    private TextView mSummaryExpenseTitleTextView;
    private TextView mSummaryExpenseAmountTextView;

    private ConstraintLayout mWrapperConstraintLayout;
    private CardView mSummaryCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Kept as a field so the anonymous listeners and request callbacks below can build intents
        // and dialogs without naming the outer class.
        mContext = MainActivity.this;
        mProgressDialog = new ProgressDialog(mContext);

        mRequestQueue = RequestQueueSingleton.getInstance(mContext).getRequestQueue();
        mResources = getResources();
        mTitle = getResources().getString(R.string.benline);
        // Fetched before any request is built, because the getHeaders overrides read this field
        // when Volley sends the request.
        mSalt = General.fetchSalt(MainActivity.this);

        mEmployees = new ArrayList<>();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer indicator match whether the drawer is open or
        // closed after it is attached.
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // Must come after mNavigationView is assigned, because setNavigation hides items on that
        // view's menu.
        setNavigation();

        // The drawer has a single header layout at index 0, and it holds the name, email and photo
        // views.
        View hView =  mNavigationView.getHeaderView(0);
        mNavNameTextView = hView.findViewById(R.id.tv_nav_name);
        mNavEmailTextView = hView.findViewById(R.id.tv_nav_email);
        mNavPhotoImageView = hView.findViewById(R.id.iv_nav_photo);

        Gson gson = new Gson();
        String userGson = General.fetchUser(MainActivity.this);
        // An empty string is taken to mean no stored user, so the header keeps whatever text and
        // image its layout defines.
        if(!userGson.equals("")){
            User user = gson.fromJson(userGson, User.class);
            if(user != null) {
                mNavNameTextView.setText(user.getName());
                mNavEmailTextView.setText(user.getEmail());

                String photo = user.getPhoto();
                // An empty photo name skips loading; otherwise the name is appended to a fixed
                // base path and Picasso loads the image into the header asynchronously.
                if (!photo.equals("")) {
                    String imagePath = "https://hr-portal.example/pictures/employee/" + photo;
                    Picasso.with(mContext).load(imagePath).into(mNavPhotoImageView);
                }
            }
        }

        mDashboardRecyclerView = findViewById(R.id.rv_dashboard);
        // Tiles fill three columns per row and scroll vertically; with the five tiles built in
        // loadData this gives one full row and a second row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 3, RecyclerView.VERTICAL, false);
        mDashboardRecyclerView.setLayoutManager(gridLayoutManager);
        mDashboardRecyclerView.setHasFixedSize(true);
        // Passing this activity lets the adapter route tile taps to onClick(Dashboard) below.
        mDashboardAdapter = new DashboardAdapter(MainActivity.this);
        mDashboardRecyclerView.setAdapter(mDashboardAdapter);

        mApplyLeaveTextView = findViewById(R.id.tv_apply_leave);
        // Opens the same screen as the drawer's leave item, as a shortcut from the summary area.
        mApplyLeaveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent leaveIntent = new Intent(mContext,LeaveActivity.class);
                startActivity(leaveIntent);
            }
        });

        mSummaryLeaveTitleTextView = findViewById(R.id.tv_leave_title);
        mSummaryLeaveAmountTextView = findViewById(R.id.tv_leave_amount);
        mSummaryMedicalTitleTextView = findViewById(R.id.tv_medical_title);
        mSummaryMedicalAmountTextView = findViewById(R.id.tv_medical_amount);
        mSummaryExpenseTitleTextView = findViewById(R.id.tv_expense_title);
        mSummaryExpenseAmountTextView = findViewById(R.id.tv_expense_amount);

        // The list and the adapter must both exist before loadData, because it clears the list and
        // pushes it to the adapter straight away.
        mDashboards = new ArrayList<Dashboard>();
        loadData();

        // The token arrives asynchronously. Binding the listener to this activity removes it when
        // the activity stops, so a late result after leaving is not delivered. Every onCreate,
        // including one after a configuration change, registers the token again.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(MainActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                registerToken(newToken);
            }
        });
    }

    /**
     * Clears the tiles, shows a blocking dialog and sends an authorised GET. On success it
     * rebuilds five tiles in a fixed order (ticket, pr, po, io, le) and fills the three summary
     * rows; otherwise it shows a message. It runs from onCreate and from the refresh action.
     */
    private void loadData() {
        mDashboards.clear();
        // Pushing the empty list first removes stale tiles from the grid while the new request is
        // in flight.
        mDashboardAdapter.setDashboardData(mDashboards,mContext);

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A non-cancelable dialog blocks the screen until one of the callbacks below dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String loadDataUrl = "https://hr-portal.example/mobile/notification";
        // Volley delivers both listeners on the main thread, so they can update views and the
        // dialog directly.
        StringRequest loadDataStringRequest = new StringRequest(Request.Method.GET, loadDataUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        // getBoolean throws JSONException when "status" is missing or is not a
                        // boolean, which lands in the catch below.
                        Boolean status = response.getBoolean("status");
                        if (status){

                            mProgressDialog.dismiss();
                            // getJSONObject throws rather than returning null when "description"
                            // is absent or not an object, so that case also goes to the catch.
                            JSONObject description = response.getJSONObject("description");
                            if (description != null){

                                // Ticket #
                                JSONObject et = description.optJSONObject("employee_ticket");
                                // Each of the five sections follows the same rule: a missing
                                // object gives a tile with count "0" and is_show "false", and an
                                // empty count becomes "0". For example,
                                // {"et_count":"","is_show":"true"} yields count "0" with is_show
                                // "true". A present object that lacks either key makes getString
                                // throw, which abandons parsing before the adapter is refreshed.
                                if (et != null){
                                    String etCount = et.getString("et_count");
                                    if (etCount.equals("")) {
                                        etCount = "0";
                                    }
                                    String etIsShow = et.getString("is_show");
                                    Dashboard dashboard = new Dashboard("ticket","Ticket",etCount, etIsShow);
                                    mDashboards.add(dashboard);
                                }else{
                                    Dashboard dashboard = new Dashboard("ticket","Ticket","0", "false");
                                    mDashboards.add(dashboard);
                                }

                                // PR #
                                JSONObject pr = description.optJSONObject("purchase_requisition");
                                // Same pattern as the ticket section, using the
                                // purchase_requisition object and its pr_count key.
                                if (pr != null){
                                    String prCount = pr.getString("pr_count");
                                    if (prCount.equals("")) {
                                        prCount = "0";
                                    }
                                    String prIsShow = pr.getString("is_show");
                                    Dashboard dashboard = new Dashboard("pr","Purchase Requisition",prCount, prIsShow);
                                    mDashboards.add(dashboard);
                                }else{
                                    Dashboard dashboard = new Dashboard("pr","Purchase Requisition","0", "false");
                                    mDashboards.add(dashboard);
                                }

                                // PO #
                                JSONObject po = description.optJSONObject("purchase_order");
                                // Same pattern, using the purchase_order object and its po_count
                                // key.
                                if (po != null){
                                    String poCount = po.getString("po_count");
                                    if (poCount.equals("")) {
                                        poCount = "0";
                                    }
                                    String poIsShow = po.getString("is_show");
                                    Dashboard dashboard = new Dashboard("po","Purchase Order",poCount,poIsShow);
                                    mDashboards.add(dashboard);
                                }else{
                                    Dashboard dashboard = new Dashboard("po","Purchase Order","0", "false");
                                    mDashboards.add(dashboard);
                                }

                                // IO #
                                JSONObject io = description.optJSONObject("inventory_out");
                                // Same pattern, using the inventory_out object and its io_count
                                // key; the tile is titled Inventory.
                                if (io != null){
                                    String ioCount = io.getString("io_count");
                                    if (ioCount.equals("")) {
                                        ioCount = "0";
                                    }
                                    String ioIsShow = io.getString("is_show");
                                    Dashboard dashboard = new Dashboard("io","Inventory",ioCount,ioIsShow);
                                    mDashboards.add(dashboard);
                                }else{
                                    Dashboard dashboard = new Dashboard("io","Inventory","0", "false");
                                    mDashboards.add(dashboard);
                                }

                                // LE #
                                JSONObject le = description.optJSONObject("leave_request");
                                // Same pattern, using the leave_request object and its le_count
                                // key. This is the last tile, so the list always ends with five
                                // entries in this order when parsing gets this far.
                                if (le != null){
                                    String leCount = le.getString("le_count");
                                    if (leCount.equals("")) {
                                        leCount = "0";
                                    }
                                    String leIsShow = le.getString("is_show");
                                    Dashboard dashboard = new Dashboard("le","Leave Approval",leCount,leIsShow);
                                    mDashboards.add(dashboard);
                                }else{
                                    Dashboard dashboard = new Dashboard("le","Leave Approval","0", "false");
                                    mDashboards.add(dashboard);
                                }

                                // All five tiles reach the grid in one update, and only after
                                // every section has parsed.
                                mDashboardAdapter.setDashboardData(mDashboards,mContext);

                                JSONObject leave = description.optJSONObject("leave");
                                // Each summary object is optional: when it is absent, the two text
                                // views keep their text from the layout or from an earlier load.
                                // When it is present, it must contain both "title" and "amount",
                                // or getString throws.
                                if (leave != null){
                                    String leaveTitle = leave.getString("title");
                                    String leaveAmount = leave.getString("amount");
                                    if(leaveTitle != null && leaveAmount != null){
                                        mSummaryLeaveTitleTextView.setText(leaveTitle);
                                        mSummaryLeaveAmountTextView.setText(leaveAmount);
                                    }
                                }

                                JSONObject medical = description.optJSONObject("medical");
                                // Same handling as the leave summary, for the medical object.
                                if (medical != null){
                                    String medicalTitle = medical.getString("title");
                                    String medicalAmount = medical.getString("amount");
                                    if(medicalTitle != null && medicalAmount != null){
                                        mSummaryMedicalTitleTextView.setText(medicalTitle);
                                        mSummaryMedicalAmountTextView.setText(medicalAmount);
                                    }
                                }

                                JSONObject expense = description.optJSONObject("expense");
                                // Same handling, for the expense object; it is the last step of a
                                // successful load.
                                if (expense != null){
                                    String expenseTitle = expense.getString("title");
                                    String expenseAmount = expense.getString("amount");
                                    if(expenseTitle != null && expenseAmount != null){
                                        mSummaryExpenseTitleTextView.setText(expenseTitle);
                                        mSummaryExpenseAmountTextView.setText(expenseAmount);
                                    }
                                }
                            }
                        }else{
                            // A false status carries a plain string in "description", which is
                            // shown as the message. The grid stays empty because it was cleared
                            // before the request.
                            mProgressDialog.dismiss();
                            String description = response.getString("description");
                            General.showInfo(mContext,mTitle,description);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mProgressDialog.dismiss();
                    }
                }
            },
            new Response.ErrorListener() {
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
                    General.showInfo(mContext,mTitle,errorMessage);
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Authorization", mSalt);
                    return headers;
                }
            };

        // Skipping the cache makes every refresh go to the server instead of reusing an earlier
        // response.
        loadDataStringRequest.setShouldCache(false);
        // Sets the first-attempt timeout to 3600 milliseconds and keeps Volley's default retry
        // count and backoff multiplier.
        loadDataStringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(loadDataStringRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated action-bar menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Refresh reruns the whole load, so the tiles are cleared and rebuilt and the blocking
        // dialog shows again.
        if(id == R.id.action_refresh){
            loadData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_my_account) {
            Intent myProfileIntent = new Intent(mContext,MyProfileActivity.class);
            startActivity(myProfileIntent);

        }else if (id == R.id.nav_ticket) {
            Intent ticketIntent = new Intent(mContext,TicketActivity.class);
            startActivity(ticketIntent);

        }else if (id == R.id.nav_leave) {
            Intent leaveIntent = new Intent(mContext,LeaveActivity.class);
            startActivity(leaveIntent);

        }else if (id == R.id.nav_leave_approval) {
            Intent leaveApprovalIntent = new Intent(mContext,LeaveApprovalActivity.class);
            startActivity(leaveApprovalIntent);

        }else if (id == R.id.nav_pr) {
            Intent prIntent = new Intent(mContext,PrActivity.class);
            startActivity(prIntent);

        }else if (id == R.id.nav_pr_approval) {
            Intent prApprovalIntent = new Intent(mContext,PrApprovalActivity.class);
            startActivity(prApprovalIntent);

        }else if (id == R.id.nav_po) {
            Intent poIntent = new Intent(mContext,PoActivity.class);
            startActivity(poIntent);

        }else if (id == R.id.nav_po_approval) {
            Intent poApprovalIntent = new Intent(mContext,PoApprovalActivity.class);
            startActivity(poApprovalIntent);

        }else if (id == R.id.nav_inventory_in) {
            // Same routing as the other items; the class is written fully qualified although it is
            // also imported.
            Intent inIntent = new Intent(mContext, com.rennotia.blaisys.in.InActivity.class);
            startActivity(inIntent);

        }else if (id == R.id.nav_inventory_out) {
            Intent outIntent = new Intent(mContext,OutActivity.class);
            startActivity(outIntent);

        }else if (id == R.id.nav_inventory_out_approval) {
            Intent outApprovalIntent = new Intent(mContext,OutApprovalActivity.class);
            startActivity(outApprovalIntent);

        }else if (id == R.id.nav_inventory_handover) {
            Intent handoverIntent = new Intent(mContext,HandoverActivity.class);
            startActivity(handoverIntent);

        }else if (id == R.id.nav_inventory_adjustment) {
            Intent adjustmentIntent = new Intent(mContext,AdjustmentActivity.class);
            startActivity(adjustmentIntent);

        }else if (id == R.id.nav_inventory_stock) {
            Intent stockIntent = new Intent(mContext,StockActivity.class);
            startActivity(stockIntent);

        }else if (id == R.id.nav_sign_out) {
            // Stores empty strings for the session, user, employee, to and cc values. onCreate and
            // setNavigation treat an empty user or role as absent. finish() removes this screen,
            // so Back from the login screen does not return here.
            General.storeSalt(MainActivity.this,"");
            General.storeUser(MainActivity.this,"");
            General.storeEmployee(MainActivity.this,"");
            General.storeTo(MainActivity.this,"");
            General.storeCc(MainActivity.this,"");
            Intent loginIntent = new Intent(mContext,LoginActivity.class);
            startActivity(loginIntent);
            finish();

        }

        // The drawer is closed on every path, including right after sign-out has called finish().
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides drawer items when a role flag is exactly the string "false"; any other value,
     * including "true", leaves the item visible. When no role is stored (empty string), every item
     * stays visible. The my account, ticket, leave and pr items are never hidden here. One
     * inventory-admin flag controls five items: inventory in, out, handover, adjustment and stock.
     */
    private void setNavigation() {

        Gson gson = new Gson();
        String roleGson = General.fetchRole(this);
        if(!roleGson.equals("")) {
            Role role = gson.fromJson(roleGson, Role.class);
            // Navigation
            Menu menu = mNavigationView.getMenu();
            if (role.getPrApprover().equals("false")) {
                menu.findItem(R.id.nav_pr_approval).setVisible(false);
            }

            if (role.getPoCreator().equals("false")) {
                menu.findItem(R.id.nav_po).setVisible(false);
            }

            if (role.getPoApprover().equals("false")) {
                menu.findItem(R.id.nav_po_approval).setVisible(false);
            }

            if (role.getInvAdmin().equals("false")) {
                menu.findItem(R.id.nav_inventory_in).setVisible(false);
            }
            if (role.getInvAdmin().equals("false")) {
                menu.findItem(R.id.nav_inventory_out).setVisible(false);
            }
            if (role.getIoApprover().equals("false")) {
                menu.findItem(R.id.nav_inventory_out_approval).setVisible(false);
            }
            if (role.getInvAdmin().equals("false")) {
                menu.findItem(R.id.nav_inventory_handover).setVisible(false);
            }
            if (role.getInvAdmin().equals("false")) {
                menu.findItem(R.id.nav_inventory_adjustment).setVisible(false);
            }
            if (role.getInvAdmin().equals("false")) {
                menu.findItem(R.id.nav_inventory_stock).setVisible(false);
            }
            if (role.getLeApprover().equals("false")) {
                menu.findItem(R.id.nav_leave_approval).setVisible(false);
            }
        }
    }

    /**
     * Posts the Firebase token as form field "id", using the same auth header and the same shared
     * dialog as loadData. A success response only dismisses the dialog; a false status or
     * malformed JSON shows a message.
     */
    private void registerToken(final String newToken) {

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        String registerTokenUrl = "https://hr-portal.example/mobile/register-token";
        StringRequest registerTokenStringRequest = new StringRequest(Request.Method.POST, registerTokenUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject response = new JSONObject(result);
                            Boolean status = response.getBoolean("status");
                            // Nothing else is stored or shown on success; the server's
                            // acknowledgement is the only result.
                            if (status){

                                mProgressDialog.dismiss();

                            }else{

                                mProgressDialog.dismiss();
                                String description = response.getString("description");
                                General.showInfo(mContext,mTitle,description);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext,mTitle,e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();

                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", mSalt);
                return headers;
            }

            // For a POST, Volley form-encodes these params as the request body.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", newToken);
                return params;
            }
        };

        registerTokenStringRequest.setShouldCache(false);
        registerTokenStringRequest.setRetryPolicy(new DefaultRetryPolicy(3600, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(registerTokenStringRequest);
    }

    @Override
    public void onClick(Dashboard dashboard) {
        String code = dashboard.getCode();
        if (code.equals("ticket")){
            Intent intent = new Intent(mContext, TicketActivity.class);
            startActivity(intent);
        }else if (code.equals("pr")){
            Intent intent = new Intent(mContext, PrApprovalActivity.class);
            startActivity(intent);
        }else if (dashboard.getCode().equals("po")){
            Intent intent = new Intent(mContext, PoApprovalActivity.class);
            startActivity(intent);
        }else if (dashboard.getCode().equals("io")) {
            Intent intent = new Intent(mContext, OutApprovalActivity.class);
            startActivity(intent);
        }else if (dashboard.getCode().equals("le")){
            Intent intent = new Intent(mContext, LeaveApprovalActivity.class);
            startActivity(intent);
        }
    }
}
