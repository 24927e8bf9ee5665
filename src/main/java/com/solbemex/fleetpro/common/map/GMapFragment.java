/*
 * Shows the team's members on a map by fetching each member's latest job event and then latest
 * position from the server, storing both through MemberManager, and drawing one bubble marker per
 * located member with that member's icon and first name. Control runs getLastJobEvent, its
 * listener, getLastLocation, then the position listener, which calls parseLocation and starts icon
 * downloads whose completion calls parseLocation again. The fetched lists live in static fields
 * shared by every instance. parseLocation draws nothing until the map has arrived in onMapReady
 * and a non-empty position list exists, so whichever of the two comes second triggers the drawing.
 * A horizontal member gallery and the account list activity both pick a member to focus with a
 * single reused marker.
 */
package com.solbemex.fleetpro.common.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.tasks.model.Gps;
import com.solbemex.fleetpro.common.tasks.model.TaskEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEvent;
import com.solbemex.fleetpro.common.tasks.model.TaskUserEventList;
import com.solbemex.fleetpro.common.tasks.model.User;
import com.solbemex.fleetpro.common.tasks.model.UserGps;
import com.solbemex.fleetpro.common.tasks.model.UserLatestLocationList;
import com.solbemex.fleetpro.common.tasks.model.UserList;
import com.solbemex.fleetpro.common.teamchat.contact.Member;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.type.NetworkProListener;
import com.solbemex.fleetpro.common.util.BitmapUtil;
import com.solbemex.fleetpro.common.util.TimeUtil;
import com.solbemex.fleetpro.common.util.Util;
import com.solbemex.fleetpro.common.util.image.ImageDownloadManager;
import com.solbemex.fleetpro.common.util.image.ImageMultiDownloadTask;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.a_2;
import com.google.android.gms.maps.b;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.f;
import com.google.android.gms.maps.j;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements the gallery click, image-download and three map listener interfaces; the map
 * listeners are registered in setUpMap and onActivityCreated.
 */
public class GMapFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ImageMultiDownloadTask.DownloadListener, c.k,c.q, f {

    static final int MENU_VIEW_ALL_ID = 0;
    static final int MENU_REFRESH_ID = 1;
    /**
     * Request code for the account list activity; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    static final int USER_LIST_REQUEST = 10001;
    static final int VIEW_ALL_ZOOM_LEVEL = 3;
    /**
     * Zoom passed whenever a single member is focused or only one position is drawn.
     */
    static final int VIEW_SINGLE_ZOOM_LEVEL = 10;
    public static final String KEY_FROM_GROUP = "KEY_MAP_FROM_GROUP";
    boolean isEnableSatelliteStyle;

    /**
     * Null until showPopupWindow first adds a focus marker, and set back to null by every
     * parseLocation run.
     */
    private h mCurrentMarker;
    private c mMap;
    private j mUiSettings;
    private SupportMapFragment fragment;

    private ImageAdapter peopleListAdapter;
    private Handler handler = new Handler();
    /**
     * Static, so the latest positions and events outlive one instance; render and showPopupWindow
     * look entries up in them by user id.
     */
    static List<UserGps> gpsList;
    static List<TaskUserEvent> eventsList;

    /**
     * Bounds of all drawn positions, set only by parseLocation's multi-position branch and reused
     * by showAllPTN; null until that branch has run.
     */
    private LatLngBounds gloableBounds;

    public static GMapFragment newInstance() {
        return new GMapFragment();
    }

    public static GMapFragment newInstance(FragmentListener listener) {
        GMapFragment fragment = new GMapFragment();
        fragment.setFragmentListener(listener);
        return fragment;
    }

    /** Set for the team list menu item: the list opens once the members' job events and positions are in. */
    private volatile boolean listOnLoad;

    /** The team list menu item: the map loads the members' job events and positions, then opens its list. */
    public static GMapFragment newTeamList(FragmentListener listener) {
        GMapFragment fragment = newInstance(listener);
        fragment.listOnLoad = true;
        return fragment;
    }

