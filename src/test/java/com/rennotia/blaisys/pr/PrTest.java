/*
 * Drives the purchase requisition screens as two signed-in users and checks both what the rows and
 * sheets show and what ends up in the test server's JSON store. The first test covers the
 * requester's own list, its detail sheet and the search box. The second has the approver open a
 * pending requisition, try saves that the per-line checks refuse, and then approve one line and
 * reject the other. It ends by reading the stored record and by signing back in as the requester
 * to see the new state.
 */
package com.rennotia.blaisys.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.MainActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.rennotia.blaisys.pr_approval.PrApprovalActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PrTest extends ServerTestBase {

    @Test
    public void ownRequisitionsAreListedWithTheirStateAndOneOpens() {
        // Every account in these tests signs in with its name followed by "123".
        PrActivity prs = drawer(signIn("andi", "andi123"), R.id.nav_pr, PrActivity.class);
        RecyclerView rows = list(prs, R.id.rv_pr);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 is the requisition still waiting for review; its tile gives the line count as
        // text, here "7 items".
        assertEquals("Waiting", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
        assertEquals("7 items", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_quantity));

        // Row 1 is PR-0002, and its detail opens as a sheet found by its fragment tag.
        tapRow(rows, 1);
        View sheet = sheet(prs, "PrDetailApprovalFragment");
        assertEquals("Andi Pratama", text(sheet, R.id.tv_requested_by));
        assertEquals("PR-0002", text(sheet, R.id.tv_pr_number));

        // Passing true submits the query as well as setting it; the list is looked up again after
        // settling rather than reused.
        searchView(prs).setQuery("monitor", true);
        settle();
        // Only one of andi's two requisitions matches "monitor".
        assertEquals(1, list(prs, R.id.rv_pr).getAdapter().getItemCount());
    }

    @Test
    public void theApproverReviewsTheLinesAndTheListShowsTheResult() {
        MainActivity home = signIn("budi", "budi123");
        RecyclerView tiles = list(home, R.id.rv_dashboard);
        // Dashboard tile 1 shows that one requisition is waiting for budi's review.
        assertEquals("1", text(tiles.findViewHolderForAdapterPosition(1).itemView, R.id.tv_count));
        PrApprovalActivity approval = drawer(home, R.id.nav_pr_approval, PrApprovalActivity.class);
        // Tapping a pending requisition loads its lines into a second list on the same screen.
        tapRow(list(approval, R.id.rv_pr), 0);
        settle();
        RecyclerView lines = list(approval, R.id.rv_inventory);
        assertEquals(2, lines.getAdapter().getItemCount());

        click(lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_history));
        View history = sheet(approval, "ApproveStatusFragment");
        // The reviewer list inside the sheet is laid out before its rows are read; "1. Dewi
        // Lestari" shows that an earlier level already reviewed this line.
        RecyclerView reviewers = laidOut(history.findViewById(R.id.rv_approver));
        assertEquals("1. Dewi Lestari", text(reviewers.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));

        // A quantity that is not a whole number counts as none.
        View laptop = lines.findViewHolderForAdapterPosition(0).itemView;
        type(laptop, R.id.et_quantity, "1.5");
        menu(approval, R.id.action_save);
        // The alert names the item whose quantity is missing.
        assertEquals("Please set the quantity (Laptop 14 inch)", alertMessage());
        // Opened again, the rows show the lines as the server has them, not what was typed before.
        laptop.findViewById(R.id.rb_approve).performClick();
        type(lines.findViewHolderForAdapterPosition(1).itemView, R.id.et_note, "Draft");
        tapRow(list(approval, R.id.rv_pr), 0);
        settle();
        lines = list(approval, R.id.rv_inventory);
        laptop = lines.findViewHolderForAdapterPosition(0).itemView;
        // Reloading discards the approve choice and the note typed above, so the same quantity
        // alert comes back on the next save.
        assertEquals("", text(laptop, R.id.et_quantity));
        assertFalse(((RadioButton) laptop.findViewById(R.id.rb_approve)).isChecked());
        assertEquals("", text(lines.findViewHolderForAdapterPosition(1).itemView, R.id.et_note));
        menu(approval, R.id.action_save);
        assertEquals("Please set the quantity (Laptop 14 inch)", alertMessage());
        type(laptop, R.id.et_quantity, "2");
        laptop.findViewById(R.id.rb_approve).performClick();
        View paper = lines.findViewHolderForAdapterPosition(1).itemView;
        type(paper, R.id.et_quantity, "5");
        type(paper, R.id.et_note, "No budget left");
        menu(approval, R.id.action_save);
        // Paper has a quantity and a note but neither radio button, so the save stops at that
        // line.
        assertEquals("Please approve or reject (Paper A4)", alertMessage());
        paper.findViewById(R.id.rb_reject).performClick();
        menu(approval, R.id.action_save);
        // After a successful save, nothing is left waiting for budi.
        assertEquals(0, approval.<RecyclerView>findViewById(R.id.rv_pr).getAdapter().getItemCount());

        JsonObject pr = server.db().getAsJsonArray("prs").get(0).getAsJsonObject();
        // The record is approved although Paper was rejected, because the Laptop line was
        // approved.
        assertEquals("Approved", pr.get("status").getAsString());
        assertEquals("2", pr.getAsJsonArray("lines").get(1).getAsJsonObject().get("status").getAsString());
        PrActivity own = drawer(signIn("andi", "andi123"), R.id.nav_pr, PrActivity.class);
        // Row 0 of andi's list, shown as "Waiting" at the start of the first test, now reads
        // "Approved".
        assertEquals("Approved", text(list(own, R.id.rv_pr).findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
    }
}
