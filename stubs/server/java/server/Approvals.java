// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.employeeName;
import static server.Routes.find;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Line-by-line approval, shared by purchase requisitions, purchase orders and inventory out: each
 * approver level reviews every line (approve or reject, a quantity and a note); a line rejected at
 * any level stays rejected, and a level that rejects every line rejects the record.
 */
class Approvals {
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The review screens show the first twelve characters of a review's date: "18 Nov 2026 ". */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", java.util.Locale.US);

    /** The record's lines as the review screens read them, for the signed-in approver. */
    static JsonArray lines(JsonObject db, JsonObject record, String me) {
        String next = Routes.nextApprover(record);
        JsonArray list = new JsonArray();
        for (JsonElement e : record.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = find(db, "items", str(line, "item_id"));
            JsonObject o = new JsonObject();
            o.add("id", line.get("id"));
            o.add("inventory_code", item.get("code"));
            o.add("inventory_name", item.get("name"));
            o.add("category_name", find(db, "categories", str(item, "category_id")).get("name"));
            o.add("brand", item.get("brand"));
            o.add("requested_quantity", line.get("quantity"));
            o.add("inventory_out_detail_id", line.get("id"));
            o.add("price", line.has("price") ? line.get("price") : new com.google.gson.JsonPrimitive(0));
            JsonObject mine = null;
            for (JsonElement r : line.getAsJsonArray("reviews")) {
                if (str(r.getAsJsonObject(), "approver_id").equals(me)) mine = r.getAsJsonObject();
            }
            o.addProperty("status_id", mine != null ? str(mine, "status_id") : "0");
            o.add("approve_quantity", mine != null ? mine.get("quantity") : JsonNull.INSTANCE);
            o.add("description", mine != null ? mine.get("note") : new com.google.gson.JsonPrimitive(""));
            o.addProperty("approver_id", me);
            o.addProperty("next_tbk_approver_id", next == null ? "" : next);
            list.add(o);
        }
        return list;
    }

    /** The reviews of one line, for the history sheet. */
    static JsonArray reviewers(JsonObject db, JsonObject line) {
        JsonArray a = new JsonArray();
        for (JsonElement e : line.getAsJsonArray("reviews")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("status_id", 1);
            o.addProperty("update_date", LocalDateTime.parse(str(r, "date"), STORED).format(SHOWN));
            o.addProperty("approve_quantity", str(r, "quantity"));
            o.add("description", r.get("note"));
            o.addProperty("approver_name", employeeName(db, str(r, "approver_id")));
            a.add(o);
        }
        return a;
    }

    /** The line with that id among the records of a list, or null. */
    static JsonObject line(JsonObject db, String list, String id) {
        for (JsonElement e : db.getAsJsonArray(list)) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) {
                if (str(l.getAsJsonObject(), "id").equals(id)) return l.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Applies a review packed as the review screens send it: ids, quantities, statuses and notes,
     * each group joined with "`-`" and the groups with "_#-". Returns an error text, or null.
     */
    static String review(JsonObject db, String list, String packed, String me) {
        String[] groups = packed.split("_#-", -1);
        if (groups.length != 4) return "The review could not be read";
        String[] ids = groups[0].split("`-`", -1);
        String[] quantities = groups[1].split("`-`", -1);
        String[] statuses = groups[2].split("`-`", -1);
        String[] notes = groups[3].split("`-`", -1);
        JsonObject record = null;
        for (JsonElement e : db.getAsJsonArray(list)) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) {
                if (str(l.getAsJsonObject(), "id").equals(ids[0])) record = e.getAsJsonObject();
            }
        }
        if (record == null) return "The request could not be found";
        if (!me.equals(Routes.nextApprover(record))) return "This request is not waiting for your review";
        for (int i = 0; i < ids.length; i++) {
            if (!statuses[i].equals("1") && !statuses[i].equals("2")) return "Please approve or reject every item";
        }
        boolean anyApproved = false;
        String now = LocalDateTime.now().format(STORED);
        int level = record.getAsJsonArray("approver_status").size();
        for (int i = 0; i < record.getAsJsonArray("approver_status").size(); i++) {
            if (record.getAsJsonArray("approver_status").get(i).getAsString().equals("Waiting")) {
                level = i + 1;
                break;
            }
        }
        for (int i = 0; i < ids.length; i++) {
            JsonObject line = line(db, list, ids[i]);
            JsonObject r = new JsonObject();
            r.addProperty("level", level);
            r.addProperty("approver_id", me);
            r.addProperty("status_id", statuses[i]);
            r.addProperty("quantity", Integer.parseInt(quantities[i]));
            r.addProperty("note", notes[i]);
            r.addProperty("date", now);
            line.getAsJsonArray("reviews").add(r);
            if (statuses[i].equals("2") || str(line, "status").equals("2")) {
                line.addProperty("status", "2");
            } else {
                line.addProperty("status", "1");
                line.addProperty("approve_quantity", Integer.parseInt(quantities[i]));
                anyApproved = true;
            }
        }
        Routes.review(record, me, anyApproved);
        return null;
    }
}
