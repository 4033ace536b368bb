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
import java.util.Base64;

/** Tickets: the list, the next code, saving, the detail with its replies, and replying. */
class Tickets {
    static void register(StubServer s) {
        JsonObject db = s.db;
        JsonArray statuses = db.getAsJsonArray("ticket_statuses");
        JsonArray priorities = db.getAsJsonArray("ticket_priorities");

        s.route("/mobile/ticket", c -> {
            String me = str(c.user, "employee_id");
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("tickets")) {
                JsonObject t = e.getAsJsonObject();
                String status = statuses.get(Integer.parseInt(str(t, "status_id")) - 1).getAsString();
                if ((str(t, "from").equals(me) || addressed(db, t, me))
                        && Routes.inRange(str(t, "create_date"), c.param("start_date"), c.param("end_date"))
                        && (c.param("status").equals("-- All Status --") || c.param("status").equals(status))) {
                    JsonObject row = new JsonObject();
                    row.add("id", t.get("id"));
                    row.add("code", t.get("code"));
                    row.add("subject", t.get("subject"));
                    row.add("create_date", t.get("create_date"));
                    row.addProperty("priority", priorities.get(Integer.parseInt(str(t, "priority_id")) - 1).getAsString());
                    row.addProperty("status", status);
                    row.addProperty("is_read", t.getAsJsonArray("read_by").contains(prim(me)) ? "1" : "0");
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });

        s.route("/mobile/ticket/code", c -> StubServer.ok(prim(code(db))));

        s.route("/mobile/ticket/save", c -> {
            if (c.param("subject").trim().isEmpty()) return StubServer.fail("The Subject is required");
            if (c.param("priority_id").equals("0")) return StubServer.fail("The Priority is required");
            if (c.indexed("to").isEmpty()) return StubServer.fail("Please choose at least one recipient");
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(db.getAsJsonArray("tickets").size() + 1));
            t.addProperty("code", code(db));
            t.addProperty("subject", c.param("subject"));
            t.addProperty("description", c.param("description"));
            t.addProperty("priority_id", c.param("priority_id"));
            t.addProperty("status_id", c.param("status_id").equals("0") ? "1" : c.param("status_id"));
            t.addProperty("create_date", LocalDate.now().toString());
            t.add("from", c.user.get("employee_id"));
            t.add("to", Routes.array(c.indexed("to")));
            t.add("cc", Routes.array(c.indexed("cc")));
            t.add("read_by", new JsonArray());
            String photo = "";
            if (!c.param("photo").isEmpty()) {
                photo = "ticket-" + str(t, "id") + ".png";
                s.files.put("/files/ticket/" + photo, Base64.getMimeDecoder().decode(c.param("photo")));
            }
            t.addProperty("photo", photo);
            t.add("replies", new JsonArray());
            db.getAsJsonArray("tickets").add(t);
            return StubServer.ok();
        });

        s.route("/mobile/ticket/detail/", c -> {
            JsonObject t = find(db, "tickets", c.tail);
            String me = str(c.user, "employee_id");
            if (!t.getAsJsonArray("read_by").contains(prim(me))) t.getAsJsonArray("read_by").add(me);
            JsonObject r = StubServer.ok();
            JsonObject ticket = new JsonObject();
            for (String k : new String[] {"id", "code", "subject", "priority_id", "description"}) ticket.add(k, t.get(k));
            ticket.addProperty("status_name", statuses.get(Integer.parseInt(str(t, "status_id")) - 1).getAsString());
            ticket.addProperty("is_read", "1");
            JsonArray tickets = new JsonArray();
            tickets.add(ticket);
            r.add("tickets", tickets);
            // The opening message, with the photo sent with it, comes first in the thread.
            JsonArray replies = new JsonArray();
            JsonObject first = new JsonObject();
            first.addProperty("id", "0");
            first.add("create_date", t.get("create_date"));
            first.add("from", t.get("from"));
            first.add("description", t.get("description"));
            first.add("status_id", t.get("status_id"));
            first.add("file", t.get("photo"));
            for (JsonElement e : concat(first, t.getAsJsonArray("replies"))) {
                JsonObject reply = e.getAsJsonObject().deepCopy();
                reply.addProperty("from", employeeName(db, str(reply, "from")));
                reply.addProperty("status_name", statuses.get(Integer.parseInt(str(reply, "status_id")) - 1).getAsString());
                replies.add(reply);
            }
            r.add("replies", replies);
            JsonArray pics = new JsonArray();
            for (String list : new String[] {"to", "cc"}) {
                for (JsonElement id : t.getAsJsonArray(list)) {
                    JsonObject pic = new JsonObject();
                    pic.add("employee_id", id);
                    pic.addProperty("is_cc", list.equals("to") ? "0" : "1");
                    pics.add(pic);
                }
            }
            r.add("pics", pics);
            return r;
        });

        s.route("/mobile/ticket/reply", c -> {
            JsonObject t = find(db, "tickets", c.param("id"));
            if (c.indexed("to").isEmpty()) return StubServer.fail("Please choose at least one recipient");
            JsonObject reply = new JsonObject();
            reply.addProperty("id", String.valueOf(t.getAsJsonArray("replies").size() + 1));
            reply.addProperty("create_date", LocalDate.now().toString());
            reply.add("from", c.user.get("employee_id"));
            reply.addProperty("description", c.param("reply"));
            reply.addProperty("status_id", c.param("status_id"));
            reply.addProperty("file", "");
            t.getAsJsonArray("replies").add(reply);
            t.addProperty("status_id", c.param("status_id"));
            t.add("to", Routes.array(c.indexed("to")));
            t.add("cc", Routes.array(c.indexed("cc")));
            JsonArray readBy = new JsonArray();
            readBy.add(c.user.get("employee_id"));
            t.add("read_by", readBy);
            return StubServer.ok();
        });
    }

    /** Whether the ticket is addressed to the employee, in To or Cc, by name or by department. */
    static boolean addressed(JsonObject db, JsonObject t, String employeeId) {
        String department = "d" + str(find(db, "employees", employeeId), "department_id");
        for (String list : new String[] {"to", "cc"}) {
            JsonArray a = t.getAsJsonArray(list);
            if (a.contains(prim(employeeId)) || a.contains(prim(department))) return true;
        }
        return false;
    }

    private static String code(JsonObject db) {
        return String.format("TCK-%04d", db.getAsJsonArray("tickets").size() + 1);
    }

    private static JsonArray concat(JsonObject first, JsonArray rest) {
        JsonArray a = new JsonArray();
        a.add(first);
        a.addAll(rest);
        return a;
    }
}
