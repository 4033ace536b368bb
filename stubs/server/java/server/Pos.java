// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.employeeName;
import static server.Routes.find;
import static server.Routes.prim;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

/** Purchase orders: the list, making one from an approved PR and a vendor, and the approver's review. */
class Pos {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/po", c -> {
            JsonObject r = StubServer.ok(rows(db, po -> Routes.inRange(str(po, "po_date"), c.param("start_date"), c.param("end_date"))));
            JsonArray prs = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("prs")) {
                JsonObject pr = e.getAsJsonObject();
                if (str(pr, "status").equals("Approved") && !pr.has("po_id")) {
                    JsonObject o = new JsonObject();
                    o.add("id", pr.get("id"));
                    o.add("name", pr.get("pr_number"));
                    prs.add(o);
                }
            }
            r.add("pr_numbers", prs);
            r.add("vendors", Routes.options(db, "vendors"));
            return r;
        });

        s.route("/mobile/search-po/", c -> StubServer.ok(rows(db, po -> Routes.matches(c.tail, str(po, "po_number"),
                str(find(db, "vendors", str(po, "vendor_id")), "name"), str(po, "note"), str(po, "status")))));

        s.route("/mobile/po-code", c -> StubServer.ok(prim(String.format("PO-%04d", db.getAsJsonArray("pos").size() + 1))));

        s.route("/mobile/po-pr-detail/", c -> {
            JsonObject pr = find(db, "prs", c.tail);
            JsonArray list = new JsonArray();
            for (JsonElement e : pr.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (str(line, "status").equals("1")) {
                    JsonObject o = item(db, str(line, "item_id"));
                    o.add("id", line.get("id"));
                    o.add("quantity", line.get("approve_quantity"));
                    o.addProperty("price", 0);
                    list.add(o);
                }
            }
            JsonObject r = StubServer.ok(Prs.row(db, pr));
            r.add("list", list);
            return r;
        });

        s.route("/mobile/po-vendor/", c -> StubServer.ok(find(db, "vendors", c.tail)));

        s.route("/mobile/po-save", c -> {
            JsonObject pr = find(db, "prs", c.param("pr_number_id"));
            if (!str(pr, "status").equals("Approved") || pr.has("po_id")) return StubServer.fail("This PR cannot be ordered");
            find(db, "vendors", c.param("vendor_id"));
            JsonObject po = new JsonObject();
            po.addProperty("id", String.valueOf(db.getAsJsonArray("pos").size() + 1));
            for (String k : new String[] {"po_number", "po_date", "vendor_id", "note", "vat"}) po.addProperty(k, c.param(k));
            po.add("pr_id", pr.get("id"));
            po.add("employee_id", c.user.get("employee_id"));
            po.add("approvers", Routes.array(java.util.Collections.singletonList(Routes.approverWith(db, "po_approver"))));
            po.add("approver_status", Routes.array(java.util.Collections.singletonList("Waiting")));
            po.addProperty("status", "Waiting");
            JsonArray lines = new JsonArray();
            int next = 1;
            for (JsonElement e : db.getAsJsonArray("pos")) next += e.getAsJsonObject().getAsJsonArray("lines").size();
            for (int i = 0; i < c.indexed("detail_id").size(); i++) {
                JsonObject prLine = Approvals.line(db, "prs", c.indexed("detail_id").get(i));
                JsonObject line = new JsonObject();
                line.addProperty("id", String.valueOf(next++));
                line.add("pr_line_id", prLine.get("id"));
                line.add("item_id", prLine.get("item_id"));
                line.addProperty("quantity", Integer.parseInt(c.indexed("qty").get(i)));
                line.addProperty("price", Double.parseDouble(c.indexed("price").get(i)));
                line.add("approve_quantity", com.google.gson.JsonNull.INSTANCE);
                line.addProperty("status", "0");
                line.add("reviews", new JsonArray());
                lines.add(line);
            }
            po.add("lines", lines);
            db.getAsJsonArray("pos").add(po);
            pr.add("po_id", po.get("id"));
            return StubServer.ok();
        });

        s.route("/mobile/po-detail/", c -> {
            JsonObject po = find(db, "pos", c.tail);
            JsonObject pr = find(db, "prs", str(po, "pr_id"));
            JsonObject vendor = find(db, "vendors", str(po, "vendor_id"));
            JsonObject d = new JsonObject();
            for (String k : new String[] {"po_number", "po_date", "pr_id", "vendor_id", "note", "vat"}) d.add(k, po.get(k));
            d.add("pr_number", pr.get("pr_number"));
            d.add("pr_date", pr.get("pr_date"));
            d.add("vendor_name", vendor.get("name"));
            d.add("vendor_address", vendor.get("address"));
            d.add("vendor_phone", vendor.get("phone"));
            d.add("vendor_pic", vendor.get("pic"));
            JsonArray list = new JsonArray();
            for (JsonElement e : po.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject o = item(db, str(line, "item_id"));
                o.add("id", line.get("pr_line_id"));
                o.add("quantity", line.get("quantity"));
                o.add("price", line.get("price"));
                list.add(o);
            }
            JsonObject r = StubServer.ok(d);
            r.add("list", list);
            return r;
        });

        s.route("/mobile/po-approval", c -> StubServer.ok(rows(db, po -> str(c.user, "employee_id").equals(Routes.nextApprover(po)))));

        s.route("/mobile/po-approval-detail/", c -> {
            JsonObject po = find(db, "pos", c.tail);
            JsonObject d = row(db, po);
            d.addProperty("employee_name", employeeName(db, str(po, "employee_id")));
            d.add("note", po.get("note"));
            JsonObject r = StubServer.ok(d);
            r.add("list", Approvals.lines(db, po, str(c.user, "employee_id")));
            return r;
        });

        s.route("/mobile/po-reviewer", c -> StubServer.ok(Approvals.reviewers(db, Approvals.line(db, "pos", c.param("id")))));

        s.route("/mobile/po-review/", c -> {
            String error = Approvals.review(db, "pos", c.param("id"), str(c.user, "employee_id"));
            return error == null ? StubServer.ok() : StubServer.fail(error);
        });
    }

    /** An item as the order screens read it. */
    private static JsonObject item(JsonObject db, String itemId) {
        JsonObject item = find(db, "items", itemId);
        JsonObject o = new JsonObject();
        o.add("inventory_id", item.get("id"));
        o.add("name", item.get("name"));
        o.add("category_id", item.get("category_id"));
        o.add("category", find(db, "categories", str(item, "category_id")).get("name"));
        o.add("brand_id", item.get("brand_id"));
        o.add("brand", item.get("brand"));
        return o;
    }

    private static JsonArray rows(JsonObject db, Predicate<JsonObject> keep) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("pos")) {
            if (keep.test(e.getAsJsonObject())) rows.add(row(db, e.getAsJsonObject()));
        }
        return rows;
    }

    private static JsonObject row(JsonObject db, JsonObject po) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "po_number", "po_date", "status"}) o.add(k, po.get(k));
        o.add("pr_number", find(db, "prs", str(po, "pr_id")).get("pr_number"));
        o.add("vendor_name", find(db, "vendors", str(po, "vendor_id")).get("name"));
        o.add("approvers", Routes.approvers(db, po));
        return o;
    }
}
