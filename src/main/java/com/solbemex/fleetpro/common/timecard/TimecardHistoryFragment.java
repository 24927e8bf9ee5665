/*
 * Fragment version of the timecard history list, with an empty-state warning. Creating the view
 * inflates the layout, registers the fragment as the HistoryManager listener so clearRMS reloads
 * it, attaches the adapter and loads the items, and the list reloads again each time the fragment
 * becomes visible to the user. updateUI swaps in the manager's current items, notifies the adapter
 * that reads the same array field, and shows either the list or the warning. onDestroy removes the
 * listener registration when it still belongs to this fragment.
 */
package com.solbemex.fleetpro.common.timecard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.log.FlurryLog;
import com.solbemex.fleetpro.common.type.BaseFragment;
import com.solbemex.fleetpro.common.util.Util;

import java.util.Vector;

public class TimecardHistoryFragment extends BaseFragment implements HistoryManager.RMSListener, TimecardMainActivity.ActivityListener {

    HistoryAdpter mAdapter;
    /**
     * Null until updateUI first runs; getCount treats null as no rows.
     */
    Vector<HistoryItem> array;

    /**
     * The class implements TimecardMainActivity.ActivityListener, not this nested interface,
     * though both declare the same two methods.
     */
    public interface ActivityListener {
        void updateUI();

        void closeView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.historylist, container, false);
        mAdapter = new HistoryAdpter(getActivity());
        // Registered before the first updateUI, so a clear that happens after this point reloads
        // the list.
        HistoryManager.getInstance().setListener(this);

        ListView listView = ((ListView) findViewById(android.R.id.list));
        // No list dividers; entry rows draw their own separator through info_splite.
        listView.setDividerHeight(0);
        listView.setAdapter(mAdapter);

        FlurryLog.addLog("VIEW_TIMELOG_HISTORY");

        updateUI();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on becoming visible, since items may have been added while another page was
        // shown.
        if (isVisibleToUser) {
            updateUI();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }


    @Override
    public void updateUI() {
        array = HistoryManager.getInstance().getSpliteDateItem();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();

        // An empty history hides the list and shows empty_warning; the next load with at least one
        // item swaps them back.
        if (array.size() == 0) {
            findViewById(R.id.empty_warning).setVisibility(View.VISIBLE);
            findViewById(android.R.id.list).setVisibility(View.GONE);
        } else {
            findViewById(android.R.id.list).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_warning).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if no other screen has taken the listener slot since, and does so
        // before the fragment is torn down.
        if (HistoryManager.getInstance().listener == this) HistoryManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void closeView() {

    }

    @Override
    public void clearRMS() {
        // Does nothing until onCreateView has built the adapter and the views that updateUI
        // changes.
        if (mAdapter != null) {
            updateUI();
        }
    }

    /**
     * Only the upper bound is checked; it is called with position + 1, which is never negative.
     */
    boolean isVaildItem(int position) {
        if (position < array.size()) return true;
        return false;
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

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            // A recycled row is reused; both branches below set every visibility, so no state
            // carries over from its previous item.
            if (convertView == null) {

                v = Util.inflate(R.layout.tc_history_item);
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
                ((TextView) v.findViewById(R.id.income)).setText("$" + item.income);
                ((TextView) v.findViewById(R.id.hourrate)).setText(String.format("$%.2f", item.hourRate));
                // separator only between two consecutive entries of the same date
                if (!isVaildItem(position + 1) || array.get(position + 1).isDateItem()) {
                    // With [date, A, B, date, C], A shows a separator, B hides it because a date
                    // follows, and C hides it because it is last.
                    v.findViewById(R.id.info_splite).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.info_splite).setVisibility(View.VISIBLE);
                }
            }
            return v;
        }
    }


}
