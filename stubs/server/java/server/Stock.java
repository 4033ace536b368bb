// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.find;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stock: the items with their quantities, all of them or one category's. */
class Stock {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/stock", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                String category = c.param("category");
                if (!category.isEmpty() && !category.equals("0") && !str(item, "category_id").equals(category)) continue;
                JsonObject o = item.deepCopy();
                o.add("category", find(db, "categories", str(item, "category_id")).get("name"));
                o.add("quantity", o.remove("stock"));
                rows.add(o);
            }
            JsonObject r = StubServer.ok(rows);
            r.add("categories", Routes.options(db, "categories"));
            return r;
        });
    }
}
