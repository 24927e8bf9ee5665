/*
 * Shows the timecard history as a list page inside the timecard tab host. updateUI replaces the
 * array field with the HistoryManager singleton's current items and notifies the adapter, which
 * reads that same field directly. The activity registers itself as the manager's listener when it
 * is created, so clearRMS from the manager reloads the list, and closeView drops that
 * registration. Each row is either a date item or an entry item, and an entry row checks the item
 * after it to decide whether to draw its separator.
 */
package com.solbemex.fleetpro.common.timecard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseListActivity;

import java.util.Vector;

public class TCHistoryActivity extends BaseListActivity implements HistoryManager.RMSListener, TimecardMainActivity.ActivityListener {
    HistoryAdpter mAdapter;
    /**
     * Null until the first updateUI runs; getCount returns 0 in that state, so attaching the
     * adapter before loading gives an empty list.
     */
    Vector<HistoryItem> array;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.historylist);
        mAdapter = new HistoryAdpter(TCHistoryActivity.this);
        setListAdapter(mAdapter);
        getListView().setDividerHeight(1);
        getListView().setOnItemClickListener(mAlertClickedHandler);
        this.registerForContextMenu(getListView());
        setTitle("Timecard History");
        // The later call wins, so the list draws no dividers; entry rows draw their own separator
        // through info_splite.
        this.getListView().setDividerHeight(0);
        // The manager holds one listener reference, so this replaces any screen that registered
        // earlier.
        HistoryManager.getInstance().setListener(this);
        FlurryLog.addLog("VIEW_TIMELOG_HISTORY");
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private AdapterView.OnItemClickListener mAlertClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        }
    };

    /**
     * Only the upper bound is checked; callers pass position + 1, which is never negative. With 5
     * items, index 4 is valid and 5 is not.
     */
    boolean isVaildItem(int position) {
        if (position < array.size()) return true;
        return false;
    }

    @Override
    public void updateUI() {
        array = HistoryManager.getInstance().getSpliteDateItem();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeView() {
        // The host's onDestroy calls this before it destroys its child activities.
        if (HistoryManager.getInstance().listener == this) HistoryManager.getInstance().setListener(null);
    }

    @Override
    public void clearRMS() {
        // Before onCreate has built the adapter there is no list to refresh, so the call does
        // nothing.
        if (mAdapter != null) {
            updateUI();
        }
    }

    public class HistoryAdpter extends BaseAdapter {
        public HistoryAdpter(Context context) {
            this.mContext = context;
        }

        Context mContext;

        @Override
        public int getCount() {
            return array != null ? array.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the HistoryItem; rows read their item from array in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // Reuses a recycled row when one is given; both branches below set every visibility,
            // so a reused row keeps nothing from its previous item.
            if (convertView == null) {

                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.tc_history_item, parent, false);
            } else {
                v = convertView;
            }
            HistoryItem item = array.get(position);
            TextView tvSubject = (TextView) v.findViewById(R.id.alertitemsubject);
            if (item.isDateItem()) {
                v.findViewById(R.id.info).setVisibility(View.GONE);
                v.findViewById(R.id.date).setVisibility(View.VISIBLE);
                v.findViewById(R.id.info_splite).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.date)).setText(item.getTitle());

            } else {
                tvSubject.setText(item.getTitle());
                v.findViewById(R.id.info).setVisibility(View.VISIBLE);
                v.findViewById(R.id.date).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.alertitemdate)).setText("" + TimecardUtil.getTimePastStr(item.start_time, item.end_time));
                ((TextView) v.findViewById(R.id.income)).setText("$"+item.income);
                ((TextView) v.findViewById(R.id.hourrate)).setText(String.format("$%.2f",item.hourRate));
                // separator only between two consecutive entries of the same date
                if (!isVaildItem(position + 1) || array.get(position + 1).isDateItem()) {
                    // For [date, A, B, date, C], A shows a separator because B follows it, B hides
                    // it because a date follows, and C hides it because index 5 is past the end.
                    v.findViewById(R.id.info_splite).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.info_splite).setVisibility(View.VISIBLE);
                }
            }
            return v;
        }
    }
}
