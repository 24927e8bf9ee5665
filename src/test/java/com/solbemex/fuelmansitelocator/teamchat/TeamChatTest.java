/*
 * Drives team chat end to end under Robolectric. Each test signs in as one of three seeded users,
 * acts through the real activities, then signs in as another user on the same device to see what
 * arrived. Each screen is built from the intent the previous one started, and results are handed
 * back by hand with forwardResult. Because signIn wipes local data, only the server, reached with
 * server.dispatch, carries state between users. Checks poll the shared singletons (MemberManager,
 * MsgManager, GroupManager, UserDataManager) with waitFor rather than asserting right after a
 * click, and System.nanoTime() suffixes keep texts and group names distinct from earlier runs.
 */
package com.solbemex.fuelmansitelocator.teamchat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.GCMIntentService;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.settings.UpdateActivity;
import com.solbemex.fleetpro.common.teamchat.contact.AddFriendActivity;
import com.solbemex.fleetpro.common.teamchat.contact.Group;
import com.solbemex.fleetpro.common.teamchat.contact.GroupActivity;
import com.solbemex.fleetpro.common.teamchat.contact.GroupCreateActivity;
import com.solbemex.fleetpro.common.teamchat.contact.GroupManager;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.AutoTextActivity;
import com.solbemex.fleetpro.common.teamchat.talk.AutoTextAddActivity;
import com.solbemex.fleetpro.common.teamchat.talk.ChatActivity;
import com.solbemex.fleetpro.common.teamchat.talk.MsgData;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;
import com.solbemex.fuelmansitelocator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team chat (menu 4), push messages and the own profile, between the seeded users and the stand-in server. */
public class TeamChatTest extends AppTestBase {

    /**
     * User ids of the seeded accounts. Rows and members are looked up by these, and the group test
     * expects Walt and Wendy as "[12, 13]".
     */
    static final String MARIA = "11", WALT = "12", WENDY = "13";

