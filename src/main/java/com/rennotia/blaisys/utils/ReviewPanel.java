/*
 * Runs the line review of one PR or PO on an approval screen by pairing the rv_inventory list with
 * three server calls. open fetches the record, hands its lines to the adapter, keeps its header
 * and shows the list; close clears the header and hides the list. save packs the lines held in
 * mInventories with Approval.pack and posts them. Tapping a line's detail fetches that line's
 * reviewers and shows them in ApproveStatusFragment. Nothing is sent unless open has loaded lines
 * first, because save reads only mInventories.
 */
package com.rennotia.blaisys.utils;

import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Inventory;
import com.rennotia.blaisys.data.PrPoInventoryApprovalAdapter;
import com.rennotia.blaisys.fragment.ApproveStatusFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The line review of one PR or PO inside its approval screen (the rv_inventory list): loads the
 * lines from {base}-approval-detail/{id}, shows a line's reviewers from {base}-reviewer and sends
 * the review to {base}-review/.
 */
public class ReviewPanel implements PrPoInventoryApprovalAdapter.InventoryApprovalAdapterOnClickHandler {
    private final AppCompatActivity mActivity;
    private final String mBase, mSalt, mTitle;
    private final ProgressDialog mProgressDialog;
    private final boolean mShowPrice;
    private final RecyclerView mRecyclerView;
    private final PrPoInventoryApprovalAdapter mAdapter;
    /**
     * Each successful open replaces this list and gives it to the adapter. Before any open it is
     * empty, so save then only shows the no-inventory alert and returns.
     */
    private ArrayList<Inventory> mInventories = new ArrayList<>();
    /**
     * Set from the response's description object by open and set back to null by close.
     */
    private JSONObject mHeader;

    /**
     * The activity's layout must contain rv_inventory. base is the prefix that the three endpoint
     * suffixes are appended to, salt goes to every call as the authorization header, and showPrice
     * is passed to the adapter on each open.
     */
    public ReviewPanel(AppCompatActivity activity, String base, String salt, String title, ProgressDialog progressDialog, boolean showPrice) {
        mActivity = activity;
        mBase = base;
        mSalt = salt;
        mTitle = title;
        mProgressDialog = progressDialog;
        mShowPrice = showPrice;
        mRecyclerView = activity.findViewById(R.id.rv_inventory);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new PrPoInventoryApprovalAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /** The header of the open record (null while none is open). */
    public JSONObject getHeader() {
        return mHeader;
    }

    public void open(String id, final Runnable onOpened) {
        // Null params make this a GET. For example, base "pr" and id "7" give
        // "pr-approval-detail/7".
        ServerCall.send(mActivity, mBase + "-approval-detail/" + id, mSalt, null, mTitle, mProgressDialog, new ServerCall.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Lines are parsed first, so a response without list throws here and ServerCall
                // shows the JSON error while the list stays as it was and onOpened is not run.
                mInventories = Approval.lines(response.getJSONArray("list"));
                mAdapter.setInventoryData(mInventories, mShowPrice, mActivity);
                // If description is missing, the adapter already holds the new lines, but the list
                // is not made visible and onOpened does not run.
                mHeader = response.getJSONObject("description");
                mRecyclerView.setVisibility(View.VISIBLE);
                onOpened.run();
            }
        });
    }

    public void close() {
        mHeader = null;
        mRecyclerView.setVisibility(View.GONE);
    }

    public void save(final Runnable onSaved) {
        // When pack returns null it has already shown the reason, so nothing is sent and onSaved
        // never runs.
        String review = Approval.pack(mActivity, mTitle, mInventories);
        if (review != null) {
            Map<String, String> params = new HashMap<>();
            // The whole packed review travels as the single POST field id.
            params.put("id", review);
            ServerCall.send(mActivity, mBase + "-review/", mSalt, params, mTitle, mProgressDialog, new ServerCall.Listener() {
                @Override
                public void onSuccess(JSONObject response) {
                    onSaved.run();
                }
            });
        }
    }

    @Override
    public void onClickApproveDetail(final Inventory inventory) {
        Map<String, String> params = new HashMap<>();
        // The reviewer lookup is keyed by the line's out-detail id, not by its inventory id.
        params.put("id", inventory.getOutDetailId());
        ServerCall.send(mActivity, mBase + "-reviewer", mSalt, params, mTitle, mProgressDialog, new ServerCall.Listener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                ApproveStatusFragment fragment = new ApproveStatusFragment();
                fragment.setData(inventory.getName(), inventory.getCategoryName(), Approval.reviewers(response.getJSONArray("description")));
                fragment.show(mActivity.getSupportFragmentManager(), "ApproveStatusFragment");
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
            }
        });
    }

    /** The adapter writes the review into the listed line itself. */
    @Override
    public void onSetReview(Inventory inventory) {
    }

    /**
     * save reads the quantity and reason straight from the Inventory objects in mInventories, so
     * nothing has to be recorded here.
     */
    @Override
    public void onSetQuantityReason(Inventory inventory) {
    }
}
