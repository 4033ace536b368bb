/*
 * Drives the ticket screens as andi: the list and its status filter, a new ticket with recipients,
 * priority and a camera photo, a new ticket whose code request fails to connect, and the reply
 * screen. Recipients come from the employee list that each address field opens; the pick helper
 * ticks one row there and returns to the form. Saved tickets and replies are checked both on
 * screen and in the test server's "tickets" array.
 */
package com.rennotia.blaisys.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.EmployeeActivity;
import com.rennotia.blaisys.R;
import com.rennotia.blaisys.ServerTestBase;
import com.rennotia.blaisys.utils.RequestQueueSingleton;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TicketTest extends ServerTestBase {

    /**
     * Opens the ticket list from the drawer, using the name-plus-"123" password convention.
     */
    private TicketActivity tickets(String user) {
        return drawer(signIn(user, user + "123"), R.id.nav_ticket, TicketActivity.class);
    }

    @Test
    public void theListShowsTheUsersTicketsAndTheFilterNarrowsThem() {
        TicketActivity list = tickets("andi");
        assertEquals(2, list(list, R.id.rv_ticket).getAdapter().getItemCount());

        menu(list, R.id.action_filter);
        View filter = sheet(list, "TicketActivity");
        // Status spinner position 3 keeps only TCK-0002 of andi's two tickets.
        select(filter, R.id.spi_ticket_status, 3);
        click(filter.findViewById(R.id.btn_search));
        RecyclerView rows = list(list, R.id.rv_ticket);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("TCK-0002", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_code));
    }

    @Test
    public void aNewTicketWithRecipientsPriorityAndPhotoIsSavedAndListed() {
        TicketActivity list = tickets("andi");
        click(list.findViewById(R.id.fab_new_ticket));
        TicketNewActivity form = next(list, TicketNewActivity.class);
        // The form opens with the next code already filled in, TCK-0003 after two existing
        // tickets.
        assertEquals("TCK-0003", text(form, R.id.et_code));

        click(form.findViewById(R.id.btn_send));
        // With every field empty, the first complaint is about the subject.
        assertEquals("The Subject is required", alertMessage());

        // Employee row 4 is Budi Santoso, saved as id "2"; row 6 is Dewi Lestari, saved as id "4",
        // as the asserts below show.
        pick(form, R.id.et_to, 4);
        pick(form, R.id.et_cc, 6);
        assertEquals("Budi Santoso", text(form, R.id.et_to));
        assertEquals("Dewi Lestari", text(form, R.id.et_cc));
        type(form, R.id.et_subject, "Monitor flickers");
        type(form, R.id.et_description, "Since this morning.");
        // Priority spinner position 3 is saved as priority_id "3".
        select(form, R.id.spi_ticket_priority, 3);
        select(form, R.id.spi_ticket_status, 1);

        // Robolectric's package manager gets an activity with an IMAGE_CAPTURE filter, so that the
        // upload button's capture intent can resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Capture"));
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("camera", "camera.Capture"), camera);
        click(form.findViewById(R.id.btn_upload_image));
        // The started capture intent is answered with a 4x4 bitmap in the "data" extra, which is
        // how a camera returns a thumbnail.
        Intent capture = shadowOf(form).getNextStartedActivity();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, photo);

        click(form.findViewById(R.id.btn_send));
        // Sending finishes the form, and returnTo brings the list back so that it shows the third
        // ticket.
        returnTo(list, form);
        assertEquals(3, list(list, R.id.rv_ticket).getAdapter().getItemCount());
        JsonObject saved = server.db().getAsJsonArray("tickets").get(2).getAsJsonObject();
        assertEquals("[\"2\"]", saved.get("to").toString());
        assertEquals("[\"4\"]", saved.get("cc").toString());
        assertEquals("3", saved.get("priority_id").getAsString());
        // The photo is stored under a name built from the new ticket's id, here ticket-3.png.
        assertEquals("ticket-3.png", saved.get("photo").getAsString());
    }

    @Test
    public void aTicketWhoseCodeCouldNotBeFetchedIsStillSaved() throws Exception {
        TicketActivity list = tickets("andi");
        // The configured base URL is kept so that it can be restored after the code request fails.
        String base = System.getProperty(RequestQueueSingleton.BASE_URL_PROPERTY);
        int closedPort;
        // Port 0 asks for any free port; once the socket is closed nothing listens there, so the
        // form's code request cannot connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(RequestQueueSingleton.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        click(list.findViewById(R.id.fab_new_ticket));
        TicketNewActivity form = next(list, TicketNewActivity.class);
        assertEquals("Cannot connect to Internet, Please check your connection!", alertMessage());
        // The base URL is restored before sending, so only the code request fails and the save
        // reaches the server.
        System.setProperty(RequestQueueSingleton.BASE_URL_PROPERTY, base);

        pick(form, R.id.et_to, 4);
        type(form, R.id.et_subject, "No code yet");
        select(form, R.id.spi_ticket_priority, 1);
        click(form.findViewById(R.id.btn_send));
        returnTo(list, form);
        // The ticket is saved and listed even though its code never arrived.
        assertEquals(3, list(list, R.id.rv_ticket).getAdapter().getItemCount());
    }

    /** Ticks one recipient in the employee list that the field opens, then comes back. */
    private void pick(TicketNewActivity form, int field, int row) {
        form.findViewById(field).performClick();
        // Clicking the field starts the employee list, which next() returns.
        EmployeeActivity employees = next(form, EmployeeActivity.class);
        RecyclerView rv = list(employees, R.id.rv_employee);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_employee).performClick();
        // Finishing the list and then calling comeBack returns the picked employee to the form
        // before the caller reads the field.
        employees.finish();
        comeBack(form);
    }

    @Test
    public void openingATicketShowsItsRepliesAndAReplyIsAdded() {
        TicketActivity list = tickets("andi");
        // A ticket closed before its detail arrived drops the answer.
        tapRow(list(list, R.id.rv_ticket), 0);
        // The reply screen that was closed early never shows the subject.
        assertEquals("", text(closedWhileLoading(list, TicketReplyActivity.class), R.id.tv_subject));

        tapRow(list(list, R.id.rv_ticket), 0);
        TicketReplyActivity ticket = next(list, TicketReplyActivity.class);
        assertEquals("Printer on floor 2 jams", text(ticket, R.id.tv_subject));
        // To and CC show the names of the recipients stored on ticket 0.
        assertEquals("Andi Pratama", text(ticket, R.id.et_to));
        assertEquals("Dewi Lestari", text(ticket, R.id.et_cc));
        assertEquals(2, list(ticket, R.id.rv_reply).getAdapter().getItemCount());

        click(ticket.findViewById(R.id.btn_reply));
        View sheet = sheet(ticket, "TicketReplyFragment");
        ((android.widget.EditText) sheet.findViewById(R.id.et_message)).setText("Fixed the roller.");
        // Status spinner position 2 is "Solved", stored as status_id "3", as the last two asserts
        // show.
        select(sheet, R.id.spi_ticket_status, 2);
        click(sheet.findViewById(R.id.btn_send));

        RecyclerView replies = list(ticket, R.id.rv_reply);
        // The reply is appended as a third row, after the ticket's two existing replies.
        assertEquals(3, replies.getAdapter().getItemCount());
        assertEquals("Solved", text(replies.findViewHolderForAdapterPosition(2).itemView, R.id.tv_status));
        assertEquals("3", server.db().getAsJsonArray("tickets").get(0).getAsJsonObject().get("status_id").getAsString());
    }
}
