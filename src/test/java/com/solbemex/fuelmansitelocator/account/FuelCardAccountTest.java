package com.solbemex.fuelmansitelocator.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.AccountFragment;
import com.solbemex.fleetpro.common.account.AccountLoginActivity;
import com.solbemex.fleetpro.common.account.CardsActivity;
import com.solbemex.fleetpro.common.account.DriversActivity;
import com.solbemex.fleetpro.common.account.InvoicesActivity;
import com.solbemex.fleetpro.common.account.LockCardActivity;
import com.solbemex.fleetpro.common.account.MobileNowAccountManager;
import com.solbemex.fleetpro.common.account.model.Card;
import com.solbemex.fleetpro.common.cardmanager.AccountWebViewFragment;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fuelmansitelocator.AppTestBase;
import com.solbemex.fuelmansitelocator.MainActivity;
import com.solbemex.stub.AccountMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fuel-card account (menu 5): J26-J28 and the rules they rest on. */
public class FuelCardAccountTest extends AppTestBase {

    private static final String USER = "fleetmgr", PASSWORD = "fuel123";
    /**
     * Captured when the test instance is built, so restore can put the profile back after a test
     * installs its own.
     */
    private final AppProfile profile = AppProfile.getInstance();
    /**
     * The server's default token lifetime, kept so tests that set it to zero can restore it.
     */
    private final long lifetime = AccountMethods.tokenLifetimeMillis;

    @Before
    public void accountLoggedOut() {
        // The account session is separate from the app login and would otherwise carry over from
        // an earlier test.
        MobileNowAccountManager.getInstance().logout();
    }

    @After
    public void restore() {
        // Runs even when a test fails part way, so later tests see the default profile and
        // lifetime.
        AppProfile.setInstance(profile);
        AccountMethods.tokenLifetimeMillis = lifetime;
    }

    /** Logs in to the app and opens menu 5, which asks for the account login. */
    private MainActivity openAccount() throws Exception {
        MainActivity main = logIn("maria@acme.example", "secret1");
        // With no account token, opening the section starts the account login for result; idling
        // runs the posted work so that start is recorded.
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_FUELCARDS);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Fills the account login screen that `from` started for result; returns the screen. */
    private AccountLoginActivity accountLogin(Activity from, String user, String password) throws Exception {
        // Takes the pending start-for-result, so the caller must expect exactly this screen to be
        // next.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(AccountLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        final AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.account_username)).setText(user);
        ((EditText) login.findViewById(R.id.account_password)).setText(password);
        // Counting dialogs before the click tells a new error message apart from older ones.
        final int before = messages().size();
        login.findViewById(R.id.account_login_btn).performClick();
        // Either outcome ends the wait: success finishes the screen, while a rejection shows a
        // message and leaves the screen open.
        waitFor(() -> login.isFinishing() || messages().size() > before);
        if (login.isFinishing()) {
            // Robolectric does not deliver activity results by itself, so the code and data are
            // passed to the starter here, which then goes on to load its content.
            shadowOf(from).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
        return login;
    }

    /** Opens menu 5 with a good account login and waits for the summary. */
    private AccountFragment summary(MainActivity main) throws Exception {
        accountLogin(main, USER, PASSWORD);
        final AccountFragment fragment = (AccountFragment) main.getCurrentFragment();
        // The card count of seven for the whole account shows the summary request has returned and
        // filled the view.
        waitFor(() -> "7".equals(text(fragment.getView(), R.id.cardsvalue)));
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling lets the posted selection callback run and refresh the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app to start the screen and opens it. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // Peeks rather than takes, so a start of another screen stays queued while polling goes
        // on; the intent is only consumed once its class name matches.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps a row of the summary and follows the screen it opens. */
    private static <T extends Activity> T follow(MainActivity main, AccountFragment fragment, int row, Class<T> screen) throws Exception {
        fragment.getView().findViewById(row).performClick();
        return opened(main, screen);
    }

    /** The message dialogs shown so far (progress dialogs left out). */
    private static List<AlertDialog> messages() {
        List<AlertDialog> list = new ArrayList<AlertDialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly, or a
            // spinner would be counted as a message.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) list.add((AlertDialog) d);
        }
        return list;
    }

    private static AlertDialog dialog() {
        List<AlertDialog> list = messages();
        // The newest message dialog, or null when none has been shown.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static String dialogText() {
        return dialog() == null ? null : shadowOf(dialog()).getMessage().toString();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** A card as the server now holds it. */
    private static JsonObject serverCard(String vehId) {
        JsonObject params = new JsonObject();
        params.addProperty("username", USER);
        params.addProperty("accessToken", MobileNowAccountManager.getInstance().getAccountToken());
        JsonObject body = new JsonObject();
        body.addProperty("method", "account.getCards");
        body.add("params", new JsonArray());
        body.getAsJsonArray("params").add(params);
        // Sends a getCards request straight to the server's dispatcher with the current token,
        // bypassing the app, and searches each customer's vehicles for the ID; returns null when
        // no vehicle matches.
        JsonObject data = server.dispatch(body).getAsJsonObject("result").getAsJsonObject("data");
        for (JsonElement c : data.getAsJsonArray("customers")) {
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("vehicles")) {
                if (vehId.equals(v.getAsJsonObject().get("vehId").getAsString())) return v.getAsJsonObject();
            }
        }
        return null;
    }

    // J26
    @Test
    public void accountLoginRejectsBadPasswordThenLogsInAndOut() throws Exception {
        MainActivity main = openAccount();
        AccountFragment fragment = (AccountFragment) main.getCurrentFragment();
        // The summary stays hidden until an account login succeeds.
        assertEquals(View.INVISIBLE, fragment.getView().getVisibility());

        AccountLoginActivity bad = accountLogin(main, USER, "wrong");
        assertFalse(bad.isFinishing());
        // A wrong password keeps the login screen open with its own error text, and no token is
        // stored.
        assertEquals(str(R.string.account_error_credential_incorrect), dialogText());
        assertTrue(MobileNowAccountManager.getInstance().needLogin());

        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_FUELCARDS);
        ShadowLooper.idleMainLooper();
        fragment = summary(main);
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        MobileNowAccountManager account = MobileNowAccountManager.getInstance();
        assertFalse(account.needLogin());
        assertEquals("FleetNet", account.getDomain());
        // The login reply also carries the lock reasons the lock screen offers; the seeded account
        // has three.
        assertEquals(3, account.getLockReasonList().reasons.size());

        // Account logout drops the token and moves the app back to the home item.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        ShadowLooper.idleMainLooper();
        assertTrue(account.needLogin());
        assertTrue(main.isCurrentFragment(BaseSlideMainActivity.MENU_ITEM_HOME));
    }

