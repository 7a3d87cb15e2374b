/*
 * Feeds a RecyclerView with log entries: allLogs keeps the latest 500 entries received, and
 * visibleLogs holds the ones that pass the current filter, also capped at 500. New entries reach
 * both lists through addLog unless the adapter is paused. setLogs replaces the buffer, and
 * applyFilter rebuilds the visible list after setFilter has stored new criteria. Each row shows a
 * date, a message colored by log type and a detail panel; one tap on a row toggles the panel, and
 * a double tap asks the hosting activity to scroll to the end.
 */
package filter.ui.log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.communication.logger.NovaLogger;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.ui.logger.activity.LogActivityBase;

import filter.R;
import filter.ui.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder>
{
    private final Activity activity;
    private final Object lock = new Object();
    /**
     * Oldest first; the oldest entry is dropped once 500 are held.
     */
    private List<NovaLogger.LogModel> allLogs;
    private List<NovaLogger.LogModel> visibleLogs;
    private boolean paused = false;

    private String filterText;
    /**
     * Set only through setFilter; isFiltered walks this list, so it must be non-null before addLog
     * or applyFilter run.
     */
    private List<FilterItem> filters;


    public LogAdapter(Activity activity)
    {
        super();
        this.activity = activity;
        allLogs = new ArrayList<>();
        visibleLogs = new ArrayList<>();

    }

    // A log is hidden if it doesn't contain the filter text or its type is unchecked
    private boolean isFiltered(NovaLogger.LogModel log)
    {
        // The text match ignores case and spaces around the filter text: a filter of " Err "
        // matches a message containing "error".
        String loweredFilterString = null;
        if (filterText != null)
            loweredFilterString = filterText.trim().toLowerCase();

        if (filterText != null && !(log.getMsg().toLowerCase().contains(loweredFilterString)))
        {
            return true;
        }
        // Only items whose value is the very ePdmType constant of the log count; a log whose type
        // has no item, or only checked items, stays visible.
        for (FilterItem item : filters)
        {
            if (item.getValue() instanceof ePdmType && (item.getValue() == log.getPdmType()))
            {
                if (!item.getChecked()) return true;
            }
        }
        return false;
    }

    /**
     * While paused, addLog drops incoming entries entirely rather than holding them for later.
     */
    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    /**
     * Returns the same list that was passed to setFilter.
     */
    public List<FilterItem> getFilters()
    {
        return this.filters;
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position)
    {
        synchronized (visibleLogs)
        {
            NovaLogger.LogModel logModel = visibleLogs.get(position);
            holder.bind(logModel);
        }
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.view_log, parent, false);
        return new LogViewHolder(v, activity);
    }


    /**
     * Keeps the newest 500: from 730 logs, subList(230, 730) is copied. The visible list becomes
     * an unfiltered copy of this buffer until applyFilter runs.
     */
    public void setLogs(List<NovaLogger.LogModel> logs)
    {
        // Keep at most the last 500 logs
        synchronized (lock)
        {
            if (logs != null && logs.size() > 500)
                allLogs = new ArrayList<>(logs.subList(logs.size() - 500, logs.size()));
            else
                allLogs = logs != null ? new ArrayList<>(logs) : new ArrayList<>();
        }

        synchronized (lock)
        {
            visibleLogs = new ArrayList<>(allLogs);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the criteria; nothing is filtered again until applyFilter is called.
     */
    public void setFilter(List<FilterItem> filters, String filterText)
    {
        this.filters = filters;
        this.filterText = filterText;
    }

    @Override
    public int getItemCount()
    {
        synchronized (visibleLogs)
        {
            return visibleLogs.size();
        }
    }

    public void addLog(NovaLogger.LogModel log)
    {
        if (!paused)
        {
            synchronized (lock)
            {
                // At the cap the oldest entry is evicted first, so the buffer never grows past
                // 500.
                if (allLogs.size() == 500)
                {
                    allLogs.remove(0);
                }

                allLogs.add(log);
            }

            synchronized (lock)
            {
                // Only the new entry is tested. The visible list is trimmed on its own, and the
                // view is told of a removal at 0 and then an insertion at the end, matching the
                // two changes.
                if (!isFiltered(log))
                {
                    if (visibleLogs.size() == 500)
                    {
                        visibleLogs.remove(0);
                        notifyItemRemoved(0);
                    }
                    visibleLogs.add(log);
                    notifyItemInserted(visibleLogs.size() - 1);
                }
            }
        }
    }

    /**
     * Rebuilds visibleLogs from scratch against the stored criteria, then redraws the whole list.
     */
    public void applyFilter()
    {
        synchronized (lock)
        {
            visibleLogs = new ArrayList<>();
            for (NovaLogger.LogModel log : allLogs)
            {
                if (!isFiltered(log))
                {
                    visibleLogs.add(log);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearLogs()
    {
        visibleLogs.clear();
        allLogs.clear();
        notifyDataSetChanged();
    }

    /**
     * Click handling is attached once here and kept when the row is bound to other entries.
     */
    public static class LogViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView dateText;
        private final TextView messageText;
        private final Context context;
        private final Activity activity;
        private final LinearLayout detailLayout;
        private final TextView detailText;

        private LogViewHolder(View itemView, Activity activity)
        {
            super(itemView);
            this.context = itemView.getContext();
            this.activity = activity;
            dateText = itemView.findViewById(R.id.log_date);
            messageText = itemView.findViewById(R.id.log_message);
            detailLayout = itemView.findViewById(R.id.logDetailLayout);
            detailText = itemView.findViewById(R.id.log_detail_text);

            // Set margins for separation
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 5 px above each row.
            params.setMargins(0, 5, 0, 0);
            itemView.setLayoutParams(params);

            detailLayout.setOnClickListener(v -> detailLayout.setVisibility(View.GONE));
            itemView.setOnClickListener(new DetailClickListener(this.activity, detailLayout));
        }

        /**
         * Every branch sets the message color, so a recycled row never keeps the color of the
         * entry it showed before. Types 0 to 3 get green, blue, red and orange; any other type is
         * gray.
         */
        private void bind(NovaLogger.LogModel logModel)
        {
            dateText.setText(logModel.getDateStr());
            messageText.setText(logModel.getMsg());
            detailText.setText(logModel.getLongMsg());

            switch (logModel.getType())
            {
                case 0:
                    messageText.setTextColor(ContextCompat.getColor(this.context,android.R.color.holo_green_light));
                    break;
                case 1:
                    messageText.setTextColor(ContextCompat.getColor(this.context,android.R.color.holo_blue_light));
                    break;
                case 2:
                    messageText.setTextColor(ContextCompat.getColor(this.context,android.R.color.holo_red_light));
                    break;
                case 3:
                    messageText.setTextColor(ContextCompat.getColor(this.context,android.R.color.holo_orange_dark));
                    break;
                default:
                    messageText.setTextColor(ContextCompat.getColor(this.context,android.R.color.darker_gray));
                    break;
            }

        }
    }

    /**
     * Tells single taps from double taps by counting the clicks inside a 250 ms window.
     */
    private static class DetailClickListener implements View.OnClickListener
    {
        private final Activity activity;
        private final LinearLayout detailLayout;
        private int clickCount = 0;

        DetailClickListener(Activity activity, LinearLayout detailLayout)
        {
            this.activity = activity;
            this.detailLayout = detailLayout;
        }

        @Override
        public void onClick(View view)
        {
            // First tap sets the count to 1 and schedules the runnable. A second tap within 250 ms
            // raises it to 2 and scrolls at once, so the runnable then sees 2, skips the toggle
            // and resets the count to 0. A lone tap reaches the runnable with 1 and toggles the
            // panel.
            clickCount++;
            final Handler handler = new Handler();
            Runnable r = () ->
            {
                if (clickCount == 1)
                {
                    // Single click action
                    if (detailLayout.getVisibility() == View.GONE)
                        detailLayout.setVisibility(View.VISIBLE);
                    else
                        detailLayout.setVisibility(View.GONE);
                }
                clickCount = 0;
            };
            if (clickCount == 1)
            {
                handler.postDelayed(r, 250);
            }
            // Double-click detection
            else if (clickCount == 2)
            {
                // The hosting activity must be a LogActivityBase, or this cast throws
                // ClassCastException.
                LogActivityBase logActivityBase = (LogActivityBase) activity;
                logActivityBase.smoothScrollToEnd();
            }
        }
    }
}
