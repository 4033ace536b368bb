/*
 * Signs in as citra, opens the stock list and checks its five rows. Picking a category in the
 * filter sheet narrows the list to one item, and that item's picture opens in a sheet where the
 * test waits for a bitmap to load.
 */
package com.rennotia.blaisys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;

import org.junit.Test;

public class StockTest extends ServerTestBase {

    @Test
    public void stockIsListedTheCategoryFilterNarrowsItAndAnItemsPictureOpens() {
        StockActivity stock = drawer(signIn("citra", "citra123"), R.id.nav_inventory_stock, StockActivity.class);
        RecyclerView rows = list(stock, R.id.rv_stock);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Row 2 shows a stock quantity of 50.
        assertEquals("50", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_quantity));

        menu(stock, R.id.action_filter);
        // The filter sheet is found by the activity's own name used as its tag.
        View filter = sheet(stock, "StockActivity");
        // Category spinner position 3 leaves only "Office Chair".
        select(filter, R.id.spi_category, 3);
        click(filter.findViewById(R.id.btn_search));
        rows = list(stock, R.id.rv_stock);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Office Chair", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));

        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_image));
        ImageView picture = sheet(stock, "ImageFragment").findViewById(R.id.iv_inventory);
        // The picture arrives after the sheet opens, so the test polls until a bitmap drawable is
        // set before asserting.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }
}