    /**
     * Wendy sends two texts to Maria. Maria's row for Wendy must show the later one, prefixed with
     * Wendy's user name and a colon, and an unread count of exactly 2.
     */
    @Test
    public void contactsShowAFriendsLastMessageAndUnreadCount() throws Exception {
        ChatActivity chat = openChat(signIn("wendy@acme.example", "secret3"), MARIA);
        send(chat, "Running late");
        // The nanoTime suffix makes this text unique, so an equal lastword proves it is the
        // message just sent and not an older one.
        String last = "At the depot " + System.nanoTime();
        send(chat, last);

        MainActivity main = signIn("maria@acme.example", "secret1");
        ListView contacts = contacts(main);
        // The count is first awaited in the model. backTo then rebuilds the list, so the row built
        // next reflects that count.
        waitFor(() -> MemberManager.getInstance().getMember(WENDY).getNewCnt() == 2);
        backTo(main);
        View row = row(contacts, WENDY);
        assertEquals(MemberManager.getInstance().getUserName(WENDY) + ":" + last,
                ((TextView) row.findViewById(R.id.contact_lastword)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.contact_newmsgicon)).getText().toString());
    }

    @Test
    public void twoUsersExchangeTextQuickTextAndPhoto() throws Exception {
        ChatActivity chat = openChat(signIn("walt@acme.example", "secret2"), MARIA);
        send(chat, "Loaded at bay 4");

        // a quick text of the user's own, added to the list and picked
        chat.findViewById(R.id.text_action_btn).performClick();
        chat.findViewById(R.id.text_action_btn).performClick();
        AutoTextActivity quick = Robolectric.buildActivity(AutoTextActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // The add item starts AutoTextAddActivity for a result. Saving there finishes it, and
        // forwardResult passes its result back to the quick-text list.
        quick.onOptionsItemSelected(new RoboMenuItem(R.id.addtext));
        AutoTextAddActivity add = Robolectric.buildActivity(AutoTextAddActivity.class,
                shadowOf(quick).getNextStartedActivityForResult().intent).setup().get();
        String quickText = "Fuel stop " + System.nanoTime();
        ((EditText) add.findViewById(R.id.autotext_edit_add)).setText(quickText);
        add.findViewById(R.id.save).performClick();
        forwardResult(add, quick);
        ListView texts = quick.getListView();
        // The new quick text is expected as the last entry. Clicking it finishes the list with the
        // text as its result, and forwardResult puts that text into the chat input.
        int last = texts.getAdapter().getCount() - 1;
        texts.performItemClick(texts.getAdapter().getView(last, null, texts), last, 0);
        forwardResult(quick, chat);
        assertEquals(quickText, ((EditText) chat.findViewById(R.id.talk_text)).getText().toString());
        chat.findViewById(R.id.talk_send).performClick();
        // pendingFor returns Maria's undelivered messages as JSON, so a contains check on its
        // string form shows that the send reached the server.
        waitFor(() -> pendingFor(MARIA).toString().contains(quickText));

        // a photo from the gallery
        chat.findViewById(R.id.send_pic).performClick();
        // Item 1 of the source dialog is taken as the gallery, which the GET_CONTENT action
        // asserted next confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The JPEG from photo() comes back as the picked content, and the positive button of the
        // dialog that follows sends it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A photo message shows in Maria's pending JSON with messageType "3", matching the type 3
        // checked on her side.
        waitFor(() -> pendingFor(MARIA).toString().contains("\"messageType\":\"3\""));

        chat = openChat(signIn("maria@acme.example", "secret1"), WALT);
        // Maria must hold at least the three messages just sent. The last three, in order, are the
        // text, the quick text and the image, and the image's stored file must not be empty.
        waitFor(() -> MsgManager.getInstance().getMemberMsgList().size() >= 3);
        Vector<MsgData> got = MsgManager.getInstance().getMemberMsgList();
        MsgData text = got.get(got.size() - 3), quickMsg = got.get(got.size() - 2), image = got.get(got.size() - 1);
        assertEquals("Loaded at bay 4", text.getText());
        assertEquals(quickText, quickMsg.getText());
        assertEquals(3, image.getType());
        assertTrue(new File(image.getFilename()).length() > 0);
        String reply = "Thanks " + System.nanoTime();
        send(chat, reply);

        // Walt signs in again. The wait passes only once Maria's reply is the last message of his
        // chat with her.
        openChat(signIn("walt@acme.example", "secret2"), MARIA);
        waitFor(() -> MsgManager.getInstance().getMemberMsgList().size() > 0
                && reply.equals(MsgManager.getInstance().getMemberMsgList().lastElement().getText()));
    }

    @Test
    public void friendRequestIsShownToTheOtherUserAndApproved() throws Exception {
        AddFriendActivity walt = addFriendScreen(signIn("walt@acme.example", "secret2"));
        ((EditText) walt.findViewById(R.id.friend_account)).setText("wendy@acme.example");
        walt.findViewById(R.id.friend_add).performClick();
        // The request row appears in Walt's approve_list once the server has answered, and it must
        // show the pending status text.
        waitFor(() -> requestRow(walt, "wendy@acme.example") != null);
        assertEquals(walt.getString(R.string.pending),
                ((TextView) requestRow(walt, "wendy@acme.example").findViewById(R.id.status_text)).getText().toString());

        AddFriendActivity wendy = addFriendScreen(signIn("wendy@acme.example", "secret3"));
        // For Wendy, the same request shows its action_layout. Accepting adds Walt to her members
        // and removes the row from the list.
        View request = requestRow(wendy, "walt@acme.example");
        assertEquals(View.VISIBLE, request.findViewById(R.id.action_layout).getVisibility());
        request.findViewById(R.id.requst_accept).performClick();
        waitFor(() -> MemberManager.getInstance().getMember(WALT) != null);
        waitFor(() -> requestRow(wendy, "walt@acme.example") == null);
    }

    @Test
    public void groupIsCreatedAMemberAddedAndTheCreatorLeaves() throws Exception {
        MainActivity main = signIn("maria@acme.example", "secret1");
        ListView contacts = contacts(main);
        String name = "Night shift " + System.nanoTime();
        ChatActivity chat = createGroupWithWalt(main, contacts, name);
        // The chat's options menu is filled into a RoboMenu, and item 0 is the entry that starts
        // GroupActivity for this group.
        RoboMenu menu = new RoboMenu(chat);
        chat.onCreateOptionsMenu(menu);
        chat.onOptionsItemSelected(menu.getItem(0));
        GroupActivity edit = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // Adding Wendy and saving brings the group to three members: Maria, Walt and Wendy.
        clickMember((ListView) edit.findViewById(R.id.member_list), "Wendy");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> group(name) != null && group(name).getMemberSize() == 3);

        // GroupActivity is opened again to leave the group. After the confirm it finishes, the
        // group is gone from Maria's GroupManager, and the chat finishes once it gets that result.
        chat.onOptionsItemSelected(menu.getItem(0));
        GroupActivity leave = Robolectric.buildActivity(GroupActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        leave.findViewById(R.id.leave_group).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(leave::isFinishing);
        assertNull(group(name));
        forwardResult(leave, chat);
        assertTrue(chat.isFinishing());

        // Walt still has the group, now with only himself and Wendy as members.
        contacts(signIn("walt@acme.example", "secret2"));
        waitFor(() -> group(name) != null);
        assertEquals("[12, 13]", group(name).getMembersID().toString());
    }

    @Test
    public void leavingAGroupAlreadyLeftEndsTheSpinnerWithTheError() throws Exception {
        MainActivity main = signIn("maria@acme.example", "secret1");
        ListView contacts = contacts(main);
        String name = "Day shift " + System.nanoTime();
        ChatActivity chat = createGroupWithWalt(main, contacts, name);
        RoboMenu menu = new RoboMenu(chat);
        chat.onCreateOptionsMenu(menu);
        chat.onOptionsItemSelected(menu.getItem(0));
        Intent toGroup = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Both screens are built from the same intent. The first leaves the group, and the second
        // still shows it, so its leave request concerns a group Maria no longer belongs to.
        GroupActivity first = Robolectric.buildActivity(GroupActivity.class, toGroup).setup().get();
        GroupActivity stale = Robolectric.buildActivity(GroupActivity.class, toGroup).setup().get();
        first.findViewById(R.id.leave_group).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(first::isFinishing);

        stale.findViewById(R.id.leave_group).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed leave must show a toast and close the progress dialog rather than keep it
        // showing.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chatPushSyncsAndItsNotificationOpensTheContacts() throws Exception {
        String text = "Call me " + System.nanoTime();
        // Maria sends to Walt first, so the message is waiting on the server when Walt's device
        // gets the push.
        send(openChat(signIn("maria@acme.example", "secret1"), WALT), text);

        signIn("walt@acme.example", "secret2");
        // Handling the CHAT push must fetch Maria's message until it becomes her last message in
        // Walt's MsgManager.
        push("Maria: " + text, "CHAT");
        waitFor(() -> MemberManager.getInstance().getMember(MARIA) != null
                && MsgManager.getInstance().getLastMsgData(MemberManager.getInstance().getMember(MARIA)) != null
                && text.equals(MsgManager.getInstance().getLastMsgData(MemberManager.getInstance().getMember(MARIA)).getText()));

        // The newest notification, taken as the last entry, carries the push text. Its content
        // intent is saved and used to start MainActivity.
        List<Notification> posted = notifications();
        Notification note = posted.get(posted.size() - 1);
        assertEquals("Maria: " + text, shadowOf(note).getContentText().toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        // Maria logs in on her own phone meanwhile, so the start's user sync brings her again
        server.dispatch(JsonParser.parseString("{\"method\":\"auth.deviceLogin\",\"params\":[{\"loginName\":"
                + "\"maria@acme.example\",\"password\":\"secret1\"}]}").getAsJsonObject());
        // The sync time is read before the start, so the later wait can tell that the start's own
        // user sync has run.
        long synced = UserDataManager.getInstance().getUpdateTime(UserDataManager.KEY_UPDATE_USER_TIME);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The intent saved in the notification opens MainActivity directly on the team chat page.
        assertTrue(main.isCurrentFragment(BaseSlideMainActivity.MENU_ITEM_TEAMCHAT));
        ListView contacts = (ListView) main.findViewById(R.id.contacts_list);
        assertEquals(MemberManager.getInstance().getUserName(MARIA) + ":" + text,
                ((TextView) row(contacts, MARIA).findViewById(R.id.contact_lastword)).getText().toString());
        // the start's user sync keeps the unread count
        waitFor(() -> UserDataManager.getInstance().getUpdateTime(UserDataManager.KEY_UPDATE_USER_TIME) > synced);
        backTo(main);
        assertEquals("1", ((TextView) row(contacts, MARIA).findViewById(R.id.contact_newmsgicon)).getText().toString());
    }

    @Test
    public void nicknameAndPhotoReachTheOtherUsers() throws Exception {
        MainActivity main = signIn("maria@acme.example", "secret1");
        contacts(main);
        // The profile item starts UpdateActivity, which is built from the intent the main screen
        // started.
        chooseMenu(main, R.id.action_profile);
        UpdateActivity profile = Robolectric.buildActivity(UpdateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String nickname = "Captain " + System.nanoTime();
        ((EditText) profile.findViewById(R.id.account)).setText(nickname);
        // The camera button offers a choice, and item 1 leads to a content pick that returns the
        // photo from photo(). Submit finishes the screen once the update is done.
        profile.findViewById(R.id.btn_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        profile.findViewById(R.id.submit).performClick();
        waitFor(profile::isFinishing);

        main = signIn("walt@acme.example", "secret2");
        ListView contacts = contacts(main);
        // On Walt's side, Maria's member record must carry the new nickname once his contacts
        // load.
        waitFor(() -> MemberManager.getInstance().getMember(MARIA) != null
                && nickname.equals(MemberManager.getInstance().getMember(MARIA).getName()));
        // Maria's row fetches her photo from its imageUrl
        backTo(main);
        // The returned row is not used. Building it is enough, and success is judged only by the
        // icon file having bytes.
        row(contacts, MARIA);
        waitFor(() -> new File(MemberManager.getInstance().getMember(MARIA).getIconPath()).length() > 0);
    }

    @Test
    public void unknownAddressOffersAnInvitationByMail() throws Exception {
        AddFriendActivity screen = addFriendScreen(signIn("walt@acme.example", "secret2"));
        ((EditText) screen.findViewById(R.id.friend_account)).setText("nobody@elsewhere.example");
        screen.findViewById(R.id.friend_add).performClick();
        // The invitation offer is an alert whose title names the unknown address. String.valueOf
        // turns a missing title into "null", so the wait keeps polling instead of failing.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).contains("nobody@elsewhere.example"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the positive button posted. The intent started next wraps the
        // mail intent as EXTRA_INTENT.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("nobody@elsewhere.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("walt@acme.example"));
    }

    @Test
    public void sendingAMessageKeepsTheUnreadCountsOfOtherContacts() throws Exception {
        send(openChat(signIn("wendy@acme.example", "secret3"), MARIA), "Are you there?");
        MainActivity main = signIn("maria@acme.example", "secret1");
        ListView contacts = contacts(main);
        waitFor(() -> MemberManager.getInstance().getMember(WENDY).getNewCnt() > 0);
        backTo(main);
        // Wendy's unread count is kept as text. After Maria sends to Walt and the list reloads,
        // the same text must show.
        String unread = ((TextView) row(contacts, WENDY).findViewById(R.id.contact_newmsgicon)).getText().toString();
        assertTrue(Integer.parseInt(unread) > 0);
        // the reply to a sent message brings every contact again
        ChatActivity chat = click(main, contacts, rowIndex(contacts, WALT, false));
        send(chat, "Leaving now");
        // Finishing the chat and calling backTo together act as returning to the contacts screen.
        chat.finish();
        backTo(main);
        assertEquals(unread, ((TextView) row(contacts, WENDY).findViewById(R.id.contact_newmsgicon)).getText().toString());
    }

    @Test
    public void pushWhileLoggedOutPostsNoNotification() throws Exception {
        // No user signs in during this test, so the push arrives with nobody logged in here, and
        // the number of notifications must stay the same.
        int before = notifications().size();
        push("Maria: hello", "CHAT");
        assertEquals(before, notifications().size());
    }

    @Test
    public void libraryCallsOfTheTeamChatHandTheReplyToTheirListener() throws Exception {
        signIn("wendy@acme.example", "secret3");
        // Each call gets a listener that writes into its own slot. Success stores the raw JSON and
        // failure stores "failed " plus the error, so the wait ends once all three have answered
        // either way, and the contains checks then tell success from failure.
        final String[] replies = new String[3];
        Proxyer.getInstance().requestAllDevice(listener(replies, 0));
        Proxyer.getInstance().requestMsg(listener(replies, 1));
        Proxyer.getInstance().unregisterID(listener(replies, 2));
        waitFor(() -> replies[0] != null && replies[1] != null && replies[2] != null);
        assertTrue(replies[0].contains("\"email\":\"walt@acme.example\""));
        assertTrue(replies[1].contains("\"messageList\":["));
        assertTrue(replies[2].contains("\"success\":true"));
    }

    // ---- helpers ----

    /** Logs in as another user on a device the previous user logged out of. */
    static MainActivity signIn(String login, String password) throws Exception {
        // Idling the main looper first runs any work the previous user's screens left queued,
        // before clearAllData wipes the local data.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MobileNowApp.getInstance().clearAllData();
        return logIn(login, password);
    }

    /** Opens menu item 4 and waits until the contacts have come from the server. */
    static ListView contacts(MainActivity main) throws Exception {
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_TEAMCHAT);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.contacts_list);
        // The first wait needs either a friend or a pending invitation, so it cannot pass for a
        // user with neither. The second wait expects the latest dialog, the one shown while
        // loading, to be closed.
        waitFor(() -> MemberManager.getInstance().hasFriend() || MemberManager.getInstance().getBeInvitedList().size() > 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** Picks an item of the options menu, which the main screen hands to the contacts page. */
    /** Creates the group with Walt as its member and opens its chat from the contacts. */
    static ChatActivity createGroupWithWalt(MainActivity main, ListView contacts, String name) throws Exception {
        // goto_chat finishes GroupCreateActivity. The chat is then opened by clicking the group's
        // row, found by name after backTo reloads the list.
        chooseMenu(main, R.id.action_create_group);
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.group_name)).setText(name);
        clickMember((ListView) create.findViewById(R.id.member_list), "Walt");
        create.findViewById(R.id.goto_chat).performClick();
        waitFor(create::isFinishing);

        waitFor(() -> group(name) != null);
        backTo(main);
        return click(main, contacts, rowIndex(contacts, name, true));
    }

    /**
     * Routes the item through onMenuItemSelected as an options-panel item, and fails the test
     * unless the activity reports that it handled it.
     */
    static void chooseMenu(MainActivity main, int id) {
        assertTrue(main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id)));
    }

    /** The contacts screen is shown again after another screen closed: its list reloads. */
    static void backTo(MainActivity main) {
        // Calls onResume on the shown fragment directly, without a real lifecycle change, so only
        // what that method does runs again.
        main.getCurrentFragment().onResume();
    }

    static ChatActivity openChat(MainActivity main, String userId) throws Exception {
        ListView contacts = contacts(main);
        // The contact's row may not be listed yet when contacts returns, so its index is awaited
        // and then looked up again for the click.
        waitFor(() -> rowIndex(contacts, userId, false) >= 0);
        return click(main, contacts, rowIndex(contacts, userId, false));
    }

    static ChatActivity click(MainActivity main, ListView list, int position) {
        // performItemClick with a freshly built row view fires the list's item listener as a tap.
        // The ChatActivity is then built from the intent the main screen started, so position must
        // be a contact or group row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types a text and sends it; the reply clears the input. */
    static void send(ChatActivity chat, String text) throws Exception {
        // text_action_btn is clicked only while talk_text_layout is hidden, so calling send again
        // on the same chat does not click it a second time.
        if (!chat.findViewById(R.id.talk_text_layout).isShown()) chat.findViewById(R.id.text_action_btn).performClick();
        EditText input = (EditText) chat.findViewById(R.id.talk_text);
        input.setText(text);
        chat.findViewById(R.id.talk_send).performClick();
        waitFor(() -> input.getText().length() == 0);
    }

    /** The row of a contact (by user id) or of a group (by name) in the contacts list; -1 if none. */
    static int rowIndex(ListView list, String key, boolean group) throws Exception {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // getDeclaredField looks only at the item's own class, so every item class in the
            // adapter must declare a field named group or member, or a NoSuchFieldException ends
            // the search. A value of the other type, or null, is passed over.
            Field field = item.getClass().getDeclaredField(group ? "group" : "member");
            field.setAccessible(true);
            Object value = field.get(item);
            if (value instanceof Member && ((Member) value).getUserId().equals(key)) return i;
            if (value instanceof Group && ((Group) value).getName().equals(key)) return i;
        }
        return -1;
    }

    static View row(ListView list, String userId) throws Exception {
        int index = rowIndex(list, userId, false);
        // A missing row fails with the user id in the message. The returned view is built fresh
        // from the adapter, not taken from the screen.
        assertTrue("no row for " + userId, index >= 0);
        return list.getAdapter().getView(index, null, list);
    }

    static Group group(String name) {
        // Exact-name search over GroupManager's groups. The first match wins, and null means the
        // group is gone.
        for (Group group : GroupManager.getInstance().getGroups()) {
            if (name.equals(group.getName())) return group;
        }
        return null;
    }

    static void clickMember(ListView list, String namePrefix) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // Matching is by prefix, so "Walt" picks the first row whose name starts with it. The
            // row view's own click handler is used, not the list's item click.
            if (((TextView) view.findViewById(R.id.name)).getText().toString().startsWith(namePrefix)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no member " + namePrefix);
    }

    static AddFriendActivity addFriendScreen(MainActivity main) throws Exception {
        // The contacts are loaded first, so the add-contact item is chosen while the team chat
        // page is shown.
        contacts(main);
        chooseMenu(main, R.id.action_addcontact);
        return Robolectric.buildActivity(AddFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The row of the friend-request list whose account is this e-mail, or null. */
    static View requestRow(AddFriendActivity screen, String email) {
        ListView list = (ListView) screen.findViewById(R.id.approve_list);
        // Rows are built fresh on every call, so each poll of a wait sees the adapter's current
        // data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (email.equals(((TextView) view.findViewById(R.id.request_account)).getText().toString())) return view;
        }
        return null;
    }

    /** Hands the result a finished screen set to the screen that started it. */
    static void forwardResult(Activity finished, Activity caller) {
        // Only a finishing screen may hand back its result. The caller gets the finished screen's
        // own intent as the request, together with the result code and data it set.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The messages the server holds for a user that it has not confirmed yet. */
    static JsonArray pendingFor(String userId) {
        // Calls messageservice.getMessage directly through server.dispatch with an empty list of
        // ids to mark, and returns result.messageList from the reply.
        JsonElement body = JsonParser.parseString("{\"method\":\"messageservice.getMessage\",\"params\":[{\"userId\":\""
                + userId + "\",\"messageIdListNeedMarkedRecieved\":[]}]}");
        return server.dispatch(body.getAsJsonObject()).getAsJsonObject("result").getAsJsonArray("messageList");
    }

    /** The device's push service delivers a message: the GCM receiver starts the service that handles it. */
    static void push(String message, String module) {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast below requires this permission of its receivers, so it is granted to the
        // app before sending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The tracking service bound at the login counts as started too; only what the push starts matters here.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("Message", message).putExtra("Module", module), "com.google.android.c2dm.permission.SEND");
        // Idling delivers the broadcast. The next started service must be GCMIntentService, which
        // is then created and handed the intent on this thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
    }

    static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        // Tests read the size of this list or take its last entry as the newest notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static RequestManager.RequestListener listener(String[] replies, int index) {
        return new RequestManager.RequestListener() {
            @Override
            public void requestSuccessed(String json) {
                replies[index] = json;
            }

            @Override
            public void requestFailed(String error) {
                replies[index] = "failed " + error;
            }
        };
    }

    static File photo() throws Exception {
        // Writes a 40x30 ARGB bitmap as JPEG at quality 90 into pick.jpg in the cache directory,
        // replacing it on each call, and returns the file for Uri.fromFile.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
