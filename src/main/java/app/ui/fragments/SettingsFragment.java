/*
 * Lists saved settings and, in one of its two modes, lets the user save the cached configuration
 * under a new name or overwrite an existing entry. onCreate reads the arguments and onCreateView
 * inflates rootView. onActivityCreated looks up views on rootView and wires the navigation and
 * save buttons, so it depends on onCreateView having run. onStart fills the list from
 * SettingsDatabase on every start. Row clicks either confirm an overwrite through a dialog
 * (existing-setting mode) or open the dashboard activity for that setting.
 */
package app.ui.fragments;

import app.alarms.list.HistoryListAdapter;
import app.alarms.list.SettingViewHolder;
import app.storage.SettingRecord;
import app.storage.SettingsDatabase;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ConfigDao;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsFragment extends InteractionFragment implements SettingViewHolder.OnRowClickListener {

    public View rootView;
    public FragmentActivity activity;
    public RecyclerView settingsList;
    /**
     * Configuration payload written by both save paths; comes from the "cacheJsonData" argument
     * and stays null if there are no arguments.
     */
    public String cacheJson;
    public String inValue;
    public RelativeLayout enterNewLayout;
    public EditText settingNameInput;
    public TextView existingText, noItemsText, toolbarTitle;
    /**
     * Selects the mode: true shows the name entry and the overwrite dialog, false opens the
     * dashboard on row click.
     */
    public Boolean existingSetting = false;
    /**
     * Entry listed first in onStart and compared with the chosen row in
     * OverrideConfirmListener.onYes.
     */
    public String overrideSettingName;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    private void goBack(View view) {
        getActivity().onBackPressed();
    }

    private void openNavDrawer(View view) {
        // listener comes from InteractionFragment; without one the click does nothing.
        if (listener != null)
            listener.onInteraction(true);
    }

    private void closeSettings(View v) {
        activity.finish();
    }

    /**
     * Trims the entered name, so "  Night " is saved as "Night". An empty name or an existing name
     * only shows a toast and keeps the screen open.
     */
    private void saveSetting(View v) {
        String name = settingNameInput.getText().toString().trim();
        String message;
        if (TextUtils.isEmpty(name)) {
            message = getActivity().getResources().getString(StringRes.enter_valid_setting);
        } else if (ConfigDao.settingExists(activity, name)) {
            message = getString(StringRes.setting_name_exist);
        } else {
            // RESULT_OK is set and the activity finishes whether or not saving succeeded;
            // analytics are logged with inValue only on success, otherwise a toast follows the
            // finish.
            boolean settingSaved = ConfigDao.saveSetting(activity, name, cacheJson, true);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();

            if (settingSaved) {
                AnalyticsTracker.getInstance2().logEventWithParam("Settings", "Create", inValue);
                return;
            } else
                message = getString(StringRes.file_not_saved);
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        toolbarTitle = rootView.findViewById(ViewIds.toolbar_title);
        noItemsText = rootView.findViewById(ViewIds.no_items);
        enterNewLayout = rootView.findViewById(ViewIds.enter_new_layout);
        SEFlatButton save_btn = rootView.findViewById(ViewIds.save_btn);
        settingNameInput = rootView.findViewById(ViewIds.enter_new_name);
        existingText = rootView.findViewById(ViewIds.existing_text);

        ImageView backBtn = rootView.findViewById(ViewIds.nav_bar_btn);
        // In new-setting mode this same nav_bar_btn gets its listener replaced below with
        // openNavDrawer, so goBack stays only in existing-setting mode.
        backBtn.setOnClickListener(this::goBack);

        settingsList = rootView.findViewById(ViewIds.recycler_view_setting);
        settingsList.setLayoutManager(new LinearLayoutManager(activity));

        View.OnClickListener listener;
        ImageView viewById;
        // Picks which toolbar button is shown and what it does: the nav drawer for a new setting,
        // or closing the activity for an existing one.
        if(!existingSetting) {
            viewById = rootView.findViewById(ViewIds.nav_bar_btn);
            viewById.setVisibility(View.VISIBLE);
            listener = this::openNavDrawer;
        } else {
            viewById = rootView.findViewById(ViewIds.settings_back_btn);
            viewById.setVisibility(View.VISIBLE);
            listener = this::closeSettings;
        }
        viewById.setOnClickListener(listener);
        save_btn.setOnClickListener(this::saveSetting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here and used by all later callbacks, including the dialog
        // listener.
        activity = getActivity();

        Bundle arguments = getArguments();
        // Without arguments, every field keeps its default and the fragment runs in new-setting
        // mode.
        if (getArguments() != null) {
            existingSetting = arguments.getBoolean("existingSetting", false);
            cacheJson = arguments.getString("cacheJsonData", "");
            overrideSettingName = arguments.getString("overrideSettingName", "");
            inValue = arguments.getString("invalue", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).clearFullscreenFlag();

        rootView = inflater.inflate(LayoutRes.mysettings, container, false);

        return rootView;
    }

    /**
     * The new-name layout and existing text always change visibility together.
     */
    public final void setEnterNewVisibility(int Visibility) {
        enterNewLayout.setVisibility(Visibility);
        existingText.setVisibility(Visibility);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "Settings");
        if (existingSetting)
            setEnterNewVisibility(View.VISIBLE);
        else
            setEnterNewVisibility(View.GONE);
        // This local shadows the settingsList field; the RecyclerView is reached through
        // this.settingsList.
        List<SettingRecord> settingsList = null;
        boolean showSettingOnTop = false;
        // The database is opened on each onStart call and closed at the end, after the list has been
        // read.
        SettingsDatabase settingsDatabase = new SettingsDatabase(activity);
        settingsDatabase.open();
        if (existingSetting) {
            toolbarTitle.setText(getResources().getString(StringRes.saved_setting_title));
            // Example: with overrideSettingName "A" and saved A, B, C, where C is newest, the list
            // is A, C, B. If A is not found, only C, B remain; if database is null, only A.
            if (!TextUtils.isEmpty(overrideSettingName)) {
                showSettingOnTop = true;
                SettingRecord settingRecord = settingsDatabase.findSetting(overrideSettingName);
                settingsList = new ArrayList<>();
                if (settingRecord != null) {
                    settingsList.add(settingRecord);
                }
                // all other saved settings, newest first
                SQLiteDatabase database = settingsDatabase.database;
                settingsList.addAll(database == null ? Collections.<SettingRecord>emptyList()
                        : settingsDatabase.readSettings(database.query("setting", null, "settingName != ?",
                        new String[]{overrideSettingName}, null, null, "date DESC")));
            } else
                settingsList = settingsDatabase.listSettings();
        } else {
            settingsList = settingsDatabase.listSettings();
        }

        // An empty list sets no adapter; the RecyclerView is hidden and the no-items text shown
        // instead.
        if (!settingsList.isEmpty()) {
            HistoryListAdapter historyListAdapter = new HistoryListAdapter(activity, this, settingsList, existingSetting, showSettingOnTop);
            this.settingsList.setAdapter(historyListAdapter);
        } else {
            this.settingsList.setVisibility(View.GONE);
            noItemsText.setVisibility(View.VISIBLE);
        }
        // Closed after the adapter is built; the records are already held in the in-memory list.
        settingsDatabase.close();
    }

    @Override
    public void onRowClick(View view) {
        // The setting name is read from the clicked row's text and trimmed, as in saveSetting.
        TextView settingName = view.findViewById(ViewIds.setting_name);
        String name = settingName.getText().toString().trim();
        if (existingSetting) {
            ButtonDialogFragment dlg = ButtonDialogFragment.createWithNoAndYes(getString(StringRes.cancel),
                    getString(StringRes.yes), getString(StringRes.alert),
                    getString(StringRes.override_text), 0);
            dlg.setListener(new OverrideConfirmListener(name));
            dlg.show(activity.getFragmentManager(), "");
        } else {
            // The value 2 is stored both as a preference and as an intent extra;
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running dashboard instance forward.
            OneAppUtils.setIntPref(activity, "openSettingScreen", 2);
            Intent intent = new Intent(activity, NfcDashboardActivity.class);
            intent.putExtra("existingSettingname", settingName.getText().toString().trim());
            intent.putExtra("openSettingScreen", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Handles the overwrite confirmation for one row name captured at click time; it reads the
     * fragment's activity, cacheJson and overrideSettingName.
     */
    public class OverrideConfirmListener implements ButtonDialogFragment.ButtonDialogListener {

        public String settingName;

        public OverrideConfirmListener(String name) {
            this.settingName = name;
        }

        @Override
        public void onNo(ButtonDialogFragment dialog) {
            dialog.dismiss();
        }

        @Override
        public void onYes(ButtonDialogFragment dialog) {
            // Saves with false as the last argument, where saveSetting passes true; the dialog is
            // dismissed before the result is used.
            boolean settingSaved = ConfigDao.saveSetting(activity, settingName, cacheJson, false);
            dialog.dismiss();
            if (settingSaved) {
                Intent intent = activity.getIntent();
                // bundle_same_setting tells the caller whether the overwritten row is the one
                // passed in overrideSettingName.
                if (settingName.equals(overrideSettingName))
                    intent.putExtra("bundle_same_setting", true);
                else
                    intent.putExtra("bundle_same_setting", false);
                activity.setResult(Activity.RESULT_OK, intent);

            }
            // The activity finishes even when saving fails, but only a successful save sets
            // RESULT_OK with the updated intent.
            activity.finish();
        }
    }
}
