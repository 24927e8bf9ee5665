/*
 * Searchable list of contacts and groups, where tapping an entry asks for confirmation and then
 * opens ChatActivity in forward mode for it. onCreate sets the layout and views before calling
 * super.onCreate, attaches ContactListAdapter, and filters it on every text change. The filter is
 * a case-insensitive name match over MemberManager's members and GroupManager's groups. On
 * confirm, the chosen group or member becomes current in its manager and its unread count is
 * cleared. ChatActivity is then started with the forward extra, and this screen finishes.
 */
package com.solbemex.fleetpro.common.teamchat.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.teamchat.talk.ChatActivity;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;

import java.util.Vector;

public class ContactListActivity extends BaseActivity
{
    ListView contactList;
    ContactListAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.contacts);
        contactList = (ListView) findViewById(R.id.contacts_list);
        contactAdapter = new ContactListAdapter(this, false);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(mContactClickedHandler);

        final EditText searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // A non-empty query filters the lists; clearing the box restores everything
                // through refreshAll.
                if (s.length() > 0)
                {
                    Vector<Member> m = MemberManager.getInstance().getMembers();
                    Vector<Group> g = GroupManager.getInstance().getGroups();
                    Vector<Member> newM = new Vector<Member>();
                    Vector<Group> newG = new Vector<Group>();
                    String key = s.toString();
                    int cnt = m.size();
                    for (int i = 0; i < cnt; i++)
                    {
                        // Both sides are lowercased before the substring check, so the query "ab"
                        // matches a member named "Abby" and a group named "Crab Team".
                        if(m.get(i).mName.toLowerCase().contains(key.toLowerCase()))
                        {
                            newM.add(m.get(i));
                        }
                    }
                    cnt = g.size();
                    for (int i = 0; i < cnt; i++)
                    {
                        if(g.get(i).getName().toLowerCase().contains(key.toLowerCase()))
                        {
                            newG.add(g.get(i));
                        }
                    }
                    // The adapter only shows the filtered vectors after notifyDataSetChanged tells
                    // the ListView to redraw.
                    contactAdapter.updateItemData(newM, newG);
                    contactAdapter.notifyDataSetChanged();
                }
                else 
                {
                    contactAdapter.refreshAll();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        super.onCreate(savedInstanceState);
    }

    AdapterView.OnItemClickListener mContactClickedHandler = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                long id)
        {

            // The row's object comes from the adapter and can be a title row, which
            // showForwardConfirm handles.
            ContactListAdapter.ItemObject itemObj = (ContactListAdapter.ItemObject) (parent.getItemAtPosition(position));
            showForwardConfirm(itemObj);
        }

    };

    /**
     * Hides the keyboard before showing the dialog. The icon is a bitmap when one exists,
     * otherwise a download from the icon URL, and otherwise the layout's default image.
     */
    void showForwardConfirm(final ContactListAdapter.ItemObject itemObj)
    {
        Util.hideKeySoftInput(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = Util.inflate(R.layout.forwardcofirm);
        builder.setView(view);

        TextView forwardname = (TextView) view.findViewById(R.id.name);
        forwardname.setText(itemObj.getName());
        if (itemObj.getIcon() != null)
        {
            ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(itemObj.getIcon());
        }
        else if (itemObj.getIconUrl() != null)
        {
            ImageDownloadManager.getInstance().download(itemObj.getIconUrl(), (ImageView)view.findViewById(R.id.icon), null, false);
        }
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                // Confirming on a title row does nothing beyond closing the dialog.
                if (!itemObj.isTitle())
                {
                    if (itemObj.isGroup())
                    {
                        // The selection is made by the index in the full list (the row index
                        // counts only the filtered rows) and its unread count cleared before
                        // ChatActivity starts.
                        GroupManager.getInstance().setCurtGroup(GroupManager.getInstance().getGroups().indexOf(itemObj.group));
                        GroupManager.getInstance().clearMsgCnt();
                    }
                    else if (itemObj.isMember())
                    {
                        // The member is selected by the index found from its user id in the full
                        // member list.
                        MemberManager.getInstance().setCurMember(MemberManager.getInstance().indexOfMember(itemObj.member.getUserId()));
                        MemberManager.getInstance().clearMsgCnt();
                    }
                    Intent intent = new Intent(ContactListActivity.this, ChatActivity.class);
                    // SELECT_GROUP records whether a group or a member was made current before
                    // ChatActivity starts.
                    intent.putExtra("forward", true);
                    intent.putExtra("SELECT_GROUP", itemObj.isGroup());
                    startActivity(intent);
                    // Finishing means Back from the chat does not return to this picker.
                    finish();
                }
            }
        });
        builder.show();
    }
}
