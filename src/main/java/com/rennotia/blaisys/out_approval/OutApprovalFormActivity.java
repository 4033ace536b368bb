/*
 * Shows one inventory-out approval as a list of requested items, lets the reviewer set a status,
 * an approved quantity and a reason for each item, and posts the whole review in one request.
 * onCreate reads the approval id and status from the launching intent and calls loadData, which
 * fetches the header fields and item list into mInventories and passes that list to the adapter.
 * The handler callbacks onSetReview and onSetQuantityReason copy per-item edits into the matching
 * entries of mInventories, and onClickApproveDetail fetches one item's approver history and shows
 * it in a bottom-sheet fragment. The save action runs submit, which checks every item, packs the
 * list into one delimited string and, when the server accepts it, returns RESULT_OK to the caller
 * and closes.
 */
package com.rennotia.blaisys.out_approval;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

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
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Approver;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.PrPoInventoryApprovalAdapter;
import com.rennotia.blaisys.fragment.ApproveStatusFragment;
import com.rennotia.blaisys.fragment.OutDetailApprovalFragment;
import com.rennotia.blaisys.utils.General;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click-handler interface and passes itself to the adapter in onCreate,
 * so item taps and per-item edits arrive in the three overridden callbacks below.
 */
public class OutApprovalFormActivity extends AppCompatActivity implements PrPoInventoryApprovalAdapter.InventoryApprovalAdapterOnClickHandler {
    public static int OUT_FORM_KEY = 81;
    private Context mContext;
    private String mTitle;
    private ProgressDialog mProgressDialog;  //Dialog for progress in doing processing data
    private RequestQueue mRequestQueue;
    /**
     * Sent as the X-Authorization header on all three requests; read once in onCreate through
     * General.fetchSalt.
     */
    private String mSalt;
    /**
     * Built by submit just before the review request is queued and read back by that request's
     * getParams, so it must be assigned before the request is added to the queue.
     */
    private String mStrParams;


    private String mOutApproveId; // The id of the out approval to review
    private String mStatus; // The status of the transaction

    //Data used in RecyclerView
    private RecyclerView mRecyclerView;
    private PrPoInventoryApprovalAdapter mPrPoApprovalAdapter;

    /**
     * Filled by loadData, updated by onSetReview and onSetQuantityReason, and read by submit; the
     * review edits are kept in these Inventory objects.
     */
    private ArrayList<Inventory> mInventories; //List of inventories to review
    private FloatingActionButton mInfoFloatingActionButton;

