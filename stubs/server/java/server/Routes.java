// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/** The calls the app makes, each doing the real work on the server's data. */
class Routes {
    static void register(StubServer s) {
        JsonObject db = s.db;
        Tickets.register(s);
        Leaves.register(s);
        Prs.register(s);
        Pos.register(s);
        Ins.register(s);
        Outs.register(s);
        Handovers.register(s);
        Adjustments.register(s);
        Stock.register(s);

        s.route("/mobile/login", c -> {
            for (JsonElement e : db.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("username").getAsString().equals(c.param("username"))) {
                    if (!u.get("password").getAsString().equals(c.param("password"))) {
                        return StubServer.fail("The password is wrong");
                    }
                    JsonObject r = StubServer.ok();
                    r.addProperty("salt", s.newSession(u));
                    JsonObject user = new JsonObject();
                    user.addProperty("employee_id", str(u, "employee_id"));
                    user.addProperty("name", employeeName(db, str(u, "employee_id")));
                    user.addProperty("email", str(u, "email"));
                    user.addProperty("photo", str(u, "photo"));
                    r.add("user", user);
                    r.add("role", u.get("role"));
                    JsonArray employees = new JsonArray();
                    for (JsonElement d : db.getAsJsonArray("departments")) {
                        employees.add(recipient(d.getAsJsonObject(), "true"));
                    }
                    for (JsonElement d : db.getAsJsonArray("employees")) {
                        employees.add(recipient(d.getAsJsonObject(), "false"));
                    }
                    r.add("employees", employees);
                    return r;
                }
            }
            return StubServer.fail("The user is not registered");
        });

        s.route("/mobile/notification", c -> {
            String me = str(c.user, "employee_id");
            JsonObject role = c.user.getAsJsonObject("role");
            int unread = 0;
            for (JsonElement e : db.getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject();
                if (Tickets.addressed(db, t, me) && !t.getAsJsonArray("read_by").contains(prim(me))) {
                    unread++;
                }
            }
            JsonObject d = new JsonObject();
            count(d, "employee_ticket", "et_count", unread, "true");
            count(d, "purchase_requisition", "pr_count", pending(db, "prs", me), str(role, "pr_approver"));
            count(d, "purchase_order", "po_count", pending(db, "pos", me), str(role, "po_approver"));
            count(d, "inventory_out", "io_count", pending(db, "outs", me), str(role, "io_approver"));
            count(d, "leave_request", "le_count", pending(db, "leaves", me), str(role, "le_approver"));
            d.add("leave", summary("Leave", Leaves.remaining(db, me, LocalDate.now().getYear())));
            d.add("medical", summary("Medical", str(c.user, "medical")));
            d.add("expense", summary("Expense", str(c.user, "expense")));
            return StubServer.ok(d);
        });

        s.route("/mobile/register-token", c -> {
            c.user.addProperty("token", c.param("id"));
            return StubServer.ok();
        });
    }

    static boolean inRange(String date, String start, String end) {
        return date.compareTo(start) >= 0 && date.compareTo(end) <= 0;
    }

    static JsonArray array(java.util.List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static JsonElement prim(String s) {
        return new com.google.gson.JsonPrimitive(s);
    }

    static String employeeName(JsonObject db, String id) {
        return str(find(db, "employees", id), "name");
    }

    /** The employee of the first seeded user whose role has the right, as a new record's approver. */
    static String approverWith(JsonObject db, String right) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u.getAsJsonObject("role"), right).equals("true")) return str(u, "employee_id");
        }
        throw new IllegalStateException("No user has the role " + right);
    }

    static JsonObject find(JsonObject db, String list, String id) {
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new IllegalArgumentException("No record " + id + " in " + list);
    }

    /** The approvers of a record as the lists show them: level, name and status. */
    static JsonArray approvers(JsonObject db, JsonObject record) {
        JsonArray a = new JsonArray();
        JsonArray ids = record.getAsJsonArray("approvers");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("level", String.valueOf(i + 1));
            o.addProperty("name", employeeName(db, ids.get(i).getAsString()));
            o.add("status", record.getAsJsonArray("approver_status").get(i));
            a.add(o);
        }
        return a;
    }

    /** Records the approver's review at his level and sets the record's status from all levels. */
    static void review(JsonObject record, String employeeId, boolean approve) {
        JsonArray ids = record.getAsJsonArray("approvers");
        JsonArray status = record.getAsJsonArray("approver_status");
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(employeeId) && status.get(i).getAsString().equals("Waiting")) {
                status.set(i, prim(approve ? "Approved" : "Rejected"));
                break;
            }
        }
        String result = "Approved";
        for (JsonElement e : status) {
            if (e.getAsString().equals("Rejected")) {
                result = "Rejected";
                break;
            }
            if (e.getAsString().equals("Waiting")) result = "Waiting";
        }
        record.addProperty("status", result);
    }

    /** A record's lines as the item lists read them: the item, its category and brand, the quantity. */
    static JsonArray itemLines(JsonObject db, JsonArray lines) {
        JsonArray list = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = find(db, "items", str(line, "item_id"));
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "name", "category_id", "brand_id", "brand"}) o.add(k, item.get(k));
            o.add("category", find(db, "categories", str(item, "category_id")).get("name"));
            o.add("quantity", line.get("quantity"));
            list.add(o);
        }
        return list;
    }

    static JsonArray options(JsonObject db, String list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(list)) {
            JsonObject o = new JsonObject();
            o.add("id", e.getAsJsonObject().get("id"));
            o.add("name", e.getAsJsonObject().get("name"));
            a.add(o);
        }
        return a;
    }

    static boolean matches(String term, String... values) {
        for (String v : values) {
            if (v.toLowerCase().contains(term.trim().toLowerCase())) return true;
        }
        return false;
    }

    /** The approver whose turn it is: the first level still "Waiting", or null when none is or a level rejected. */
    static String nextApprover(JsonObject record) {
        JsonArray status = record.getAsJsonArray("approver_status");
        for (int i = 0; i < status.size(); i++) {
            if (status.get(i).getAsString().equals("Rejected")) return null;
            if (status.get(i).getAsString().equals("Waiting")) {
                return record.getAsJsonArray("approvers").get(i).getAsString();
            }
        }
        return null;
    }

    static int pending(JsonObject db, String list, String employeeId) {
        int n = 0;
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (employeeId.equals(nextApprover(e.getAsJsonObject()))) n++;
        }
        return n;
    }

    private static JsonObject recipient(JsonObject o, String isDepartment) {
        JsonObject r = new JsonObject();
        r.addProperty("id", (isDepartment.equals("true") ? "d" : "") + str(o, "id"));
        r.addProperty("name", str(o, "name"));
        r.addProperty("is_department", isDepartment);
        return r;
    }

    /** Adds a pending count to the home answer; a section the user has no right to is left out. */
    private static void count(JsonObject d, String section, String key, int n, String isShow) {
        if (!isShow.equals("true")) return;
        JsonObject o = new JsonObject();
        o.addProperty(key, String.valueOf(n));
        o.addProperty("is_show", isShow);
        d.add(section, o);
    }

    private static JsonObject summary(String title, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("amount", amount);
        return o;
    }
}
