// Part of the stand-in for the company's server (stubs/server, see StubServer and README).
package server;

import static server.Routes.employeeName;
import static server.Routes.find;
import static server.Routes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

/** Purchase requisitions: own list and search, and the approver's line review. */
class Prs {
    static void register(StubServer s) {
        JsonObject db = s.db;

        s.route("/mobile/pr", c -> StubServer.ok(rows(db, pr -> pr.get("employee_id").equals(c.user.get("employee_id"))
                && Routes.inRange(str(pr, "pr_date"), c.param("start_date"), c.param("end_date")))));

        s.route("/mobile/search-pr/", c -> StubServer.ok(rows(db, pr -> pr.get("employee_id").equals(c.user.get("employee_id"))
                && Routes.matches(c.tail, str(pr, "pr_number"), str(pr, "note"), str(pr, "status")))));

        s.route("/mobile/pr-approval", c -> StubServer.ok(rows(db, pr -> str(c.user, "employee_id").equals(Routes.nextApprover(pr)))));

        s.route("/mobile/pr-approval-detail/", c -> {
            JsonObject pr = find(db, "prs", c.tail);
            JsonObject r = StubServer.ok(row(db, pr));
            r.add("list", Approvals.lines(db, pr, str(c.user, "employee_id")));
            return r;
        });

        s.route("/mobile/pr-reviewer", c -> StubServer.ok(Approvals.reviewers(db, Approvals.line(db, "prs", c.param("id")))));

        s.route("/mobile/pr-review/", c -> {
            String error = Approvals.review(db, "prs", c.param("id"), str(c.user, "employee_id"));
            return error == null ? StubServer.ok() : StubServer.fail(error);
        });
    }

    static JsonArray rows(JsonObject db, Predicate<JsonObject> keep) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("prs")) {
            if (keep.test(e.getAsJsonObject())) rows.add(row(db, e.getAsJsonObject()));
        }
        return rows;
    }

    /** A PR as the lists and the header sheet read it. */
    static JsonObject row(JsonObject db, JsonObject pr) {
        JsonObject employee = find(db, "employees", str(pr, "employee_id"));
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "pr_number", "pr_date", "note", "status"}) o.add(k, pr.get(k));
        o.add("department_id", employee.get("department_id"));
        o.add("department_name", find(db, "departments", str(employee, "department_id")).get("name"));
        o.addProperty("employee_name", employeeName(db, str(pr, "employee_id")));
        int quantity = 0;
        for (JsonElement l : pr.getAsJsonArray("lines")) quantity += l.getAsJsonObject().get("quantity").getAsInt();
        o.addProperty("quantity", String.valueOf(quantity));
        String next = Routes.nextApprover(pr);
        o.addProperty("approver_id", next == null ? "" : next);
        o.addProperty("next_approver_id", next == null ? "" : next);
        o.add("approvers", Routes.approvers(db, pr));
        return o;
    }
}
