package com.welvibex.ui.logger.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.ui.logger.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and click handlers for LogActivityBase through the notifier, and feeds local log
 * broadcasts to onLogReceived.
 */
public final class LogActivity_ extends LogActivityBase implements HasViews, OnViewChangedListener {

    /**
     * Notifier that binds the views once the content view is set
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * List of intent actions to be filtered
     */
    private final IntentFilter logFilter = new IntentFilter();

    /**
     * Broadcast receiver that listens for and handles log intents
     */
    private final BroadcastReceiver logReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            LogActivity_.this.onLogReceived(context, intent);
        }
    };


    /**
     * A static helper to build the intent that will launch this Activity.
     *
     * @param context calling context to be used by the Launcher
     * @return a new {@link LogActivity_.Launcher} class for this Activity
     */
    public static Launcher newLauncher(Context context) {
        return new Launcher(context);
    }

    /**
     * A subclass of {@link ActivityIntentBuilder} whose sole responsibility is
     * to know how to start this Activity
     */
    public static class Launcher extends ActivityIntentBuilder<Launcher> {

        private Fragment fragment;

        public Launcher(Context context) {
            super(context, LogActivity_.class);
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the fragment, then an Activity context; any other Context can only start the
            // activity, so requestCode and options are dropped and no result comes back.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }

            return new PostActivityStarter(context);
        }

    }

    /**
     * Registers this Activity for view binding and registers the log receiver
     *
     * @param savedInstanceState from Activity callback
     */
    private void registerLogReceiver(final Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is injector only because onCreate
        // swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only broadcasts with this exact action reach onLogReceived.
        logFilter.addAction("schneider.android.nova.ble.NEW_LOG");
        // Local broadcasts stay within this app's process; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(logReceiver, logFilter);
    }

    /**
     * @param id id of the view to find
     * @return the View if found, null if not
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Swaps in this Activity's notifier while the base class is created
     *
     * @see Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle instanceState) {
        // The previous notifier must be restored afterwards, or listeners registered elsewhere
        // would attach to this activity's injector.
        final OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        // Registered before the base onCreate, so broadcasts can arrive before the list is loaded;
        // onLogReceived drops those.
        registerLogReceiver(instanceState);
        super.onCreate(instanceState);
        OnViewChangedNotifier.replaceNotifier(prev);
        // Must follow super.onCreate: this call triggers onViewChanged and setupList, which need
        // the adapter the base onCreate creates.
        setContentView(R.layout.screen_log);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        logList = (RecyclerView) finder.internalFindViewById(R.id.log_list);
        freezeButton = (Button) finder.internalFindViewById(R.id.freeze_button);
        clearButton = (Button) finder.internalFindViewById(R.id.clear_button);
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);

        // Buttons are wired only if the layout contains them.
        if (freezeButton != null) {
            freezeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggleFreeze();
                }
            });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearLog();
                }
            });
        }

        // Runs on every content-view change; the loaded flag in setupList keeps the list setup to
        // the first call.
        setupList();
    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logReceiver);
        super.onDestroy();
    }

    /**
     * @see Activity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResId) {
        // Every setContentView overload notifies, so views are rebound whichever overload is used.
        super.setContentView(layoutResId);
        injector.notifyViewChanged(this);
    }

    /**
     * @see Activity#setContentView(View)
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    /**
     * @see Activity#setContentView(View, android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged(this);
    }

}
