/*
 * Shows a live log of asset events in a RecyclerView, capped at 500 entries. setLogs replaces the
 * whole list with the newest 500. addLog appends and drops the oldest entry at the cap, and
 * updateLog replaces the entry for the same asset id; both do nothing while paused is true. Reads
 * and changes of logs in these methods and in binding happen under lock, and notify calls report
 * what moved. A single tap on a row toggles its detail area after a delay, while a quick double
 * tap scrolls a StoredAssetActivity to its end.
 */
package app.alarms.list;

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

import app.activities.StoredAssetActivity;
import app.ble.records.AssetEvent;

import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

    public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

        /**
         * Reassigned by setLogs, so a reference taken earlier stops seeing updates. Read it only
         * under lock.
         */
        public List<AssetEvent> logs = new ArrayList<>();
        public final Object lock = new Object();
        public final Activity activity;
        /**
         * Checked only by addLog and updateLog. setLogs still replaces the list while paused.
         */
        public boolean paused = false;

        public LogAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Keeps a copy of the newest 500: 800 incoming events keep indices 300..799, and newLogs
         * itself is left unchanged.
         */
        public void setLogs(List<AssetEvent> newLogs) {
            synchronized (lock) {
                if (newLogs != null && newLogs.size() > 500) {
                    logs = new ArrayList<>(newLogs.subList(newLogs.size() - 500, newLogs.size()));
                } else {
                    logs = new ArrayList<>(newLogs);
                }
            }
            // Called after the lock is released, once the new list is already in place.
            notifyDataSetChanged();
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_asset, null);
            return new LogViewHolder(v, activity);
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            // Reads under the same lock that guards every change to logs.
            synchronized (lock) {
                LogViewHolder.bind(holder, logs.get(position));
            }
        }

        @Override
        public int getItemCount() {
            synchronized (lock) {
                return logs.size();
            }
        }

        public static class LogViewHolder extends RecyclerView.ViewHolder {

            public final Context context;
            public final TextView logDate;
            public final TextView detailText;
            public final TextView logMessage;
            public final LinearLayout detailLayout;
            /**
             * Tap counter that scheduleToggle raises and toggleDetail resets to 0.
             */
            public int expandState = 0;

            public LogViewHolder(View itemView, Activity activity) {
                super(itemView);
                context = itemView.getContext();
                logDate = itemView.findViewById(ViewIds.log_date);
                logMessage = itemView.findViewById(ViewIds.log_message);
                detailLayout = itemView.findViewById(ViewIds.logDetailLayout);
                detailText = itemView.findViewById(ViewIds.log_detail_text);

                RecyclerView.LayoutParams params =
                        new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the top gap is 5 px on every screen density.
                params.setMargins(0, 5, 0, 0);
                itemView.setLayoutParams(params);

                detailLayout.setOnClickListener(LogViewHolder.this::onDetailClick);
                itemView.setOnClickListener(view -> onRowClick(activity, view));
            }

            public static void bind(LogViewHolder holder, AssetEvent log) {
                holder.logDate.setText(log.timestampText);
                holder.logMessage.setText(log.sourceId);
                holder.detailText.setText(log.description);
                // eventType 0 colours the source id blue, 1 orange and anything else grey.
                switch (log.eventType) {
                    case 0:
                        holder.logMessage.setTextColor(ContextCompat.getColor(holder.context, android.R.color.holo_blue_light));
                        break;
                    case 1:
                        holder.logMessage.setTextColor(ContextCompat.getColor(holder.context, android.R.color.holo_orange_dark));
                        break;
                    default:
                        holder.logMessage.setTextColor(ContextCompat.getColor(holder.context, android.R.color.darker_gray));
                        break;
                }
            }

            /**
             * Runs 250 ms after the first tap. It toggles only if no further tap came in, then
             * resets the counter either way.
             */
            private void toggleDetail() {
                if (expandState == 1) {
                    if (detailLayout.getVisibility() == View.GONE) {
                        detailLayout.setVisibility(View.VISIBLE);
                    } else {
                        detailLayout.setVisibility(View.GONE);
                    }
                }
                expandState = 0;
            }

            private void onRowClick(Activity activity, View v) {
                 scheduleToggle(activity);
            }

            /**
             * Tapping the detail area hides it at once, without the delay.
             */
            private void onDetailClick(View v) {
                detailLayout.setVisibility(View.GONE);
            }

            // A single tap toggles the details after a short delay; a second tap within it scrolls the activity
            public final void scheduleToggle(Activity activity) {
                // Two taps within 250 ms: the count reaches 1 and posts the toggle, then reaches 2
                // and scrolls. The delayed toggle then sees 2, skips, and resets to 0. A third tap
                // in that window only raises the count to 3.
                expandState++;
                // A Handler made this way runs on the calling thread's looper, which for a click
                // is the main thread.
                Handler handler = new Handler();
                Runnable runnable = () -> LogViewHolder.this.toggleDetail();
                if (expandState == 1) {
                    handler.postDelayed(runnable, 250);
                } else if (expandState == 2) {
                    if (activity instanceof StoredAssetActivity) {
                        ((StoredAssetActivity) activity).scrollToEnd();
                    }
                }
            }
        }

        public void addLog(AssetEvent log) {
            if (!paused) {
                synchronized (lock) {
                    // At the cap the oldest entry is dropped first, so the list stays at 500, and
                    // the removal is announced before the insert.
                    if (logs.size() == 500) {
                        logs.remove(0);
                        notifyItemRemoved(0);
                    }
                    logs.add(log);
                    notifyItemInserted(logs.size() - 1);
                }
            }
        }

        public void updateLog(AssetEvent log) {
            if (!paused) {
                synchronized (lock) {
                    boolean replaced = false;
                    int index = 0;
                    for (AssetEvent logItem : logs) {
                        // Only the first event with the same asset id is replaced, and it keeps
                        // its position. An event for an asset not in the list is not added.
                        if (logItem.asset.getId() == log.asset.getId()) {
                            replaced = true;
                            break;
                        }
                        index++;
                    }
                    if (replaced) {
                        logs.remove(index);
                        logs.add(index, log);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }
