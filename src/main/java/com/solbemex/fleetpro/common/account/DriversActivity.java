/*
 * Shows a customer's drivers as a list, with a spinner to pick one customer or the whole fleet and
 * a search box that narrows the list. Customer data arrives as JSON, either in the launching
 * intent or in saved state; onCreate parses it into customerlist, builds the spinner and fills the
 * list. currentDriverList holds the drivers of the current spinner choice, and both the search
 * filter and the reset response work on it. Resetting a driver's id passes through a confirmation
 * dialog and possibly a login screen started with request code 5. It then makes a network call,
 * and the listener parses the new pins and re-renders the list through handler.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.Customer;
import com.solbemex.fleetpro.common.account.model.CustomerList;
import com.solbemex.fleetpro.common.account.model.Driver;
import com.solbemex.fleetpro.common.account.model.DriverList;
import com.solbemex.fleetpro.common.account.model.KeyValuePairParser;
import com.solbemex.fleetpro.common.account.ui.DriverListAdapter;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.type.BaseListActivity;
import com.solbemex.fleetpro.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DriversActivity extends BaseListActivity {
    /**
     * Id given to the synthetic first spinner entry; onItemSelected compares ids with it
     * case-insensitively to decide whether to show every driver.
     */
    public static final String ID_ALL_FLEET = "All Fleet";

    /**
     * Driver whose reset was last confirmed, kept so onActivityResult can reset it once the login
     * screen returns.
     */
    private Driver currentDriver;
    private static final String KEY_STORE_CUSTOMER_INFO = "KEY_STORE_CUSTOMER_INFO";
    public Spinner fleetspinner;

    private CustomerList customerlist = null;
    /**
     * Drivers of the current spinner choice; the search filter reads it and updateDriverList
     * rewrites pins in it.
     */
    private List<Driver> currentDriverList;
    /**
     * Bound to the thread that constructs the activity; the success path posts its list update
     * through it.
     */
    private Handler handler = new Handler();


    private EditText inputSearch;
    /**
     * Reused buffer: cleared on every text change and then refilled with the matches.
     */
    private ArrayList<Driver> driverlist_filter = new ArrayList<>();

    /**
     * Expects a body shaped like {"result":{"success":...,"data":[...]}}; only the success path
     * posts its work to handler, while failure paths dismiss the progress dialog and show the
     * error directly.
     */
    RequestManager.RequestListener resetDriverIdHandler = new RequestManager.RequestListener() {

        @Override
        public void requestFailed(String result) {
            dismiss();
            FlurryLog.addLog("ACTION_ACCOUNT_RESET_DRIVERID", "RESULT", "FAIL");
            showInfo(getResources().getString(R.string.error), getResources().getString(R.string.reset_failed), null);
        }

        @Override
        public void requestSuccessed(String result) {
            try {
                JSONObject json = (new JSONObject(result)).getJSONObject("result");

                if (json.getBoolean("success")) {
                    // The data array becomes the Integer-to-String map that updateDriverList
                    // applies, keyed by the "id" field with "newPin" values.
                    final HashMap map = KeyValuePairParser.parseIntegerStringPair(json.getJSONArray("data"), "id",
                            "newPin");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            FlurryLog.addLog("ACTION_ACCOUNT_RESET_DRIVERID", "RESULT", "SUCCESS");
                            updateDriverList(map);
                        }
                    });
                } else {
                    String errMsg;
                    if (json.has("error")) {
                        JSONObject error = json.getJSONObject("error");
                        errMsg = error.getString("message");
                        String errCode = error.getString("code");

                        // An invalid-authentication code also clears the stored account token; the
                        // server's message is shown either way.
                        if ("error.authentication.invalid".equalsIgnoreCase(errCode)) {
                            MobileNowAccountManager.getInstance().clearAccountToken();
                        }

                    } else {
                        errMsg = getResources().getString(R.string.reset_failed);
                    }

                    dismiss();
                    FlurryLog.addLog("ACTION_ACCOUNT_RESET_DRIVERID", "RESULT", "FAIL");

                    showInfo(getResources().getString(R.string.error), errMsg, null);
                }
            } catch (Exception e) {
                dismiss();
                showInfo(getResources().getString(R.string.error), getResources().getString(R.string.reset_failed), null);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_drivers);

        fleetspinner = (Spinner) findViewById(R.id.fleetspinner);

        Button btn = (Button) findViewById(R.id.reset_placeholder);
        // The placeholder is never visible: GONE frees its space when resetting is disabled, and
        // INVISIBLE keeps the space otherwise.
        if (MobileNowAccountManager.getInstance().isDisableResetDriverId()) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.INVISIBLE);
        }

        Bundle bundle = this.getIntent().getExtras();
        // The intent extra wins over saved state; with neither, no spinner adapter is set and
        // search does nothing because currentDriverList stays null.
        if (bundle != null && bundle.getString("KEY_CUSTOMER_INFO") != null) {
            customerlist = CustomerList.fromJson(bundle.getString("KEY_CUSTOMER_INFO"));

            initCustomerList(customerlist);
            populate(customerlist.getDrivers());

        } else if (savedInstanceState != null && savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO) != null) {
            customerlist = CustomerList.fromJson(savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO));

            initCustomerList(customerlist);
            populate(customerlist.getDrivers());

        }

        // search for driver
        inputSearch = (EditText) findViewById(R.id.search);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Every edit rebuilds the filter from currentDriverList. A driver matches when its
                // lowercased description plus driverid contains the trimmed, lowercased query;
                // e.g. description "Truck 7" with driverid "0042" gives "truck 70042", which
                // matches "k 70". Drivers whose JSON form is shorter than the raw query length are
                // skipped. A blank query matches everyone.
                int textlength = inputSearch.getText().length();
                driverlist_filter.clear();
                if (currentDriverList != null) {
                    for (Driver d : currentDriverList) {
                        if (textlength <= d.toJson().length()) {
                            if ((d.description + d.driverid).toLowerCase().contains(inputSearch.getText().toString().toLowerCase().trim())) {
                                driverlist_filter.add(d);
                            }
                        }

                    }
                    // The filter applies only within the current spinner choice; picking another
                    // entry shows that entry's full list.
                    populate(driverlist_filter);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Util.setUpActionBar(this);

        FlurryLog.addLog("VIEW_ACCOUNT_DRIVERS");
    }

    /**
     * Spinner entries are the synthetic All Fleet entry first, then each customer in order, so
     * position 0 always means every driver.
     */
    private void initCustomerList(final CustomerList customers) {
        List<Customer> customerList = new ArrayList<>();
        Customer allFleet = new Customer();
        allFleet.id = ID_ALL_FLEET;
        allFleet.name = getResources().getString(R.string.all_fleet);
        customerList.add(allFleet);

        if (customers != null && customers.customers != null) {
            for (int i = 0; i < customers.customers.size(); i++) {
                customerList.add(customers.customers.get(i));
            }
        }
        // Starts with all drivers, matching the spinner's first entry.
        this.currentDriverList = customers.getDrivers();
        ArrayAdapter<Customer> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, customerList);

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        fleetspinner.setAdapter(adapter);
        fleetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Customer selected = (Customer) parent.getItemAtPosition(position);
                // A specific customer shows its own drivers field; All Fleet uses the combined
                // list from customers.
                if (ID_ALL_FLEET.equalsIgnoreCase(selected.id)) {
                    currentDriverList = customers.getDrivers();
                    populate(currentDriverList);
                } else {
                    currentDriverList = selected.drivers;
                    populate(currentDriverList);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        Util.setUpActionBar(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The JSON lets onCreate rebuild the screen after recreation when the intent carries no
        // customer data.
        if (customerlist != null) {
            outState.putString(KEY_STORE_CUSTOMER_INFO, customerlist.toJson());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only customerlist is restored here; the spinner and list are built in onCreate.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO) != null) {
            customerlist = CustomerList.fromJson(savedInstanceState.getString(KEY_STORE_CUSTOMER_INFO));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // after a successful login, reset the driver that was picked before

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 5 is the request code onResetDriverId uses for the login screen; resetDriverId
            // ignores a null currentDriver.
            case 5:
                resetDriverId(currentDriver);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.account_logout_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Logout clears the account and returns to the main activity, home closes this screen, and
        // any other item returns false for default handling.
        if (item.getItemId() == R.id.action_logout) {
            MobileNowAccountManager.getInstance().dologout();

            jump2MainMenu();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            ret = false;
        }
        return ret;
    }

    public void jump2MainMenu() {
        MobileNowApp.getInstance().jump2MainActivity(this.getActivity());
    }

    private void populate(List<Driver> driverList) {
        // A null list leaves the previous adapter in place; otherwise a fresh DriverListAdapter
        // replaces it.
        if (driverList != null) {
            setListAdapter(new DriverListAdapter(this, R.layout.account_driver_list_item, driverList));
        }
    }

    private void updateDriverList(HashMap<Integer, String> newPin) {
        // Pins are written into currentDriverList in place and the list is redrawn; the success
        // message is shown even when the list is empty.
        if (currentDriverList != null && currentDriverList.size() > 0) {
            DriverList.resetDriverId(currentDriverList, newPin);
            populate(currentDriverList);
        }
        showInfo(getResources().getString(R.string.info), getResources().getString(R.string.reset_success), null);
    }

    private void resetDriverId(Driver driver) {
        // Sends the account name and token along with the driver's id as a one-element Integer
        // list; the progress dialog shown here is dismissed by resetDriverIdHandler.
        if (driver != null) {
            String token = MobileNowAccountManager.getInstance().getAccountName();
            String secureToken = MobileNowAccountManager.getInstance().getAccountToken();

            showProgress(R.string.processing, false);

            ArrayList<Integer> clist = new ArrayList<>();
            clist.add(Integer.valueOf(driver.id));
            Proxyer.getInstance().resetDriverId(token, secureToken, clist, resetDriverIdHandler);
        }
    }

    /**
     * The clicked view's tag must hold a Driver. If login is needed, an expired token is cleared
     * and the user is warned before the login screen opens; otherwise login opens at once. A
     * successful login returns through onActivityResult, which resets currentDriver. When no login
     * is needed, the token time is refreshed and the reset is sent directly.
     */
    public void onResetDriverId(final View v) {
        showConfirmation(getResources().getString(R.string.warning), getResources().getString(R.string.reset_driverid_confirmation_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Object obj = v.getTag();
                        if (obj != null && obj instanceof Driver) {
                            currentDriver = (Driver) obj;
                            if (MobileNowAccountManager.getInstance().needLogin()) {
                                if (MobileNowAccountManager.getInstance().isTokenExpired()) {
                                    MobileNowAccountManager.getInstance().clearAccountToken();
                                    FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
                                    showInfo(getResources().getString(R.string.info),
                                            getResources().getString(R.string.session_expire_warning),

                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(DriversActivity.this, AccountLoginActivity.class);
                                                    startActivityForResult(intent, 5);
                                                }

                                            }

                                    );
                                } else {
                                    Intent intent = new Intent(DriversActivity.this, AccountLoginActivity.class);
                                    startActivityForResult(intent, 5);
                                }
                            } else {
                                // direct reset
                                MobileNowAccountManager.getInstance().refreshTokenTime();
                                Driver driver = (Driver) obj;
                                resetDriverId(driver);
                            }

                        }

                    }
                });

    }
}