    /**
     * Reused for every history lookup: onClickApproveDetail clears it and refills it from the
     * server before passing it to ApproveStatusFragment.
     */
    private ArrayList<Approver> mApproverList;
    private ApproveStatusFragment mApproveStatus;
    private OutDetailApprovalFragment mOutApprovalFragment;
    /**
     * These four header fields are set by loadData from the response's description object and
     * shown by the info button; they stay null until a load succeeds.
     */
    private String mRequestedBy;
    private String mIoDate;
    private String mIoNumber;
    private String mSpecification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_approval_form);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mContext=this;
        // Initialise progress bar
        mProgressDialog=new ProgressDialog(this);

        //Initialise the Volley
        mRequestQueue= RequestQueueSingleton.getInstance(this).getRequestQueue();

        OutApprovalFormActivity.this.setTitle("Inventory Out Approval");

        //Read salt for accessing to API
        mSalt=General.fetchSalt(OutApprovalFormActivity.this);
        // Starts empty rather than null so that onCreateOptionsMenu can call equals on it even
        // when no approval id was passed.
        mStatus="";

        //------Initialise Recycler View--------------//
        mRecyclerView=findViewById(R.id.rv_out_approval);
        LinearLayoutManager layoutManager=new LinearLayoutManager(OutApprovalFormActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Row changes do not resize the RecyclerView itself, so it can skip layout passes when
        // data changes.
        mRecyclerView.setHasFixedSize(true);
        // Passing this activity as the handler is what routes the adapter's callbacks to
        // onClickApproveDetail, onSetReview and onSetQuantityReason.
        mPrPoApprovalAdapter=new PrPoInventoryApprovalAdapter(OutApprovalFormActivity.this);
        mRecyclerView.setAdapter(mPrPoApprovalAdapter);

        //Initialise array list of inventories
        mInventories=new ArrayList<Inventory>();

        mInfoFloatingActionButton=findViewById(R.id.fab_info);
        mInfoFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager=getSupportFragmentManager();
                mOutApprovalFragment=new OutDetailApprovalFragment();
                // The header values are read when the button is tapped, so the sheet shows
                // whatever the last successful loadData stored, or nulls if none has finished.
                mOutApprovalFragment.setData(mRequestedBy,mIoDate,mIoNumber,mSpecification);
                mOutApprovalFragment.show(fragmentManager,"OutDetailApprovalFragment");
                mOutApprovalFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            }
        });

        //------------Getting received intent-----------//
        Intent receivedIntent=getIntent();
        // Without the id extra nothing is loaded and the list stays empty; mStatus then keeps its
        // empty default and the save action stays visible.
        if(receivedIntent.hasExtra("out_approve_id")){
            mOutApproveId =receivedIntent.getStringExtra("out_approve_id");
            mStatus=receivedIntent.getStringExtra("status");

            loadData();
        }

        // Created at the end of onCreate; onClickApproveDetail uses it only after an item tap.
        mApproverList=new ArrayList<>();
    }

    private void loadData(){
        // The approval id is appended directly as the last path segment.
        String url="https://inventory.example/mobile/out-approval-detail/"+mOutApproveId;

        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        // The dialog cannot be dismissed by the user, so every response, parse-error and
        // network-error path below dismisses it explicitly.
        mProgressDialog.show();

        //Clear all previous loaded data in the RecyclerView
        mInventories.clear();
        // Clearing before the request means a repeated load replaces the rows instead of appending
        // the same items a second time.
        mPrPoApprovalAdapter.setInventoryData(mInventories,false,mContext);

        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response);

                    // When status is false, the description field holds a message string to show
                    // instead of the header object.
                    if(data.getBoolean("status")){
                        JSONObject descObj=data.getJSONObject("description");
                        if(descObj!=null){
                            mRequestedBy=descObj.getString("department_name");
                            mIoDate=descObj.getString("tbk_date");
                            mIoNumber=descObj.getString("tbk_number");
                            mSpecification=descObj.getString("note");
                        }

                        // Each element of the list array becomes one Inventory row with its
                        // requested quantity; the review fields are then filled from the same
                        // object.
                        JSONArray listArray=data.getJSONArray("list");
                        for(int i = 0; i<listArray.length(); i++){
                            JSONObject objectDetail=listArray.getJSONObject(i);
                            Inventory inventory=new Inventory(
                                    objectDetail.getString("id"),
                                    objectDetail.getString("inventory_code"),
                                    objectDetail.getString("inventory_name"),
                                    "0",
                                    objectDetail.getString("category_name"),
                                    "0",
                                    objectDetail.getString("brand"),
                                    objectDetail.getInt("requested_quantity")
                            );

                            // This detail id, not the inventory id, is what onClickApproveDetail
                            // sends to fetch the approver history.
                            inventory.setOutDetailId(objectDetail.getString("inventory_out_detail_id"));
                            inventory.setApproveStatus(objectDetail.getString("status_id"));

                            // A JSON null comes back from getString as the text "null", and getInt
                            // would throw on it, so the approved quantity is left unset in that
                            // case.
                            if(!objectDetail.getString("approve_quantity").equals("null")) {
                                inventory.setApproveQuantity(objectDetail.getInt("approve_quantity"));
                            }
                            inventory.setApproveReason(objectDetail.getString("description"));
                            inventory.setApproverId(objectDetail.getString("approver_id"));
                            inventory.setNextApproverId(objectDetail.getString("next_tbk_approver_id"));
                            mInventories.add(inventory);
                        }
                        // The list is handed to the adapter once, after every row is parsed, so a
                        // parse failure partway leaves the adapter showing the cleared list.
                        mPrPoApprovalAdapter.setInventoryData(mInventories,false,mContext);

                        mProgressDialog.dismiss();
                    }else{
                        mProgressDialog.dismiss();
                        General.showInfo(mContext,mTitle,data.getString("description"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    // Any missing field or wrong type in the response ends up here, and its
                    // message is shown as is.
                    General.showInfo(mContext,mTitle,e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();
                // Stays empty if the error is none of the listed types, so the info dialog then
                // shows an empty message.
                String strMessage="";
                if (error instanceof NetworkError) {
                    strMessage="Cannot connect to Internet, Please check your connection!";
                }
                else if (error instanceof ServerError) {
                    strMessage="The server could not be found. Please try again after some time!!";
                }
                else if (error instanceof AuthFailureError) {
                    strMessage="Cannot connect to Internet, Please check your connection!";
                }
                else if (error instanceof ParseError) {
                    strMessage="Parsing error! Please try again after some time!!";
                }
                else if (error instanceof NoConnectionError) {
                    strMessage="Cannot connect to Internet, Please check your connection!";
                }
                else if (error instanceof TimeoutError) {
                    strMessage="Connection TimeOut! Please check your internet connection.";
                }

                General.showInfo(mContext,mTitle,strMessage);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params=new HashMap<>();
                // Each request carries only this header; no other authentication is added.
                params.put("X-Authorization",mSalt);
                return params;
            }


        };
        // Caching is off so every load reflects the server's current state.
        stringRequest.setShouldCache(false);
        // DefaultRetryPolicy takes the timeout in milliseconds, so 60*60 gives 3600 ms per
        // attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60*60,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    /*-------ACTION.SAVE------------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // A transaction already marked Processed is read-only here: the save action is hidden, so
        // submit cannot be reached from the menu.
        if(mStatus.equals("Processed")){
            MenuItem menuItem=menu.findItem(R.id.action_save);
            menuItem.setVisible(false);
        }
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Consumes the event so the menu item is not passed on to the superclass.
            submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //----------Override onClickApproveDetail-------------//
    @Override
    public void onClickApproveDetail(Inventory inventory) {
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Cleared before the request so the history shown belongs only to the tapped item.
        mApproverList.clear();

        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://inventory.example/mobile/out-reviewer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data=new JSONObject(response);
                            if(data.getBoolean("status")){
                                JSONArray loadedData = data.getJSONArray("description");
                                for (int i = 0; i < loadedData.length(); i++) {
                                    JSONObject obj = loadedData.getJSONObject(i);
                                    String _status="Waiting";
                                    // Any status_id other than 1 is shown as Waiting; for example
                                    // 0 and 2 both map to Waiting.
                                    if(obj.getInt("status_id")==1) _status="Processed";

                                    String date = obj.getString("update_date");
                                    String shortDate = "";
                                    // Only the first 12 characters of the update date are kept;
                                    // when the field is JSON null it arrives as the text "null"
                                    // and the date stays empty.
                                    if (!date.equals("null") && date != null) shortDate = date.substring(0, 12);

                                    Approver approver = new Approver(
                                            "1",
                                            obj.getString("approve_quantity"),
                                            obj.getString("description"),
                                            _status,
                                            obj.getString("approver_name"),
                                            shortDate
                                    );
                                    mApproverList.add(approver);
                                }

                                FragmentManager fragmentManager=getSupportFragmentManager();
                                mApproveStatus=new ApproveStatusFragment();
                                // The sheet title comes from the tapped item's name and category,
                                // while the rows come from the freshly filled approver list.
                                mApproveStatus.setData(inventory.getName(),inventory.getCategoryName(),mApproverList);
                                mApproveStatus.show(fragmentManager,"ApproveStatusFragment");
                                mApproveStatus.setStyle(DialogFragment.STYLE_NORMAL,R.style.BottomSheetDialogTheme);

                                mProgressDialog.dismiss();
                            }else{
                                mProgressDialog.dismiss();
                                General.showInfo(mContext,mTitle,data.getString("description"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            General.showInfo(mContext,mTitle,e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();

                String strMessage="";
                if (error instanceof NetworkError) {
                    strMessage="Cannot connect to Internet, Please check your connection!";
                }
                else if (error instanceof ServerError) {
                    strMessage="The server could not be found. Please try again after some time!!";
                }
                else if (error instanceof AuthFailureError) {
                    strMessage="Cannot connect to Internet, Please check your connection!";
                }
                else if (error instanceof ParseError) {
                    strMessage="Parsing error! Please try again after some time!!";
                }
                else if (error instanceof NoConnectionError) {
                    strMessage="Cannot connect to Internet, Please check your connection!";
                }
                else if (error instanceof TimeoutError) {
                    strMessage="Connection TimeOut! Please check your internet connection.";
                }

                General.showInfo(mContext,mTitle,strMessage);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params=new HashMap<>();
                params.put("X-Authorization",mSalt);

                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                // Sends the item's out detail id, set during loadData, as the only form parameter.
                params.put("id",inventory.getOutDetailId());

                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60*60,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    //----------------Override onSetReview------------//
    @Override
    public void onSetReview(Inventory inventory) {
        // Matches by inventory id and stops at the first match, so only one entry is updated even
        // if two rows share an id.
        for(int i=0;i<mInventories.size();i++){
            if(mInventories.get(i).getId().equals(inventory.getId())){
                mInventories.get(i).setApproveStatus(inventory.getApproveStatus());
                break;
            }
        }
    }

    //----------------Override onSetQuantityReason----------//
    @Override
    public void onSetQuantityReason(Inventory inventory) {
        // Unlike onSetReview there is no break, so every entry with the same id gets the quantity
        // and reason.
        for(int i=0;i<mInventories.size();i++){
            if(mInventories.get(i).getId().equals(inventory.getId())){
                mInventories.get(i).setApproveQuantity(inventory.getApproveQuantity());
                mInventories.get(i).setApproveReason(inventory.getApproveReason());
            }
        }
    }

    /**
     * Runs two passes of checks over mInventories, builds one delimited parameter string and posts
     * it; any failed check shows a message naming the first offending item and sends nothing.
     */
    private void submit(){
        //------Checking Quantity validation-----//
        boolean _isQty=true;
        String _strInfo="";
        for(int i = 0; i< mInventories.size(); i++){
            // A quantity that is unset, zero or negative stops the submit; quantity is checked for
            // every item before any status is checked.
            if(mInventories.get(i).getApproveQuantity()==null){
                _isQty=false;
                _strInfo=mInventories.get(i).getName();
                break;
            }else if(mInventories.get(i).getApproveQuantity()<=0){
                _isQty=false;
                _strInfo=mInventories.get(i).getName();
                break;
            }
        }
        if(!_isQty) {
            // The message is the quantity_message resource followed by the item's name in
            // brackets, for example "... (Cable)".
            General.showInfo(mContext,mTitle,mContext.getResources().getString(R.string.quantity_message)+" ("+_strInfo+")");
            return;
        }

        boolean _isReview=true;
        for(int i = 0; i< mInventories.size(); i++){
            // An item with no status set stops the submit, since its status would otherwise be
            // sent as the text null.
            if(mInventories.get(i).getApproveStatus()==null){
                _isReview=false;
                _strInfo=mInventories.get(i).getName();
                break;
            }
        }

        if(!_isReview) {
            General.showInfo(mContext,mTitle,mContext.getResources().getString(R.string.review_message)+" ("+_strInfo+")");
            return;
        }
        //----End checking Quantity validation--//


        //----------Preparing parameters------//
        mStrParams="";
        // An empty list passes both checks trivially, so this guard is what stops an empty review
        // from being posted.
        if(mInventories.size()>0) {
            ArrayList<String> arrId = new ArrayList<>();
            ArrayList<String> arrQty = new ArrayList<>();
            ArrayList<String> arrStatus = new ArrayList<>();
            ArrayList<String> arrDesc = new ArrayList<>();

            for (int i = 0; i < mInventories.size(); i++) {
                Inventory rowItem = mInventories.get(i);
                arrId.add(rowItem.getId());
                // toString cannot fail here because the first check already rejected any null
                // quantity.
                arrQty.add(rowItem.getApproveQuantity().toString());
                arrStatus.add(rowItem.getApproveStatus());
                arrDesc.add(rowItem.getApproveReason());
            }

            // Four lists are each joined with `-` and the lists are separated by _#-; for ids 5
            // and 7, quantities 3 and 2, statuses 2 and 3 and reasons ok and low the result is
            // 5`-`7_#-3`-`2_#-2`-`3_#-ok`-`low.
            mStrParams = TextUtils.join("`-`", arrId) + "_#-";
            mStrParams += TextUtils.join("`-`",arrQty) + "_#-";
            mStrParams += TextUtils.join("`-`", arrStatus) + "_#-";
            mStrParams += TextUtils.join("`-`", arrDesc);

            mProgressDialog.setTitle("Loading");
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://inventory.example/mobile/out-review/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject data = new JSONObject(response);

                        if (data.getBoolean("status")) {
                            mProgressDialog.dismiss();

                            Intent result=new Intent();
                            // The caller receives RESULT_OK with result set to done, and this
                            // screen closes only after the server reports success.
                            result.putExtra("result","done");
                            OutApprovalFormActivity.this.setResult(Activity.RESULT_OK,result);
                            OutApprovalFormActivity.this.finish();
                        } else {
                            mProgressDialog.dismiss();
                            General.showInfo(mContext, mTitle, data.getString("description"));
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
                    String strMessage = "";
                    if (error instanceof NetworkError) {
                        strMessage = "Cannot connect to Internet, Please check your connection!";
                    } else if (error instanceof ServerError) {
                        strMessage = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        strMessage = "Cannot connect to Internet, Please check your connection!";
                    } else if (error instanceof ParseError) {
                        strMessage = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        strMessage = "Cannot connect to Internet, Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        strMessage = "Connection TimeOut! Please check your internet connection.";
                    }

                    General.showInfo(mContext, mTitle, strMessage);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("X-Authorization", mSalt);

                    return params;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", mStrParams);

                    return params;
                }
            };
            // Caching is off so the POST always reaches the server.
            stringRequest.setShouldCache(false);
            // No retry, so a slow review is not posted twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 60,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(stringRequest);
        }else{
            // Shown when there are no items to review, for example when no approval id was passed
            // or the load returned an empty list.
            General.showInfo(mContext,mTitle,mContext.getResources().getString(R.string.no_inventory));
        }
    }
}
