/*
 * Signs in with a user name and password taken from system properties and waits until the
 * dashboard list has rows. It then prints each tile's title and count, the three balance title and
 * amount pairs, and the titles of the visible drawer items. Nothing is asserted, so it only
 * reports what the screen holds.
 */
package com.rennotia.blaisys;

import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

/**
 * The app's start (README): the stand-in server, then the launcher under Robolectric signing in as
 * a seeded user; prints what the home screen shows. Not a test: run it with -Dtest=StartApp.
 */
public class StartApp extends ServerTestBase {

    @Test
    public void start() {
        // With no -Duser the name is budi, and with no -Dpassword the password is the name
        // followed by 123, so -Duser=andi signs in with andi123.
        String user = System.getProperty("user", "budi");
        MainActivity home = signIn(user, System.getProperty("password", user + "123"));
        RecyclerView tiles = home.findViewById(R.id.rv_dashboard);
        // Without this wait the loop below could read a count of zero and print no tiles.
        waitFor(() -> tiles.getAdapter().getItemCount() > 0);
        // The loop reads view holders by position, and RecyclerView only has holders for rows that
        // have been laid out.
        laidOut(tiles);
        System.out.println("Signed in as " + user + " against " + server.baseUrl());
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  tile: " + text(tile, R.id.tv_title) + " = " + text(tile, R.id.tv_count));
        }
        System.out.println("  " + text(home, R.id.tv_leave_title) + ": " + text(home, R.id.tv_leave_amount)
                + ", " + text(home, R.id.tv_medical_title) + ": " + text(home, R.id.tv_medical_amount)
                + ", " + text(home, R.id.tv_expense_title) + ": " + text(home, R.id.tv_expense_amount));
        // Hidden items are skipped below, so the printed drawer lists only what this user's menu
        // shows.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder drawer = new StringBuilder("  drawer:");
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) drawer.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
        System.out.println(drawer);
    }
}
