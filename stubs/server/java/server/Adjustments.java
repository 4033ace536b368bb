// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.find;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stock adjustments: an increment or a decrement of items' stock, with a note. */
class Adjustments {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/adjustment", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("adjustments")) {
                JsonObject a = e.getAsJsonObject();
                if (!Routes.inRange(str(a, "adj_date"), c.param("start_date"), c.param("end_date"))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "adj_number", "adj_date", "adj_type_id", "note"}) o.add(k, a.get(k));
                o.addProperty("adj_type", str(a, "adj_type_id").equals("1") ? "Increment" : "Decrement");
                rows.add(o);
            }
            JsonObject r = StubServer.ok(rows);
            r.add("inventories", Routes.options(db, "categories"));
            return r;
        });

        s.route("/mobile/adjustment-code", c -> StubServer.ok(Routes.prim(String.format("ADJ-%04d", db.getAsJsonArray("adjustments").size() + 1))));

        s.route("/mobile/adjustment-save", c -> {
            if (c.param("note").trim().isEmpty()) return StubServer.fail("The Note is required");
            int sign = c.param("adj_type").equals("1") ? 1 : -1;
            JsonArray lines = new JsonArray();
            for (int i = 0; i < c.indexed("inventory_id").size(); i++) {
                JsonObject item = find(db, "items", c.indexed("inventory_id").get(i));
                int quantity = Integer.parseInt(c.indexed("qty").get(i));
                if (item.get("stock").getAsInt() + sign * quantity < 0) return StubServer.fail("The stock of " + str(item, "name") + " is not enough");
                JsonObject line = new JsonObject();
                line.add("item_id", item.get("id"));
                line.addProperty("quantity", quantity);
                lines.add(line);
            }
            if (lines.size() == 0) return StubServer.fail("Please add one or more product");
            for (JsonElement e : lines) {
                JsonObject item = find(db, "items", str(e.getAsJsonObject(), "item_id"));
                item.addProperty("stock", item.get("stock").getAsInt() + sign * e.getAsJsonObject().get("quantity").getAsInt());
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(db.getAsJsonArray("adjustments").size() + 1));
            a.addProperty("adj_number", c.param("adj_number"));
            a.addProperty("adj_date", c.param("adj_date"));
            a.addProperty("adj_type_id", c.param("adj_type"));
            a.addProperty("note", c.param("note"));
            a.add("employee_id", c.user.get("employee_id"));
            a.add("lines", lines);
            db.getAsJsonArray("adjustments").add(a);
            return StubServer.ok();
        });

        s.route("/mobile/adjustment-detail", c -> {
            return StubServer.ok(Routes.itemLines(db, find(db, "adjustments", c.param("id")).getAsJsonArray("lines")));
        });
    }
}
