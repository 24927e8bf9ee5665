package com.solbemex.fleetpro.common.timecard;

import android.util.Log;

import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.util.TimeUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the finished timecard sessions, oldest first, and persists them as a JSON array of the
 * items' stored forms under DataManager.KEY_TIMECARD_HISTORY. One listener (the history screen
 * shown last) hears of every change.
 */
public class HistoryManager {
	static final String TAG = "HistoryManager";

	/**
	 * Told after the records change or are cleared; the name comes from the record store of the
	 * first version of this screen.
	 */
	public interface RMSListener {
		void clearRMS();
	}

	static HistoryManager instance = new HistoryManager();

	public static HistoryManager getInstance() {
		return instance;
	}

	Vector<BaseItem> records = new Vector<BaseItem>();
	RMSListener listener;

	HistoryManager() {
		load();
	}

	public void setListener(RMSListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends a copy of a finished session.
	 */
	public void addOneRecord(BaseItem item) {
		synchronized (this) {
			records.add(new BaseItem(item.toString()));
			save();
		}
		notifyListener();
	}

	/**
	 * Replaces the newest record when it is the same session (same start time) as item.
	 */
	public void updateLastOne(BaseItem item) {
		synchronized (this) {
			if (records.isEmpty() || records.lastElement().start_time != item.start_time) return;
			records.set(records.size() - 1, new BaseItem(item.toString()));
			save();
		}
		notifyListener();
	}

	public void clear() {
		synchronized (this) {
			records.clear();
			DataManager.getInstance().delete(DataManager.KEY_TIMECARD_HISTORY);
		}
		notifyListener();
	}

	/**
	 * The records as a copy, oldest first.
	 */
	public synchronized Vector<BaseItem> getRecords() {
		return new Vector<BaseItem>(records);
	}

	/**
	 * The records newest first, each day's sessions under a date header row.
	 */
	public synchronized Vector<HistoryItem> getSpliteDateItem() {
		Vector<HistoryItem> items = new Vector<HistoryItem>();
		long lastDay = -1;
		for (int i = records.size() - 1; i >= 0; i--) {
			BaseItem record = records.get(i);
			if (lastDay == -1 || !TimeUtil.isSameDay(lastDay, record.start_time)) {
				lastDay = record.start_time;
				items.add(new HistoryItem(lastDay));
			}
			items.add(new HistoryItem(record));
		}
		return items;
	}

	void notifyListener() {
		RMSListener l = listener;
		if (l != null) l.clearRMS();
	}

	private void load() {
		String stored = DataManager.getInstance().getString(DataManager.KEY_TIMECARD_HISTORY);
		if (stored == null || stored.trim().length() == 0) return;
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				BaseItem item = new BaseItem(array.optString(i));
				if (item.isDone()) records.add(item);
			}
		} catch (JSONException e) {
			Log.w(TAG, "unreadable timecard history", e);
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		for (BaseItem item : records) {
			array.put(item.toString());
		}
		DataManager.getInstance().put(DataManager.KEY_TIMECARD_HISTORY, array.toString());
	}
}
