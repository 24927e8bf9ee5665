/*
 * Drives the invite flow end to end through Robolectric, from the main menu to the team list, then
 * the invite screen, the contact picker, the preview and send dialogs, and finally a login as the
 * invited address. The nested provider answers the picker's contact query with two fixed rows, so
 * the search filter can be checked by count. After sending, the password is read back from the
 * server's outbox, because the preview only shows a placeholder. The other tests check the
 * empty-address refusal and that a non-manager's menu lacks the invite item.
 */
package com.solbemex.fleetpro.common.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.map.AccountListActivity;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invites from the team list (menu 7): managers only; the invited worker logs in with the welcome message's password. */
public class InviteTest extends AppTestBase {

    /**
     * The started intent is taken from the main activity's shadow and passed to buildActivity, so
     * the list runs its full create/start/resume cycle with the extras the main screen put in.
     */
    static AccountListActivity openTeamList(MainActivity main) {
        main.showMenuItem(MainActivity.MENU_ITEM_TEAMLIST);
        Intent toList = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AccountListActivity.class, toList).setup().get();
    }

    /** The phone's contacts: name and e-mail rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Every argument except the projection is ignored, so any selection or sort order gets the
         * same two rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection must name exactly two columns, because MatrixCursor.addRow throws
            // IllegalArgumentException when the value count differs from the column count.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"Otto Other", "otto@elsewhere.example"});
            // Only this row contains the search letters used by the test, so a filter of 2 rows
            // gives 1.
            rows.addRow(new Object[]{"Nina Newhire", "nina@acme.example"});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; no state is set up because the rows
            // are built on each query.
            return true;
        }

        /**
         * The remaining overrides exist only because ContentProvider declares them abstract; they
         * store nothing, so query results never change.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The options menu the team list gives its user. */
    static Menu optionsMenu(AccountListActivity list) {
        // Calling onCreateOptionsMenu on a bare RoboMenu shows which items the activity adds for
        // the logged-in user, and findItem returns null for any item it skipped.
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void managerInvitesWorkerWhoThenLogsIn() throws Exception {
        MainActivity main = logIn("maria@acme.example", "secret1");
        AccountListActivity list = openTeamList(main);
        // The invite item must be present in the manager's menu before the click is tried.
        assertNotNull(optionsMenu(list).findItem(AccountListActivity.MENU_INVITE_ACCOUNT));
        shadowOf(list).clickMenuItem(AccountListActivity.MENU_INVITE_ACCOUNT);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // The e-mail comes from the phone's contacts through the picker, filtered by the search box.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        invite.findViewById(R.id.invite_select_email).performClick();
        // The picker is launched for a result, so its intent is captured together with the request
        // and later replayed to the invite screen.
        ShadowActivity.IntentForResult toPicker = shadowOf(invite).getNextStartedActivityForResult();
        EmailContactsActivity picker = Robolectric.buildActivity(EmailContactsActivity.class, toPicker.intent).setup().get();
        ListView contacts = (ListView) picker.findViewById(R.id.country_list);
        // The adapter fills asynchronously from the provider; 2 is the provider's full row count.
        waitFor(() -> contacts.getAdapter().getCount() == 2);
        ((EditText) picker.findViewById(R.id.search)).setText("NINA");
        // The query is in capitals while the stored names are not, so this single remaining row
        // requires a case-insensitive filter.
        assertEquals(1, contacts.getAdapter().getCount());
        shadowOf(contacts).performItemClick(0);
        // Robolectric does not route results between separately built activities, so the picker's
        // result code and intent are handed to the invite screen by hand.
        shadowOf(invite).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("nina@acme.example", ((EditText) invite.findViewById(R.id.invite_via_email)).getText().toString());
        // The preview text is built from the e-mail template, which arrives asynchronously after
        // the screen opens.
        waitFor(() -> SettingsManager.getInstance().getEmailInviteTemplate() != null);
        invite.findViewById(R.id.show_preview).performClick();
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) preview.findViewById(R.id.invite_message_email)).getText().toString();
        // The preview carries a placeholder; the real password appears only in the message that is
        // actually sent.
        assertTrue(text, text.contains("Maria invites you to Acme Haulage. Log in with nina@acme.example and the password [Your password]."));
        preview.dismiss();

        // The outbox size is recorded before sending, so the new message sits at index sent.
        int sent = server.directory.outbox.size();
        invite.findViewById(R.id.send_invite).performClick();
        // ProgressDialog is an AlertDialog subclass, so without the instanceof check the wait
        // could end on the sending spinner instead of the result dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != preview && ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(invite.getString(R.string.invite_successed), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-thread work, including the finish triggered by the button, runs before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(invite.isFinishing());

        assertEquals(sent + 1, server.directory.outbox.size());
        // The password is the run of non-blank characters between "the password " and a period
        // that ends the message, since $ without MULTILINE anchors at the end of input; a message
        // ending "the password abc123." gives group 1 "abc123".
        Matcher password = Pattern.compile("nina@acme.example and the password (\\S+)\\.$").matcher(server.directory.outbox.get(sent));
        assertTrue(password.find());
        // Logging out first lets the next logIn start a session for the invited address rather
        // than the manager.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        logIn("nina@acme.example", password.group(1));
        assertEquals("nina@acme.example", UserDataManager.getInstance().getUser().getEmail());
        // An invited account is created as a non-manager.
        assertTrue(!UserDataManager.getInstance().getUser().isManager());
    }

    @Test
    public void previewWithEveryRowDeletedAsksForAnAddress() throws Exception {
        AccountListActivity list = openTeamList(logIn("maria@acme.example", "secret1"));
        shadowOf(list).clickMenuItem(AccountListActivity.MENU_INVITE_ACCOUNT);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Deleting the address row leaves no recipient, so the preview must refuse with the
        // invite_empty message instead of opening.
        invite.findViewById(R.id.invite_delete).performClick();
        invite.findViewById(R.id.show_preview).performClick();
        // The refusal dialog is posted, so the main looper is idled before the latest dialog is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(invite.getString(R.string.invite_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void workersTeamListHasNoInvites() throws Exception {
        AccountListActivity list = openTeamList(logIn("wendy@acme.example", "secret3"));
        // findItem returns null because the worker account's menu never gets the invite item.
        assertNull(optionsMenu(list).findItem(AccountListActivity.MENU_INVITE_ACCOUNT));
    }
}
