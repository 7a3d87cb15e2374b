/*
 * Binds this screen's views once its layout is set, and sends list updates to the UI thread and
 * asset polling to a background thread. During onCreate, viewBinder is made the current notifier
 * so injectDependencies registers this activity on it; the previous notifier is then restored.
 * Each setContentView overload calls notifyViewChanged, which leads to onViewChanged: it looks up
 * the four views and then calls setupList. addItem, updateItem and setEmptyVisibility post the
 * superclass call through UiThreadExecutor with no delay. pollAssets runs the superclass call as a
 * BackgroundExecutor task.
 */
package com.welvibex.lanrotec.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.StoredAssetActivity;
import app.ble.records.AssetEvent;
import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoredAssetViewerActivity_ extends StoredAssetActivity
		implements HasViews, OnViewChangedListener
{
	/**
	 * Collects the listeners registered during onCreate; the setContentView overloads call
	 * notifyViewChanged on it, which triggers onViewChanged.
	 */
	public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	@Override
	public void onViewChanged(HasViews finder)
	{
		// Lookups go through internalFindViewById, which is findViewById on the activity;
		// setupList runs only after all four fields are assigned.
		recyclerView = (RecyclerView) finder.internalFindViewById(ViewIds.log_list);
		primaryButton = (Button) finder.internalFindViewById(ViewIds.freeze_button);
		secondaryButton = (Button) finder.internalFindViewById(ViewIds.clear_button);
		emptyText = (TextView) finder.internalFindViewById(ViewIds.empty_view);
		setupList();
	}

	@Override
	public void addItem(AssetEvent event)
	{
		// The superclass call is queued on the UI thread with a 0 ms delay, so callers on any
		// thread can use this method.
		UiThreadExecutor.runTask("",
				new Runnable()
				{
					@Override
					public void run()
					{
						StoredAssetViewerActivity_.super.addItem(event);
					}
				},
				0L
		);
	}

	@Override
	public void updateItem(AssetEvent event)
	{
		UiThreadExecutor.runTask("",
				new Runnable()
				{
					@Override
					public void run()
					{
						StoredAssetViewerActivity_.super.updateItem(event);
					}
				},
				0L
		);
	}

	@Override
	public void setEmptyVisibility(int visibility)
	{
		UiThreadExecutor.runTask("",
				new Runnable()
				{
					@Override
					public void run()
					{
						StoredAssetViewerActivity_.super.setEmptyVisibility(visibility);
					}
				},
				0L
		);
	}

	@Override
	public void pollAssets()
	{
		// The superclass polling runs on a BackgroundExecutor thread, not on the caller's thread.
		BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "")
		{
			@Override
			public void execute()
			{
				try
				{
					StoredAssetViewerActivity_.super.pollAssets();
				}
				catch (Throwable t)
				{
					// A Throwable is passed to the default uncaught exception handler and not
					// rethrown from the task.
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), t);
				}
			}
		};
		BackgroundExecutor.execute(task);
	}

	public final void injectDependencies()
	{
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The swap must wrap injectDependencies, so that the registration lands on viewBinder and
		// not on whatever notifier was current.
		OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
		injectDependencies();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewBinder);
		// Setting the layout here goes through the override below, which fires onViewChanged and
		// binds the views.
		setContentView(LayoutRes.screen_stored_asset_viewer);
	}

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		return (T) findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		viewBinder.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		viewBinder.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		viewBinder.notifyViewChanged(this);
	}
}
