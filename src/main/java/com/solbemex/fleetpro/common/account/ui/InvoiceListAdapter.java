/*
 * Binds Invoice objects to rows that show account number, balance, available credit and two
 * payment-date fields. Row views are reused through a holder kept in the view tag.
 */
package com.solbemex.fleetpro.common.account.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.Invoice;

import java.util.List;

public class InvoiceListAdapter extends ArrayAdapter<Invoice>
{
	private Context mContext;
	private int mTextViewResourceId;
	private List<Invoice> mInvoices;
	
	public InvoiceListAdapter(Context context, int textViewResourceId, List<Invoice> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mTextViewResourceId = textViewResourceId;
		mInvoices = items;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		CardHolder holder; 
		
		// assign the view we are converting to a local variable
		View v = convertView;
		
		// Only new rows are inflated and looked up; recycled rows give back their holder from the
		// tag.
		if (v == null) {
			v = View.inflate(mContext, mTextViewResourceId, null);
			
			holder = new CardHolder();
			holder.accountno = (TextView) v.findViewById(R.id.accountno);
			holder.currentbalance = (TextView) v.findViewById(R.id.currentBalance);
			holder.availablecredit = (TextView) v.findViewById(R.id.availableCredit);
			holder.paymentdue = (TextView) v.findViewById(R.id.paymentDue);
			holder.paymentduedate = (TextView) v.findViewById(R.id.paymentDueDate);
			
			v.setTag(holder);
		}
		else {
			holder = (CardHolder)v.getTag();
		}
		
		// get the invoice object
		final Invoice i = mInvoices.get(position);
		if (i != null) {
			holder.accountno.setText(i.accountNo);
			// Doubles are shown by concatenation, with no rounding or currency sign, so 12.5
			// appears as 12.5.
			holder.currentbalance.setText(i.currentBalance + "");
			holder.availablecredit.setText(i.availableCredit + "");
			
			// Only a non-blank date goes through the formatter; a blank or null one clears the
			// field so a recycled row shows nothing stale.
			if (i.paymentDueDate != null && i.paymentDueDate.trim().length() > 0)
				holder.paymentdue.setText(i.getPaymentDueDateDateStr());
			else
				holder.paymentdue.setText("");
			// This view gets the stored text unformatted, while paymentdue above gets the
			// formatted version.
			holder.paymentduedate.setText(i.paymentDueDate);			
		}
		
		// the view must be returned to the list
		return v;
	}

	class CardHolder{
		TextView accountno;
		TextView currentbalance;
		TextView availablecredit;
		TextView paymentdue;
		TextView paymentduedate;
	}
}
