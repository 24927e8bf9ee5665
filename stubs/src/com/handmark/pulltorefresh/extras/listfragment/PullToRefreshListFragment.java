/* Stand-in for the pull-to-refresh library's extras.listfragment.PullToRefreshListFragment (not served): a support ListFragment whose list is a PullToRefreshListView from the served library. */
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {

    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Put the pull-to-refresh view where ListFragment placed its plain ListView. Its inner
        // ListView carries android.R.id.list, so ListFragment finds and drives it as its list.
        ListView listView = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) listView.getParent();
        int index = parent.indexOfChild(listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        parent.removeViewAt(index);

        mPullToRefreshListView = new PullToRefreshListView(inflater.getContext());
        parent.addView(mPullToRefreshListView, index, params);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPullToRefreshListView = null;
    }

    /**
     * The pull-to-refresh view; null until this fragment's view has been created.
     */
    public final PullToRefreshListView getPullToRefreshListView() {
        return mPullToRefreshListView;
    }
}
