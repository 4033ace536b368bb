/*
 * UI tests of inventory handovers, run as citra. The first test fills the header form and then
 * adds units by feeding camera results back to the line screen. It then checks the list, the
 * laptop stock, which units are marked as handed over and the saved line quantity. The second test
 * checks that a tap during a list refresh opens nothing, and that the existing handover shows only
 * its own line and quantity.
 */
package com.rennotia.blaisys.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;

public class HandoverTest extends ServerTestBase {

    private HandoverActivity handovers() {
        return drawer(signIn("citra", "citra123"), R.id.nav_inventory_handover, HandoverActivity.class);
    }

    @Test
    public void aNewHandoverOfScannedUnitsIsSavedAndListed() {
        HandoverActivity handovers = handovers();
        // One handover exists at the start, so the new one gets IH-0002.
        assertEquals(1, list(handovers, R.id.rv_handover).getAdapter().getItemCount());
        click(handovers.findViewById(R.id.fab_new_handover));
        HandoverFormActivity form = next(handovers, HandoverFormActivity.class);
        assertEquals("IH-0002", text(form, R.id.et_ih_number));
        click(form.findViewById(R.id.btn_next));
        // Next with no employee chosen stops on this alert.
        assertEquals("The Employee is required", alertMessage());
        select(form, R.id.spi_employee, 1);
        select(form, R.id.spi_io_number, 1);
        click(form.findViewById(R.id.btn_next));

        HandoverFormDetailActivity detail = next(form, HandoverFormDetailActivity.class);
        // Once the order is chosen, the line screen already lists its laptop line, yet saving is
        // refused below until units are added.
        assertEquals("LPT-001 - Laptop 14 inch", text(list(detail, R.id.rv_handover).findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        menu(detail, R.id.action_save);
        assertEquals("Please add one or more product", alertMessage());

        // A part of every laptop's code marks none; the same unit scanned twice counts once.
        for (String code : new String[] {"LPT001Z000", "LPT001Z0002", "LPT001Z0002"}) {
            // Each pass opens the camera screen from the info button and hands the code back as
            // the result extra, as a real scan would.
            click(detail.findViewById(R.id.fab_info));
            Intent camera = shadowOf(detail).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", code));
            // Settling after each result lets it be handled before the next scan starts.
            settle();
        }
        menu(detail, R.id.action_save);
        returnTo(form, detail);
        returnTo(handovers, form);

        assertEquals(2, list(handovers, R.id.rv_handover).getAdapter().getItemCount());
        JsonObject laptop = server.db().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(3, laptop.get("stock").getAsInt());
        // Unit 0 stays not handed over while unit 1, scanned twice, is marked handed over.
        assertFalse(server.db().getAsJsonArray("units").get(0).getAsJsonObject().get("handed_over").getAsBoolean());
        assertTrue(server.db().getAsJsonArray("units").get(1).getAsJsonObject().get("handed_over").getAsBoolean());
        JsonObject saved = server.db().getAsJsonArray("handovers").get(1).getAsJsonObject();
        // A quantity of 1 on the saved line shows that the repeated scan counted once.
        assertEquals(1, saved.getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void anExistingHandoverOpensWithItsOwnLines() {
        HandoverActivity handovers = handovers();
        // A tap while the list refreshes must start no activity, as the null check on the next
        // started activity confirms.
        tapWhileRefreshing(list(handovers, R.id.rv_handover));
        assertNull(shadowOf(handovers).getNextStartedActivity());
        tapRow(list(handovers, R.id.rv_handover), 0);
        HandoverFormActivity form = next(handovers, HandoverFormActivity.class);
        // An existing handover shows its saved number, not a newly generated one.
        assertEquals("IH-0001", text(form, R.id.et_ih_number));
        click(form.findViewById(R.id.btn_next));
        HandoverFormDetailActivity detail = next(form, HandoverFormDetailActivity.class);
        RecyclerView lines = list(detail, R.id.rv_handover);
        assertEquals(1, lines.getAdapter().getItemCount());
        // Its request approved two monitors; this handover gave one.
        View monitor = lines.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Monitor 24 inch", text(monitor, R.id.tv_name));
        assertEquals("1", text(monitor, R.id.tv_quantity));
    }

}
