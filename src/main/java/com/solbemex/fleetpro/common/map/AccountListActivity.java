/*
 * Lists the team's members with each one's online state, latest location event and GPS time, and
 * hands the tapped row's position back to the caller as the activity result. The event and GPS
 * lists are read from GMapFragment's static fields and the members from MemberManager, all once in
 * onCreate, and the adapter builds every row from those three lists. Managers also get a menu item
 * that opens the invite screen.
 */
package com.solbemex.fleetpro.common.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.settings.InviteActivity;
import com.solbemex.fleetpro.common.tasks.model.Gps;
import com.solbemex.fleetpro.common.tasks.model.TaskEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.tasks.model.UserGps;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.BaseActivity;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;

import java.util.List;
import java.util.Vector;

public class AccountListActivity extends BaseActivity {
    Vector<Member> membersList;
    ListView taskListView;
    List<TaskUserEvent> eventsList;
    List<UserGps> gpsList;
    public static final int MENU_INVITE_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the references are copied here: if GMapFragment later assigns new lists, this
        // screen keeps the old ones.
        eventsList = GMapFragment.eventsList;
        gpsList = GMapFragment.gpsList;
        membersList = MemberManager.getInstance().getMembers();

        setContentView(R.layout.task_status_list);

        taskListView = (ListView) findViewById(R.id.task_list);
        taskListView.setAdapter(new TaskListAdapter());
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The result is just an index into membersList order, so the caller must read it
                // against that same member order.
                intent.putExtra("ret", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setTitle(R.string.team_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        User user = UserDataManager.getInstance().getUser();
        if (user != null) {
            if (user.isManager()) {
                // The item is added only when a user is set and is a manager; otherwise the menu
                // stays empty, though returning true still lets it be shown.
                MenuItem item = menu.add(0, MENU_INVITE_ACCOUNT, 1, R.string.invites);
                item.setIcon(R.drawable.navbar_add_task_icon);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The invite case starts the screen and then falls through to return false, while home
        // closes this screen and returns true.
        switch (itemId) {
            case MENU_INVITE_ACCOUNT:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    class TaskListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count and the rows both come from the list taken in onCreate.
            return (membersList != null) ? membersList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are never looked up through getItem or getItemId; the click listener uses the
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ListItem req = null;
            // A fresh view gets a ListItem holder stored in its tag, and a recycled view reuses
            // that holder so the child views are looked up only once.
            if (view == null) {
                // 재사용할 뷰가 없을 경우
                req = new ListItem();
                view = Util.inflate(R.layout.task_status_item);
                req.userIcon = (ImageView) view.findViewById(R.id.photo);
                req.taskStatusIcon = (ImageView) view.findViewById(R.id.status_icon);
                req.userName = (TextView) view.findViewById(R.id.name);
                req.taskSatus = (TextView) view.findViewById(R.id.status);
                req.taskDate = (TextView) view.findViewById(R.id.date);
                req.offline = (TextView) view.findViewById(R.id.line_status);
                view.setTag(req);
            } else {
                req = (ListItem) view.getTag();
            }

            Member member = membersList.get(position);

            // The location event is matched by the member's long ID and may be null, which
            // fillTask handles as "no event found".
            fillTask(req, member,
                    MemberManager.getLocationEvent(eventsList, member.getUserLongID()));

            return view;
        }

        void fillTask(ListItem req, Member member, TaskUserEvent e) {
            Bitmap icon = null;
            if (member != null) {
                icon = member.getIcon();
            }
            if (icon != null) {
                req.userIcon.setBackgroundColor(0);
                req.userIcon.setImageBitmap(icon);
            } else {
                req.userIcon.setBackgroundColor(getResources().getColor(R.color.contact_blue));
                req.userIcon.setImageResource(R.drawable.no_profile_image_filler);
            }
            req.userName.setText(member.getName());

            // Rows are recycled, so each branch below sets the visibility of every status view
            // rather than relying on what the last member left.
            if (MemberManager.getInstance().isLogined(member.getUserLongID())) {
                req.taskStatusIcon.setVisibility(View.VISIBLE);
                req.taskSatus.setVisibility(View.VISIBLE);
                // The date starts hidden and is shown only when there is a GPS time or the no-GPS
                // text to put in it.
                req.taskDate.setVisibility(View.GONE);

                // Example: an event with a GPS record holding a fix shows its time; a record with
                // a null fix keeps the date hidden; no record at all shows the no-GPS text. With
                // no event, the row shows "no event found" and hides the status icon.
                if (e != null) {
                    UserGps userGps = MemberManager.getUserGps(gpsList, member.getUserLongID());
                    if (userGps != null) {
                        Gps gps = userGps.getGps();
                        if (gps != null) {
                            req.taskDate.setVisibility(View.VISIBLE);
                            req.taskDate.setText(TimeUtil.getDateFormat(gps.getGpsTime()));
                        }
                    } else {
                        req.taskDate.setVisibility(View.VISIBLE);
                        req.taskDate.setText(R.string.no_gps);
                    }
                    req.taskSatus.setText(TaskEvent.getString(e.getEvent()));
                    req.taskStatusIcon.setVisibility(View.VISIBLE);
                    req.taskStatusIcon.setImageResource(TaskEvent.getStatusResID(e.getEvent()));
                } else {
                    req.taskSatus.setText(R.string.no_event_found);
                    req.taskStatusIcon.setVisibility(View.GONE);
                }
                req.offline.setVisibility(View.GONE);
            } else {
                // Members not logged in show only the offline label, with no event, status icon or
                // date.
                req.taskDate.setVisibility(View.GONE);
                req.taskStatusIcon.setVisibility(View.GONE);
                req.taskSatus.setVisibility(View.GONE);
                req.offline.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds a row's child views so a recycled row can be refilled without new findViewById
         * calls.
         */
        class ListItem {
            ImageView userIcon;
            ImageView taskStatusIcon;
            TextView userName;
            TextView taskSatus;
            TextView taskDate;
            TextView offline;
        }
    }

}
