/*
 * UI tests of inventory out requests and their approval. As citra, a request is filled in, its
 * items are picked on the line screen, and it is saved. It is then reopened to check its number
 * and its two lines. As budi, the test checks the dashboard count and opens an already processed
 * request read-only with its approver history sheet. It then approves another request line by line
 * after setting quantities and checks the list and the server data.
 */
package com.rennotia.blaisys.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.MainActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.rennotia.blaisys.out_approval.OutApprovalActivity;
import com.rennotia.blaisys.out_approval.OutApprovalFormActivity;

import org.junit.Test;

public class OutTest extends ServerTestBase {

    @Test
    public void aRequestWithItemsPickedByCategoryIsSavedListedAndShownWithItsLines() {
        OutActivity outs = drawer(signIn("citra", "citra123"), R.id.nav_inventory_out, OutActivity.class);
        // Three requests exist at the start, so the new one becomes TBK-0004 and lands at row 3.
        assertEquals(3, list(outs, R.id.rv_out).getAdapter().getItemCount());
        click(outs.findViewById(R.id.fab_new_pr));
        OutFormActivity form = next(outs, OutFormActivity.class);
        select(form, R.id.spi_department, 1);
        select(form, R.id.spi_employee, 1);
        type(form, R.id.et_reason, "Printer paper and a monitor");
        click(form.findViewById(R.id.btn_next));

        OutFormDetailActivity detail = next(form, OutFormDetailActivity.class);
        menu(detail, R.id.action_save);
        // A line screen with no items cannot be saved.
        assertEquals("Please add one or more product", alertMessage());
        // On the line screen the add button has the id fab_new_pr, and two items are added, one
        // per call.
        pickItem(detail, R.id.fab_new_pr, 2, 1, "4");
        pickItem(detail, R.id.fab_new_pr, 1, 2, "1");
        assertEquals(2, list(detail, R.id.rv_out).getAdapter().getItemCount());
        menu(detail, R.id.action_save);
        returnTo(form, detail);
        returnTo(outs, form);

        RecyclerView rows = list(outs, R.id.rv_out);
        assertEquals(4, rows.getAdapter().getItemCount());
        tapRow(rows, 3);
        OutFormActivity saved = next(outs, OutFormActivity.class);
        assertEquals("TBK-0004", text(saved, R.id.et_tbk_number));
        click(saved.findViewById(R.id.btn_next));
        OutFormDetailActivity lines = next(saved, OutFormDetailActivity.class);
        RecyclerView items = list(lines, R.id.rv_out);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Paper A4", text(items.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
    }

    @Test
    public void theApproverReviewsTheLinesAndSeesALinesHistory() {
        MainActivity home = signIn("budi", "budi123");
        // The dashboard tile at position 3 shows 1, while the approval list below holds 3 rows and
        // row 0 is already processed.
        assertEquals("1", text(list(home, R.id.rv_dashboard).findViewHolderForAdapterPosition(3).itemView, R.id.tv_count));
        OutApprovalActivity approvals = drawer(home, R.id.nav_inventory_out_approval, OutApprovalActivity.class);
        RecyclerView rows = list(approvals, R.id.rv_out);
        assertEquals(3, rows.getAdapter().getItemCount());

        tapRow(rows, 0);
        OutApprovalFormActivity processed = next(approvals, OutApprovalFormActivity.class);
        // A processed request opens with its save action hidden.
        assertFalse(optionsMenu(processed).findItem(R.id.action_save).isVisible());
        // The history button on a line opens the approver sheet, whose first row numbers the
        // approver.
        click(list(processed, R.id.rv_out_approval).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_history));
        RecyclerView history = laidOut(sheet(processed, "ApproveStatusFragment").findViewById(R.id.rv_approver));
        assertEquals("1. Budi Santoso", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));

        tapRow(list(approvals, R.id.rv_out), 1);
        OutApprovalFormActivity form = next(approvals, OutApprovalFormActivity.class);
        menu(form, R.id.action_save);
        // Saving without quantities stops on the first line that lacks one, here Paper A4.
        assertEquals("Please set the quantity (Paper A4)", alertMessage());
        RecyclerView lines = list(form, R.id.rv_out_approval);
        for (int i = 0; i < 2; i++) {
            View line = lines.findViewHolderForAdapterPosition(i).itemView;
            type(line, R.id.et_quantity, i == 0 ? "10" : "3");
            line.findViewById(R.id.rb_approve).performClick();
        }
        menu(form, R.id.action_save);
        returnTo(approvals, form);
        // The row's approver steps are child views of a LinearLayout, and the first one reads the
        // name and the state.
        android.widget.LinearLayout steps = list(approvals, R.id.rv_out).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_approver);
        assertEquals("1. Budi Santoso - Processed", ((android.widget.TextView) steps.getChildAt(0)).getText().toString());
        // The request at index 1 of the stored outs is now Approved.
        assertEquals("Approved", server.db().getAsJsonArray("outs").get(1).getAsJsonObject().get("status").getAsString());
    }

}
