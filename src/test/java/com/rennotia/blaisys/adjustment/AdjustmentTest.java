/*
 * UI tests of the inventory adjustment screens, run as citra and reached through the drawer. One
 * test goes from the list to the header form, then to the line screen and back. It checks the next
 * number and the required-note alert, and afterwards the item stock in the server's data. The
 * other test opens the existing adjustment and checks that its note is locked, that it shows only
 * its own line and that its save action is hidden.
 */
package com.rennotia.blaisys.adjustment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.rennotia.blaisys.utils.General;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.util.Date;

public class AdjustmentTest extends ServerTestBase {

    /**
     * Each test starts from a fresh sign-in and opens the adjustment list from the drawer.
     */
    private AdjustmentActivity adjustments() {
        return drawer(signIn("citra", "citra123"), R.id.nav_inventory_adjustment, AdjustmentActivity.class);
    }

    @Test
    public void anAdjustmentWithTwoItemsIsSavedListedAndChangesStock() {
        AdjustmentActivity adjustments = adjustments();
        // One adjustment exists at the start, which is why the new number below is ADJ-0002 and
        // the list grows to 2.
        assertEquals(1, list(adjustments, R.id.rv_adjustment).getAdapter().getItemCount());
        click(adjustments.findViewById(R.id.fab_new_adjustment));
        AdjustmentFormActivity form = next(adjustments, AdjustmentFormActivity.class);
        assertEquals("ADJ-0002", text(form, R.id.et_adj_number));
        type(form, R.id.et_adj_date, General.dateToString(new Date()));
        select(form, R.id.spi_adj_type, 1);
        click(form.findViewById(R.id.btn_next));
        // Date and type are set but the note is empty, so the form stays put and shows this alert
        // instead of opening the line screen.
        assertEquals("The Note is required", alertMessage());
        type(form, R.id.et_note, "Found in the old store room");
        click(form.findViewById(R.id.btn_next));

        AdjustmentFormDetailActivity detail = next(form, AdjustmentFormDetailActivity.class);
        // Two different items are added, one per call, which the count of 2 below checks.
        pickItem(detail, R.id.fab_add_item, 2, 1, "5");
        pickItem(detail, R.id.fab_add_item, 3, 1, "2");
        assertEquals(2, list(detail, R.id.rv_adjustment).getAdapter().getItemCount());
        menu(detail, R.id.action_save);
        // The screens are unwound in stack order, from the line screen back to the form and then
        // from the form back to the list.
        returnTo(form, detail);
        returnTo(adjustments, form);

        assertEquals(2, list(adjustments, R.id.rv_adjustment).getAdapter().getItemCount());
        JsonArray items = server.db().getAsJsonArray("items");
        // The expected stock of the items at indexes 2 and 4 depends on their starting stock and
        // the quantities 5 and 2 entered above.
        assertEquals(55, items.get(2).getAsJsonObject().get("stock").getAsInt());
        assertEquals(10, items.get(4).getAsJsonObject().get("stock").getAsInt());
    }

    @Test
    public void anExistingAdjustmentShowsItsOwnLines() {
        AdjustmentActivity adjustments = adjustments();
        tapRow(list(adjustments, R.id.rv_adjustment), 0);
        AdjustmentFormActivity form = next(adjustments, AdjustmentFormActivity.class);
        // A saved adjustment opens with its note disabled, yet Next still leads to its lines.
        assertFalse(form.findViewById(R.id.et_note).isEnabled());
        click(form.findViewById(R.id.btn_next));
        AdjustmentFormDetailActivity detail = next(form, AdjustmentFormDetailActivity.class);
        RecyclerView lines = list(detail, R.id.rv_adjustment);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Paper A4", text(lines.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        // The save action is hidden for an existing adjustment.
        assertFalse(optionsMenu(detail).findItem(R.id.action_save).isVisible());
    }
}
