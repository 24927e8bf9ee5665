/*
 * Shows a customer's fuel cards in a list, filtered by a fleet spinner and a search box, and lets
 * the user lock or unlock a card by tapping its toggle. Card data arrives as a JSON customer list
 * from the launching intent or from saved state, and the screen keeps it in `customerlist` and
 * re-saves it on rotation. Unlocking is sent from this screen through `Proxyer`, with the reply
 * handled by `unlockCardHandler`. Locking is delegated to `LockCardActivity`, whose result comes
 * back in `onActivityResult`. When a fresh login is needed, the tapped card is remembered in
 * fields, and request codes 6 (lock) and 7 (unlock) resume the action after login succeeds.
 */
package com.solbemex.fleetpro.common.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.Card;
import com.solbemex.fleetpro.common.account.model.CardList;
import com.solbemex.fleetpro.common.account.model.Customer;
import com.solbemex.fleetpro.common.account.model.CustomerList;
import com.solbemex.fleetpro.common.account.model.KeyValuePairParser;
import com.solbemex.fleetpro.common.account.ui.CardListAdapter;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.type.BaseListActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CardsActivity extends BaseListActivity {
    /**
     * Bundle key under which `onSaveInstanceState` stores `customerlist` as JSON, read back by
     * `onCreate` and `onRestoreInstanceState`.
     */
    private static final String KEY_STORE_CUSTOMER_INFO = "KEY_STORE_CUSTOMER_INFO";

    /**
     * Id of the synthetic first spinner entry that stands for every customer's cards; the spinner
     * listener compares against it ignoring case.
     */
    public static final String ID_ALL_FLEET = "ALL Fleet";

    private CustomerList customerlist = null;

    /**
     * Created when the activity object is built, so it posts to the main thread's looper; the
     * unlock reply uses it to touch the UI.
     */
    private Handler handler = new Handler();

    private CardListAdapter cardlistadapter;

    public static final int REQUEST_CODE_LOCK_CARDS = 10;

    public Spinner  fleetspinner;

    private EditText inputSearch;

    /**
     * Cards under the current spinner choice; the search filter reads it, and lock and unlock
     * results update statuses in it.
     */
    private List<Card> currentcardlist;

    private Card currentCard;

    /**
     * Reused on every keystroke: cleared, refilled and handed to `populate`, so the adapter shows
     * this same list object.
     */
    private ArrayList<Card> cardlist_filter = new ArrayList<Card>();

    /**
     * This and the next two fields remember the card tapped in `onToggleButton`, so the lock or
     * unlock can resume in `onActivityResult` after the login screen returns.
     */
    private String currentSelectedCardId;

    private String currentSelectedCardNum                   = null;

    /**
     * Receives the server reply to an unlock request made by `unlockCard(List)`.
     */
    RequestManager.RequestListener unlockCardHandler     = new RequestManager.RequestListener() {
        public void requestFailed(String reason) {

            dismiss();

            FlurryLog.addLog("ACTION_ACCOUNT_UNLOCK_CARD",
                "RESULT", "FAIL");

            showInfo(getResources().getString(R.string.error),
                getResources().getString(R.string.unlock_failed), null);

        }

        // Expects a reply shaped as
        // `{"result":{"success":..,"data":[..],"error":{"message":..,"code":..}}}`; any parse
        // failure, such as a missing `result`, falls into the catch below.
        public void requestSuccessed(String response) {

            try {

                JSONObject content = new JSONObject(response);
                JSONObject result = content.getJSONObject("result");

                if (result.getBoolean("success")) {

                    // The `data` array becomes a map from the card identifier to its new status.
                    // The identifier is `cardNum` when the profile has no vehicle ids and `vehId`
                    // otherwise, matching how `onUnlockcardsSuccess` looks cards up.
                    HashMap<String, String> finalCardData = new HashMap<String, String>();

                    if (AppProfile.getInstance().hasNoVehID()) {
                        finalCardData = KeyValuePairParser.parseStringPair(result
                                .getJSONArray("data"), "cardNum", "status");
                    }
                    else {
                        finalCardData = KeyValuePairParser.parseStringPair(result
                                .getJSONArray("data"), "vehId", "status");

                    }

                    // Effectively-final copy so the anonymous Runnable can capture it.
                    final HashMap<String, String> finalCardData_final = finalCardData;

                    // Dismissing the progress dialog and refreshing the list touch views, so this
                    // work is posted to the main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();

                            FlurryLog
                                .addLog("ACTION_ACCOUNT_UNLOCK_CARD",
                                    "RESULT",
                                    "SUCCESS");

                            onUnlockcardsSuccess(finalCardData_final);

                        }
                    });

                }
                else {

                    String error = null;

                    // With an `error` object, the server's message is shown. An
                    // `error.authentication.invalid` code, matched ignoring case, also clears the
                    // stored token so the next toggle forces a login.
                    if (result.has("error")) {

                        JSONObject errjson = result.getJSONObject("error");

                        error = errjson.getString("message");

                        String errorCode = errjson.getString("code");

                        if ("error.authentication.invalid"
                            .equalsIgnoreCase(errorCode)) {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }
                    }
                    else {
                        error = getResources().getString(R.string.unlock_failed);
                    }

                    dismiss();
                    FlurryLog.addLog("ACTION_ACCOUNT_UNLOCK_CARD",
                        "RESULT", "FAIL");
                    showInfo(getResources().getString(R.string.error), error, null);

                }

            }
            catch (Exception e) {

                dismiss();

                showInfo(getResources().getString(R.string.error),
                    getResources().getString(R.string.unlock_failed), null);

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.account_cards);

        fleetspinner = (Spinner) findViewById(R.id.fleetspinner);

        Bundle b = getIntent().getExtras();

        // Saved state wins over intent extras, so a recreated screen keeps the statuses changed
        // since launch; a fresh launch shows the list it was started with.
        if (b != null && b.getString("KEY_CUSTOMER_INFO") != null && (savedInstanceState == null
                || savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO) == null)) {

            // A fresh launch parses the list passed by the caller under `KEY_CUSTOMER_INFO`.
            String customerlist_str = b.getString("KEY_CUSTOMER_INFO");

            customerlist = CustomerList.fromJson(customerlist_str);

            // Must run before `populate`, because it sets `currentcardlist`, which the search
            // filter and status updates depend on.
            initCustomerList(customerlist);

            populate(customerlist.getCards());
        }
        else if (savedInstanceState != null
                && savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO) != null) {

            String customerlist_str = savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO);

            customerlist = CustomerList.fromJson(customerlist_str);

            initCustomerList(customerlist);

            populate(customerlist.getCards());

        }

        // if the lock and unlock are not available, then change the header
        TextView headerView_active = (TextView) findViewById(R.id.activeheader);

        if (headerView_active != null) {

            if (MobileNowAccountManager.getInstance().isLockDisabled()
                    && MobileNowAccountManager.getInstance().isUnLockDisabled()) {
                headerView_active.setText(R.string.inactive_header);
            }
            else {
                headerView_active.setText(R.string.active_header);
            }

        }

        inputSearch = (EditText) findViewById(R.id.search);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                int textlength = inputSearch.getText().length();
                cardlist_filter.clear();

                // Before any list is loaded there is nothing to filter, so the adapter is left as
                // is.
                if (currentcardlist != null) {
                    for (Card mobileCard : currentcardlist) {
                        if (textlength <= mobileCard.toJson().length()) {

                            String cardname = mobileCard.name + mobileCard.description;
                            cardname = cardname.toLowerCase();
                            if (cardname.contains(inputSearch.getText().toString().toLowerCase()
                                .trim())) {
                                cardlist_filter.add(mobileCard);
                            }

                        }
                    }

                    populate(cardlist_filter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        Util.setUpActionBar(this);

        FlurryLog.addLog("VIEW_ACCOUNT_CARDS");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (customerlist != null) {
            outState.putString(KEY_STORE_CUSTOMER_INFO, customerlist.toJson());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Replaces the list built in `onCreate` with a new parse of the same string. The spinner
        // and `currentcardlist` still refer to the objects created in `onCreate`.
        if (savedInstanceState != null
                && savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO) != null) {
            customerlist = CustomerList.fromJson(savedInstanceState
                .getString(KEY_STORE_CUSTOMER_INFO));
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Adds the logout action to the action bar.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.account_logout_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ishandled = true;

        // Logout clears the account through the manager before returning to the main menu. Home
        // closes this screen, and any other item returns false so the framework can handle it.
        if (item.getItemId() == R.id.action_logout) {
            MobileNowAccountManager.getInstance().dologout();
            jump2MainMenu();
        }
        else if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        else {
            ishandled = false;
        }

        return ishandled;
    }

    public void jump2MainMenu() {

        MobileNowApp.getInstance().jump2MainActivity(getActivity());

    }

    /**
     * Builds the spinner from a leading "all fleet" entry followed by each customer, and makes the
     * full card list the current one. Entries are labelled by `Customer.toString`, as
     * `ArrayAdapter` does.
     */
    private void initCustomerList(final CustomerList customers) {

        ArrayList<Customer> customerListvalue = new ArrayList<Customer>();

        Customer defaultcustomer = new Customer();
        defaultcustomer.id = ID_ALL_FLEET;
        defaultcustomer.name = getResources().getString(R.string.all_fleet);
        customerListvalue.add(defaultcustomer);

        if (customers != null && customers.customers != null) {
            for (int i = 0; i < customers.customers.size(); i++) {

                customerListvalue.add(customers.customers.get(i));

            }
        }

        currentcardlist = customers.getCards();

        ArrayAdapter<Customer> dataAdapter = new ArrayAdapter<Customer>(this,
            android.R.layout.simple_spinner_item, customerListvalue);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        fleetspinner.setAdapter(dataAdapter);

        // A Spinner also reports its initial selection, so this listener normally runs once for
        // the "all fleet" entry right after the adapter is set.
        fleetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Customer obj = (Customer) parent.getItemAtPosition(position);
                String clickedID = obj.getId();

                // Changing the fleet counts as user activity, keeping the login session alive.
                MobileNowAccountManager.getInstance().refreshTokenTime();

                if (ID_ALL_FLEET.equalsIgnoreCase(clickedID)) {

                    currentcardlist = customers.getCards();

                    populate(currentcardlist);

                }
                else {

                    // A real customer shows only its `vehicles` list.
                    currentcardlist = obj.vehicles;

                    populate(currentcardlist);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

    }

    /**
     * A null list is ignored and the old adapter stays. Otherwise a new adapter is built on each
     * call, which also resets the scroll position.
     */
    private void populate(List<Card> cardlist) {

        if (cardlist != null) {

            cardlistadapter = new CardListAdapter(this, R.layout.account_card_list_item, cardlist);
            setListAdapter(cardlistadapter);

        }

    }

    /**
     * Applies the map returned by `LockCardActivity`, one entry per card, to `currentcardlist`.
     * Each entry becomes a probe `Card` carrying the key as name or vehicle id, plus the new
     * status, and `CardList` matches it against the list. The list is then redrawn and a success
     * message shown.
     */
    private void onLockcardsSuccess(HashMap<String, String> cardsresult) {

        Iterator<String> it = cardsresult.keySet().iterator();

        while (it.hasNext()) {
            Card mCard = new Card();
            String key = it.next();

            String value = cardsresult.get(key);
            mCard.status = value;

            if (AppProfile.getInstance().hasNoVehID()) {
                mCard.name = key;

                // Without vehicle ids, cards are matched by name, which holds the card number (see
                // `onToggleButton`).
                CardList.lockByName(currentcardlist, mCard);

            }
            else {
                mCard.vehId = key;
                CardList.lockByID(currentcardlist, mCard);

            }
        }

        if (currentcardlist != null) {
            populate(currentcardlist);
        }

        showInfo(getResources().getString(R.string.info),
            getResources().getString(R.string.lock_success), null);
    }

    /**
     * Same update path as `onLockcardsSuccess`, driven by the map parsed in `unlockCardHandler`;
     * both go through `CardList.lockByName` or `lockByID` with the server's status value.
     */
    private void onUnlockcardsSuccess(HashMap<String, String> cardsresult) {

        Iterator<String> it = cardsresult.keySet().iterator();

        while (it.hasNext()) {
            Card mCard = new Card();
            String key = it.next();
            String value = cardsresult.get(key);
            mCard.status = value;

            if (AppProfile.getInstance().hasNoVehID()) {
                mCard.name = key;
                CardList.lockByName(currentcardlist, mCard);
            }
            else {
                mCard.vehId = key;

                CardList.lockByID(currentcardlist, mCard);

            }

        }

        if (currentcardlist != null) {
            populate(currentcardlist);
        }

        showInfo(getResources().getString(R.string.info),
            getResources().getString(R.string.unlock_success), null);
    }

    /**
     * Called for a toggle in a list row; the row's view must carry its `Card` as the tag, or the
     * tap is ignored.
     */
    public void onToggleButton(View view) {

        Object obj = view.getTag();

        if (obj == null || !(obj instanceof Card)) {
            return;
        }

        final Card toogleCard = (Card) obj;

        // A tap in a disabled direction, locking a free card or unlocking a locked one, is dropped
        // silently with no message.
        if (toogleCard.isLocked() && MobileNowAccountManager.getInstance().isUnLockDisabled()) {
            return;
        }
        else if (!toogleCard.isLocked() && MobileNowAccountManager.getInstance().isLockDisabled()) {
            return;
        }

        // Saved before any login detour so that `onActivityResult` can finish the same action for
        // the same card.
        currentSelectedCardId = toogleCard.vehId;
        currentSelectedCardNum = toogleCard.name;
        currentCard = toogleCard;

        final boolean locked = toogleCard.isLocked();

        // When a login is required, the screen opens the login screen with code 7 (resume unlock)
        // for a locked card and 6 (resume lock) for an unlocked one.
        if (MobileNowAccountManager.getInstance().needLogin()) {

            // An expired token is cleared and a warning is shown first; the login screen opens
            // only when the user clicks the dialog.
            if (MobileNowAccountManager.getInstance().isTokenExpired()) {

                MobileNowAccountManager.getInstance().clearAccountToken();

                FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");

                showInfo(getResources().getString(R.string.info),
                    getResources().getString(R.string.session_expire_warning),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(CardsActivity.this, AccountLoginActivity.class);
                            if (locked) {
                                startActivityForResult(intent, 7);
                            }
                            else {
                                startActivityForResult(intent, 6);
                            }

                        }
                    });

            }
            else {
                Intent intent = new Intent(this, AccountLoginActivity.class);
                if (locked) {
                    startActivityForResult(intent, 7);
                }
                else {
                    startActivityForResult(intent, 6);
                }

            }

            return;

        }
        else {

            MobileNowAccountManager.getInstance().refreshTokenTime();

            if (toogleCard.isLocked()) {
                unlockCard(toogleCard);
            }
            else {

                // Locking needs the list of lock reasons from the account manager; without it an
                // error is shown instead of opening the lock screen.
                if (MobileNowAccountManager.getInstance().getLockReasonList() == null) {
                    showInfo(getResources().getString(R.string.error), Util.getString(R.string.can_not_lock_card), null);
                }
                else {
                    lanchLockCardActivit(currentSelectedCardId, currentSelectedCardNum);
                }

            }

        }

    }

    /**
     * Asks for confirmation before unlocking. Nothing happens if unlock is disabled, although
     * `onToggleButton` already returns early in that case.
     */
    private void unlockCard(final Card toogleCard) {

        if (!MobileNowAccountManager.getInstance().isUnLockDisabled()) {
            showConfirmation(getResources().getString(R.string.warning),
                getResources().getString(R.string.unlock_confirmation_msg),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Check validation if need to login again for unlock
                        if (MobileNowAccountManager.getInstance().needLogin()) {

                            if (MobileNowAccountManager.getInstance().isTokenExpired()) {
                                MobileNowAccountManager.getInstance().clearAccountToken();

                                FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");

                                showInfo(getResources().getString(R.string.info),
                                    getResources().getString(R.string.session_expire_warning),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(CardsActivity.this,
                                                AccountLoginActivity.class);
                                            startActivityForResult(intent, 7);

                                        }
                                    });
                            }
                            else {
                                Intent intent = new Intent(CardsActivity.this,
                                    AccountLoginActivity.class);
                                startActivityForResult(intent, 7);
                            }

                        }
                        else {

                            MobileNowAccountManager.getInstance().refreshTokenTime();
                            // The progress dialog is dismissed by `unlockCardHandler` on every
                            // outcome.
                            showProgress(R.string.processing, false);

                            ArrayList<Card> cardlist = new ArrayList<Card>();
                            cardlist.add(toogleCard);
                            unlockCard(cardlist);

                        }

                    }
                });
        }

    }

    /**
     * Sends the current account name and token with the cards to unlock; the reply arrives at
     * `unlockCardHandler`.
     */
    private void unlockCard(List<Card> cardlist) {

        String account_name = MobileNowAccountManager.getInstance().getAccountName();
        String account_token = MobileNowAccountManager.getInstance().getAccountToken();

        Proxyer.getInstance().unlockCard(account_name, account_token, cardlist, unlockCardHandler);

    }

    /**
     * Opens the lock screen for one card. The customer type is looked up through
     * `currentSelectedCardId` rather than the `cardID` argument, which is the same value at every
     * call here.
     */
    private void lanchLockCardActivit(String cardID, String cardNumber) {

        Intent intent = new Intent(this, LockCardActivity.class);

        if (customerlist != null) {
            String cust = customerlist.getCustomerTypeForCard(currentSelectedCardId);
            if (cust != null) {
                intent.putExtra("KEY_CUSTOMER_TYPE", cust);
            }
        }

        // The id passed on is the card number when the profile has no vehicle ids, and the vehicle
        // id otherwise, matching the keys used when results come back.
        if (AppProfile.getInstance().hasNoVehID()) {
            intent.putExtra("KEY_CARD_ID", cardNumber);
        }
        else {
            intent.putExtra("KEY_CARD_ID", cardID);

        }

        super.startActivityForResult(intent, REQUEST_CODE_LOCK_CARDS);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, so a login screen closed without success leaves
        // the card unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCK_CARDS) {

                if (data != null) {

                    // `LockCardActivity` returns a serialised map from card identifier to new
                    // status.
                    HashMap<String, String> cardsresult = (HashMap<String, String>) data
                        .getSerializableExtra("KEY_LOCK_CARD_LIST");

                    onLockcardsSuccess(cardsresult);
                }

            }
            else if (requestCode == 6) {
                // Login finished for a pending lock, so the lock screen now opens for the
                // remembered card.
                lanchLockCardActivit(currentSelectedCardId, currentSelectedCardNum);
            }
            else if (requestCode == 7) {
                // Login finished for a pending unlock, so the remembered card is sent directly,
                // with no second confirmation or progress dialog.
                ArrayList<Card> cardlist = new ArrayList<Card>();
                cardlist.add(currentCard);
                unlockCard(cardlist);
            }
        }

    }

}
