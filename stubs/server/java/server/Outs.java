// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.employeeName;
import static server.Routes.find;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.function.Predicate;

/** Inventory out: requests of items picked by category, and the approver's line review. */
class Outs {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/out", c -> {
            JsonObject r = StubServer.ok(rows(db, o -> Routes.inRange(str(o, "tbk_date"), c.param("start_date"), c.param("end_date")), null));
            r.add("departments", Routes.options(db, "departments"));
            r.add("inventories", Routes.options(db, "categories"));
            return r;
        });

        s.route("/mobile/search-out/", c -> StubServer.ok(rows(db, o -> matches(db, o, c.tail), null)));

        s.route("/mobile/pr-inventory", c -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (!str(item, "category_id").equals(c.param("id"))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "code", "name", "brand_id", "brand", "type", "pict"}) o.add(k, item.get(k));
                o.add("inventory_code_id", item.get("category_id"));
                o.add("category", find(db, "categories", str(item, "category_id")).get("name"));
                o.add("quantity", item.get("stock"));
                data.add(o);
            }
            JsonObject r = StubServer.ok();
            r.add("data", data);
            return r;
        });

        s.route("/mobile/out-save", c -> {
            if (c.param("department_id").equals("0")) return StubServer.fail("The Department is required");
            JsonArray lines = new JsonArray();
            int next = 1;
            for (JsonElement e : db.getAsJsonArray("outs")) next += e.getAsJsonObject().getAsJsonArray("lines").size();
            for (int i = 0; i < c.indexed("inventory_id").size(); i++) {
                JsonObject line = new JsonObject();
                line.addProperty("id", String.valueOf(next++));
                line.addProperty("item_id", find(db, "items", c.indexed("inventory_id").get(i)).get("id").getAsString());
                line.addProperty("quantity", Integer.parseInt(c.indexed("qty").get(i)));
                line.add("approve_quantity", JsonNull.INSTANCE);
                line.addProperty("status", "0");
                line.add("reviews", new JsonArray());
                lines.add(line);
            }
            if (lines.size() == 0) return StubServer.fail("Please add one or more product");
            JsonObject out = new JsonObject();
            out.addProperty("id", String.valueOf(db.getAsJsonArray("outs").size() + 1));
            out.addProperty("tbk_number", String.format("TBK-%04d", db.getAsJsonArray("outs").size() + 1));
            out.addProperty("tbk_date", LocalDate.now().toString());
            for (String k : new String[] {"department_id", "employee_id", "reason"}) out.addProperty(k, c.param(k));
            out.add("created_by", c.user.get("employee_id"));
            out.add("approvers", Routes.array(java.util.Collections.singletonList(Routes.approverWith(db, "io_approver"))));
            out.add("approver_status", Routes.array(java.util.Collections.singletonList("Waiting")));
            out.addProperty("status", "Waiting");
            out.add("lines", lines);
            db.getAsJsonArray("outs").add(out);
            return StubServer.ok();
        });

        s.route("/mobile/out-detail", c -> {
            JsonObject out = find(db, "outs", c.param("id"));
            JsonObject r = StubServer.ok(Routes.itemLines(db, out.getAsJsonArray("lines")));
            JsonObject header = row(db, out, null);
            header.add("department_id", out.get("department_id"));
            header.add("employee_id", out.get("employee_id"));
            header.add("reason", out.get("reason"));
            r.add("out", header);
            return r;
        });

        s.route("/mobile/out-approval", c -> StubServer.ok(rows(db, o -> Routes.inRange(str(o, "tbk_date"), c.param("start_date"),
                c.param("end_date")), str(c.user, "employee_id"))));

        s.route("/mobile/search-out-approval/", c -> StubServer.ok(rows(db, o -> matches(db, o, c.tail), str(c.user, "employee_id"))));

        s.route("/mobile/out-approval-detail/", c -> {
            JsonObject out = find(db, "outs", c.tail);
            JsonObject d = row(db, out, null);
            d.add("note", out.get("reason"));
            JsonObject r = StubServer.ok(d);
            r.add("list", Approvals.lines(db, out, str(c.user, "employee_id")));
            return r;
        });

        s.route("/mobile/out-reviewer", c -> StubServer.ok(Approvals.reviewers(db, Approvals.line(db, "outs", c.param("id")))));

        s.route("/mobile/out-review/", c -> {
            String error = Approvals.review(db, "outs", c.param("id"), str(c.user, "employee_id"));
            return error == null ? StubServer.ok() : StubServer.fail(error);
        });
    }

    private static boolean matches(JsonObject db, JsonObject out, String term) {
        return Routes.matches(term, str(out, "tbk_number"), str(out, "reason"), employeeName(db, str(out, "employee_id")),
                str(find(db, "departments", str(out, "department_id")), "name"));
    }

    /**
     * The requests as the lists read them. For an approver, only those that reached him: still
     * waiting for his review, or "Processed" once he made it.
     */
    private static JsonArray rows(JsonObject db, Predicate<JsonObject> keep, String approver) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("outs")) {
            JsonObject out = e.getAsJsonObject();
            if (!keep.test(out)) continue;
            if (approver == null) {
                rows.add(row(db, out, null));
            } else if (approver.equals(Routes.nextApprover(out))) {
                rows.add(row(db, out, "Waiting"));
            } else if (reviewedBy(out, approver)) {
                rows.add(row(db, out, "Processed"));
            }
        }
        return rows;
    }

    private static boolean reviewedBy(JsonObject out, String approver) {
        for (JsonElement l : out.getAsJsonArray("lines")) {
            for (JsonElement r : l.getAsJsonObject().getAsJsonArray("reviews")) {
                if (str(r.getAsJsonObject(), "approver_id").equals(approver)) return true;
            }
        }
        return false;
    }

    private static JsonObject row(JsonObject db, JsonObject out, String status) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "tbk_number", "tbk_date"}) o.add(k, out.get(k));
        o.add("department_name", find(db, "departments", str(out, "department_id")).get("name"));
        o.addProperty("employee_name", employeeName(db, str(out, "employee_id")));
        o.addProperty("status", status == null ? str(out, "status") : status);
        // The out lists colour a reviewed step as "Processed".
        JsonArray approvers = Routes.approvers(db, out);
        for (JsonElement a : approvers) {
            if (!str(a.getAsJsonObject(), "status").equals("Waiting")) a.getAsJsonObject().addProperty("status", "Processed");
        }
        o.add("approvers", approvers);
        return o;
    }
}