    // J27 summary
    @Test
    public void summaryShowsCountsPerBillGroup() throws Exception {
        MainActivity main = openAccount();
        AccountFragment fragment = summary(main);
        View root = fragment.getView();
        Spinner groups = (Spinner) root.findViewById(R.id.billgroupspinner);
        // The first entry covers all bill groups, followed by one entry per group.
        assertEquals(3, groups.getCount());
        // Counts of cards, drivers and invoices for all groups; the two groups below add up to
        // these: 5+2 cards, 3+1 drivers and 2+1 invoices.
        assertEquals("7 4 3", text(root, R.id.cardsvalue) + " " + text(root, R.id.driversvalue) + " " + text(root, R.id.invoicesvalue));
        select(groups, 1);
        assertEquals("North Depot", groups.getSelectedItem().toString());
        assertEquals("5 3 2", text(root, R.id.cardsvalue) + " " + text(root, R.id.driversvalue) + " " + text(root, R.id.invoicesvalue));
        select(groups, 2);
        assertEquals("2 1 1", text(root, R.id.cardsvalue) + " " + text(root, R.id.driversvalue) + " " + text(root, R.id.invoicesvalue));
    }

    // J27 cards
    @Test
    public void cardsFilterByCustomerAndSearchText() throws Exception {
        MainActivity main = openAccount();
        AccountFragment fragment = summary(main);
        select((Spinner) fragment.getView().findViewById(R.id.billgroupspinner), 1);
        CardsActivity cards = follow(main, fragment, R.id.cards, CardsActivity.class);
        assertEquals(5, cards.getListAdapter().getCount());

        Spinner customers = (Spinner) cards.findViewById(R.id.fleetspinner);
        // The customer filter lists an all-fleet entry first, then the customers of the chosen
        // bill group.
        assertEquals("All Fleet, Acme Haul North, Acme Reefer", customers.getItemAtPosition(0) + ", "
                + customers.getItemAtPosition(1) + ", " + customers.getItemAtPosition(2));
        select(customers, 2);
        assertEquals(2, cards.getListAdapter().getCount());
        ((EditText) cards.findViewById(R.id.search)).setText("PETERbilt");
        assertEquals(1, cards.getListAdapter().getCount());
        assertEquals("V1102", ((Card) cards.getListAdapter().getItem(0)).vehId);

        // With all customers of the group selected again, the search runs across the whole group.
        select(customers, 0);
        ((EditText) cards.findViewById(R.id.search)).setText("truck");
        assertEquals(2, cards.getListAdapter().getCount());
    }

