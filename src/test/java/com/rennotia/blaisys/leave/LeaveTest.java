/*
 * UI tests of leave requests and their approval. As andi, the own list is filtered by date range
 * and by search. A new request is saved only after its required fields are filled, and the saved
 * request then opens read-only. As budi, the one pending request is opened and its detail sheet is
 * read. The start date is moved with the picker and the request is rejected with a note. The
 * change is then checked in the server data and in andi's own list.
 */
package com.rennotia.blaisys.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.MainActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.rennotia.blaisys.leave_approval.LeaveApprovalActivity;
import com.rennotia.blaisys.leave_approval.LeaveApprovalFormActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class LeaveTest extends ServerTestBase {

    @Test
    public void ownLeaveIsListedByDateRangeOrSearch() {
        LeaveActivity leave = drawer(signIn("andi", "andi123"), R.id.nav_leave, LeaveActivity.class);
        // andi has two requests at the start.
        assertEquals(2, list(leave, R.id.rv_leave).getAdapter().getItemCount());

        // Only the waiting request falls within the last seven days.
        dateRange(leave, LocalDate.now().minusDays(7), LocalDate.now());
        RecyclerView rows = list(leave, R.id.rv_leave);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Waiting", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));

        // Searching family shows the approved request, which the seven-day range had just
        // excluded, so search is not held to that range.
        searchView(leave).setQuery("family", true);
        settle();
        rows = list(leave, R.id.rv_leave);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Approved", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
    }

    @Test
    public void aLeaveRequestIsCheckedSavedListedAndShownReadOnly() {
        LeaveActivity leave = drawer(signIn("andi", "andi123"), R.id.nav_leave, LeaveActivity.class);
        click(leave.findViewById(R.id.fab_new_leave));
        LeaveFormActivity form = next(leave, LeaveFormActivity.class);
        // Saving an empty form stops at the first missing field.
        menu(form, R.id.action_save);
        assertEquals("The Leave Type is required", alertMessage());

        select(form, R.id.spi_leave_type, 1);
        type(form, R.id.et_start_date, "2027-01-04");
        type(form, R.id.et_end_date, "2027-01-05");
        type(form, R.id.et_working_date, "2027-01-06");
        // Each save reports only the next missing field, in the order leave type, contact, then
        // replacement, and the dates typed above pass.
        menu(form, R.id.action_save);
        assertEquals("The Contact Address or Phone is required", alertMessage());
        type(form, R.id.et_contact, "0812000111");
        menu(form, R.id.action_save);
        assertEquals("The Replacement is required", alertMessage());
        select(form, R.id.spi_replacement, 3);
        menu(form, R.id.action_save);

        returnTo(leave, form);
        RecyclerView rows = list(leave, R.id.rv_leave);
        // The two existing requests plus the new one give 3 rows, and the new request is the last
        // row.
        assertEquals(3, rows.getAdapter().getItemCount());
        tapRow(rows, 2);
        LeaveFormActivity saved = next(leave, LeaveFormActivity.class);
        assertEquals("2027-01-04", text(saved, R.id.et_start_date));
        // A saved request opens with its values filled in and its start date disabled.
        assertFalse(saved.findViewById(R.id.et_start_date).isEnabled());
        assertEquals("0812000111", text(saved, R.id.et_contact));
    }

    @Test
    public void theApproverReviewsAPendingRequestAndTheRequesterSeesTheResult() {
        MainActivity home = signIn("budi", "budi123");
        LeaveApprovalActivity pending = drawer(home, R.id.nav_leave_approval, LeaveApprovalActivity.class);
        RecyclerView rows = list(pending, R.id.rv_leave);
        assertEquals(1, rows.getAdapter().getItemCount());
        tapRow(rows, 0);
        LeaveApprovalFormActivity form = next(pending, LeaveApprovalFormActivity.class);

        click(form.findViewById(R.id.fab_info));
        // The info button opens the detail bottom sheet, which is found by its fragment tag.
        View sheet = sheet(form, "LeaveDetailApprovalFragment");
        settle();
        assertEquals("Andi Pratama", text(sheet, R.id.tv_requested_by));
        // The sheet shows the requester's remaining balance of 10 and ten summary rows.
        assertEquals("10", text(sheet, R.id.tv_remaining_amount));
        assertEquals(10, ((RecyclerView) sheet.findViewById(R.id.rv_leave_summary)).getAdapter().getItemCount());

        // The approver moves the start date a day on with the date picker.
        LocalDate start = LocalDate.now().plusDays(6);
        click(form.findViewById(R.id.et_start_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence getMonthValue() - 1.
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.rb_reject).performClick();
        menu(form, R.id.action_save);
        // Rejecting without a note stops on this alert.
        assertEquals("Please write some notes", alertMessage());
        type(form, R.id.et_note, "The team is short that week");
        menu(form, R.id.action_save);
        returnTo(pending, form);
        JsonObject request = server.db().getAsJsonArray("leaves").get(1).getAsJsonObject();
        // The stored start date is the picked one, in the ISO form that LocalDate.toString gives.
        assertEquals(start.toString(), request.get("start_date").getAsString());
        // The note is stored in the approver_note object under the key "2".
        assertEquals("The team is short that week", request.getAsJsonObject("approver_note").get("2").getAsString());
        // Once rejected, the request leaves the pending list, which is now empty.
        assertEquals(0, pending.<RecyclerView>findViewById(R.id.rv_leave).getAdapter().getItemCount());

        // Signing in again as andi shows the outcome on the request at row 1.
        LeaveActivity own = drawer(signIn("andi", "andi123"), R.id.nav_leave, LeaveActivity.class);
        RecyclerView mine = list(own, R.id.rv_leave);
        assertEquals("Rejected", text(mine.findViewHolderForAdapterPosition(1).itemView, R.id.tv_status));
    }

}
