/*
 * UI tests of goods receipts, run as citra. The first test filters the list by date range and by
 * search. The second builds a receipt from a purchase order read by the barcode scanner, with
 * lines ticked and given quantities, then checks that the laptop's stock in the server data
 * changes. Along the way it checks that a recycled row shows the state of its new line rather than
 * the old one's. The third reopens the existing receipt with its lines.
 */
package com.rennotia.blaisys.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;

import org.junit.Test;

import java.time.LocalDate;

public class InTest extends ServerTestBase {

    private InActivity receipts() {
        return drawer(signIn("citra", "citra123"), R.id.nav_inventory_in, InActivity.class);
    }

    @Test
    public void receiptsAreListedByDateRangeOrSearch() {
        InActivity receipts = receipts();
        assertEquals(1, list(receipts, R.id.rv_in).getAdapter().getItemCount());
        // The one receipt was made 60 days ago.
        dateRange(receipts, LocalDate.now().minusDays(59), LocalDate.now());
        // A range from 59 days ago to today leaves that receipt one day outside, so the list
        // empties.
        assertEquals(0, list(receipts, R.id.rv_in).getAdapter().getItemCount());
        searchView(receipts).setQuery("zzz", true);
        settle();
        assertEquals(0, list(receipts, R.id.rv_in).getAdapter().getItemCount());
        // A matching search brings the receipt back even though the date range above excludes it,
        // and the lower-case query still matches TTB-0001.
        searchView(receipts).setQuery("ttb-0001", true);
        settle();
        assertEquals(1, list(receipts, R.id.rv_in).getAdapter().getItemCount());
    }

    @Test
    public void goodsAreReceivedAgainstAScannedOrderAndGoIntoStock() {
        InActivity receipts = receipts();
        click(receipts.findViewById(R.id.fab_new_pr));
        InFormActivity form = next(receipts, InFormActivity.class);
        assertEquals("TTB-0002", text(form, R.id.et_ii_number));

        // The same PO scanned and chosen twice still gives each of its lines once.
        for (int pick = 0; pick < 2; pick++) {
            menu(form, R.id.action_scan);
            Intent scan = shadowOf(form).getNextStartedActivity();
            // The scan action starts the journeyapps barcode CaptureActivity, and the test replies
            // with the SCAN_RESULT extra that this library returns.
            assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
            shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PO-0002"));
            settle();
            // Picking the same order a second time must not double its lines, as the count of 3
            // below checks.
            select(form, R.id.spi_po_number, 1);
        }
        assertEquals("PT Sumber Komputer", text(form, R.id.et_vendor_name));
        click(form.findViewById(R.id.btn_next));

        InFormDetailActivity detail = next(form, InFormDetailActivity.class);
        RecyclerView lines = list(detail, R.id.rv_in);
        assertEquals(3, lines.getAdapter().getItemCount());
        menu(detail, R.id.action_save);
        // No line is ticked yet, so saving stops on this alert.
        assertEquals("Please select an item", alertMessage());
        View laptop = lines.findViewHolderForAdapterPosition(0).itemView;
        laptop.findViewById(R.id.cb_incoming).performClick();
        // Only the laptop at position 0 is ticked and given 3, while the other lines stay
        // unticked.
        type(laptop, R.id.et_quantity, "3");

        // Scrolled one line at a time through a list one line high, the laptop's row is reused for
        // the chair, which shows its own state.
        lines.setItemViewCacheSize(0);
        int height = laptop.getHeight();
        // The list is one row high, so two scrolls of one row each bring position 2 into view
        // after the laptop has left.
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 1080, height);
        lines.scrollBy(0, height);
        lines.scrollBy(0, height);
        View chair = lines.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(laptop, chair);
        assertFalse(((CheckBox) chair.findViewById(R.id.cb_incoming)).isChecked());
        // The chair's quantity is empty, so the 3 typed for the laptop did not carry over with the
        // reused view.
        assertEquals("", text(chair, R.id.et_quantity));
        menu(detail, R.id.action_save);
        returnTo(form, detail);
        returnTo(receipts, form);

        assertEquals(2, list(receipts, R.id.rv_in).getAdapter().getItemCount());
        // Only the laptop was ticked, so its stock at index 0 is the one checked after the save.
        assertEquals(7, server.db().getAsJsonArray("items").get(0).getAsJsonObject().get("stock").getAsInt());
    }

    @Test
    public void anExistingReceiptOpensWithItsLines() {
        InActivity receipts = receipts();
        // A tap while the list refreshes opens nothing.
        tapWhileRefreshing(list(receipts, R.id.rv_in));
        assertNull(shadowOf(receipts).getNextStartedActivity());
        tapRow(list(receipts, R.id.rv_in), 0);
        InFormActivity form = next(receipts, InFormActivity.class);
        assertEquals("PT Sumber Komputer", text(form, R.id.et_vendor_name));
        click(form.findViewById(R.id.btn_next));
        InFormDetailActivity detail = next(form, InFormDetailActivity.class);
        // The line screen receives the receipt as a string extra named in, which contains its
        // number.
        assertTrue(detail.getIntent().getStringExtra("in").contains("TTB-0001"));
        RecyclerView lines = list(detail, R.id.rv_in);
        assertEquals(2, lines.getAdapter().getItemCount());
        // The second line's name has the item name followed by a bracketed part, here P2422H.
        assertEquals("Monitor 24 inch [P2422H]", text(lines.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
    }
}
