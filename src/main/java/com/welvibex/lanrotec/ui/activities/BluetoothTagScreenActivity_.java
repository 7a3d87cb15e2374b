/*
 * Subclass of BluetoothTagActivity that binds its screen: onCreate swaps in injectionHelper,
 * injectDependencies registers this activity with it, super.onCreate runs, the old notifier comes
 * back and setContentView then triggers onViewChanged. There the container field is set, the
 * connect and back buttons call openScanScreen and goBack, and the checkbox passes its new checked
 * state to setBluetoothTagShown.
 */
package com.welvibex.lanrotec.ui.activities;

import app.activities.BluetoothTagActivity;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothTagScreenActivity_ extends BluetoothTagActivity implements HasViews, OnViewChangedListener {

	public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	@Override
	public void onViewChanged(HasViews finder) {
		container = (RelativeLayout) finder.internalFindViewById(ViewIds.lay_demo_icon);
		// Buttons stay local: only their handlers are set, each after a null check for a layout
		// that lacks the id.
		View value_btn_connect = finder.internalFindViewById(ViewIds.btn_connect);
		View value_btn_back = finder.internalFindViewById(ViewIds.btn_back);

		CompoundButton value_checkbox = (CompoundButton) finder.internalFindViewById(ViewIds.checkboxtag);

		if (value_btn_connect != null) {
			value_btn_connect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openScanScreen();
				}
			});
		}

		if (value_btn_back != null) {
			value_btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBack();
				}
			});
		}

		if (value_checkbox != null) {
			value_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					setBluetoothTagShown(b);
				}
			});
		}
		// Runs last, once container and every handler are in place.
		showContainerIfConnected();
	}

	public final void injectDependencies() {
	    // Must run while injectionHelper is current, as onCreate arranges, so onViewChanged fires
	    // after setContentView.
	    OnViewChangedNotifier.registerOnViewChangedListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injectionHelper);

		injectDependencies();
		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(prev);
		setContentView(LayoutRes.screen_bluetooth);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		super.setContentView(view, layoutParams);
		this.injectionHelper.notifyViewChanged(this);
	}
}
