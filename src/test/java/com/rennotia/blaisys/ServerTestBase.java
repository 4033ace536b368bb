package com.rennotia.blaisys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.android.volley.RequestQueue;
import com.rennotia.blaisys.utils.RequestQueueSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stand-in server for each test and drives the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;
    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger IN_FLIGHT = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        System.setProperty(RequestQueueSingleton.BASE_URL_PROPERTY, server.baseUrl());
        IN_FLIGHT.set(0);
        RequestQueueSingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) IN_FLIGHT.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) IN_FLIGHT.decrementAndGet();
        });
    }

    @After
    public void stopServer() {
        CONTROLLERS.clear();
        server.stop();
    }

    /** Hands the result the child finished with back to the activity that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        assertTrue("still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Leaves the activity for another screen and comes back to it. */
    protected static void comeBack(Activity a) {
        CONTROLLERS.get(a).pause().stop().restart().start().resume();
        settle();
    }

    /** Recreates the activity as a rotation does and returns the new one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T rotate(T a) {
        ActivityController<?> controller = CONTROLLERS.remove(a).recreate();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return (T) controller.get();
    }

    /**
     * Starts the screen that `from` asked for and closes it while the server still holds back its
     * answer (the stand-in answers under its own lock); the progress dialog must close with it.
     */
    protected <T extends Activity> T closedWhileLoading(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller;
        synchronized (server) {
            controller = Robolectric.buildActivity(cls, intent).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            controller.pause().stop().destroy();
            assertFalse("the progress dialog outlived its screen", ShadowDialog.getLatestDialog().isShowing());
        }
        settle();
        return controller.get();
    }

    /** Taps row 0 of a list just after its data changed, before the list has laid out again. */
    protected static void tapWhileRefreshing(RecyclerView rv) {
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        rv.getAdapter().notifyDataSetChanged();
        row.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper, where Volley and Picasso answer, until done or 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until every server call the app made has answered on the main looper. */
    protected static void settle() {
        shadowOf(getMainLooper()).idle();
        waitFor(() -> IN_FLIGHT.get() == 0);
    }

    /** The activity that `from` started, created as the system would create it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    protected static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The message of the alert the app shows last (General.showInfo). */
    protected static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no alert", d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps row i of a list after laying it out. */
    protected static void tapRow(RecyclerView rv, int i) {
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        row.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens a drawer entry of the home screen and returns the screen it starts. */
    protected static <T extends Activity> T drawer(MainActivity home, int item, Class<T> cls) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(home, cls);
    }

    /** The view of the bottom sheet shown under the tag. */
    protected static View sheet(AppCompatActivity a, String tag) {
        shadowOf(getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Narrows a list to the days from start to end through its date filter sheet. */
    protected static void dateRange(AppCompatActivity a, LocalDate start, LocalDate end) {
        menu(a, R.id.action_filter);
        View filter = sheet(a, a.getClass().getSimpleName());
        type(filter, R.id.et_start_date, start.toString());
        type(filter, R.id.et_end_date, end.toString());
        click(filter.findViewById(R.id.btn_search));
    }

    /** Taps an options-menu item and waits for what it asked of the server. */
    protected static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        settle();
    }

    /** The screen's options menu, as it would build it now. */
    protected static android.view.Menu optionsMenu(AppCompatActivity a) {
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The search box of the screen's options menu. */
    protected static androidx.appcompat.widget.SearchView searchView(AppCompatActivity a) {
        return (androidx.appcompat.widget.SearchView) optionsMenu(a).findItem(R.id.action_search).getActionView();
    }

    /**
     * Picks a spinner entry. A laid-out spinner reports it once, after layout, as on a device;
     * one in a sheet that Robolectric does not lay out reports it at once.
     */
    protected static void select(View root, int id, int position) {
        android.widget.Spinner spinner = root.findViewById(id);
        System.setProperty("robolectric.useRealSpinnerSelection", String.valueOf(spinner.isLaidOut()));
        spinner.setSelection(position);
        settle();
    }

    protected static void select(Activity a, int id, int position) {
        select(a.getWindow().getDecorView(), id, position);
    }

    /** Adds one item through the item picker sheet: a category, one of its products and a quantity. */
    protected static void pickItem(AppCompatActivity a, int addButton, int category, int product, String quantity) {
        click(a.findViewById(addButton));
        View sheet = sheet(a, "PrDetailFragment");
        select(sheet, R.id.spi_category, category);
        select(sheet, R.id.spi_product, product);
        type(sheet, R.id.et_quantity, quantity);
        click(sheet.findViewById(R.id.btn_save));
    }

    /** Clicks a view and waits for what it asked of the server. */
    protected static void click(View v) {
        v.performClick();
        settle();
    }

    /** A list laid out so that its rows exist. */
    protected static RecyclerView list(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /** Signs in from the launcher and returns the home screen it opens. */
    protected MainActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }
}