    /** Opens the list as the list action does, once; a pick there focuses that member on this map. */
    private final Runnable showList = new Runnable() {
        @Override
        public void run() {
            // The flag check makes the list open at most once per load, and the isAdded check
            // skips the launch when the fragment is no longer attached.
            if (!listOnLoad || !isAdded()) return;
            listOnLoad = false;
            startActivityForResult(new Intent(getActivity(), AccountListActivity.class), USER_LIST_REQUEST);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is the field findViewById reads from, so it has to be set before the lookups
        // below.
        rootView = inflater.inflate(R.layout.googlemap, container, false);
        // Starts from the stored event list so the gallery and info windows have data before the
        // network replies arrive.
        eventsList = MemberManager.getInstance().loadUserStatusList().getList();

        Gallery list = (Gallery) findViewById(R.id.peoplelist);
        peopleListAdapter = new ImageAdapter();
        list.setAdapter(peopleListAdapter);
        list.setOnItemClickListener(this);

        // With events present, selects the middle laid-out child, e.g. 5 children give index 2;
        // with none laid out yet, index 0.
        if (eventsList != null && eventsList.size() > 0) {
            if (list.getChildCount() > 0) {
                list.setSelection(list.getChildCount() / 2);
            } else {
                list.setSelection(0);
            }
        }
        Vector userIds = new Vector();

        Vector<Member> members = MemberManager.getInstance().getMembers();
        int size = members.size();
        for (int i = 0; i < size; i++) {
            userIds.add(members.get(i).getUserId());
        }

        ImageView myImage = (ImageView) findViewById(R.id.btn_mylocation);
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap != null) {
                    // Uses the map's current Location; nothing happens until the map exists and a
                    // location is known, and zoom 15 is closer than the member focus zoom of 10.
                    Location location = mMap.l();
                    if (location != null) {
                        mMap.b(b.a(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                    }
                }
            }
        });
        // Starts the event-then-location fetch chain; the progress dialog it shows is dismissed at
        // the end of that chain.
        getLastJobEvent();
        setHasOptionsMenu(true);
        FlurryLog.addLog("VIEW_TEAM_MAP");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        // The map lives in a child fragment placed into the teamchat_map container, and this
        // fragment is handed to it so onMapReady can receive the map.
        fragment = SupportMapFragment.a();
        fragmentManager.beginTransaction().replace(R.id.teamchat_map,fragment).commit();
        fragment.a(this);
    }


    private void setUpMapIfNeeded() {
        if (mMap != null) {
            setUpMap();
        }
    }

    @Override
    public void onMapReady(c googleMap) {
        // Stores the map before parseLocation, which returns early while mMap is null; if
        // positions arrived earlier, this call is the one that draws them.
        mMap = googleMap;
        setUpMapIfNeeded();
        parseLocation();
    }

    private void setUpMap(){
        // Info window views come from CustomInfoWindowAdapter, which reads the static lists each
        // time it renders.
        mMap.a(new CustomInfoWindowAdapter());
        mUiSettings = mMap.m();
        if (mUiSettings != null){
            mUiSettings.b(true);
            mMap.d(true);
            // The casts select which overload of a receives this, because the class implements
            // both listener interfaces.
            mMap.a((c.q) this);
            mMap.a((c.k) this);
            mUiSettings.c(true);
            mUiSettings.e(true);
            mUiSettings.f(true);
            mUiSettings.g(true);
            mUiSettings.h(true);

        }
    }



    public void showPopupError() {
        Toast.makeText(getActivity(), R.string.only_one_position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.maps_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false for items not handled here so other handlers can take them.
        boolean isSuccess = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_summary) {
            showAllPTN();
        } else if (itemId == R.id.action_maps_refresh) {
            // Refresh reruns the whole chain, so markers are redrawn from the new positions.
            getLastJobEvent();
		} else if (itemId == R.id.action_list) {
            // Same activity that showList opens; the pick comes back through onActivityResult.
            Intent intent = new Intent();
            intent.setClass(getActivity(), AccountListActivity.class);
            startActivityForResult(intent, USER_LIST_REQUEST);
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == USER_LIST_REQUEST && resultCode == Activity.RESULT_OK) {
            // The ret extra is a gallery position, default 0, handled exactly as if that gallery
            // item had been clicked.
            int selection = data.getIntExtra("ret", 0);
            focusSelectedUser(selection);
        }
    }

    void showAllPTN() {
        // Needs the map; the event list only decides between the single and the multiple case.
        if (eventsList == null || mMap == null) return;

        // Example: one event with a location puts the camera on it at zoom 10, whatever the
        // position list holds.
        if (eventsList.size() == 1 && eventsList.get(0).getLocation() != null) {
            Gps gps = eventsList.get(0).getLocation();
            a_2 location = b.a(new LatLng(gps.getLatitude(), gps.getLongitude()), VIEW_SINGLE_ZOOM_LEVEL);
            mMap.b(location);

        } else if (eventsList.size() > 0) {
            try {
                // gloableBounds comes from parseLocation; if it never drew more than one entry the
                // field is null and nothing moves.
                if (gloableBounds != null) {
                    // When the b values of the bounds' b and a fields differ by more than 180, the
                    // first event's location is used at zoom 10 instead, the same test
                    // parseLocation applies.
                    if (Math.abs(gloableBounds.b.b - gloableBounds.a.b) > 180) {
                        Gps gps = eventsList.get(0).getLocation();
                        if (gps != null) {
                            a_2 location = b.a(new LatLng(gps.getLatitude(), gps.getLongitude()), VIEW_SINGLE_ZOOM_LEVEL);
                            mMap.b(location);
                        }
                    } else {
                        mMap.b(b.a(gloableBounds, 100));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the member and their position in the static gpsList; a member without a position
     * gets a toast naming them and the map is left unchanged.
     */
    private synchronized void showPopupWindow(long userID) {
        final Member user = MemberManager.getInstance().getMember(String.valueOf(userID));
        if (user == null) return;
        UserGps event = null;

        event = MemberManager.getUserGps(gpsList, userID);
        if (event == null || event.getGps() == null) {
            showToast(getString(R.string.no_location) + " " + user.getName(), Toast.LENGTH_SHORT);
            return;
        }
        Gps gps = event.getGps();

        // The red pin resource is kept only when drawImageOnBubble returns null; otherwise the
        // bubble holds the member's icon or the default icon plus the first name.
        com.google.android.gms.maps.model.a_2 defMarker = com.google.android.gms.maps.model.b.a(R.drawable.red_pin_marker);
        Bitmap buble = BitmapFactory.decodeResource(getResources(), R.drawable.team_map_person_marker);
        Bitmap userIcon = user.getIcon();
        if (userIcon == null)
            userIcon = BitmapFactory.decodeResource(getResources(), R.drawable.defult_icon);
        Bitmap tempBitmap = BitmapUtil.drawImageOnBubble(buble, userIcon, user.getFirstName(), true, 0.8F);
        if (tempBitmap != null) defMarker = com.google.android.gms.maps.model.b.a(tempBitmap);

        // One marker is reused for the selected user; parseLocation drops it with the others.
        if(mCurrentMarker != null){
            mCurrentMarker.a(new LatLng(gps.getLatitude(),gps.getLongitude()));
            mCurrentMarker.a(user.getFirstName());
            mCurrentMarker.a(defMarker);
            mCurrentMarker.b(userID+"");
            mCurrentMarker.h();
        }else {
            // The first pick after a redraw builds a new marker carrying the user id as a string,
            // the same form parseLocation uses.
            MarkerOptions options = new MarkerOptions();
            options.a((new LatLng(gps.getLatitude(), gps.getLongitude()))).a(user.getFirstName())
                    .b(userID + "").a(false).b(true).a(defMarker);
            mCurrentMarker = mMap.a(options);
            mCurrentMarker.h();
        }

        // The camera follows the focused member at zoom 10.
        a_2 location = b.a(new LatLng(gps.getLatitude(), gps.getLongitude()), VIEW_SINGLE_ZOOM_LEVEL);
        mMap.b(location);
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
        FlurryLog.addLog("ACTION_CHAT_MAP", "TYPE", "CLICK_ICON");
        // Gallery positions map directly to the adapter's member index.
        focusSelectedUser(position);
    }

    void focusSelectedUser(int position) {
        // Example: with 3 members, position 3 yields -1 and nothing happens, which also covers
        // stale positions returned by the list activity.
        long userId = peopleListAdapter.getUserId(position);
        FlurryLog.addLog("ACTION_TEAM_MAP_USER_ICON");
        if (userId != -1) {
            showPopupWindow(userId);
            ((Gallery) findViewById(R.id.peoplelist)).setSelection(position, true);
        }
    }

    /**
     * A view adapter
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * Copy of MemberManager's members taken at construction and on every notifyDataSetChanged,
         * so the order stays fixed between refreshes.
         */
        Vector<Member> userList;

        public ImageAdapter() {
            populateData();
        }

        public long getUserId(int position) {
            // Example: size 3 gives ids for positions 0 to 2; position 3 meets 3 < 4 and returns
            // -1.
            if (userList == null || userList.size() < (position + 1))
                return -1;
            return userList.get(position).getUserLongID();
        }

        private void populateData() {
            Vector<Member> users = MemberManager.getInstance().getMembers();
            // A null member vector gives an empty list rather than null, so getCount and getUserId
            // need no extra case.
            if (users != null) userList = new Vector<Member>(users);
            else userList = new Vector<Member>();
        }

        @Override
        public int getCount() {
            return userList != null ? userList.size() : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-reads members before the base class notifies observers, so rows rebuilt
            // afterwards see the new list.
            populateData();
            super.notifyDataSetChanged();
        }

        /**
         * Items are addressed by position through getUserId, so the item and item id are not used.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holder stored as the row tag so recycled rows skip the findViewById lookups.
         */
        class ImageObj {
            ImageView peopleIcon;
            TextView peopleName;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageObj imgObj;

            if (convertView == null) {
                imgObj = new ImageObj();
                convertView = View.inflate(getActivity(), R.layout.peopleitem_map, null);

                imgObj.peopleIcon = (ImageView) convertView.findViewById(R.id.peopleicon);
                imgObj.peopleName = (TextView) convertView.findViewById(R.id.peoplename);
                convertView.setTag(imgObj);
            } else {
                imgObj = (ImageObj) convertView.getTag();
            }

            Bitmap b = null;
            Member user = userList.get(position);
            if (user != null)
                b = user.getIcon();

            // Icon priority: cached bitmap, then a download from the image URL into this view,
            // then a blue placeholder.
            if (b != null) {
                imgObj.peopleIcon.setBackgroundColor(0);
                imgObj.peopleIcon.setImageBitmap(b);
            } else if (user.getImageUrl() != null) {
                imgObj.peopleIcon.setBackgroundColor(0);
                ImageDownloadManager.getInstance().download(user.getImageUrl(), imgObj.peopleIcon, user.getIconPath(), false);
            } else {
                imgObj.peopleIcon.setBackgroundColor(getResources().getColor(R.color.contact_blue));
                imgObj.peopleIcon.setImageResource(R.drawable.no_profile_image_filler);
            }

            imgObj.peopleIcon.setAdjustViewBounds(true);
            imgObj.peopleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The label falls back from first name to full name to account, each tested for null
            // or empty.
            String name = user.getFirstName();
            if (name == null || name.length() == 0) {
                if (user.getName() == null || user.getName().length() == 0) {
                    name = user.getAccount();
                } else
                    name = user.getName();
            }

            imgObj.peopleName.setText(name);
            return convertView;
        }
    }


    @Override
    public void onInfoWindowClick(h marker) {
        // The marker's string is parsed as a user id; a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        long userId  = Long.valueOf(marker.f());
        Member user = MemberManager.getInstance().getMember(String.valueOf(userId));
        String phoneNumber = null;
        if (user != null) {
            phoneNumber = user.getPTN();
        }

        // Calls only when the member exists and their number passes validation; otherwise the
        // click does nothing.
        if(phoneNumber != null && Util.isPhoneNumberValid(phoneNumber)) Util.makePhoneCall(phoneNumber);
    }

    /**
     * Returning false keeps the map's default marker-click handling. The clicked marker is not
     * kept, so a later gallery pick does not move it to another user.
     */
    @Override
    public boolean onMarkerClick(h marker) {
        FlurryLog.addLog("ACTION_TEAM_MAP_MAP_ICON");
        return false;
    }

    /**
     * Both callbacks return the same single view, so each render overwrites the previous member's
     * values.
     */
    class CustomInfoWindowAdapter implements c.b {

        private final View mPopupWindow;

        CustomInfoWindowAdapter() {
            mPopupWindow = Util.inflate(R.layout.infowindow);
        }

        @Override
        public View getInfoWindow(h marker) {
           render(marker);
            return mPopupWindow;
        }

        @Override
        public View getInfoContents(h marker) {
            render(marker);
            return mPopupWindow;
        }

        private void render(h marker) {

            // Finds the member's event and position by the marker's id; without a position the
            // view is returned as the previous render left it.
            long userId  = Long.valueOf(marker.f());
            TaskUserEvent event = MemberManager.getLocationEvent(eventsList, userId);
            UserGps locationResult = MemberManager.getUserGps(gpsList, userId);
            Gps location = locationResult != null ? locationResult.getGps() : null;
            if (location != null) {
                TextView nameTV = ((TextView) mPopupWindow.findViewById(R.id.name));
                ImageView statusICon = ((ImageView) mPopupWindow.findViewById(R.id.status_icon));
                TextView statusTV = ((TextView) mPopupWindow.findViewById(R.id.status));
                TextView mapsPopupDateTV = ((TextView) mPopupWindow.findViewById(R.id.date));
                Member user = MemberManager.getInstance().getMember(String.valueOf(userId));
                Bitmap b = null;
                if (user != null) {
                    b = user.getIcon();
                }

                // Same icon priority as the gallery rows.
                if (b != null) {
                    ((ImageView) mPopupWindow.findViewById(R.id.photo)).setBackgroundColor(0);
                    ((ImageView) mPopupWindow.findViewById(R.id.photo)).setImageBitmap(b);
                } else if (user != null && user.getImageUrl() != null) {
                    ((ImageView) mPopupWindow.findViewById(R.id.photo)).setBackgroundColor(0);
                    ImageDownloadManager.getInstance().download(user.getImageUrl(), ((ImageView) mPopupWindow.findViewById(R.id.photo)), user.getIconPath(), false);
                } else {
                    ((ImageView) mPopupWindow.findViewById(R.id.photo)).setBackgroundColor(getResources().getColor(R.color.contact_blue));
                    ((ImageView) mPopupWindow.findViewById(R.id.photo)).setImageResource(R.drawable.no_profile_image_filler);
                }

                nameTV.setText(user != null ? user.getName() : "");
                // The date comes from the position's GPS time, not from the event.
                mapsPopupDateTV.setText(TimeUtil.getDateFormat(location.getGpsTime()));
                // Without an event the status reads unknown and the status icon is hidden.
                if (event != null) {
                    statusTV.setText(TaskEvent.getString(event.getEvent()));
                    statusICon.setVisibility(View.VISIBLE);
                    statusICon.setImageResource(TaskEvent.getStatusResID(event.getEvent()));
                } else {
                    statusTV.setText(R.string.unknown);
                    statusICon.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Handles the job event reply; after success, a server error or a parse exception it goes on
     * to request locations, so the dialog stays up until the location reply.
     */
    RequestManager.RequestListener getLastJobEventListener = new NetworkProListener() {

        @Override
        public void onSuccessed(String content) {
            try {
                JSONObject json = new JSONObject(content);
                JSONObject result = json.getJSONObject("result");
                boolean success = result.getBoolean("success");

                if (success) {
                    TaskUserEventList userList = TaskUserEventList.fromJson(result.getJSONArray("eventList").toString());
                    // A null parse result skips the store, and locations are still requested
                    // below.
                    if (userList != null) {
                        MemberManager.getInstance().storeUserStatusList(userList);
                        eventsList = userList.getList();
                    }

                } else {
                    // show error message
                    String msg = result.has("error") ? result.getJSONObject("error").getString("message") : GMapFragment.this.getResources().getString(R.string.serviceErrorGenericMsg);
                    GMapFragment.this.showDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Request the last locations after the event status
            getLastLocation();
        }

        @Override
        public void onFailed(String msg) {
            // A network failure ends the chain here: no location request is made and a pending
            // list opening does not happen.
            GMapFragment.this.dismissDialog();
            GMapFragment.this.showDialog(msg);
        }
    };

    /**
     * Handles the position reply: stores and publishes the list, redraws, then fetches missing
     * icons.
     */
    RequestManager.RequestListener getLastUserGpsListener = new NetworkProListener() {
        @Override
        public void onSuccessed(String content) {
            try {
                JSONObject json = new JSONObject(content);
                JSONObject result = json.getJSONObject("result");
                boolean resultCode = result.getBoolean("success");
                if (resultCode) {
                    UserLatestLocationList locationResArray = UserLatestLocationList.fromJson(result.getJSONArray("userGpsList").toString());
                    if (locationResArray != null) {
                        MemberManager.getInstance().storeUserLocationList(locationResArray);
                        gpsList = locationResArray.getList();
                        // parseLocation posts its drawing to the handler, so markers appear after
                        // this callback returns.
                        parseLocation();
                        downLoadUserIcon();
                    }
                } else {
                    // show error message
                    String msg = result.has("error") ? result.getJSONObject("error").getString("message") : GMapFragment.this.getResources().getString(R.string.serviceErrorGenericMsg);
                    GMapFragment.this.showDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after success, a server error, a null list or a parse exception.
            GMapFragment.this.dismissDialog();
            // Posted rather than run directly, so the list activity starts after this callback
            // finishes; showList clears the flag itself.
            if (listOnLoad) handler.post(showList);
        }

        @Override
        public void onFailed(String msg) {
            // On failure listOnLoad stays set, so a later successful refresh still opens the list.
            GMapFragment.this.dismissDialog();
            GMapFragment.this.showDialog(msg);
        }
    };

    /**
     * retrieve last location, need to get last job event first
     */

    public void getLastJobEvent() {

        // With no stored users no request is sent and no callback fires, so neither the markers
        // nor a pending list opening advance.
        UserList users = MemberManager.getInstance().loadUserList();
        if (users == null || users.getList() == null || users.getList().size() == 0) {
            Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_ERROR + "no user list data.");
            dismissDialog();
        } else {
            // Ids come from the stored user list, not from the gallery's member vector.
            ArrayList<Long> userIdList = new ArrayList<Long>();
            for (User user : users.getList()) {
                userIdList.add(user.getId());
            }

            // Shown only here; the event listener does not dismiss it on success, the location
            // listener or a failure does.
            showProgressDialog(R.string.waiting, false);
            Proxyer.getInstance().getLastTaskEvent(getLastJobEventListener, userIdList);
        }
    }

    public void getLastLocation() {

        UserList users = MemberManager.getInstance().loadUserList();
        if (users == null || users.getList() == null || users.getList().size() == 0) {
            Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_ERROR + "no user list data.");
            dismissDialog();
        } else {

            ArrayList<Long> userIdList = new ArrayList<Long>();
            for (User user : users.getList()) {
                userIdList.add(user.getId());
            }

            // No dialog is shown here because the one from getLastJobEvent is still up.
            Proxyer.getInstance().getLastLocation(getLastUserGpsListener, userIdList);
        }
    }

    private void downLoadUserIcon() {
        // Reloads the stored status list into the static field, replacing whatever the event
        // listener set.
        eventsList = MemberManager.getInstance().loadUserStatusList().getList();
        if (eventsList == null || eventsList.size() == 0) return;
        UserList users = MemberManager.getInstance().loadUserList();
        if (users == null || users.getList() == null || users.getList().size() == 0)
            return;

        // Parallel vectors: index i of urls and paths belongs to the same member. Example: 3
        // events whose members exist, one already holding an icon, give 2 entries in each.
        final Vector urls = new Vector();
        final Vector paths = new Vector();

        for (int i = 0; i < eventsList.size(); i++) {
            long userId = eventsList.get(i).getUserId();
            Member user = MemberManager.getInstance().getMember(String.valueOf(userId));
            if (user != null && user.getIcon() == null) {
                urls.add(user.getImageUrl());
                paths.add(user.getIconPath());
            }
        }
        // Task creation and execution are posted to the fragment's handler rather than run inside
        // the network callback.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ImageMultiDownloadTask task = new ImageMultiDownloadTask(GMapFragment.this);
                task.execute(urls, paths);
            }
        });
    }


    @Override
    public void OnDownloadFinished() {
        // Redraws so downloaded icons replace the default icon in the bubbles; skipped while the
        // fragment is not visible.
        if (isVisible())
            parseLocation();
    }

    public void parseLocation() {
        // Returns early while the map or the positions are missing; onMapReady and the location
        // listener each call again later.
        if (mMap == null || gpsList == null || gpsList.size() == 0) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every call redraws all markers, so the old ones go first.
                    mMap.e();
                    mCurrentMarker = null;
                    // One bubble bitmap is decoded per redraw and shared by all markers.
                    Bitmap buble = BitmapFactory.decodeResource(getResources(), R.drawable.team_map_person_marker);
                    LatLngBounds.a builder = new LatLngBounds.a();
                    int size = gpsList.size();
                    for (int i = 0; i < size; i++) {
                        UserGps result = gpsList.get(i);
                        Gps location = result.getGps();
                        // Entries without GPS are left out of both the markers and the bounds.
                        if (location != null) {
                            com.google.android.gms.maps.model.a_2 defMarker = com.google.android.gms.maps.model.b.a(R.drawable.red_pin_marker);
                            Bitmap userIcon = null;
                            Member user = MemberManager.getInstance().getMember(String.valueOf(result.getUserId()));
                            if (user != null) userIcon = user.getIcon();
                            if (userIcon == null)
                                userIcon = BitmapFactory.decodeResource(getResources(), R.drawable.defult_icon);
                            // A missing member still gets a marker, with the default icon and an
                            // empty name.
                            Bitmap tempBitmap = BitmapUtil.drawImageOnBubble(buble, userIcon, user != null ? user.getFirstName() : "", true, 0.8F);
                            if (tempBitmap != null) defMarker = com.google.android.gms.maps.model.b.a(tempBitmap);

                            MarkerOptions options = new MarkerOptions();
                            options.a((new LatLng(location.getLatitude(), location.getLongitude()))).
                                   b(result.getUserId()+"").a(false).b(true).a(defMarker);
                            mMap.a(options);
                            builder.a(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }

                    // Example: one entry with GPS puts zoom 10 on it and leaves gloableBounds as
                    // it was; two or more build the bounds and store them for showAllPTN.
                    if (gpsList.size() == 1 && gpsList.get(0).getGps() != null) {
                        Gps gps = gpsList.get(0).getGps();
                        a_2 location = b.a(new LatLng(gps.getLatitude(), gps.getLongitude()), VIEW_SINGLE_ZOOM_LEVEL);
                        mMap.b(location);
                    } else if (gpsList.size() > 0) {
                        gloableBounds = builder.a();
                        // Same 180 test as showAllPTN; when it holds, the first entry is used at
                        // zoom 10 if it has GPS.
                        if (Math.abs(gloableBounds.b.b - gloableBounds.a.b) > 180) {
                            Gps gps = gpsList.get(0).getGps();
                            if (gps != null) {
                                a_2 location = b.a(new LatLng(gps.getLatitude(), gps.getLongitude()), VIEW_SINGLE_ZOOM_LEVEL);
                                mMap.b(location);
                            }
                        } else {
                            mMap.b(b.a(gloableBounds, 100));
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends this redraw after its stack trace is printed; steps
                    // already taken are not undone.
                    e.printStackTrace();
                }
            }
        });
    }
}
