/*
 * Lists saved history records. Each time the fragment starts, it reads every row of the history
 * table, newest date first, into HistoryRecord objects. It shows them through a SettingAdapter, or
 * shows an empty message when there are none. Tapping a row saves the setting name taken from the
 * row text as preferences and opens the NFC dashboard activity. Views are looked up in
 * onActivityCreated, so onStart relies on them being bound.
 */
package app.ui.fragments;

import app.alarms.list.SettingAdapter;
import app.alarms.list.SettingViewHolder;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.storage.ConfigDatabaseHelper;
import app.storage.HistoryRecord;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryFragment extends InteractionFragment implements SettingViewHolder.OnRowClickListener {
   public FragmentActivity hostActivity;
   public View rootView;
   public RecyclerView historyList;
   public TextView emptyView;

   private void onNavButtonClicked(View view) {
      // Copied to a local so the null check and the call use the same listener.
      InteractionListener interactionListener = this.listener;
      if (interactionListener != null) {
         interactionListener.onInteraction(true);
      }

   }

   @Override
   public void onActivityCreated(Bundle b) {
      super.onActivityCreated(b);
      ((ImageView)this.rootView.findViewById(ViewIds.nav_bar_btn)).setOnClickListener(view -> {
         onNavButtonClicked(view);
      });
      this.emptyView = (TextView)this.rootView.findViewById(ViewIds.no_items);
      this.historyList = (RecyclerView)this.rootView.findViewById(ViewIds.recycler_view_setting);
      this.historyList.setLayoutManager(new LinearLayoutManager(this.hostActivity));
   }

   @Override
   public void onCreate(Bundle b) {
      super.onCreate(b);
      this.hostActivity = this.getActivity();
      // Registers this fragment with the base class's back handler as soon as it is created.
      this.backHandler.setSelectedFragment(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
      // Only a HomeActivity host has its fullscreen flag cleared; other hosts are left unchanged.
      if (this.getActivity() instanceof HomeActivity) {
         ((HomeActivity)this.getActivity()).clearFullscreenFlag();
      }

      this.rootView = inflater.inflate(LayoutRes.history, container, false);
      return this.rootView;
   }

   @Override
   public void onStart() {
      super.onStart();
      AnalyticsTracker.getInstance2().setCurrentScreen(this.getActivity(), "History");
      final FragmentActivity dbHistory = this.hostActivity;
      // A new helper and a new database connection are opened on every start and closed at the end
      // of this method.
      SQLiteDatabase database = new ConfigDatabaseHelper(dbHistory).getWritableDatabase();
      List historyList;
      if (database == null) {
         // A null database is treated like an empty table, so the empty message is shown.
         historyList = Collections.emptyList();
      } else {
         // newest records first
         Cursor cursor = database.query("history", (String[])null, (String)null, (String[])null, (String)null, (String)null, "date DESC");
         // The list is sized to the cursor's row count before the rows are copied.
         historyList = new ArrayList(cursor.getCount());

         while (cursor.moveToNext()) {
            // Columns are read by position, so the table's columns must be ordered as serial,
            // nominal current, residual current, setting JSON, alarm JSON, and date as a long.
            String serialNumber = cursor.getString(0);
            float nominalCurrent = cursor.getFloat(1);
            float residualCurrent = cursor.getFloat(2);
            String settingJsonStr = cursor.getString(3);
            String alarmJsonStr = cursor.getString(4);
            long date = cursor.getLong(5);
            historyList.add(new HistoryRecord(serialNumber, nominalCurrent, residualCurrent, settingJsonStr, alarmJsonStr, date));
         }
         // The cursor is closed once its rows are copied into records, so the adapter never holds
         // it.
         cursor.close();
      }

      // The adapter is rebuilt on every start, so returning to this screen reloads from the
      // database.
      if (!historyList.isEmpty()) {
         this.historyList.setVisibility(View.VISIBLE);
         this.emptyView.setVisibility(View.GONE);
         SettingAdapter adapter = new SettingAdapter(dbHistory, this, historyList);
         this.historyList.setAdapter(adapter);
      } else {
         this.historyList.setVisibility(View.GONE);
         this.emptyView.setVisibility(View.VISIBLE);
      }

      if (database != null) {
         database.close();
      }

   }

   @Override
   public void onRowClick(View view) {
      TextView nameview = (TextView)view.findViewById(ViewIds.setting_name);
      String name = nameview.getText().toString().trim();
      // Keeps the text before the first dash. For example, "Setting A - copy" gives "Setting A", a
      // name with no dash is kept whole, and an empty name gives "".
      String setting = TextUtils.isEmpty(name) ? "" : name.split("-")[0].trim();
      // The request is passed to the next activity through preferences: openSettingScreen is set
      // to 3 and settingNameFromDB holds the extracted name. The full row text goes as the
      // historyName extra.
      OneAppUtils.setIntPref(this.hostActivity, "openSettingScreen", 3);
      OneAppUtils.setStringPref(this.hostActivity, "settingNameFromDB", setting);
      Intent intent = new Intent(this.hostActivity, NfcDashboardActivity.class);
      intent.putExtra("historyName", name);
      intent.addFlags(131072);
      this.startActivity(intent);
   }
}
