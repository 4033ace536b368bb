// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.employeeName;
import static server.Routes.find;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/** Handover: received units of an approved out request handed to the employee; they leave stock. */
class Handovers {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/handover", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("handovers")) {
                JsonObject h = e.getAsJsonObject();
                if (!Routes.inRange(str(h, "ih_date"), c.param("start_date"), c.param("end_date"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", h.get("id"));
                o.add("ih_number", h.get("ioh_number"));
                o.addProperty("employee_name", employeeName(db, str(h, "employee_id")));
                o.add("ih_date", h.get("ih_date"));
                o.add("ir_number", find(db, "outs", str(h, "out_id")).get("tbk_number"));
                rows.add(o);
            }
            return StubServer.ok(rows);
        });

        s.route("/mobile/handover-code", c -> {
            JsonObject r = StubServer.ok(Routes.prim(String.format("IH-%04d", db.getAsJsonArray("handovers").size() + 1)));
            r.add("employee", Routes.options(db, "employees"));
            JsonArray outs = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("outs")) {
                JsonObject out = e.getAsJsonObject();
                if (str(out, "status").equals("Approved") && !handedOver(db, out)) {
                    JsonObject o = new JsonObject();
                    o.add("id", out.get("id"));
                    o.add("tbk_number", out.get("tbk_number"));
                    outs.add(o);
                }
            }
            r.add("io_number", outs);
            return r;
        });

        s.route("/mobile/handover-detail", c -> {
            JsonObject h = find(db, "handovers", c.param("id"));
            JsonObject out = find(db, "outs", str(h, "out_id"));
            JsonObject d = new JsonObject();
            d.add("ioh_number", h.get("ioh_number"));
            JsonObject r = StubServer.ok(d);
            JsonObject io = new JsonObject();
            io.add("id", out.get("id"));
            io.add("employee_id", h.get("employee_id"));
            io.addProperty("employee_name", employeeName(db, str(h, "employee_id")));
            io.add("tbk_number", out.get("tbk_number"));
            io.add("tbk_date", out.get("tbk_date"));
            io.add("note", out.get("reason"));
            r.add("io", io);
            JsonArray lines = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = find(db, "items", str(line, "item_id"));
                JsonObject o = new JsonObject();
                o.add("id", line.get("out_line_id"));
                o.add("name", item.get("name"));
                o.add("brand", item.get("brand"));
                o.add("quantity", line.get("quantity"));
                lines.add(o);
            }
            r.add("ih_detail", lines);
            return r;
        });

        s.route("/mobile/handover-io", c -> {
            JsonObject out = find(db, "outs", c.param("id"));
            JsonObject d = new JsonObject();
            d.add("id", out.get("id"));
            d.add("tbk_date", out.get("tbk_date"));
            d.add("note", out.get("reason"));
            JsonArray detail = new JsonArray();
            for (JsonElement e : out.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                if (!str(line, "status").equals("1")) continue;
                JsonObject item = find(db, "items", str(line, "item_id"));
                JsonObject o = new JsonObject();
                o.add("id", line.get("id"));
                o.add("inventory_code", item.get("code"));
                o.add("inventory_name", item.get("name"));
                o.add("brand", item.get("brand"));
                o.add("quantity", line.get("approve_quantity"));
                JsonArray list = new JsonArray();
                for (JsonElement u : db.getAsJsonArray("units")) {
                    JsonObject unit = u.getAsJsonObject();
                    if (unit.get("item_id").equals(item.get("id")) && !unit.get("handed_over").getAsBoolean()) {
                        JsonObject l = new JsonObject();
                        for (String k : new String[] {"id", "item_code", "po_number", "po_date"}) l.add(k, unit.get(k));
                        list.add(l);
                    }
                }
                o.add("list", list);
                detail.add(o);
            }
            d.add("detail", detail);
            return StubServer.ok(d);
        });

        s.route("/mobile/handover-save", c -> {
            if (c.param("employee_id").equals("0")) return StubServer.fail("The Employee is required");
            JsonObject out = find(db, "outs", c.param("tbk_number"));
            JsonArray lines = new JsonArray();
            for (int k = 0; k < c.indexed("item_id").size(); k++) {
                JsonObject outLine = Approvals.line(db, "outs", c.indexed("item_id").get(k));
                JsonArray unitIds = new JsonArray();
                for (String id : c.indexed("items").get(k).split("\\.")) {
                    JsonObject unit = find(db, "units", id);
                    if (!unit.get("item_id").equals(outLine.get("item_id")) || unit.get("handed_over").getAsBoolean()) {
                        return StubServer.fail("Unit " + str(unit, "item_code") + " cannot be handed over");
                    }
                    unitIds.add(id);
                }
                JsonObject line = new JsonObject();
                line.add("out_line_id", outLine.get("id"));
                line.add("item_id", outLine.get("item_id"));
                line.addProperty("quantity", Integer.parseInt(c.indexed("qty").get(k)));
                line.add("unit_ids", unitIds);
                lines.add(line);
            }
            if (lines.size() == 0) return StubServer.fail("Please add one or more product");
            JsonObject h = new JsonObject();
            h.addProperty("id", String.valueOf(db.getAsJsonArray("handovers").size() + 1));
            h.addProperty("ioh_number", c.param("ioh_number"));
            h.addProperty("ih_date", LocalDate.now().toString());
            h.addProperty("employee_id", c.param("employee_id"));
            h.add("out_id", out.get("id"));
            h.add("lines", lines);
            db.getAsJsonArray("handovers").add(h);
            // The handed-over units leave stock.
            for (JsonElement e : lines) {
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("unit_ids")) {
                    JsonObject unit = find(db, "units", id.getAsString());
                    unit.addProperty("handed_over", true);
                    JsonObject item = find(db, "items", str(unit, "item_id"));
                    item.addProperty("stock", item.get("stock").getAsInt() - 1);
                }
            }
            return StubServer.ok();
        });
    }

    /** Whether the request's approved quantities have all been handed over. */
    private static boolean handedOver(JsonObject db, JsonObject out) {
        int left = 0;
        for (JsonElement l : out.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            if (str(line, "status").equals("1")) left += line.get("approve_quantity").getAsInt();
        }
        for (JsonElement e : db.getAsJsonArray("handovers")) {
            JsonObject h = e.getAsJsonObject();
            if (!h.get("out_id").equals(out.get("id"))) continue;
            for (JsonElement l : h.getAsJsonArray("lines")) left -= l.getAsJsonObject().get("quantity").getAsInt();
        }
        return left <= 0;
    }
}
