/*
 * Connects list scrolling to alarm paging. The base scroll listener, driven by the given layout
 * manager, calls onLoadMore, which asks the host fragment's alarm source for older alarms.
 */
package app.ui.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvibex.communication.data.alarms.AlarmSource;
import com.welvibex.lanrotec.ui.utils.PaginationScrollListener;

public class AlarmLoadMoreListener extends PaginationScrollListener {
   public final AlarmHistoryFragment alarmsHost;

   public AlarmLoadMoreListener(AlarmHistoryFragment fragment, LinearLayoutManager layoutManager) {
      super(layoutManager);
      this.alarmsHost = fragment;
   }

   @Override
   public void onLoadMore() {
	   // The source is read from the fragment on every call rather than cached, so a source set
	   // after construction is still used. A null source makes the call do nothing.
	   AlarmSource alarmsManager = this.alarmsHost.alarmsManager;
      if (alarmsManager != null) {
         alarmsManager.requestOlderAlarms();
      }

   }
}
