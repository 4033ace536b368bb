// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.employeeName;
import static server.Routes.find;
import static server.Routes.prim;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.function.Predicate;

/** Inventory in: receipts of goods against an approved purchase order; what arrives goes into stock. */
class Ins {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/in", c -> StubServer.ok(rows(db, in -> Routes.inRange(str(in, "create_date"), c.param("start_date"), c.param("end_date")))));

        s.route("/mobile/search-in/", c -> StubServer.ok(rows(db, in -> Routes.matches(c.tail, str(in, "ttb_number"), str(in, "po_number")))));

        s.route("/mobile/in-code", c -> StubServer.ok(prim(String.format("TTB-%04d", db.getAsJsonArray("ins").size() + 1))));

        s.route("/mobile/in-po-number", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("pos")) {
                JsonObject po = e.getAsJsonObject();
                if (str(po, "status").equals("Approved") && !c.param("code").trim().isEmpty()
                        && Routes.matches(c.param("code"), str(po, "po_number"))) {
                    JsonObject o = new JsonObject();
                    o.add("po_id", po.get("id"));
                    o.add("po_number", po.get("po_number"));
                    list.add(o);
                }
            }
            return StubServer.ok(list);
        });

        s.route("/mobile/in-po-detail", c -> {
            JsonObject po = find(db, "pos", c.param("id"));
            JsonObject employee = find(db, "employees", str(find(db, "prs", str(po, "pr_id")), "employee_id"));
            JsonObject d = vendor(db, po);
            d.add("id", po.get("id"));
            JsonArray detail = new JsonArray();
            for (JsonElement e : po.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                int left = remaining(db, line);
                if (!str(line, "status").equals("1") || left <= 0) continue;
                JsonObject item = find(db, "items", str(line, "item_id"));
                JsonObject o = new JsonObject();
                o.add("department_id", employee.get("department_id"));
                o.add("department_name", find(db, "departments", str(employee, "department_id")).get("name"));
                o.add("inventory_id", item.get("id"));
                o.add("inventory_code", item.get("code"));
                o.add("inventory_name", item.get("name"));
                o.add("category", find(db, "categories", str(item, "category_id")).get("name"));
                o.add("brand", item.get("brand"));
                o.addProperty("quantity", left);
                o.add("type", item.get("type"));
                o.add("price", line.get("price"));
                o.add("id", line.get("id"));
                detail.add(o);
            }
            d.add("detail", detail);
            return StubServer.ok(d);
        });

        s.route("/mobile/in-detail", c -> {
            JsonObject in = find(db, "ins", c.param("id"));
            JsonObject description = new JsonObject();
            description.add("ttb_number", in.get("ttb_number"));
            JsonObject r = StubServer.ok(description);
            JsonObject po = vendor(db, in);
            po.add("po_number", in.get("po_number"));
            po.add("id", in.get("po_id"));
            r.add("po", po);
            JsonArray lines = new JsonArray();
            for (JsonElement e : in.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = find(db, "items", str(line, "item_id"));
                JsonObject o = new JsonObject();
                o.add("inventory_id", item.get("id"));
                o.add("name", item.get("name"));
                o.add("brand", item.get("brand"));
                o.add("quantity", line.get("quantity"));
                o.add("type", item.get("type"));
                o.add("price", line.get("price"));
                o.add("pr_detail_id", line.get("po_line_id"));
                lines.add(o);
            }
            r.add("ttb_detail", lines);
            return r;
        });

        s.route("/mobile/in-save", c -> {
            JsonObject po = find(db, "pos", c.param("po_number"));
            JsonArray lines = new JsonArray();
            for (int i = 0; i < c.indexed("item_id").size(); i++) {
                if (!c.indexed("arrived").get(i).equals("1")) continue;
                JsonObject poLine = Approvals.line(db, "pos", c.indexed("item_id").get(i));
                int quantity = Integer.parseInt(c.indexed("qty").get(i));
                if (quantity > remaining(db, poLine)) {
                    return StubServer.fail("The quantity for " + str(find(db, "items", str(poLine, "item_id")), "name") + " is more than ordered");
                }
                JsonObject line = new JsonObject();
                line.add("po_line_id", poLine.get("id"));
                line.add("item_id", poLine.get("item_id"));
                line.addProperty("quantity", quantity);
                line.add("price", poLine.get("price"));
                lines.add(line);
            }
            if (lines.size() == 0) return StubServer.fail("Please select an item");
            JsonObject in = new JsonObject();
            in.addProperty("id", String.valueOf(db.getAsJsonArray("ins").size() + 1));
            in.addProperty("ttb_number", c.param("ttb_number"));
            in.addProperty("create_date", LocalDate.now().toString());
            for (String k : new String[] {"po_number", "po_date", "vendor_id", "vat"}) in.add(k, po.get(k));
            in.add("po_id", po.get("id"));
            in.add("employee_id", c.user.get("employee_id"));
            in.add("lines", lines);
            db.getAsJsonArray("ins").add(in);
            // What arrived goes into stock, each unit with its own code for later handovers.
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = find(db, "items", str(line, "item_id"));
                item.addProperty("stock", item.get("stock").getAsInt() + line.get("quantity").getAsInt());
                for (int n = 0; n < line.get("quantity").getAsInt(); n++) {
                    JsonArray units = db.getAsJsonArray("units");
                    JsonObject unit = new JsonObject();
                    unit.addProperty("id", String.valueOf(units.size() + 1));
                    unit.add("item_id", item.get("id"));
                    unit.addProperty("item_code", str(item, "code").replace("-", "") + "." + String.format("%04d", units.size() + 1));
                    unit.add("po_number", po.get("po_number"));
                    unit.add("po_date", po.get("po_date"));
                    unit.addProperty("handed_over", false);
                    units.add(unit);
                }
            }
            return StubServer.ok();
        });
    }

    /** The quantity of an order line that has not arrived yet. */
    private static int remaining(JsonObject db, JsonObject poLine) {
        int left = poLine.get("approve_quantity").getAsInt();
        for (JsonElement e : db.getAsJsonArray("ins")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) {
                if (l.getAsJsonObject().get("po_line_id").equals(poLine.get("id"))) left -= l.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return left;
    }

    /** The order's date, VAT and vendor as the receipt screen reads them. */
    private static JsonObject vendor(JsonObject db, JsonObject record) {
        JsonObject vendor = find(db, "vendors", str(record, "vendor_id"));
        JsonObject d = new JsonObject();
        d.add("po_date", record.get("po_date"));
        d.add("vendor_name", vendor.get("name"));
        d.add("vendor_description", vendor.get("address"));
        d.add("vendor_contact", vendor.get("phone"));
        d.add("vat", record.get("vat"));
        return d;
    }

    private static JsonArray rows(JsonObject db, Predicate<JsonObject> keep) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("ins")) {
            JsonObject in = e.getAsJsonObject();
            if (!keep.test(in)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "ttb_number", "create_date", "po_number"}) o.add(k, in.get(k));
            o.addProperty("employee_name", employeeName(db, str(in, "employee_id")));
            rows.add(o);
        }
        return rows;
    }
}
