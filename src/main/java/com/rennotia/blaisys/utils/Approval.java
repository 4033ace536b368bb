package com.rennotia.blaisys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.data.Approver;
import com.rennotia.blaisys.data.ApproverList;
import com.rennotia.blaisys.data.Inventory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The line review of the PR and PO approval screens: read, checked, and packed in the form that
 * OutApprovalFormActivity also sends.
 */
public class Approval {

    /** The approval steps of a list row: level, name and status. */
    public static ArrayList<ApproverList> approvers(JSONArray approvers) throws JSONException {
        ArrayList<ApproverList> list = new ArrayList<>();
        for (int i = 0; i < approvers.length(); i++) {
            JSONObject approver = approvers.getJSONObject(i);
            list.add(new ApproverList(approver.getString("level"), approver.getString("name"), approver.getString("status")));
        }
        return list;
    }

    /** The lines to review, with their price, and the signed-in approver's review where he made one. */
    public static ArrayList<Inventory> lines(JSONArray list) throws JSONException {
        ArrayList<Inventory> inventories = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Inventory inventory = new Inventory(o.getString("id"), o.getString("inventory_code"), o.getString("inventory_name"),
                    "0", o.getString("category_name"), "0", o.getString("brand"), o.getInt("requested_quantity"));
            inventory.setPrice(o.getDouble("price"));
            inventory.setOutDetailId(o.getString("inventory_out_detail_id"));
            inventory.setApproveStatus(o.getString("status_id"));
            if (!o.isNull("approve_quantity")) {
                inventory.setApproveQuantity(o.getInt("approve_quantity"));
            }
            inventory.setApproveReason(o.getString("description"));
            inventory.setApproverId(o.getString("approver_id"));
            inventory.setNextApproverId(o.getString("next_tbk_approver_id"));
            inventories.add(inventory);
        }
        return inventories;
    }

    /** A line's reviewers for ApproveStatusFragment. */
    public static ArrayList<Approver> reviewers(JSONArray list) throws JSONException {
        ArrayList<Approver> approvers = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            String date = o.getString("update_date");
            approvers.add(new Approver("1", o.getString("approve_quantity"), o.getString("description"),
                    o.getInt("status_id") == 1 ? "Processed" : "Waiting", o.getString("approver_name"),
                    date.equals("null") ? "" : date.substring(0, 12)));
        }
        return approvers;
    }

    /**
     * Checks that every line has a quantity above zero and is approved ("1") or rejected ("2"),
     * showing the first line that is not, then packs the review: ids, quantities, statuses and notes, each joined with "`-`"
     * and the groups with "_#-". Returns null when a check failed or there is no line.
     */
    public static String pack(Context context, String title, ArrayList<Inventory> inventories) {
        for (Inventory inventory : inventories) {
            if (inventory.getApproveQuantity() == null || inventory.getApproveQuantity() <= 0) {
                General.showInfo(context, title, context.getString(R.string.quantity_message) + " (" + inventory.getName() + ")");
                return null;
            }
        }
        ArrayList<String> ids = new ArrayList<>(), quantities = new ArrayList<>(), statuses = new ArrayList<>(), notes = new ArrayList<>();
        for (Inventory inventory : inventories) {
            if (!inventory.getApproveStatus().equals("1") && !inventory.getApproveStatus().equals("2")) {
                General.showInfo(context, title, context.getString(R.string.review_message) + " (" + inventory.getName() + ")");
                return null;
            }
            ids.add(inventory.getId());
            quantities.add(inventory.getApproveQuantity().toString());
            statuses.add(inventory.getApproveStatus());
            notes.add(inventory.getApproveReason());
        }
        if (inventories.isEmpty()) {
            General.showInfo(context, title, context.getString(R.string.no_inventory));
            return null;
        }
        return TextUtils.join("`-`", ids) + "_#-" + TextUtils.join("`-`", quantities) + "_#-"
                + TextUtils.join("`-`", statuses) + "_#-" + TextUtils.join("`-`", notes);
    }
}
