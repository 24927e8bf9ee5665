/*
 * Android fragment that shows account totals (cards, drivers and, when the profile enables them,
 * invoices) for all bill groups or for one group chosen in a spinner. On creation it restores any
 * saved bill group list and always asks Proxyer for the account summary. Before each request,
 * MobileNowAccountManager decides whether to open AccountLoginActivity for a result;
 * onActivityResult then repeats the pending request, using the request code and the id list stored
 * when the tile was tapped. Reply listeners parse JSON shaped as result/success/data or error.
 * They post all view work to m_Handler, and on success they open the cards, drivers or invoices
 * screen with JSON extras.
 */
package com.solbemex.fleetpro.common.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.account.model.BillGroup;
import com.solbemex.fleetpro.common.account.model.BillGroupList;
import com.solbemex.fleetpro.common.account.model.CustomerList;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.ui.OnBackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The screen shows account summary information 
 *
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, OnBackListener
{
	/**
	 * Id of the extra "all bill groups" entry that initBillGroups puts first in the spinner; the
	 * selection listener and onClick test for it to use whole-account totals and ids.
	 */
	public final static String ID_ALL_BILL_GROUP = "-1"; 
	/**
	 * Key for BillGroupList JSON, used both in the saved instance state and in the extras returned
	 * by the login activity.
	 */
	public final static String KEY_BILLGROUP_INFO = "KEY_BILLGROUP_INFO";
	/**
	 * Intent extra key carrying CustomerList JSON to CardsActivity and DriversActivity.
	 */
	public final static String KEY_CUSTOMER_INFO = "KEY_CUSTOMER_INFO";
	
	public static AccountFragment newInstance()
	{
		return new AccountFragment();
	}
	
	/**
	 * The listener given here is the one finishAccountFragment notifies; without it,
	 * finishAccountFragment casts the host activity instead.
	 */
	public static AccountFragment newInstance(BaseFragment.FragmentListener listener)
	{
		AccountFragment fragment = new AccountFragment();
		fragment.setFragmentListener(listener);
		return fragment;
	}
	
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment; every reply listener posts dismissDialog, showDialog and view updates through it.
	 */
	private Handler m_Handler = new Handler();
	/**
	 * Full bill group list from the last summary reply, login result or saved state; null until
	 * one arrives. onClick builds the "all" id lists from it, and onSaveInstanceState writes it
	 * out.
	 */
	private BillGroupList billgroup = null;
	private Spinner billgroupspinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.account_main, container, false);
		
		billgroupspinner = (Spinner)findViewById(R.id.billgroupspinner);
		// Restored data is shown at once, but getAccountSummary below still runs and replaces both
		// the spinner and the counts when its reply arrives.
		if(savedInstanceState != null)
		{
			if(savedInstanceState.getString(KEY_BILLGROUP_INFO) != null) 
			{
				billgroup = BillGroupList.fromJson(savedInstanceState.getString(KEY_BILLGROUP_INFO));
				initBillGroups(billgroup);
				populate(billgroup);
			}
		}
		
		findViewById(R.id.cards).setOnClickListener(this);
		findViewById(R.id.drivers).setOnClickListener(this);
		
		// The invoices tile is visible and clickable only when the profile allows invoices;
		// populate checks the same flag before writing the invoice count.
		if(AppProfile.getInstance().isInvoiceAvaialble()) 
		{
			findViewById(R.id.invoices).setVisibility(View.VISIBLE);
			findViewById(R.id.invoices).setOnClickListener(this);
		}
		else
		{
			findViewById(R.id.invoices).setVisibility(View.GONE);
		}
		
		FlurryLog.addLog("VIEW_ACCOUNT_SUMMARY");
		
		setHasOptionsMenu(true);
		
		// Runs on every view creation, including after a restore, so the totals are refreshed from
		// the server each time.
		getAccountSummary();
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Only the bill group list is written as JSON; when it is null, a later restore skips the
		// spinner setup and waits for getAccountSummary.
		if(billgroup != null)
		{
			outState.putString(KEY_BILLGROUP_INFO, billgroup.toJson());
		}
		outState.putString("KEY_TMP", "TAG");
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The request code comes back in onActivityResult and selects which request to repeat after a
	 * successful login.
	 */
	private void startLoginForResult(int state)
	{
		Intent i = new Intent(getActivity(), AccountLoginActivity.class);
		startActivityForResult(i, state);
	}
	
	/**
	 * Ids captured by onClick just before each request, so a login round trip can resend the same
	 * request with the same ids.
	 */
	private List<String> idsToGetCards;
	private List<String> idsToGetDrivers;
	private List<String> idsToGetInvoices;

	/**
	 * Either sends the user to login or sends the summary request with the stored name and token;
	 * the reply is handled by getAccountHandler. Unlike the tile requests, an expired token here
	 * leads straight to login without a warning dialog.
	 */
	private void getAccountSummary() {
		if(MobileNowAccountManager.getInstance().needLogin()) // goto login page
		{
			// An expired token is cleared and logged before the login screen opens.
			if (MobileNowAccountManager.getInstance().isTokenExpired())
			{
				MobileNowAccountManager.getInstance().clearAccountToken();
				FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED"); 
			}
			// Content and options menu stay hidden until onActivityResult receives RESULT_OK for
			// STATE_LOGIN and shows them again.
			rootView.setVisibility(View.INVISIBLE);
			setHasOptionsMenu(false);
			Intent i = new Intent(getActivity(), AccountLoginActivity.class);
			
			startActivityForResult(i, STATE_LOGIN);
		}
		else {
			MobileNowAccountManager.getInstance().refreshTokenTime();
			showProgressDialog(R.string.waiting, false);
			String userName = MobileNowAccountManager.getInstance()
					.getAccountName();
			String accessToken = MobileNowAccountManager.getInstance()
					.getAccountToken();
			Proxyer.getInstance().getAccount(userName, accessToken,
					getAccountHandler);

		}
	}
	
	/**
	 * Uses the same login check as getAccountSummary, but an expired session first shows a
	 * warning, and login starts only when its button is pressed. STATE_GET_CARDS makes
	 * onActivityResult call this again with idsToGetCards, which then takes the request branch.
	 */
	private void getCards(List<String> ids)
	{
		if(MobileNowAccountManager.getInstance().needLogin()) //goto login page
		{
			if (MobileNowAccountManager.getInstance().isTokenExpired())
			{
				MobileNowAccountManager.getInstance().clearAccountToken();
				FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
				showDialog(getResources().getString(R.string.info), getResources().getString(R.string.session_expire_warning), null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLoginForResult(STATE_GET_CARDS);
					}
				});
			}
			else
			{
				startLoginForResult(STATE_GET_CARDS);
			}
		}
		else
		{
			String userName = MobileNowAccountManager.getInstance().getAccountName();
			String accessToken = MobileNowAccountManager.getInstance().getAccountToken();
			MobileNowAccountManager.getInstance().refreshTokenTime();
			showProgressDialog(R.string.waiting, false);
			Proxyer.getInstance().getCards(userName, accessToken, ids, getCardsHandler);
		}
	}
	
	/**
	 * Same flow as getCards, with STATE_GET_DRIVERS for the retry and getDriversHandler for the
	 * reply.
	 */
	private void getDrivers(List<String> ids)
	{
		if(MobileNowAccountManager.getInstance().needLogin()) //goto login page
		{
			if (MobileNowAccountManager.getInstance().isTokenExpired())
			{
				MobileNowAccountManager.getInstance().clearAccountToken();
				FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
				showDialog(getResources().getString(R.string.info), getResources().getString(R.string.session_expire_warning), null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLoginForResult(STATE_GET_DRIVERS);
					}
				});
			}
			else
			{
				startLoginForResult(STATE_GET_DRIVERS);
			}
		}
		else
		{
			MobileNowAccountManager.getInstance().refreshTokenTime();
			String userName = MobileNowAccountManager.getInstance().getAccountName();
			String accessToken = MobileNowAccountManager.getInstance().getAccountToken();
			showProgressDialog(R.string.waiting, false);
			Proxyer.getInstance().getDrivers(userName, accessToken, ids, getDriversHandler);
		}
	}
	
	/**
	 * Same flow as getCards, with STATE_GET_INVOICES for the retry and getInvoicesHandler for the
	 * reply.
	 */
	private void getInvoices(List<String> ids)
	{
		if(MobileNowAccountManager.getInstance().needLogin()) //goto login page
		{
			if (MobileNowAccountManager.getInstance().isTokenExpired())
			{
				MobileNowAccountManager.getInstance().clearAccountToken();
				FlurryLog.addLog("ACTION_ACCOUNT_TOKEN_EXPIRED");
				showDialog(getResources().getString(R.string.info), getResources().getString(R.string.session_expire_warning), null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLoginForResult(STATE_GET_INVOICES);
					}
				});
			}
			else
			{
				startLoginForResult(STATE_GET_INVOICES);
			}
		}
		else
		{
			MobileNowAccountManager.getInstance().refreshTokenTime();
			String userName = MobileNowAccountManager.getInstance().getAccountName();
			String accessToken = MobileNowAccountManager.getInstance().getAccountToken();
			showProgressDialog(R.string.waiting, false);
			Proxyer.getInstance().getInvoices(userName, accessToken, ids, getInvoicesHandler);
		}
	}
	
	/**
	 * Request codes for AccountLoginActivity; each names the step that onActivityResult repeats
	 * after login.
	 */
	private static final int STATE_LOGIN = 1;
	private static final int STATE_GET_CARDS = 2;
	private static final int STATE_GET_DRIVERS = 3;
	private static final int STATE_GET_INVOICES = 4;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK are ignored, so a cancelled login repeats nothing.
		if(resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode)
			{
				case STATE_LOGIN: // complete login
				{
					rootView.setVisibility(View.VISIBLE);
					setHasOptionsMenu(true);
					
					// The login activity may return the bill group list in its extras, which
					// avoids a second request; without a data intent the summary is fetched.
					// billgroup is reset first, so extras lacking the key leave it null and the
					// counts unchanged.
					if(data != null) {
						billgroup = null;
						Bundle bundle = data.getExtras();
						if(bundle != null)
						{
							if(bundle.getString(KEY_BILLGROUP_INFO) != null)
							{
								billgroup = BillGroupList.fromJson(bundle.getString(KEY_BILLGROUP_INFO));
								initBillGroups(billgroup);
								populate(billgroup);
							}
						}
					} else getAccountSummary();
					
					break;
				}			
				// By now login has refreshed the token, so this call sends the request using the
				// ids stored at tap time.
				case STATE_GET_CARDS:
					getCards(idsToGetCards);
					break;
				case STATE_GET_DRIVERS:
					getDrivers(idsToGetDrivers);
					break;
				case STATE_GET_INVOICES:
					getInvoices(idsToGetInvoices);
					break;		
			}
		}
	}

	/**
	 * Fills the spinner with the "all" entry followed by each group in list order; for example,
	 * groups A and B give [All, A, B]. The listener captures bgroups from this call, so choosing
	 * "all" shows the totals of this list and ignores later changes to billgroup.
	 */
	private void initBillGroups(final BillGroupList bgroups) {
		ArrayList<BillGroup> strArr = new ArrayList<BillGroup>();
		BillGroup allBillGroup = new BillGroup();
		allBillGroup.id = ID_ALL_BILL_GROUP;
		allBillGroup.name = getResources().getString(R.string.all_bill_group);
		strArr.add(allBillGroup);
		
		if(bgroups != null && bgroups.billGroups != null) {
			for (int i=0; i<bgroups.billGroups.size(); i++)
				strArr.add(bgroups.billGroups.get(i));
		}
		
        // ArrayAdapter labels each BillGroup by its toString().
        ArrayAdapter<BillGroup> spinnerArrayAdapter = new ArrayAdapter<BillGroup>(getActivity(), android.R.layout.simple_spinner_item, strArr);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		billgroupspinner.setAdapter(spinnerArrayAdapter);
		billgroupspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				BillGroup item = (BillGroup)parent.getItemAtPosition(position);
				MobileNowAccountManager.getInstance().refreshTokenTime();
				if(ID_ALL_BILL_GROUP.equals(item.id))
				{
					// Load all
					AccountFragment.this.populate(bgroups);
				}
				else
				{
					// Load specied one.
					BillGroupList list = new BillGroupList();
					// Wraps the one selected group in a single-element list, so populate's
					// counting methods give that group's totals only.
					ArrayList<BillGroup> list1 = new ArrayList<BillGroup>();
					list1.add(item);
					list.billGroups = list1;
					AccountFragment.this.populate(list);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});
	}
	
	
	/**
	 * Writes the card, invoice and driver totals from the list's counting methods into their value
	 * views. A null list leaves the views as they were, and a view that is not found is skipped.
	 */
	private void populate(BillGroupList list)
	{
		if(list != null)
		{
			TextView textView = (TextView)findViewById(R.id.cardsvalue);
			if(textView != null) textView.setText(""+list.getNumberOfCards());
			
			if(AppProfile.getInstance().isInvoiceAvaialble()) {
				textView = (TextView)findViewById(R.id.invoicesvalue);
				if(textView != null) textView.setText(""+list.getNumberOfInvoices());
			}
			
			textView = (TextView)findViewById(R.id.driversvalue);
			if(textView != null) textView.setText(""+list.getNumberOfDrivers());
		}
	}
	
	
	
	/**
	 * Handles the summary reply. On success, data becomes the BillGroupList that is stored in
	 * billgroup, loaded into the spinner and shown. On failure, the server message (or a generic
	 * one) is shown with a prompt to log in again. Any exception, such as a missing key, closes
	 * the account screen.
	 */
	RequestManager.RequestListener getAccountHandler = new RequestManager.RequestListener() {
		
		@Override
		public void requestSuccessed(String aReturn) {
			try
			{
				// A reply without a "result" object, or without "success" inside it, throws
				// JSONException and ends in the catch below.
				final JSONObject jbase = (new JSONObject(aReturn)).getJSONObject("result");
				if (jbase.getBoolean("success"))
				{
					JSONObject data = jbase.getJSONObject("data");
					final BillGroupList list = BillGroupList.fromJson(data.toString());
					// Parsing runs on the calling thread; only the field assignment and view
					// updates are posted, so billgroup changes on the handler's thread.
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							billgroup = list;
							initBillGroups(list);
							populate(list);
						}
					});
				} else {
					String toasttext = "";
					String errorcode = "";
					if(jbase.has("error")) 
					{
						JSONObject error = jbase.getJSONObject("error");
						toasttext = error.getString("message");
						errorcode = error.getString("code");
						
						// Only this code clears the stored token; with other codes the token is
						// kept, though the dialog still leads to login.
						if("error.authentication.invalid".equalsIgnoreCase(errorcode)) 
						{
							MobileNowAccountManager.getInstance().clearAccountToken();
						}
					}
					else {
						toasttext = getResources().getString(R.string.serviceErrorGenericMsg);
					}
					
					final String errorMsg = toasttext;
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							// Confirming opens login with STATE_LOGIN, so onActivityResult either
							// uses the returned bill groups or fetches the summary again.
							showDialog(getResources().getString(R.string.error), errorMsg+"\n You need login again!", null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startLoginForResult(STATE_LOGIN);
								}
							});
						}
					});
				}
				
			}
			catch (Exception e) {
				
				// A reply that cannot be parsed closes the account screen after the progress
				// dialog is dismissed.
				m_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						
						finishAccountFragment();
					}
				});
			}
		}
		
		@Override
		public void requestFailed(final String aError) {
			m_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					try{
						dismissDialog();
						showDialog(aError);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * Checks for a top-level "error" through handleError before reading "result". On success, it
	 * opens CardsActivity with the CustomerList JSON and logs the card count. On failure, the
	 * dialog button starts login with STATE_GET_CARDS, so the cards are requested again
	 * afterwards.
	 */
	RequestManager.RequestListener getCardsHandler = new RequestManager.RequestListener() {
		
		@Override
		public void requestSuccessed(String aReturn) {
			try
			{
				final JSONObject jbase = new JSONObject(aReturn);
				// handleError has already posted its own dialog, so nothing more is done with this
				// reply.
				if(handleError(jbase)) return;
				final JSONObject jresult = jbase.getJSONObject("result");
				if (jresult.getBoolean("success"))
				{
					final JSONObject data = jresult.getJSONObject("data");
					
					final CustomerList list = CustomerList.fromJson(data.toString());
					m_Handler.post(new Runnable() {						
						@Override
						public void run() {
							dismissDialog();
							Intent intent = new Intent(getActivity(), CardsActivity.class);
							// If parsing gives null, CardsActivity still opens, only without the
							// customer extra and without the analytics log.
							if(list != null)
							{
								intent.putExtra(KEY_CUSTOMER_INFO, list.toJson());
								FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS", 
										"RESULT","SUCCESS", "COUNT", ""+list.getCards().size());
							}
							startActivity(intent);
						}
					});

				} else {
					String toasttext = "";
					String errorcode = "";
					if(jresult.has("error")) 
					{
						JSONObject error = jresult.getJSONObject("error");
						toasttext = error.getString("message");
						errorcode = error.getString("code");
						
						if("error.authentication.invalid".equalsIgnoreCase(errorcode)) 
						{
							MobileNowAccountManager.getInstance().clearAccountToken();
						}
					}
					else {
						toasttext = getResources().getString(R.string.serviceErrorGenericMsg);
					}
					
					final String errorMsg = toasttext;
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS", "RESULT","FAIL");
							showDialog(getResources().getString(R.string.error), errorMsg, null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startLoginForResult(STATE_GET_CARDS);
								}
							});
						}
					});
				}
			}
			catch (Exception e) {
				// The stack trace is printed, then the progress dialog is closed and the account
				// screen is left.
				e.printStackTrace();
				
				m_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						
						finishAccountFragment();
					}
				});
				
			}
		}
		
		@Override
		public void requestFailed(final String aError) {
			m_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					dismissDialog();
					FlurryLog.addLog("ACTION_ACCOUNT_GET_CARDS", "RESULT","FAIL");
					showDialog(aError);
				}
			});
		}
	};
	
	/**
	 * Same flow as getCardsHandler, but it opens DriversActivity, logs the driver count, and
	 * retries through STATE_GET_DRIVERS.
	 */
	RequestManager.RequestListener getDriversHandler = new RequestManager.RequestListener() {
		
		@Override
		public void requestSuccessed(String aReturn) {
			try
			{
				final JSONObject jbase = new JSONObject(aReturn);
				if(handleError(jbase)) return;
				final JSONObject jresult = jbase.getJSONObject("result");
				if (jresult.getBoolean("success"))
				{
					JSONObject data = jresult.getJSONObject("data");
					
					final CustomerList list = CustomerList.fromJson(data.toString());
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							Intent intent = new Intent(getActivity(), DriversActivity.class);
							if(list != null)
							{
								intent.putExtra(KEY_CUSTOMER_INFO, list.toJson());
								FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS", 
										"RESULT","SUCCESS", "COUNT", ""+list.getDrivers().size());
							}
							startActivity(intent);
						}
					});

				} else {
					String toasttext = "";
					String errorcode = "";
					if(jresult.has("error")) 
					{
						JSONObject error = jresult.getJSONObject("error");
						toasttext = error.getString("message");
						errorcode = error.getString("code");
						
						if("error.authentication.invalid".equalsIgnoreCase(errorcode)) 
						{
							MobileNowAccountManager.getInstance().clearAccountToken();
						}
					}
					else {
						toasttext = getResources().getString(R.string.serviceErrorGenericMsg);
					}
					
					final String errorMsg = toasttext;
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS", "RESULT","FAIL");
							showDialog(getResources().getString(R.string.error), errorMsg, null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startLoginForResult(STATE_GET_DRIVERS);
								}
							});
						}
					});
				}
				
			}
			catch (Exception e) {
				
				m_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						
						finishAccountFragment();
					}
				});
			}
		}
		
		@Override
		public void requestFailed(final String aError) {
			m_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					dismissDialog();
					FlurryLog.addLog("ACTION_ACCOUNT_GET_DRIVERS", "RESULT","FAIL");
					showDialog(aError);
				}
			});
		}
	};
	
	/**
	 * Parses data as a BillGroupList rather than a CustomerList. On success it opens
	 * InvoicesActivity with that list and the id of the group selected in the spinner. Top-level
	 * errors, failures and parse exceptions are handled as in getCardsHandler, with
	 * STATE_GET_INVOICES for the retry.
	 */
	RequestManager.RequestListener getInvoicesHandler = new RequestManager.RequestListener() {
		
		@Override
		public void requestSuccessed(String aReturn) {
			try
			{
				final JSONObject jbase = new JSONObject(aReturn);
				if(handleError(jbase)) return;
				final JSONObject jresult = jbase.getJSONObject("result");
				if (jresult.getBoolean("success"))
				{
					JSONObject data = jresult.getJSONObject("data");
					
					final BillGroupList list = BillGroupList.fromJson(data.toString());
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT","SUCCESS");
							Intent intent = new Intent(getActivity(), InvoicesActivity.class);
							if(list != null)
							{
								intent.putExtra("KEY_INVOICE_INFO", list.toJson());
							}
							// instanceof also rejects null when nothing is selected; when the
							// "all" entry is selected, its id is ID_ALL_BILL_GROUP.
							if(billgroupspinner.getSelectedItem() instanceof BillGroup)
							{
								intent.putExtra("KEY_CURRENT_BILLGROUP_ID", ((BillGroup)billgroupspinner.getSelectedItem()).id);
							}
							startActivity(intent);
						}
					});

				} else {
					String toasttext = "";
					String errorcode = "";
					if(jresult.has("error")) 
					{
						JSONObject error = jresult.getJSONObject("error");
						toasttext = error.getString("message");
						errorcode = error.getString("code");
						
						if("error.authentication.invalid".equalsIgnoreCase(errorcode)) 
						{
							MobileNowAccountManager.getInstance().clearAccountToken();
						}
					}
					else {
						toasttext = getResources().getString(R.string.serviceErrorGenericMsg);
					}
					
					final String errorMsg = toasttext;
					m_Handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismissDialog();
							FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT","FAIL");
							showDialog(getResources().getString(R.string.error), errorMsg, null, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startLoginForResult(STATE_GET_INVOICES);
								}
							});
						}
					});
				}
				
			}
			catch (Exception e) {
				
				m_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						
						finishAccountFragment();
					}
				});
			}
		}
		
		@Override
		public void requestFailed(final String aError) {
			m_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					dismissDialog();
					FlurryLog.addLog("ACTION_ACCOUNT_GET_INVOICES", "RESULT","FAIL");
					showDialog(aError);
				}
			});
		}
	};



	/**
	 * Picks one of two menu resources by API level 11; onOptionsItemSelected acts on action_logout
	 * and on the home item.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		if(android.os.Build.VERSION.SDK_INT >= 11)
		{
			inflater.inflate(R.menu.account_logout_menu, menu);
		}
		else
		{
			inflater.inflate(R.menu.account_logout_olderos_menu, menu);
		}
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Asks the listener to switch to fragment 0. If no listener was set, the host activity is used
	 * and must implement FragmentListener, or the cast throws ClassCastException.
	 */
	private void finishAccountFragment() {
		if(mFragmentListener == null) mFragmentListener = (BaseFragment.FragmentListener)getActivity();
		mFragmentListener.onFragmentChanged(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_logout)
		{
			// The account manager logs out before the screen is left.
			MobileNowAccountManager.getInstance().dologout();
			finishAccountFragment();
			return true;
		}
		else if (item.getItemId() == android.R.id.home)
		{
			finishAccountFragment();
			return true;
		}
		return false;
	}

	
	/**
	 * Returns true only when a top-level "error" object has both a "message" and a "code" string,
	 * after posting a dialog with them. If either is missing, the exception is printed and false
	 * is returned, so the caller goes on to read "result".
	 */
	boolean handleError(JSONObject resp)
	{
		if(resp.has("error")) 
		{
			try {
				JSONObject error = resp.getJSONObject("error");
				final String msg = "Server reported an error. \nError message: "+error.getString("message")+"\nError code: "+error.getString("code");
				// The reply arrives on the network thread; the progress dialog closes with the error.
				m_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						showDialog("Error", msg);
					}
				});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	
	/**
	 * Cards and drivers use the customer ids of the selected group, or of the whole billgroup for
	 * the "all" entry. Invoices always use billgroup.getIds() whatever the selection, and an empty
	 * list while billgroup is null. Each id list is stored before the request so onActivityResult
	 * can resend it after a login.
	 */
	@Override
	public void onClick( View v )
	{
		List<String> ids = new ArrayList<String>();
		int viewId = v.getId();
		if (viewId == R.id.cards)
		{
			BillGroup group = (BillGroup)billgroupspinner.getSelectedItem();
			if (group == null) return; // the summary has not arrived yet
			
			ids = new ArrayList<String>();
			// The whole-account ids need billgroup; otherwise the selected group's own customer
			// ids are sent.
			if(billgroup != null && group.id == ID_ALL_BILL_GROUP)
				ids = billgroup.getCustomerIds();
			else ids = group.getCustomerIds();
			
			idsToGetCards = ids;
			getCards(ids);
		}
		else if (viewId == R.id.drivers)
		{
			BillGroup group = (BillGroup)billgroupspinner.getSelectedItem();
			if (group == null) return; // the summary has not arrived yet
			
			ids = new ArrayList<String>();
			
			if(billgroup != null && group.id == ID_ALL_BILL_GROUP)
				ids = billgroup.getCustomerIds();
			else ids = group.getCustomerIds();
			
			idsToGetDrivers = ids;
			getDrivers(ids);
		}
		else if (viewId == R.id.invoices)
		{
			ids = new ArrayList<String>();
			// The id list is sent even when empty, which happens while billgroup is null.
			if(billgroup != null) ids = billgroup.getIds();
			idsToGetInvoices = ids;
			getInvoices(ids);
		}
	}

	@Override
	public boolean isEnableBack() {
		return false;
	}
}
