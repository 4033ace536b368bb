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
import java.time.temporal.ChronoUnit;

/** Leave: own requests, the request form, and the approver's review with the yearly summary. */
class Leaves {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/leave", c -> {
            JsonObject r = StubServer.ok(rows(db, c, l -> Routes.inRange(str(l, "leave_date"), c.param("start_date"), c.param("end_date"))));
            r.add("leave_types", db.get("leave_types"));
            r.add("specials", db.get("leave_specials"));
            JsonArray replacements = new JsonArray();
            for (JsonElement e : Routes.options(db, "employees")) {
                if (!e.getAsJsonObject().get("id").equals(c.user.get("employee_id"))) replacements.add(e);
            }
            r.add("replacements", replacements);
            return r;
        });

        s.route("/mobile/search-leave/", c -> {
            JsonObject r = StubServer.ok(rows(db, c, l -> Routes.matches(c.tail, typeName(db, l), str(l, "reason"), str(l, "status"))));
            r.add("leave_types", db.get("leave_types"));
            return r;
        });

        s.route("/mobile/leave-save", c -> {
            if (c.param("end_date").compareTo(c.param("start_date")) < 0) {
                return StubServer.fail("The End Date must not be before the Start Date");
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", String.valueOf(db.getAsJsonArray("leaves").size() + 1));
            l.add("employee_id", c.user.get("employee_id"));
            l.addProperty("leave_date", LocalDate.now().toString());
            for (String k : new String[] {"leave_type_id", "full_day", "special_id", "start_date", "end_date", "hour", "min",
                    "working_date", "reason", "contact"}) {
                l.addProperty(k, c.param(k));
            }
            JsonArray replacements = new JsonArray();
            for (String k : new String[] {"replacement_id", "replacement2_id", "replacement3_id"}) {
                if (!c.param(k).isEmpty()) replacements.add(c.param(k));
            }
            l.add("replacement_ids", replacements);
            JsonArray approvers = new JsonArray();
            approvers.add(find(db, "employees", str(c.user, "employee_id")).get("approver_id"));
            l.add("approvers", approvers);
            JsonArray status = new JsonArray();
            status.add("Waiting");
            l.add("approver_status", status);
            l.addProperty("status", "Waiting");
            db.getAsJsonArray("leaves").add(l);
            return StubServer.ok();
        });

        s.route("/mobile/leave-detail/", c -> {
            JsonObject l = find(db, "leaves", c.tail);
            JsonObject d = new JsonObject();
            d.add("leave_type_id", l.get("leave_type_id"));
            d.addProperty("type", typeName(db, l));
            d.add("full_day", l.get("full_day"));
            d.add("special_leave_type_id", l.get("special_id"));
            d.add("special", str(l, "special_id").isEmpty() ? JsonNull.INSTANCE : find(db, "leave_specials", str(l, "special_id")).get("name"));
            d.add("start_date", l.get("start_date"));
            d.add("end_date", l.get("end_date"));
            d.add("leave_hour", l.get("hour"));
            d.add("leave_min", l.get("min"));
            d.add("start_working", l.get("working_date"));
            d.add("contact_address_phone", l.get("contact"));
            d.add("note", l.get("reason"));
            d.addProperty("replacement_name", replacementName(db, l, 0));
            JsonObject r = StubServer.ok(d);
            JsonArray replacement = new JsonArray();
            for (int i = 0; i < l.getAsJsonArray("replacement_ids").size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("name", replacementName(db, l, i));
                replacement.add(o);
            }
            r.add("replacement", replacement);
            return r;
        });

        s.route("/mobile/leave-approval", c -> {
            String me = str(c.user, "employee_id");
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("leaves")) {
                JsonObject l = e.getAsJsonObject();
                if (me.equals(Routes.nextApprover(l))) rows.add(row(db, l));
            }
            return StubServer.ok(rows);
        });

        s.route("/mobile/leave-approval-detail/", c -> {
            JsonObject l = find(db, "leaves", c.tail);
            String me = str(c.user, "employee_id");
            // The summary calls that follow are about this request's employee.
            c.user.add("viewing_employee_id", l.get("employee_id"));
            JsonObject r = StubServer.ok();
            r.addProperty("is_my_turn", me.equals(Routes.nextApprover(l)));
            JsonObject a = new JsonObject();
            String mine = "0";
            JsonArray approvers = l.getAsJsonArray("approvers");
            for (int i = 0; i < approvers.size(); i++) {
                String st = l.getAsJsonArray("approver_status").get(i).getAsString();
                if (approvers.get(i).getAsString().equals(me) && !st.equals("Waiting")) mine = st.equals("Approved") ? "1" : "2";
            }
            a.addProperty("status_id", mine);
            a.addProperty("employee_name", employeeName(db, str(l, "employee_id")));
            a.addProperty("leave_type_name", typeName(db, l));
            a.add("leave_date", l.get("leave_date"));
            a.add("start_date", l.get("start_date"));
            a.add("end_date", l.get("end_date"));
            a.add("contact_address_phone", l.get("contact"));
            a.addProperty("replacement_name", replacementName(db, l, 0));
            r.add("approve", a);
            JsonArray hireds = new JsonArray();
            int hired = Integer.parseInt(str(find(db, "employees", str(l, "employee_id")), "hired"));
            for (int y = hired; y <= LocalDate.now().getYear(); y++) {
                JsonObject o = new JsonObject();
                o.addProperty("year", String.valueOf(y));
                hireds.add(o);
            }
            r.add("hireds", hireds);
            summary(db, r, str(l, "employee_id"), LocalDate.now().getYear());
            return r;
        });

        s.route("/mobile/leave-approval-summary/", c -> {
            JsonObject r = StubServer.ok();
            summary(db, r, str(c.user, "viewing_employee_id"), Integer.parseInt(c.tail));
            r.add("description", r.remove("summaries"));
            return r;
        });

        s.route("/mobile/leave-review/", c -> {
            JsonObject l = find(db, "leaves", c.param("leave_request_id"));
            if (!str(c.user, "employee_id").equals(Routes.nextApprover(l))) {
                return StubServer.fail("This leave request is not waiting for your review");
            }
            // The approver's dates replace the request's, so the leave balance follows them.
            l.addProperty("start_date", c.param("start_date"));
            l.addProperty("end_date", c.param("end_date"));
            if (!l.has("approver_note")) l.add("approver_note", new JsonObject());
            l.getAsJsonObject("approver_note").addProperty(str(c.user, "employee_id"), c.param("note"));
            Routes.review(l, str(c.user, "employee_id"), c.param("status_id").equals("1"));
            return StubServer.ok();
        });
    }

    /** Annual leave left: the allowance less the approved annual leave days of the year. */
    static String remaining(JsonObject db, String employeeId, int year) {
        return String.valueOf(find(db, "employees", employeeId).get("leave_allowance").getAsLong() - taken(db, employeeId, "1", year));
    }

    private static long taken(JsonObject db, String employeeId, String typeId, int year) {
        long days = 0;
        for (JsonElement e : db.getAsJsonArray("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "employee_id").equals(employeeId) && str(l, "leave_type_id").equals(typeId)
                    && str(l, "status").equals("Approved") && LocalDate.parse(str(l, "start_date")).getYear() == year) {
                days += ChronoUnit.DAYS.between(LocalDate.parse(str(l, "start_date")), LocalDate.parse(str(l, "end_date"))) + 1;
            }
        }
        return days;
    }

    /** The days of each leave type the employee took in the year, and the annual leave left. */
    private static void summary(JsonObject db, JsonObject r, String employeeId, int year) {
        JsonArray summaries = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("leave_types")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("amount", String.valueOf(taken(db, employeeId, str(o, "id"), year)));
            summaries.add(o);
        }
        r.add("summaries", summaries);
        r.addProperty("remain_leave", remaining(db, employeeId, year));
    }

    private static JsonArray rows(JsonObject db, StubServer.Call c, java.util.function.Predicate<JsonObject> keep) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("employee_id").equals(c.user.get("employee_id")) && keep.test(l)) rows.add(row(db, l));
        }
        return rows;
    }

    private static JsonObject row(JsonObject db, JsonObject l) {
        JsonObject row = new JsonObject();
        row.add("id", l.get("id"));
        row.add("leave_request_id", l.get("id"));
        row.addProperty("employee_name", employeeName(db, str(l, "employee_id")));
        row.addProperty("type_name", typeName(db, l));
        for (String k : new String[] {"leave_date", "start_date", "end_date", "status"}) row.add(k, l.get(k));
        row.add("approvers", Routes.approvers(db, l));
        return row;
    }

    private static String typeName(JsonObject db, JsonObject l) {
        return str(find(db, "leave_types", str(l, "leave_type_id")), "name");
    }

    private static String replacementName(JsonObject db, JsonObject l, int i) {
        JsonArray ids = l.getAsJsonArray("replacement_ids");
        return i < ids.size() ? employeeName(db, ids.get(i).getAsString()) : "";
    }
}
