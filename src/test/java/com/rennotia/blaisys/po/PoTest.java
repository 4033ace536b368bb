/*
 * UI tests of purchase orders and their approval. As citra, the list is filtered by date range and
 * by search. An order is built from a PR chosen in the header form and priced in a bottom sheet
 * that survives rotation. It is then saved and reopened read-only. Another test closes the list
 * while it loads and expects the late answer to leave it empty. As budi, a pending order is
 * approved line by line, and citra then sees it as Approved.
 */
package com.rennotia.blaisys.po;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.MainActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.rennotia.blaisys.po_approval.PoApprovalActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.time.LocalDate;

public class PoTest extends ServerTestBase {

    @Test
    public void ordersAreListedByDateRangeOrSearch() {
        PoActivity orders = drawer(signIn("citra", "citra123"), R.id.nav_po, PoActivity.class);
        RecyclerView rows = list(orders, R.id.rv_po);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 shows PR-0003 in its PR number field.
        assertEquals("PR-0003", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_pr_number));
        // The approved order shows its status in the approved colour.
        TextView approved = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_status);
        assertEquals("Approved", approved.getText().toString());
        assertEquals(orders.getResources().getColor(R.color.colorApproved), approved.getCurrentTextColor());

        // A four-day range keeps only the order for PR-0004.
        dateRange(orders, LocalDate.now().minusDays(4), LocalDate.now());
        rows = list(orders, R.id.rv_po);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("PR-0004", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_pr_number));

        // zzz matches nothing, while kertas matches one order.
        searchView(orders).setQuery("zzz", true);
        settle();
        assertEquals(0, list(orders, R.id.rv_po).getAdapter().getItemCount());
        searchView(orders).setQuery("kertas", true);
        settle();
        assertEquals(1, list(orders, R.id.rv_po).getAdapter().getItemCount());
    }

    @Test
    public void anOrderIsMadeFromAnApprovedPrPricedSavedAndShownReadOnly() {
        PoActivity orders = drawer(signIn("citra", "citra123"), R.id.nav_po, PoActivity.class);
        click(orders.findViewById(R.id.fab_new_po));
        PoFormActivity form = next(orders, PoFormActivity.class);
        // Two orders exist at the start, so the next number is PO-0003.
        assertEquals("PO-0003", text(form, R.id.et_po_number));
        click(form.findViewById(R.id.btn_next));
        // Next with no PR selected stops on this alert.
        assertEquals("The PR Number is required", alertMessage());
        select(form, R.id.spi_pr_number, 1);
        select(form, R.id.spi_vendor, 1);
        type(form, R.id.et_vat, "11");
        click(form.findViewById(R.id.btn_next));

        PoFormDetailActivity detail = next(form, PoFormDetailActivity.class);
        RecyclerView lines = list(detail, R.id.rv_po);
        assertEquals(1, lines.getAdapter().getItemCount());
        menu(detail, R.id.action_save);
        // Saving with an unpriced line names that item in the alert.
        assertEquals("Please set the price for Monitor 24 inch", alertMessage());
        tapRow(lines, 0);
        View price = sheet(detail, "PoDetailFragment");
        // A lone dot counts as no price.
        type(price, R.id.et_price, ".");
        click(price.findViewById(R.id.btn_save));
        assertEquals("The Price is required", alertMessage());
        // Turned while the price sheet is open, the screen comes back with the sheet for the same line.
        detail = rotate(detail);
        price = sheet(detail, "PoDetailFragment");
        type(price, R.id.et_price, "1500000");
        click(price.findViewById(R.id.btn_save));
        // 4500000.0 is 1500000 times 3, shown in double form.
        assertEquals("4500000.0", text(list(detail, R.id.rv_po).findViewHolderForAdapterPosition(0).itemView, R.id.tv_total_price));
        menu(detail, R.id.action_save);
        returnTo(form, detail);
        returnTo(orders, form);

        RecyclerView rows = list(orders, R.id.rv_po);
        assertEquals(3, rows.getAdapter().getItemCount());
        tapRow(rows, 2);
        PoFormActivity saved = next(orders, PoFormActivity.class);
        assertEquals("PO-0003", text(saved, R.id.et_po_number));
        // The saved order opens with VAT disabled and, below, with its save action hidden.
        assertFalse(saved.findViewById(R.id.et_vat).isEnabled());
        click(saved.findViewById(R.id.btn_next));
        PoFormDetailActivity savedLines = next(saved, PoFormDetailActivity.class);
        assertEquals("1500000.0", text(list(savedLines, R.id.rv_po).findViewHolderForAdapterPosition(0).itemView, R.id.tv_price));
        assertFalse(optionsMenu(savedLines).findItem(R.id.action_save).isVisible());
    }

    @Test
    public void closingTheListWhileItLoadsDropsTheAnswer() {
        MainActivity home = signIn("citra", "citra123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_po, 0);
        // The order list is opened straight from the menu so that it can be closed before its load
        // returns, and the empty list shows that the answer was dropped.
        PoActivity closed = closedWhileLoading(home, PoActivity.class);
        assertEquals(0, closed.<RecyclerView>findViewById(R.id.rv_po).getAdapter().getItemCount());
    }

    @Test
    public void theApproverApprovesAPendingOrderAndTheListShowsIt() {
        MainActivity home = signIn("budi", "budi123");
        // The dashboard tile at position 2 shows one pending order for budi.
        assertEquals("1", text(list(home, R.id.rv_dashboard).findViewHolderForAdapterPosition(2).itemView, R.id.tv_count));
        PoApprovalActivity approval = drawer(home, R.id.nav_po_approval, PoApprovalActivity.class);
        tapRow(list(approval, R.id.rv_po), 0);
        // Tapping the order fills the inventory lines on the same screen, and settling lets them
        // load.
        settle();
        View line = list(approval, R.id.rv_inventory).findViewHolderForAdapterPosition(0).itemView;
        // The unit price shows in double form.
        assertEquals("2500.0", text(line, R.id.tv_price));
        type(line, R.id.et_quantity, "20");
        line.findViewById(R.id.rb_approve).performClick();
        menu(approval, R.id.action_save);
        // Once approved, the order leaves the pending list.
        assertEquals(0, approval.<RecyclerView>findViewById(R.id.rv_po).getAdapter().getItemCount());

        PoActivity orders = drawer(signIn("citra", "citra123"), R.id.nav_po, PoActivity.class);
        // citra's list now shows the order at row 0 as Approved.
        assertEquals("Approved", text(list(orders, R.id.rv_po).findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
    }

}
