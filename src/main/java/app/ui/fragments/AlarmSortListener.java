/*
 * Reacts to the alarm filter popup. A filter choice is passed on to the history fragment. A sort
 * choice reapplies the current filter, reorders the adapter's alarm list newest-first by time or
 * by sequence number, and then refreshes the list.
 */
package app.ui.fragments;

import app.alarms.list.AlarmListAdapter;

import com.welvibex.communication.data.alarms.AlarmComparator;
import com.welvibex.lanrotec.ui.views.AlarmFilterPopup;

import java.util.Collections;

public class AlarmSortListener implements AlarmFilterPopup.FilterCallback {

	public final AlarmHistoryFragment alarmsFragment;

	public AlarmSortListener(final AlarmHistoryFragment fragment) {
		alarmsFragment = fragment;
	}

	@Override
	public void onFilterApplied(boolean[] visibilities) {
		alarmsFragment.applyFilter(visibilities);
	}

	@Override
	public void onSortChanged(boolean sortByTime) {
		alarmsFragment.filterActive = sortByTime;
		alarmsFragment.applyCurrentFilter();
		final AlarmListAdapter adapter = alarmsFragment.adapter;
		// The filtered list is sorted only when filtering is on and that list has entries.
		// Otherwise the full list is sorted, so an empty filtered result leads to reordering the
		// full list.
		if (adapter.filtered && !adapter.filteredAlarms.isEmpty()) {
			if (sortByTime) {
				Collections.sort(adapter.filteredAlarms, new AlarmComparator(AlarmComparator.Mode.DECREASING_TIME));
			} else {
				Collections.sort(adapter.filteredAlarms, new AlarmComparator(AlarmComparator.Mode.DECREASING_SEQ_NB));
			}
		} else if (!adapter.alarms.isEmpty()) {
			if (sortByTime) {
				Collections.sort(adapter.alarms, new AlarmComparator(AlarmComparator.Mode.DECREASING_TIME));
			} else {
				Collections.sort(adapter.alarms, new AlarmComparator(AlarmComparator.Mode.DECREASING_SEQ_NB));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
