/*
 * Shows one bill group's invoice summary (account number, balance, available credit, amount due
 * and due date), with a spinner to switch groups. Bill groups arrive as JSON together with the
 * chosen group id, from the intent extras or from saved state. onCreate parses them, builds the
 * spinner, and fills the fields when AppProfile reports invoices as available. selectedGroup
 * follows the spinner choice and is written to saved state.
 */
package com.solbemex.fleetpro.common.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.BillGroup;
import com.solbemex.fleetpro.common.account.model.BillGroupList;
import com.solbemex.fleetpro.common.account.model.Invoice;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;

public class InvoicesActivity extends BaseActivity {
    /**
     * These keys name both the intent extras and the saved-state entries.
     */
    public static final String KEY_INVOICE_INFO = "KEY_INVOICE_INFO";
    public static final String KEY_CURRENT_BILLGROUP_ID = "KEY_CURRENT_BILLGROUP_ID";

    private BillGroupList invoices = null;
    private Spinner invoicespinner;
    /**
     * Group id as a string; onCreate passes it to Integer.valueOf, so it must be numeric whenever
     * invoices load.
     */
    public String selectedGroup = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_invoices);
        invoicespinner = (Spinner) findViewById(R.id.invoicespinner);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.getString(KEY_INVOICE_INFO) != null) {
            invoices = BillGroupList.fromJson(bundle.getString(KEY_INVOICE_INFO));

            selectedGroup = bundle.getString(KEY_CURRENT_BILLGROUP_ID);
            // An empty group list leaves the spinner without an adapter and the fields blank.
            if (invoices != null && invoices.billGroups.size() > 0) {
                initInvoices(invoices);
                if (AppProfile.getInstance().isInvoiceAvaialble()) {
                    // The first fill is gated by isInvoiceAvaialble; later fills from the spinner
                    // listener are not.
                    populate(invoices.getInvoice(Integer.valueOf(selectedGroup)));
                }
            }

        } else if (savedInstanceState != null && savedInstanceState.getString(KEY_INVOICE_INFO) != null) {
            invoices = BillGroupList.fromJson(savedInstanceState.getString(KEY_INVOICE_INFO));
            selectedGroup = savedInstanceState.getString(KEY_CURRENT_BILLGROUP_ID);
            if (invoices != null && invoices.billGroups.size() > 0) {
                initInvoices(invoices);
                if (AppProfile.getInstance().isInvoiceAvaialble()) {
                    populate(invoices.getInvoice(Integer.valueOf(selectedGroup)));
                }
            }
        }

        Util.setUpActionBar(this);

        FlurryLog.addLog("VIEW_ACCOUNT_INVOICES");
    }

    private void initInvoices(BillGroupList invoices) {
        // The adapter wraps billGroups directly; if several ids match selectedGroup, the last one
        // is selected, and if none match, the spinner stays at position 0.
        ArrayAdapter<BillGroup> adapter = new ArrayAdapter<BillGroup>(this, android.R.layout.simple_spinner_item, invoices.billGroups);

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        invoicespinner.setAdapter(adapter);
        // Start on the chosen group; the spinner's first selection callback reports this position.
        for (int i = 0; i < invoices.billGroups.size(); i++) {
            if (invoices.billGroups.get(i).id != null && invoices.billGroups.get(i).id.equals(selectedGroup)) invoicespinner.setSelection(i);
        }
        invoicespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BillGroup selected = (BillGroup) parent.getItemAtPosition(position);
                // Records the chosen id so it survives in saved state, then shows that group's
                // invoice.
                selectedGroup = selected.id;
                populate(selected.invoice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (invoices != null) {
            outState.putString(KEY_INVOICE_INFO, invoices.toJson());
        }

        // selectedGroup is saved even when no invoices were loaded.
        outState.putString(KEY_CURRENT_BILLGROUP_ID, selectedGroup);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(KEY_INVOICE_INFO) != null) {
            invoices = BillGroupList.fromJson(savedInstanceState.getString(KEY_INVOICE_INFO));
        }
        // Only the fields are restored here; the spinner and text views are filled in onCreate.
        selectedGroup = savedInstanceState.getString(KEY_CURRENT_BILLGROUP_ID);
        super.onRestoreInstanceState(savedInstanceState);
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
        // any other item returns false.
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

    private void populate(final Invoice selectedInvoice) {
        // A null invoice leaves the fields showing their previous values.
        if (selectedInvoice != null) {
            TextView accountno = (TextView) findViewById(R.id.accountno);
            TextView currentBalance = (TextView) findViewById(R.id.currentBalance);
            TextView availableCredit = (TextView) findViewById(R.id.availableCredit);
            TextView paymentDue = (TextView) findViewById(R.id.paymentDue);
            TextView paymentDueDate = (TextView) findViewById(R.id.paymentDueDate);

            accountno.setText(selectedInvoice.accountNo);

            // Each amount goes through Double.valueOf and is formatted to two decimals in the
            // default locale, so 1234.5 shows as $1234.50.
            currentBalance.setText("$" + String.format("%.2f", Double.valueOf(selectedInvoice.currentBalance)));
            availableCredit.setText("$" + String.format("%.2f", Double.valueOf(selectedInvoice.availableCredit)));
            paymentDue.setText("$" + String.format("%.2f", Double.valueOf(selectedInvoice.paymentDue)));
            // A blank due date clears the field, so the previous invoice's date does not stay.
            if (selectedInvoice.paymentDueDate != null && selectedInvoice.paymentDueDate.trim().length() > 0) {
                paymentDueDate.setText(selectedInvoice.getPaymentDueDateDateStr());
            } else {
                paymentDueDate.setText("");
            }

        }
    }
}
