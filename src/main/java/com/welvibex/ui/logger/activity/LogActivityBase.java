/*
 * Base screen for viewing log entries. onCreate builds a LogAdapter with one filter per PDM type
 * and restores each filter's checked state from shared preferences, and onStop saves those states
 * back. Subclasses must assign toolbar, logList, freezeButton and clearButton before calling
 * setupList, which attaches the adapter and loads a snapshot of NovaLogger's logs once. After
 * that, onLogReceived appends broadcast entries and scrolls to them unless the list is frozen. The
 * toolbar's search item opens a FilterPopup whose result replaces the adapter's filter and query.
 */
package com.welvibex.ui.logger.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.ui.logger.R;
import filter.ui.FilterItem;
import filter.ui.FilterPopup;
import filter.ui.log.LogAdapter;

import com.welvibex.communication.logger.NovaLogger;
import com.welvibex.pdm.cdc.common.ePdmType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogActivityBase extends AppCompatActivity {
    /**
     * Search query to filter log
     */
    private String searchQuery;

    /**
     * Whether the list is frozen; a frozen list does not scroll to new entries
     */
    private boolean frozen = false;

    /**
     * Indicate whether the list was already loaded or not
     */
    private boolean loaded = false;

    /**
     * List adapter that displays the logs
     */
    private LogAdapter logAdapter;

    /**
     * Header View that displays controls for the Log List
     */
    Toolbar toolbar;

    /**
     * View containing the Log List
     */
    RecyclerView logList;

    /**
     * Button that freezes the log list
     */
    Button freezeButton;

    /**
     * Button that clears the log list
     */
    Button clearButton;

    /**
     * Sets up the toolbar
     */
    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.inflateMenu(R.menu.menu_log);

        // The toolbar's back arrow behaves like the system back action.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_search) {
                showFilterDialog();
            }

            // Reports every menu item as handled, including items other than search.
            return true;
        });
    }

    private void scrollToEnd() {
        // Targets the last index; with 10 entries that is position 9.
        logList.scrollToPosition(logAdapter.getItemCount() - 1);
    }

    /**
     * Shows a filter dialog for this List
     */
    private void showFilterDialog() {

        // Passing the current searchQuery reopens the popup with the previous query. On confirm,
        // the query is kept for the next opening and the filter is re-applied.
        new FilterPopup(this, logList, getString(R.string.show_btn), getString(R.string.filter_btn), logAdapter.getFilters(), new FilterPopup.Callback() {
            @Override
            public void onConfirm(View v, List<FilterItem> items, String query) {
                searchQuery = query;
                logAdapter.setFilter(items, query);
                logAdapter.applyFilter();
            }

            @Override
            public void onCancel(View v) {

            }
        }, true, searchQuery).show();
    }

    protected void setupList() {
        setupToolbar();

        // Defaults to true when the extra is missing; false hides the freeze and clear buttons
        // because no live entries are expected.
        boolean realTime = getIntent().getBooleanExtra("key_real_time", true);

        // The loaded guard attaches the layout manager, the adapter and the log snapshot only
        // once, even if setupList runs again; applyFilter below runs on every call.
        if (!loaded) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            logList.setLayoutManager(layoutManager);
            logList.setAdapter(logAdapter);

            // Copies the logs into a new list, so the adapter does not hold the collection
            // returned by NovaLogger.
            logAdapter.setLogs(new ArrayList<>(NovaLogger.getLogs()));

            loaded = true;

            scrollToEnd();

            if (!realTime) {
                freezeButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
            }
        }

        logAdapter.applyFilter();
    }

    /**
     * A helper method that receives a log intent
     */
    public void onLogReceived(Context context, Intent intent) {
        // Broadcasts that arrive before setupList has loaded the list are ignored.
        if (loaded) {
            // If the extra is missing, getSerializableExtra returns null and that null is passed
            // to addLog.
            final NovaLogger.LogModel model = (NovaLogger.LogModel) intent.getSerializableExtra("schneider.android.nova.ble.LOG");

            logAdapter.addLog(model);
            if (!frozen) {
                scrollToEnd();
            }
        }
    }

    /**
     * Clears the list
     */
    void clearLog() {
        // Clears the logger store as well as the adapter, so a later load does not bring the
        // entries back.
        logAdapter.clearLogs();
        NovaLogger.clear();
    }

    /**
     * Toggles freezing of the list
     */
    void toggleFreeze() {
        // Freezing both stops the auto-scroll in onLogReceived and pauses the adapter; a second
        // call reverses both and restores the caption.
        frozen = !frozen;

        int caption = frozen ? R.string.unfreeze_btn : R.string.freeze_btn;
        freezeButton.setText(getString(caption));

        logAdapter.setPaused(frozen);
    }

    /**
     * Animated counterpart of scrollToEnd.
     */
    public void smoothScrollToEnd() {
        logList.smoothScrollToPosition(logAdapter.getItemCount() - 1);
    }

    /**
     * Activity creation callback
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create a new Adapter
        logAdapter = new LogAdapter(this);

        // Set it up to have all PdmTypes turned on by default
        List<FilterItem> filters = new ArrayList<>();

        // Every filter starts checked, so all PDM types are shown unless a saved preference says
        // otherwise.
        filters.add(new FilterItem(getString(R.string.logger_dpc_filter), true, ePdmType.tCdcDpc));
        filters.add(new FilterItem(getString(R.string.logger_alcb_filter), true, ePdmType.tCdcAlcb));
        filters.add(new FilterItem(getString(R.string.logger_almlist_filter), true, ePdmType.tCdcAlmList));
        filters.add(new FilterItem(getString(R.string.logger_asg_filter), true, ePdmType.tCdcAsg));
        filters.add(new FilterItem(getString(R.string.logger_cmv_filter), true, ePdmType.tCdcCmv));
        filters.add(new FilterItem(getString(R.string.logger_dbg_filter), true, ePdmType.tCdcDbg));
        filters.add(new FilterItem(getString(R.string.logger_ens_filter), true, ePdmType.tCdcEns));
        filters.add(new FilterItem(getString(R.string.logger_eng_filter), true, ePdmType.tCdcEng));
        filters.add(new FilterItem(getString(R.string.logger_dpl_filter), true, ePdmType.tCdcDpl));
        filters.add(new FilterItem(getString(R.string.logger_inc_filter), true, ePdmType.tCdcInc));
        filters.add(new FilterItem(getString(R.string.logger_ins_filter), true, ePdmType.tCdcIns));
        filters.add(new FilterItem(getString(R.string.logger_log_entry_filter), true, ePdmType.tCdcLogEntry));
        filters.add(new FilterItem(getString(R.string.logger_sgcb_filter), true, ePdmType.tCdcSgcb));
        filters.add(new FilterItem(getString(R.string.logger_spc_filter), true, ePdmType.tCdcSpc));
        filters.add(new FilterItem(getString(R.string.logger_sps_filter), true, ePdmType.tCdcSps));
        filters.add(new FilterItem(getString(R.string.logger_mv_filter), true, ePdmType.tCdcMv));
        filters.add(new FilterItem(getString(R.string.logger_bcr_filter), true, ePdmType.tCdcBcr));
        filters.add(new FilterItem(getString(R.string.logger_unknown_filter), true, ePdmType.Unknown));

        // The display order is whatever FilterItem's natural ordering defines, not the order in
        // which the items were added.
        Collections.sort(filters);

        // retrieve filter settings
        SharedPreferences prefs = getSharedPreferences("NovaBuddyPrefs", 0);
        for (FilterItem item : filters) {
            // The stored value is looked up by the item's key, and the checked default of true
            // applies when nothing is saved yet.
            boolean checked = prefs.getBoolean(item.getKey(), item.getChecked());
            item.setChecked(checked);
        }

        // A null query means no text search is applied at first.
        logAdapter.setFilter(filters, null);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // save filter settings
        SharedPreferences.Editor editor = getSharedPreferences("NovaBuddyPrefs", 0).edit();

        // Writes each state under the same key read in onCreate, so filter choices persist across
        // launches.
        for (FilterItem item : logAdapter.getFilters()) {
            editor.putBoolean(item.getKey(), item.getChecked());
        }

        // apply commits the edits asynchronously without blocking onStop.
        editor.apply();
    }
}