    /** Taps the lock switch of the card's row. */
    private static void toggle(CardsActivity cards, String vehId) {
        ListView list = cards.getListView();
        for (int i = 0; i < cards.getListAdapter().getCount(); i++) {
            if (vehId.equals(((Card) cards.getListAdapter().getItem(i)).vehId)) {
                // Each row is built fresh through the adapter rather than taken from laid-out
                // children; the method fails when no card has the ID.
                cards.getListAdapter().getView(i, null, list).findViewById(R.id.active).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + vehId);
    }

    private static Card card(CardsActivity cards, String vehId) {
        for (int i = 0; i < cards.getListAdapter().getCount(); i++) {
            Card c = (Card) cards.getListAdapter().getItem(i);
            if (vehId.equals(c.vehId)) return c;
        }
        return null;
    }

    /** Opens the cards of all bill groups. */
    private CardsActivity allCards() throws Exception {
        MainActivity main = openAccount();
        return follow(main, summary(main), R.id.cards, CardsActivity.class);
    }

    /**
     * Intent of the last lock screen started, kept so its result can be delivered back to the
     * cards screen.
     */
    private Intent lockIntent;

    /** Taps the card's switch, picks the reason on the lock screen and fills the hold dates. */
    private LockCardActivity lockScreen(CardsActivity cards, String vehId, int reason, String from, String to) {
        toggle(cards, vehId);
        ShadowActivity.IntentForResult started = shadowOf(cards).getNextStartedActivityForResult();
        // Switching an active card starts the lock screen for result under the cards screen's lock
        // request code.
        assertEquals(CardsActivity.REQUEST_CODE_LOCK_CARDS, started.requestCode);
        lockIntent = started.intent;
        LockCardActivity lock = Robolectric.buildActivity(LockCardActivity.class, started.intent).setup().get();
        ((RadioButton) lock.findViewById(R.id.reasonsRadioGroup).findViewById(reason)).setChecked(true);
        ((EditText) lock.findViewById(R.id.from)).setText(from);
        ((EditText) lock.findViewById(R.id.to)).setText(to);
        // Submit checks the dates and asks for confirmation, or shows a date error, before
        // anything is sent.
        lock.findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        return lock;
    }

    // J27 lock and unlock
    @Test
    public void cardIsLockedWithReasonAndHoldDatesThenUnlocked() throws Exception {
        CardsActivity cards = allCards();
        LockCardActivity lock = lockScreen(cards, "V2001", 2, "2024-03-10", "2024-03-20");
        // This reason reveals the hold date range.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.daterange).getVisibility());
        confirm();
        waitFor(lock::isFinishing);
        // The lock screen finishes after the confirmed request, and its result is handed to the
        // cards screen by hand.
        shadowOf(cards).receiveResult(lockIntent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertEquals("H", card(cards, "V2001").status);
        assertEquals(str(R.string.lock_success), dialogText());
        // The server stores the held status together with the dates as they were sent.
        JsonObject held = serverCard("V2001");
        assertEquals("H 2024-03-10 2024-03-20", held.get("status").getAsString() + " "
                + held.get("holdStart").getAsString() + " " + held.get("holdEnd").getAsString());
        Bundle state = new Bundle();
        // onSaveInstanceState is called by reflection, and its bundle is given to a new cards
        // screen, which must still show the card as held.
        ReflectionHelpers.callInstanceMethod(cards, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        CardsActivity recreated = Robolectric.buildActivity(CardsActivity.class, cards.getIntent()).setup(state).get();
        assertEquals("H", card(recreated, "V2001").status);

        // Switching a held card asks to confirm an unlock instead of opening the lock screen; once
        // confirmed, the server marks the card active and drops its hold dates.
        toggle(cards, "V2001");
        assertEquals(str(R.string.unlock_confirmation_msg), dialogText());
        confirm();
        waitFor(() -> "A".equals(card(cards, "V2001").status));
        assertEquals("A", serverCard("V2001").get("status").getAsString());
        assertFalse(serverCard("V2001").has("holdStart"));
    }

    // J27 drivers
    @Test
    public void driverPinIsReset() throws Exception {
        MainActivity main = openAccount();
        DriversActivity drivers = follow(main, summary(main), R.id.drivers, DriversActivity.class);
        // The whole account lists four drivers, and searching by name leaves one.
        assertEquals(4, drivers.getListAdapter().getCount());
        ((EditText) drivers.findViewById(R.id.search)).setText("dina");
        assertEquals(1, drivers.getListAdapter().getCount());
        View row = drivers.getListAdapter().getView(0, null, drivers.getListView());
        String before = text(row, R.id.driverid);

        row.findViewById(R.id.reset).performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        // The drivers screen stays open, so success is detected by the reset message rather than
        // by a finishing screen.
        waitFor(() -> str(R.string.reset_success).equals(dialogText()));
        String after = text(drivers.getListAdapter().getView(0, null, drivers.getListView()), R.id.driverid);
        assertNotEquals(before, after);
        // The new PIN differs from the old one and has four digits.
        assertTrue(after.matches("\\d{4}"));
    }

    @Test
    public void locallyExpiredTokenWarnsThenResetResumesAfterLogin() throws Exception {
        MainActivity main = openAccount();
        DriversActivity drivers = follow(main, summary(main), R.id.drivers, DriversActivity.class);
        // Backdating the stored token time by more than its time to live, plus a second of margin,
        // makes the app see the token as expired before any request is sent.
        DataManager.getInstance().put("KYE_ACCOUNT_TOKEN_BASE", System.currentTimeMillis() - MobileNowAccountManager.TOKEN_TIME_TO_LIVE - 1000);
        View row = drivers.getListAdapter().getView(0, null, drivers.getListView());
        String before = text(row, R.id.driverid);
        row.findViewById(R.id.reset).performClick();
        confirm();
        // The expiry is caught locally: the warning shows and the token is cleared.
        assertEquals(str(R.string.session_expire_warning), dialogText());
        assertNull(MobileNowAccountManager.getInstance().getAccountToken());
        confirm();

        // The drivers screen starts the account login itself; once the result comes back, the
        // pending reset completes without another tap.
        accountLogin(drivers, USER, PASSWORD);
        waitFor(() -> str(R.string.reset_success).equals(dialogText()));
        assertNotEquals(before, text(drivers.getListAdapter().getView(0, null, drivers.getListView()), R.id.driverid));
    }

    // J27 invoices
    @Test
    public void invoiceOfChosenBillGroupShows() throws Exception {
        MainActivity main = openAccount();
        AccountFragment fragment = summary(main);
        // The invoices screen opens on the same bill group chosen in the summary.
        select((Spinner) fragment.getView().findViewById(R.id.billgroupspinner), 2);
        InvoicesActivity invoices = follow(main, fragment, R.id.invoices, InvoicesActivity.class);
        ShadowLooper.idleMainLooper();
        View root = invoices.findViewById(android.R.id.content);
        assertEquals("South Depot", ((Spinner) invoices.findViewById(R.id.invoicespinner)).getSelectedItem().toString());
        assertEquals("FN-5002-01", text(root, R.id.accountno));
        // Balance, available credit, payment due and due date of that group's invoice, formatted
        // as money and a short date.
        assertEquals("$310.25 $1689.75 $150.00 03/20/24", text(root, R.id.currentBalance) + " " + text(root, R.id.availableCredit)
                + " " + text(root, R.id.paymentDue) + " " + text(root, R.id.paymentDueDate));

        // Changing the selection loads the invoice of another account number.
        select((Spinner) invoices.findViewById(R.id.invoicespinner), 0);
        assertEquals("FN-5001-02", text(root, R.id.accountno));
    }

    // J26 token expiry
    @Test
    public void expiredTokenSendsUserBackToLogin() throws Exception {
        MainActivity main = openAccount();
        AccountFragment fragment = summary(main);
        // A zero server lifetime makes the server refuse the token the device still holds as
        // valid, so the refusal comes from the server.
        AccountMethods.tokenLifetimeMillis = 0;
        int before = messages().size();
        fragment.getView().findViewById(R.id.cards).performClick();
        waitFor(() -> messages().size() > before);
        // The refusal logs the account out and clears the token; after confirming and logging in
        // again, the interrupted cards screen opens with all seven cards.
        assertTrue(MobileNowAccountManager.getInstance().needLogin());
        assertNull(MobileNowAccountManager.getInstance().getAccountToken());
        confirm();

        AccountMethods.tokenLifetimeMillis = lifetime;
        accountLogin(main, USER, PASSWORD);
        assertEquals(7, opened(main, CardsActivity.class).getListAdapter().getCount());
    }

    @Test
    public void summaryRefusedByTheServerLeadsToLogin() throws Exception {
        MainActivity main = openAccount();
        summary(main);
        AccountMethods.tokenLifetimeMillis = 0;
        int before = messages().size();
        // Leaving and reopening the section reloads the summary, which the server now refuses.
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_HOME);
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_FUELCARDS);
        waitFor(() -> messages().size() > before);
        confirm();
        AccountMethods.tokenLifetimeMillis = lifetime;
        accountLogin(main, USER, PASSWORD);
        AccountFragment fragment = (AccountFragment) main.getCurrentFragment();
        waitFor(() -> "7".equals(text(fragment.getView(), R.id.cardsvalue)));
    }

    // J28
    @Test
    public void webPageLoadsProfileUrl() throws Exception {
        final String url = server.baseUrl() + "/cardmanager/index.html";
        MainActivity main = logIn("maria@acme.example", "secret1");
        // A profile that returns a URL makes the section show a web page instead of the native
        // account screens.
        AppProfile.setInstance(new AppProfile() {
            @Override
            public String getAccountWebviewUrl() {
                return url;
            }
        });
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_FUELCARDS);
        ShadowLooper.idleMainLooper();
        AccountWebViewFragment page = (AccountWebViewFragment) main.getCurrentFragment();
        WebView web = (WebView) page.getView().findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Using the web page starts no account login.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Rules
    @Test
    public void loginErrorCodesShowTheirOwnText() throws Exception {
        MainActivity main = openAccount();
        // A username with a backslash-separated prefix gets the invalid-domain text, and an
        // unknown user gets its own text.
        accountLogin(main, "iFleet\\fleetmgr", PASSWORD);
        assertEquals(str(R.string.account_error_domain_invalid), dialogText());
        main.showMenuItem(BaseSlideMainActivity.MENU_ITEM_FUELCARDS);
        ShadowLooper.idleMainLooper();
        accountLogin(main, "nobody", PASSWORD);
        assertEquals(str(R.string.account_error_username_notfound), dialogText());
    }

    @Test
    public void holdNeedsOrderedDatesBeforeAnythingIsSent() throws Exception {
        CardsActivity cards = allCards();
        // A start date after the end date is rejected on the device with the date-range message.
        LockCardActivity lock = lockScreen(cards, "V1001", 2, "2024-03-20", "2024-03-10");
        assertEquals(str(R.string.error_date_range), dialogText());
        ((EditText) lock.findViewById(R.id.to)).setText("");
        lock.findViewById(R.id.submit_btn).performClick();
        assertEquals(str(R.string.empty_date_range), dialogText());
        assertFalse(lock.isFinishing());
        assertEquals("A", serverCard("V1001").get("status").getAsString());

        // The server holds the same rule.
        JsonObject node = JsonParser.parseString("{\"vehId\":\"V1001\",\"status\":\"H\",\"holdStart\":\"2024-03-20\",\"holdEnd\":\"2024-03-10\"}").getAsJsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("accessToken", MobileNowAccountManager.getInstance().getAccountToken());
        params.add("lockCardList", new JsonArray());
        params.getAsJsonArray("lockCardList").add(node);
        JsonObject body = new JsonObject();
        body.addProperty("method", "account.lockCards");
        body.add("params", new JsonArray());
        body.getAsJsonArray("params").add(params);
        assertEquals("error.lockcard.daterange.invalid",
                server.dispatch(body).getAsJsonObject("result").getAsJsonObject("error").get("code").getAsString());
    }

    @Test
    public void lockedCardSwitchGreysOnlyWhenUnlockIsDisabled() throws Exception {
        CardsActivity cards = allCards();
        // A reason list that disables unlock greys the switch of an already locked card, while
        // active cards keep theirs enabled.
        MobileNowAccountManager.getInstance().saveLockReasonList(
                "{\"reasons\":[{\"lockReason\":\"Lost\",\"lockCode\":\"L\"}],\"disableUnlock\":true}");
        ListView list = cards.getListView();
        int locked = -1, active = -1;
        for (int i = 0; i < cards.getListAdapter().getCount(); i++) {
            if ("V1003".equals(((Card) cards.getListAdapter().getItem(i)).vehId)) locked = i;
            if ("V1001".equals(((Card) cards.getListAdapter().getItem(i)).vehId)) active = i;
        }
        assertFalse(cards.getListAdapter().getView(locked, null, list).findViewById(R.id.active).isEnabled());
        assertTrue(cards.getListAdapter().getView(active, null, list).findViewById(R.id.active).isEnabled());
        // Earlier starts are cleared so that any start caused by the tap would be next; none
        // appears, and no dialog is added.
        shadowOf(cards).clearNextStartedActivities();
        int before = messages().size();
        toggle(cards, "V1003");
        assertNull(shadowOf(cards).getNextStartedActivity());
        assertEquals(before, messages().size());
    }
}
