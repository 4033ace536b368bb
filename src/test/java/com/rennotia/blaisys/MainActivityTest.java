/*
 * Drives sign-in and the home screen end to end against the server that ServerTestBase starts
 * before each test. The tests cover a wrong and a right password, the dashboard tile counts and
 * the screens the tiles open, role-based drawer entries and sign-out, the messaging token upload,
 * and the profile with its photo. Answers arrive asynchronously on the main looper, so the tests
 * pause with settle, waitFor or next before asserting.
 */
package com.rennotia.blaisys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotia.blaisys.data.Dashboard;
import com.rennotia.blaisys.leave_approval.LeaveApprovalActivity;
import com.rennotia.blaisys.ticket.TicketActivity;
import com.rennotia.blaisys.utils.General;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void signInOpensHomeAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "andi");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        // settle waits until the sign-in call has answered, so the alert already holds the
        // server's message.
        settle();
        assertEquals("The password is wrong", alertMessage());
        // A rejected sign-in leaves the stored salt empty.
        assertEquals("", General.fetchSalt(login));

        MainActivity home = signIn("andi", "andi123");
        // A successful sign-in stores a salt, which later calls send as their authorization
        // header.
        assertNotEquals("", General.fetchSalt(home));
        assertEquals("Andi Pratama", text(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0), R.id.tv_nav_name));
    }

    @Test
    public void homeShowsTheCountsTheServerComputedAndATileOpensItsScreen() {
        MainActivity home = signIn("budi", "budi123");
        RecyclerView tiles = home.findViewById(R.id.rv_dashboard);
        // The tiles fill in only after the dashboard call answers, so the count is polled. The
        // assert that follows reports the real count if the 10 s run out.
        waitFor(() -> tiles.getAdapter().getItemCount() == 5);
        assertEquals(5, tiles.getAdapter().getItemCount());
        // Gives the list a size so that view holders exist for positions 0 and 4. Without layout,
        // findViewHolderForAdapterPosition returns null.
        laidOut(tiles);
        // Budi approves the one waiting leave request, and has no unread ticket.
        assertEquals("1", text(tiles.findViewHolderForAdapterPosition(4).itemView, R.id.tv_count));
        assertEquals("0", text(tiles.findViewHolderForAdapterPosition(0).itemView, R.id.tv_count));
        assertEquals("12", text(home, R.id.tv_leave_amount));

        tapRow(tiles, 4);
        // Robolectric records the started intent instead of launching it. getNextStartedActivity
        // removes it, so the next check sees only the intent from the ticket click.
        assertEquals(LeaveApprovalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Calls the home screen's click handler directly with a hand-built ticket tile instead of
        // tapping a row.
        home.onClick(new Dashboard("ticket", "Ticket", "0", "true"));
        assertEquals(TicketActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsEveryTileAndTheSummaryWhenTheServerLeavesOutSectionsOfOtherRoles() {
        // Andi approves nothing, so the server sends only his ticket count and the summary.
        MainActivity home = signIn("andi", "andi123");
        RecyclerView tiles = home.findViewById(R.id.rv_dashboard);
        waitFor(() -> tiles.getAdapter().getItemCount() == 5);
        assertEquals(5, tiles.getAdapter().getItemCount());
        // The summary amounts still show even though this user's response has fewer sections.
        assertEquals("1500000", text(home, R.id.tv_medical_amount));
    }

    @Test
    public void theDrawerHidesEntriesByRoleAndSignOutBlanksTheSession() {
        MainActivity home = signIn("andi", "andi123");
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // These entries are hidden for this user's role, while the ticket entry stays visible.
        assertFalse(menu.findItem(R.id.nav_pr_approval).isVisible());
        assertFalse(menu.findItem(R.id.nav_inventory_stock).isVisible());
        assertTrue(menu.findItem(R.id.nav_ticket).isVisible());

        // Signing out must blank both the salt and the user, finish the home screen and start the
        // login screen, which next checks.
        menu.performIdentifierAction(R.id.nav_sign_out, 0);
        assertEquals("", General.fetchSalt(home));
        assertEquals("", General.fetchUser(home));
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    @Test
    public void theMessagingTokenReachesTheServer() {
        signIn("citra", "citra123");
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token may be sent only after signIn has settled, so the test polls the server's user
        // data instead of relying on settle.
        waitFor(() -> server.db().getAsJsonArray("users").get(2).getAsJsonObject().has("token"));
        assertEquals(token, server.db().getAsJsonArray("users").get(2).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void theProfileShowsTheSignedInUser() {
        MainActivity home = signIn("andi", "andi123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_account, 0);
        // next asserts that the drawer entry started the profile screen, then builds it and waits
        // for its calls.
        MyProfileActivity profile = next(home, MyProfileActivity.class);
        assertEquals("Andi Pratama", text(profile, R.id.tv_name));
        assertEquals("andi@company.example", text(profile, R.id.tv_email));
        ImageView photo = profile.findViewById(R.id.iv_photo);
        // The drawable shown before the download is kept, and the test waits until Picasso
        // replaces it. A BitmapDrawable then shows that the photo was loaded through the rewritten
        // base URL.
        android.graphics.drawable.Drawable placeholder = photo.getDrawable();
        waitFor(() -> photo.getDrawable() != placeholder);
        assertTrue(photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
