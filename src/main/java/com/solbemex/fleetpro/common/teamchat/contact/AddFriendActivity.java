/*
 * Screen for sending a contact request to an e-mail address and for listing incoming and outgoing
 * contact requests. onCreate registers the activity as an observer of MemberManager, builds
 * itemList from MemberManager's be-invited and invited lists, and binds it to AddContactAdapter;
 * onDestroy removes the observer. The add, accept and reject buttons call Proxyer with
 * NetworkListener callbacks. On a matching target, success calls updateListView, which dismisses
 * the progress dialog and rebuilds itemList on the UI thread before notifying the adapter. When an
 * add fails because no user has that address, the screen offers to send an invitation mail
 * instead.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.type.NetworkListener;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements Observer so that changes in MemberManager can refresh the request list through
 * update.
 */
public class AddFriendActivity extends BaseActivity implements Observer
{
    private EditText mAccountEdit;
    private AddContactAdapter mInvitedListAdapter;
    private ListView mApproveListView;
    /**
     * Rows read by AddContactAdapter, where header rows carry a title and member rows carry a
     * Member. Only updateData rebuilds it, from onCreate and, through updateListView, on the UI
     * thread.
     */
    private Vector<ListItem> itemList = new Vector<ListItem>();

    /**
     * Request code that onActivityResult matches to read a picked contact's e-mail into the
     * account field.
     */
    public static final int REQUST_CODE_PICK_CONTACT_MAIL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);

        mApproveListView = (ListView) findViewById(R.id.approve_list);
        // The observer is registered before the adapter exists, which is why update checks
        // mInvitedListAdapter for null.
        MemberManager.getInstance().addObserver(this);
        // The rows are filled before the adapter is attached, so the first layout already shows
        // the current requests.
        updateData();
        mInvitedListAdapter = new AddContactAdapter();
        mApproveListView.setAdapter(mInvitedListAdapter);

        mAccountEdit = (EditText) findViewById(R.id.friend_account);
        Button addButton = (Button) findViewById(R.id.friend_add);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String account = mAccountEdit.getText().toString();
                // Input must be non-empty and pass Util.isEmailValid; anything else only shows the
                // invalid e-mail message and sends nothing.
                if (account != null && account.length() > 0 && Util.isEmailValid(account))
                {
                    // The progress dialog stays up until updateListView or onFailed calls dismiss.
                    showProgress(R.string.waiting, false);
                    Proxyer.getInstance().addContact(account, new NetworkListener()
                    {

                        @Override
                        public void onSuccessed(String target, JSONObject result)
                        {
                            try
                            {
                                // Only a reply for searchAndAddContact refreshes the list, and
                                // that refresh is also what dismisses the progress dialog.
                                if (target.contentEquals("messageservice.searchAndAddContact"))
                                {
                                    updateListView();
                        			FlurryLog.addLog("ACTION_ADD_CONTACT", "ADD_CONTACT_RESULT_TYPE","SUCCESS");
                                }
                            }
                            catch (Throwable e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String target, String message)
                        {
                			FlurryLog.addLog("ACTION_ADD_CONTACT", "ADD_CONTACT_RESULT_TYPE","FAIL");
                            dismiss();
                            // ERROR_NO_RECORD_USER means no account matches the address, so the
                            // user is offered an invitation mail rather than a plain message.
                            if (target != null && target.contentEquals("ERROR_NO_RECORD_USER"))
                                showNoUserPrompt(message);
                            else
                                showInfo(message);

                        }
                    });
                }
                else
                {
                    showInfo(R.string.invalid_email);
                }
            }
        });
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.hideKeySoftInput(AddFriendActivity.this);
            }
        });
        setTitle(R.string.action_addcontact);
        		
		FlurryLog.addLog("VIEW_ADD_CONTACT");
    }

    /**
     * Called from a network callback, so the dialog is built on the UI thread. It cannot be
     * cancelled, so the user has to answer yes or no.
     */
    private void showNoUserPrompt(String message)
    {
        final String content = message;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(AddFriendActivity.this).setTitle(content)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The address is read from the field when Yes is pressed, so any
                                // edit made while the dialog was open is the one mailed.
                                String toMail = mAccountEdit.getText().toString();
                                sendInviteMail(AddFriendActivity.this, toMail);
                        		FlurryLog.addLog("ACTION_ADD_CONTACT_INVITE", "TYPE","YES" );
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                        		FlurryLog.addLog("ACTION_ADD_CONTACT_INVITE", "TYPE","NO" );
                            }
                        }).setCancelable(false).setMessage(R.string.invite_others).create().show();
            }
        });
    }

    /**
     * Static and given an Activity, so it needs no AddFriendActivity instance. Builds an
     * ACTION_SEND intent of type message/rfc822, which makes the chooser offer mail apps, and
     * fills both placeholders in the invite template. It shows a toast when no app can take the
     * intent.
     */
    public static void sendInviteMail(Activity activity, String toMail)
    {
        final Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        String info = Util.getString(R.string.invite_email_context);
        // Replaces the UNKNOWN_URL token in the template with the invite link.
        info =info.replace("UNKNOWN_URL", "http://www.invite.example");
        // A user without an e-mail (signed up by phone) leaves the token empty.
        String userEmail = UserDataManager.getInstance().getUserEmail();
        info = info.replace("UNKNOWN_EMAIL", userEmail != null ? userEmail : "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, info);
        // With a null toMail the recipient is left empty for the user to fill in the mail app.
        if (toMail != null)
        	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {toMail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Util.getString(R.string.invite_email_subject));
        try
        {
        	// The chooser is always shown. ActivityNotFoundException is raised when no installed
        	// app handles the intent.
        	activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (ActivityNotFoundException ex)
        {
        	Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The case has no break, so control falls into default, which only breaks.
        switch (requestCode)
        {
            case REQUST_CODE_PICK_CONTACT_MAIL:
                // A cancelled pick, a missing intent or an empty e-mail leaves the account field
                // unchanged.
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    String contactEmail = data.getStringExtra("KEY_CONTACT_EMAIL");
                    if (contactEmail != null && contactEmail.length() > 0)
                        mAccountEdit.setText(contactEmail);
                }
            default:
                break;
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so rows are only ever read from itemList by
     * position inside getView.
     */
    class AddContactAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return itemList.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2)
        {
            ItemObj item;
            // Recycled rows reuse the ItemObj stored as the view's tag, which saves repeating the
            // findViewById lookups.
            if (convertView == null)
            {
                convertView = View.inflate(AddFriendActivity.this, R.layout.approve_item, null);
                item = new ItemObj();
                item.title = (TextView) convertView.findViewById(R.id.request_title);
                item.icon = (ImageView) convertView.findViewById(R.id.icon);
                item.name = (TextView) convertView.findViewById(R.id.request_name);
                item.account = (TextView) convertView.findViewById(R.id.request_account);
                item.status_text = (TextView) convertView.findViewById(R.id.status_text);
                item.acceptAction = (Button) convertView.findViewById(R.id.requst_accept);
                item.rejectAction = (Button) convertView.findViewById(R.id.requst_reject);
                item.action_layout = (LinearLayout) convertView.findViewById(R.id.action_layout);
                item.approve_layout = (RelativeLayout) convertView.findViewById(R.id.approve_layout);
                convertView.setTag(item);

            }
            else
            {
                item = (ItemObj) convertView.getTag();
            }
            final ListItem listItem = itemList.get(position);

            // A title marks a header row. Both the header and the member section are set on every
            // bind, because a recycled view may last have shown the other kind of row.
            if (listItem.title != null)
            {
                item.title.setVisibility(View.VISIBLE);
                item.title.setText(listItem.title);
                item.approve_layout.setVisibility(View.GONE);
            }
            else
            {
                item.title.setVisibility(View.GONE);
                item.approve_layout.setVisibility(View.VISIBLE);
                Bitmap b = listItem.member.getIcon();
                // The background is reset to transparent when there is a bitmap, because a
                // recycled view may still carry the blue placeholder background.
                if (b != null)
                {
                    item.icon.setBackgroundColor(Color.TRANSPARENT);
                    item.icon.setImageBitmap(b);
                }
                else
                {
                    item.icon.setBackgroundColor(getResources().getColor(R.color.contact_blue));
                    item.icon.setImageResource(R.drawable.no_profile_image_filler);
                }

                item.name.setText(listItem.member.getName());
                item.account.setText(listItem.member.getAccount());
                // Status decides between the accept/reject buttons and a status label. A status
                // that matches none of the four branches changes neither action_layout nor
                // status_text, so they keep whatever the view showed in its previous use.
                if (listItem.member.getStatus().contentEquals("PENDING_SELF_APPROVE"))
                {
                    item.action_layout.setVisibility(View.VISIBLE);
                    item.status_text.setVisibility(View.GONE);
                    // Listeners are set again on every bind, so recycled buttons act on this row's
                    // member and not on the one the view last showed.
                    item.acceptAction.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showProgress(R.string.waiting, false);
                            // acceptListener refreshes the list on success, which moves the member
                            // out of the pending state shown here.
                            Proxyer.getInstance().approveContactRequest(listItem.member.getUserId(), acceptListener);
                    		FlurryLog.addLog("ACTION_APPROVE_INVITE");
                        }
                    });

                    item.rejectAction.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showProgress(R.string.waiting, false);
                            Proxyer.getInstance().rejectContactRequest(listItem.member.getUserId(), rejectListener);
                    		FlurryLog.addLog("ACTION_REJECT_INVITE");
                        }
                    });
                }
                else if (listItem.member.getStatus().contentEquals("PENDING_OTHER_APPROVE"))
                {
                    item.action_layout.setVisibility(View.GONE);
                    item.status_text.setVisibility(View.VISIBLE);
                    item.status_text.setText(R.string.pending);
                }
                else if (listItem.member.getStatus().contentEquals("REJECTED_BY_SELF"))
                {
                    item.action_layout.setVisibility(View.GONE);
                    item.status_text.setVisibility(View.VISIBLE);
                    item.status_text.setText(R.string.rejected);
                }
                else if (listItem.member.getStatus().contentEquals("REJECTED_BY_OTHER"))
                {
                    item.action_layout.setVisibility(View.GONE);
                    item.status_text.setVisibility(View.VISIBLE);
                    item.status_text.setText(R.string.rejected);
                }
            }
            return convertView;
        }

        /**
         * View holder that caches the row's child views.
         */
        class ItemObj
        {
            TextView name;
            ImageView icon;
            TextView account;
            Button acceptAction;
            Button rejectAction;
            TextView title;
            TextView status_text;
            LinearLayout action_layout;
            RelativeLayout approve_layout;
        }

        /**
         * On a matching success it shows a toast and refreshes the list, which also dismisses the
         * progress dialog. On failure it dismisses the dialog and shows the server's message as a
         * toast.
         */
        NetworkListener acceptListener = new NetworkListener()
        {
            @Override
            public void onSuccessed(String target, JSONObject result)
            {
                try
                {
                    if (target.contentEquals("messageservice.approveContactRequest"))
                    {
                        showToast(R.string.send_successed, 0);
                        updateListView();
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String target, String message)
            {
                dismiss();
                showToast(message, 0);
            }
        };

        /**
         * Behaves like acceptListener, but for the rejectContactRequest target.
         */
        NetworkListener rejectListener = new NetworkListener()
        {
            @Override
            public void onSuccessed(String target, JSONObject result)
            {
                try
                {
                    if (target.contentEquals("messageservice.rejectContactRequest"))
                    {
                        showToast(R.string.send_successed, 0);
                        updateListView();
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String target, String message)
            {
                dismiss();
                showToast(message, 0);
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Picks up any request changes made while the screen was in the background, including
        // updates that update skipped.
        updateListView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this, MemberManager would keep a reference to the destroyed activity and go on
        // calling update.
        MemberManager.getInstance().deleteObserver(this);
    }

    /**
     * Builds the rows in a fixed order: the invitations header, then the be-invited members, then
     * the pending-request header, then the invited members. Each header is added only when its
     * list is non-empty. For example, 2 be-invited and 0 invited give 3 rows: one header and two
     * members.
     */
    private synchronized void updateData()
    {
        // Clearing first means each call fully replaces the rows instead of adding to them.
        itemList.clear();
        Vector<Member> beInvitedList = MemberManager.getInstance().getBeInvitedList();
        Vector<Member> invitedList = MemberManager.getInstance().getInvitedList();
        int beInvitedCnt = beInvitedList.size();
        if (beInvitedCnt > 0)
            itemList.add(new ListItem(getString(R.string.invitations)));
        for (int i = 0; i < beInvitedCnt; i++)
        {
            itemList.add(new ListItem(beInvitedList.get(i)));
        }

        int invitedCnt = invitedList.size();
        if (invitedCnt > 0)
            itemList.add(new ListItem(getString(R.string.pending_request)));
        for (int i = 0; i < invitedCnt; i++)
        {
            itemList.add(new ListItem(invitedList.get(i)));
        }
    }

    /**
     * Network callbacks call this on their own thread; the list the adapter reads is rebuilt on the
     * UI thread, together with the adapter notification.
     */
    private void updateListView()
    {
        // Dismissing first means every refresh path also ends the progress dialog shown for the
        // request.
        dismiss();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updateData();
                mInvitedListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action bar's home button closes the screen. Other items return false so that
            // default handling continues.
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void update(Observable observerble, Object data)
    {
        // Refreshes only once the adapter exists and while this screen is the visible top
        // activity; otherwise onResume picks up the changes later.
        if (mInvitedListAdapter != null && MobileNowApp.getInstance().getTopActivity() instanceof AddFriendActivity
                && MobileNowApp.getInstance().isTopActivityVisiable())
        {
            updateListView();
        }
    }
    /**
     * Exactly one of the two fields is set, chosen by the constructor, and getView uses title !=
     * null to tell the kinds apart.
     */
    class ListItem
    {
        Member member = null;
        String title = null;

        public ListItem(Member member)
        {
            this.member = member;
        }

        public ListItem(String group)
        {
            this.title = group;
        }
    }
}
