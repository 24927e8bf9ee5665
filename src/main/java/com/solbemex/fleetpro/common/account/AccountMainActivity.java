/*
 * Shows an account summary screen: a spinner of bill groups plus card and driver counts, loaded
 * from the server through Proxyer after checking the login state held by MobileNowAccountManager.
 * Summary data can come from the launching intent, from saved instance state or from
 * getAccountHandler, and every path feeds initBillGroups and then populate. Tapping cards or
 * drivers collects the customer ids of the selected group, stores them in a field and sends a
 * request. That request's listener posts its UI work to the shared Handler and then opens a detail
 * activity. When login is needed, AccountLoginActivity is started for a result with request code 1
 * (summary), 2 (cards), 3 (drivers) or 4 (invoices), and onActivityResult uses that code to repeat
 * the matching request, while any non-OK result finishes this activity.
 */
package com.solbemex.fleetpro.common.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.BillGroup;
import com.solbemex.fleetpro.common.account.model.BillGroupList;
import com.solbemex.fleetpro.common.account.model.CustomerList;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountMainActivity extends BaseActivity {

    /**
     * Id given to the synthetic first spinner entry built in initBillGroups; selecting it shows
     * the totals of the whole list, and the cards button then sends the customer ids of every
     * group.
     */
    public static final String ID_ALL_BILL_GROUP = "-1";

    /**
     * Extra key under which CustomerList JSON is handed to CardsActivity and DriversActivity.
     */
    public static final String KEY_CUSTOMER_INFO = "KEY_CUSTOMER_INFO";

    private Spinner billgroupspinner;
    /**
     * Created when the activity is constructed, so it posts to the main thread; every request
     * listener routes dialogs and view changes through it, whatever thread the callback arrives
     * on.
     */
    private Handler handler = new Handler();
    /**
     * Full summary from the server, or null until one arrives; the "all" entry reads it, and
     * onSaveInstanceState writes it out as JSON.
     */
    private BillGroupList billgroup = null;
    /**
     * Ids of the last cards request, kept so that onActivityResult can repeat the request with the
     * same ids after a login started with request code 2.
     */
    private List<String> idsToGetCards;
    /**
     * Ids of the last drivers request, repeated by onActivityResult after a login with request
     * code 3.
     */
    private List<String> idsToGetDrivers;
    /**
     * Ids passed to getInvoices when a login started with request code 4 returns OK.
     */
    private List<String> idsToGetInvoices;

    /**
     * Key for BillGroupList JSON, used in the launching intent, in saved instance state and in the
     * extras returned by the login screen.
     */
    public static final String KEY_BILLGROUP_INFO = "KEY_BILLGROUP_INFO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen, fills it at once from any summary JSON already available, wires the
        // two buttons and always starts a fresh summary request at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_main);

        billgroupspinner = (Spinner) findViewById(R.id.billgroupspinner);

        Bundle extra = getIntent().getExtras();

        billgroup = null;

        // The intent extra wins over saved state; with neither, the spinner has no adapter until
        // the server responds, so getSelectedItem returns null in the click handlers.
        if (extra != null && extra.getString(KEY_BILLGROUP_INFO) != null) {
            billgroup = BillGroupList.fromJson(extra.getString(KEY_BILLGROUP_INFO));
            initBillGroups(billgroup);
            populate(billgroup);
        }
        else if (savedInstanceState != null && savedInstanceState.getString(KEY_BILLGROUP_INFO) != null) {
            billgroup = BillGroupList.fromJson(savedInstanceState.getString(KEY_BILLGROUP_INFO));
            initBillGroups(billgroup);
            populate(billgroup);
        }

        findViewById(R.id.cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the spinner at click time, so the ids always follow the group currently
                // shown.
                BillGroup current = (BillGroup) billgroupspinner.getSelectedItem();
                if (current == null) return; // the summary has not arrived yet
                List<String> ids = new ArrayList<String>();

                // Position 0 is the synthetic "all" entry, which has no customers of its own, so
                // the ids come from the whole summary; any other entry supplies only its own
                // customers.
                if (billgroup != null && ID_ALL_BILL_GROUP.equals(current.id)) {
                    ids = billgroup.getCustomerIds();
                } else {
                    ids = current.getCustomerIds();
                }

                // Stored before the call because getCards may divert to the login screen, and the
                // request is then replayed from this field in onActivityResult.
                idsToGetCards = ids;
                getCards(ids);
            }
        });

        findViewById(R.id.drivers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BillGroup current = (BillGroup) billgroupspinner.getSelectedItem();
                if (current == null) return; // the summary has not arrived yet
                List<String> ids = new ArrayList<String>();

                if (billgroup != null && current.id == ID_ALL_BILL_GROUP) {
                    ids = billgroup.getCustomerIds();
                } else {
                    ids = current.getCustomerIds();
                }

                // Stored for the same reason as the cards ids, for replay under request code 3.
                idsToGetDrivers = ids;
                getDrivers(ids);
            }
        });

        Util.setUpActionBar(this);

        FlurryLog.addLog("VIEW_ACCOUNT_SUMMARY");
        // Runs even when data came through the intent or saved state, so the counts shown first
        // are replaced by the server's answer once it arrives.
        getAccountSummary();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (billgroup != null) {
            outState.putString(KEY_BILLGROUP_INFO, billgroup.toJson());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null && savedInstanceState.getString(KEY_BILLGROUP_INFO) != null) {
            billgroup = BillGroupList.fromJson(savedInstanceState.getString(KEY_BILLGROUP_INFO));
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Listener for the summary request. Transport failures show the message. A server-side failure
     * shows the message and then the login screen (code 1). An exception while parsing closes the
     * activity without any message.
     */
    RequestManager.RequestListener getAccountHandler = new RequestManager.RequestListener() {
        @Override
        public void requestFailed(final String errMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    showError(errMsg);
                }
            });
        }

        @Override
        public void requestSuccessed(String jsonString) {
            try {
                // Expected shape is an outer object with "result", which holds a boolean "success"
                // and either a "data" object or an "error" object with "message" and "code"; a
                // missing key throws and lands in the catch below.
                JSONObject jobj = new JSONObject(jsonString);
                jobj = jobj.getJSONObject("result");
                if (jobj.getBoolean("success")) {
                    jobj = jobj.getJSONObject("data");
                    // Parsed before posting, so the Runnable only assigns the field and redraws.
                    final BillGroupList grouplist = BillGroupList.fromJson(jobj.toString());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();
                            // Assigned inside the posted Runnable, so this write happens on the
                            // main thread together with the spinner rebuild.
                            billgroup = grouplist;
                            initBillGroups(billgroup);
                            populate(grouplist);
                        }
                    });
                } else {
                    final String msg;
                    if (jobj.has("error")) {
                        JSONObject error = jobj.getJSONObject("error");
                        msg = error.getString("message");
                        // An invalid-authentication code clears the stored token before the user
                        // is sent to log in again.
                        if ("error.authentication.invalid".equalsIgnoreCase(error.getString("code"))) {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }
                    } else {
                        msg = getResources().getString(R.string.serviceErrorGenericMsg);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            // Every server-reported failure of the summary ends in this prompt,
                            // whatever the error code; dismissing it starts login with code 1, and
                            // onActivityResult then redraws from returned data or asks again.
                            showInfo(getResources().getString(R.string.error),
                                    msg + "\n You need login again!",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {

                                            Intent myIntent = new Intent(
                                                    AccountMainActivity.this,
                                                    AccountLoginActivity.class);
                                            startActivityForResult(myIntent, 1);
                                        }
                                    });
                        }
                    });
                }
            } catch (Exception e) {
                // Reached on malformed JSON, a missing key, or an error object without "message"
                // or "code"; the screen closes with no dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        finish();
                    }
                });
            }
        }
    };

    /**
     * Listener for the cards request; on success it opens CardsActivity with the customer data and
     * logs the card count, and every failure path logs a FAIL event before showing a dialog.
     */
    RequestManager.RequestListener getCardsHandler = new RequestManager.RequestListener() {
        @Override
        public void requestFailed(final String errMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS", "RESULT", "FAIL");
                    showError(errMsg);
                }
            });
        }

        @Override
        public void requestSuccessed(String jsonString) {
            try {
                JSONObject jobj = new JSONObject(jsonString);
                jobj = jobj.getJSONObject("result");
                if (jobj.getBoolean("success")) {
                    jobj = jobj.getJSONObject("data");
                    final CustomerList customerlist = CustomerList.fromJson(jobj.toString());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();

                            Intent myIntent = new Intent(AccountMainActivity.this, CardsActivity.class);
                            // If parsing gave no list, CardsActivity is still opened, only without
                            // the extra and without the success log.
                            if (customerlist != null) {
                                myIntent.putExtra(KEY_CUSTOMER_INFO, customerlist.toJson());
                                FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS",
                                        "RESULT", "SUCCESS",
                                        "COUNT", "" + customerlist.getCards().size());
                            }
                            startActivity(myIntent);
                        }
                    });
                } else {
                    final String msg;
                    if (jobj.has("error")) {
                        JSONObject error = jobj.getJSONObject("error");
                        msg = error.getString("message");
                        if ("error.authentication.invalid".equalsIgnoreCase(error.getString("code"))) {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }
                    } else {
                        msg = getResources().getString(R.string.serviceErrorGenericMsg);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS", "RESULT", "FAIL");
                            // Dismissing this error dialog opens the login screen for result
                            // (code 2), so the request is repeated after the login.
                            showInfo(getResources().getString(R.string.error),
                                    msg,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {

                                            Intent myIntent = new Intent(
                                                    AccountMainActivity.this,
                                                    AccountLoginActivity.class);
                                            startActivityForResult(myIntent, 2);
                                        }
                                    });
                        }
                    });
                }
            } catch (Exception e) {
                // Unlike the summary listener, a parse problem here shows a generic error, and
                // dismissing it closes this screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS", "RESULT", "FAIL");
                        showInfo(getResources().getString(R.string.error),
                                getResources().getString(R.string.serviceErrorGenericMsg),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                });
                    }
                });
            }
        }
    };

    /**
     * Listener for the drivers request, with the same flow as the cards listener but opening
     * DriversActivity, logging the driver count and using request code 3 for the login prompt.
     */
    RequestManager.RequestListener getDriversHandler = new RequestManager.RequestListener() {
        @Override
        public void requestFailed(final String errMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS", "RESULT", "FAIL");
                    showError(errMsg);
                }
            });
        }

        @Override
        public void requestSuccessed(String jsonString) {
            try {
                JSONObject jobj = new JSONObject(jsonString);
                jobj = jobj.getJSONObject("result");
                if (jobj.getBoolean("success")) {
                    jobj = jobj.getJSONObject("data");
                    final CustomerList customerlist = CustomerList.fromJson(jobj.toString());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();

                            Intent myIntent = new Intent(AccountMainActivity.this, DriversActivity.class);
                            if (customerlist != null) {
                                myIntent.putExtra(KEY_CUSTOMER_INFO, customerlist.toJson());
                                FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS",
                                        "RESULT", "SUCCESS",
                                        "COUNT", "" + customerlist.getDrivers().size());
                            }
                            startActivity(myIntent);
                        }
                    });
                } else {
                    final String msg;
                    if (jobj.has("error")) {
                        JSONObject error = jobj.getJSONObject("error");
                        msg = error.getString("message");
                        if ("error.authentication.invalid".equalsIgnoreCase(error.getString("code"))) {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }
                    } else {
                        msg = getResources().getString(R.string.serviceErrorGenericMsg);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS", "RESULT", "FAIL");
                            showInfo(getResources().getString(R.string.error),
                                    msg,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {

                                            Intent myIntent = new Intent(
                                                    AccountMainActivity.this,
                                                    AccountLoginActivity.class);
                                            startActivityForResult(myIntent, 3);
                                        }
                                    });
                        }
                    });
                }
            } catch (Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS", "RESULT", "FAIL");
                        showInfo(getResources().getString(R.string.error),
                                getResources().getString(R.string.serviceErrorGenericMsg),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                });
                    }
                });
            }
        }
    };

    /**
     * Listener for the invoices request; the response data is parsed as a BillGroupList and handed
     * to InvoicesActivity, and the login prompt uses request code 4.
     */
    RequestManager.RequestListener getInvoicesHandler = new RequestManager.RequestListener() {
        @Override
        public void requestFailed(final String errMsg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT", "FAIL");
                    showError(errMsg);
                }
            });
        }

        @Override
        public void requestSuccessed(String jsonString) {
            try {
                JSONObject jobj = new JSONObject(jsonString);
                jobj = jobj.getJSONObject("result");
                if (jobj.getBoolean("success")) {
                    jobj = jobj.getJSONObject("data");
                    final BillGroupList invoicelist = BillGroupList.fromJson(jobj.toString());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();

                            FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT", "SUCCESS");

                            Intent myIntent = new Intent(AccountMainActivity.this, InvoicesActivity.class);
                            if (invoicelist != null) {
                                myIntent.putExtra("KEY_INVOICE_INFO", invoicelist.toJson());
                            }
                            // The instanceof test also covers a null selection, so the group id
                            // extra is added only when the spinner holds an item.
                            if (billgroupspinner.getSelectedItem() instanceof BillGroup) {
                                myIntent.putExtra("KEY_CURRENT_BILLGROUP_ID", ((BillGroup)billgroupspinner.getSelectedItem()).id);
                            }
                            startActivity(myIntent);
                        }
                    });
                } else {
                    final String msg;
                    if (jobj.has("error")) {
                        JSONObject error = jobj.getJSONObject("error");
                        msg = error.getString("message");
                        if ("error.authentication.invalid".equalsIgnoreCase(error.getString("code"))) {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }
                    } else {
                        msg = getResources().getString(R.string.serviceErrorGenericMsg);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT", "FAIL");
                            showInfo(getResources().getString(R.string.error),
                                    msg,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {

                                            Intent myIntent = new Intent(
                                                    AccountMainActivity.this,
                                                    AccountLoginActivity.class);
                                            startActivityForResult(myIntent, 4);
                                        }
                                    });
                        }
                    });
                }
            } catch (Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT", "FAIL");
                        showInfo(getResources().getString(R.string.error),
                                getResources().getString(R.string.serviceErrorGenericMsg),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                });
                    }
                });
            }
        }
    };

    /**
     * If a login is needed, an expired token is cleared and logged, and the login screen opens at
     * once with code 1, with no dialog first. Otherwise the token time is refreshed, a progress
     * dialog is shown and the summary is requested with the stored name and token.
     */
    private void getAccountSummary() {

        boolean needLogin = MobileNowAccountManager.getInstance().needLogin();

        if (needLogin) {

            boolean isTokenExpired = MobileNowAccountManager.getInstance().isTokenExpired();

            if (isTokenExpired) {
                MobileNowAccountManager.getInstance().clearAccountToken();
                FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
            }

            Intent myIntent = new Intent(this, AccountLoginActivity.class);
            startActivityForResult(myIntent, 1);
        } else {
            // The token time is refreshed before each authenticated request, the same way a
            // spinner selection refreshes it.
            MobileNowAccountManager.getInstance().refreshTokenTime();
            showProgress(R.string.waiting, false);

            String accountName = MobileNowAccountManager.getInstance().getAccountName();
            String accountToken = MobileNowAccountManager.getInstance().getAccountToken();
            Proxyer.getInstance().getAccount(accountName, accountToken, getAccountHandler);
        }
    }

    /**
     * Same login check as getAccountSummary. When the token has expired, though, a session-expired
     * notice comes first, and login (code 2) starts only after it is dismissed. Without a login,
     * the given ids are sent with getCardsHandler as the listener.
     */
    private void getCards(List<String> ids) {
        boolean needLogin = MobileNowAccountManager.getInstance().needLogin();

        if (needLogin) {

            boolean isTokenExpired = MobileNowAccountManager.getInstance().isTokenExpired();

            if (isTokenExpired) {
                MobileNowAccountManager.getInstance().clearAccountToken();
                FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
                showInfo(getResources().getString(R.string.info),
                        getResources().getString(R.string.session_expire_warning),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                Intent myIntent = new Intent(
                                        AccountMainActivity.this,
                                        AccountLoginActivity.class);
                                startActivityForResult(myIntent, 2);
                            }
                        });
            } else {
                Intent myIntent = new Intent(this, AccountLoginActivity.class);
                startActivityForResult(myIntent, 2);
            }
        } else {

            String accountName = MobileNowAccountManager.getInstance().getAccountName();
            String accountToken = MobileNowAccountManager.getInstance().getAccountToken();
            MobileNowAccountManager.getInstance().refreshTokenTime();
            showProgress(R.string.waiting, false);
            // The ids list is passed as given; on replay it is idsToGetCards from the last button
            // press.
            Proxyer.getInstance().getCards(accountName, accountToken, ids, getCardsHandler);
        }
    }

    /**
     * Mirrors getCards with request code 3 and getDriversHandler, so a completed login replays
     * this call with idsToGetDrivers.
     */
    private void getDrivers(List<String> ids) {
        boolean needLogin = MobileNowAccountManager.getInstance().needLogin();

        if (needLogin) {
            boolean isTokenExpired = MobileNowAccountManager.getInstance().isTokenExpired();

            if (isTokenExpired) {
                MobileNowAccountManager.getInstance().clearAccountToken();
                FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
                showInfo(getResources().getString(R.string.info),
                        getResources().getString(R.string.session_expire_warning),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                Intent myIntent = new Intent(
                                        AccountMainActivity.this,
                                        AccountLoginActivity.class);
                                startActivityForResult(myIntent, 3);

                            }
                        });
            } else {
                Intent myIntent = new Intent(this, AccountLoginActivity.class);
                startActivityForResult(myIntent, 3);
            }
        } else {
            MobileNowAccountManager.getInstance().refreshTokenTime();
            String accountName = MobileNowAccountManager.getInstance().getAccountName();
            String accountToken = MobileNowAccountManager.getInstance().getAccountToken();

            showProgress(R.string.waiting, false);
            Proxyer.getInstance().getDrivers(accountName, accountToken, ids, getDriversHandler);
        }
    }

    /**
     * Mirrors getCards with request code 4 and getInvoicesHandler; after login, onActivityResult
     * calls it again with idsToGetInvoices.
     */
    private void getInvoices(List<String> ids) {
        boolean needLogin = MobileNowAccountManager.getInstance().needLogin();

        if (needLogin) {
            boolean isTokenExpired = MobileNowAccountManager.getInstance().isTokenExpired();

            if (isTokenExpired) {
                MobileNowAccountManager.getInstance().clearAccountToken();
                FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
                showInfo(getResources().getString(R.string.info),
                        getResources().getString(R.string.session_expire_warning),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                Intent myIntent = new Intent(
                                        AccountMainActivity.this,
                                        AccountLoginActivity.class);
                                startActivityForResult(myIntent, 4);
                            }
                        });
            } else {
                Intent myIntent = new Intent(this, AccountLoginActivity.class);
                startActivityForResult(myIntent, 4);
            }
        } else {
            MobileNowAccountManager.getInstance().refreshTokenTime();
            String accountName = MobileNowAccountManager.getInstance().getAccountName();
            String accountToken = MobileNowAccountManager.getInstance().getAccountToken();

            showProgress(R.string.waiting, false);
            Proxyer.getInstance().getInvoices(accountName, accountToken, ids, getInvoicesHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK) {
            // Code 1 returns from a summary-related login. With an intent, the summary is taken
            // only from its extras, and the spinner and counts are redrawn only if the key is
            // present; a null intent instead triggers a new summary request.
            if (requestCode == 1) {
                if (intent != null) {
                    billgroup = null;
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.getString(KEY_BILLGROUP_INFO) != null) {
                        billgroup = BillGroupList.fromJson(bundle.getString(KEY_BILLGROUP_INFO));
                        initBillGroups(billgroup);
                        populate(billgroup);
                    }
                } else { // no bill group data returned, request the summary
                    getAccountSummary();
                }
            } else if (requestCode == 2) {
                // Replays the cards request with the ids stored before the login detour.
                getCards(idsToGetCards);
            } else if (requestCode == 3) {
                getDrivers(idsToGetDrivers);
            } else if (requestCode == 4) {
                getInvoices(idsToGetInvoices);
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the spinner list as the synthetic "all" entry followed by the server groups in their
     * order. For example, three groups give four items, with position 0 being "all". The adapter
     * shows each item through its toString.
     */
    private void initBillGroups(final BillGroupList grouplist) {

        final List<BillGroup> billgroups = new ArrayList<BillGroup>();

        BillGroup allgroup = new BillGroup();
        allgroup.id = ID_ALL_BILL_GROUP;
        allgroup.name = getResources().getString(R.string.all_bill_group);
        billgroups.add(allgroup);
        if (grouplist != null && grouplist.billGroups != null) {
            for (int i = 0; i < grouplist.billGroups.size(); ++i) {
                billgroups.add(grouplist.billGroups.get(i));
            }
        }

        ArrayAdapter<BillGroup> adapter = new ArrayAdapter<BillGroup>(this,
                android.R.layout.simple_spinner_item, billgroups);

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        billgroupspinner.setAdapter(adapter);
        // The listener keeps the grouplist passed in here, so choosing "all" shows the totals of
        // that list. Any other choice is wrapped in a one-element BillGroupList, which makes
        // populate count that group alone. Every selection also refreshes the token time.
        billgroupspinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                            long id) {
                        BillGroup item = (BillGroup) parent.getItemAtPosition(position);
                        MobileNowAccountManager.getInstance().refreshTokenTime();
                        if (ID_ALL_BILL_GROUP.equals(item.id)) {
                            populate(grouplist);
                        } else {
                            BillGroupList br = new BillGroupList();
                            ArrayList<BillGroup> groups = new ArrayList<BillGroup>();
                            groups.add(item);
                            br.billGroups = groups;
                            populate(br);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Writes the card and driver totals that the list computes into the two value views. A null
     * list leaves the text unchanged, and a view missing from the layout is skipped.
     */
    private void populate(BillGroupList grouplist) {

        if (grouplist != null) {
            TextView numcards = (TextView) findViewById(R.id.cardsvalue);
            if (numcards != null) {
                numcards.setText("" + grouplist.getNumberOfCards());
            }
            TextView numdrivers = (TextView) findViewById(R.id.driversvalue);
            if (numdrivers != null) {
                numdrivers.setText("" + grouplist.getNumberOfDrivers());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The logout menu resource is chosen by API level, with Honeycomb as the boundary.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.account_logout_menu, menu);
        }
        else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.account_logout_olderos_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == R.id.action_logout) {
            MobileNowAccountManager.getInstance().dologout();
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            ret = false;
        }
        return ret;
    }
}
