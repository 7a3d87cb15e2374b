/*
 * Subclass of BluetoothActivity that wires its screen: it fills and registers fourteen broadcast
 * receivers, inflates the layout, binds the views and forwards each event to a base-class method.
 * onCreate swaps in this activity's own OnViewChangedNotifier, calls updateRssiIcon so the
 * activity registers itself with that notifier and the receivers go live, runs super.onCreate,
 * restores the previous notifier and then sets the content view; each setContentView override
 * notifies injectionHelper, which calls onViewChanged to assign the view fields and finish with
 * initialize(). onDestroy undoes each registration before super.onDestroy.
 */
package com.welvibex.lanrotec.ui.activities;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Registers the broadcast receivers and binds the views of the Bluetooth screen.
 */
public final class BluetoothActivity_ extends BluetoothActivity implements HasViews, OnViewChangedListener {

	/**
	 * Per-activity notifier: it holds the listener registered during onCreate and is what each
	 * setContentView override notifies.
	 */
	public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	@Override
	public void onViewChanged(HasViews finder) {
		// Runs once setContentView has inflated the layout; a lookup returns null when that id is
		// absent, hence the check before attaching the click handler.
		rootLayout = (FrameLayout) finder.internalFindViewById(ViewIds.ble_container);
		drawerLayout = (DrawerLayout) finder.internalFindViewById(ViewIds.navigationDrawer_layout);
		fab = (FloatingActionButton) finder.internalFindViewById(ViewIds.floating_button_log);
		toolbar = (Toolbar) finder.internalFindViewById(ViewIds.toolbar);
		titleView = (TextView) finder.internalFindViewById(ViewIds.toolbar_device_name);
		headerContainer = (RelativeLayout) finder.internalFindViewById(ViewIds.lay_demo_icon);
		headerLayout = (LinearLayout) finder.internalFindViewById(ViewIds.sub_toolbar);
		contentLayout = (LinearLayout) finder.internalFindViewById(ViewIds.sub_toolbar2);

		if (fab != null) {
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openLog();
				}
			});
		}
		// initialize() runs last, so it sees every field bound above.
		initialize();
	}

	/**
	 * Each filter here gets its action in updateRssiIcon; each receiver calls one base-class
	 * method, some ignoring the intent and some passing it on.
	 */
	public final IntentFilter serviceInitializedFilter = new IntentFilter();
	public final BroadcastReceiver serviceInitializedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reconnectDevice();

		}
	};
	public final IntentFilter usbAttachedFilter = new IntentFilter();
	public final BroadcastReceiver usbAttachedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onUsbDetached(intent);
		}
	};
	public final IntentFilter usbPermissionRejectedFilter = new IntentFilter();
	public final BroadcastReceiver usbPermissionRejectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onUsbAttached(intent);
		}
	};

	public final IntentFilter imminentInactivityFilter = new IntentFilter();
	public final BroadcastReceiver imminentInactivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showInactivityDialog();
		}
	};
	public final IntentFilter gattConnectedFilter = new IntentFilter();
	public final BroadcastReceiver gattConnectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshState();
		}
	};
	public final IntentFilter gattBondingFailFilter = new IntentFilter();
	public final BroadcastReceiver gattBondingFailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBondFailed();
		}
	};
	public final IntentFilter servicesErrorFilter = new IntentFilter();
	public final BroadcastReceiver servicesErrorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showServiceErrorDialog();
		}
	};
	public final IntentFilter physicalLayerDisconnectedFilter = new IntentFilter();
	public final BroadcastReceiver physicalLayerDisconnectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyDeviceDisconnect();
		}
	};
	public final IntentFilter dpcReadFilter = new IntentFilter();
	public final BroadcastReceiver dpcReadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Data-read receivers hand over the whole intent, so the base methods read their
			// extras from it.
			onBreakerDataReceived(intent);
		}
	};
	public final IntentFilter dplReadFilter = new IntentFilter();
	public final BroadcastReceiver dplReadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDeviceInfoReceived(intent);
		}
	};
	public final IntentFilter ensReadFilter = new IntentFilter();
	public final BroadcastReceiver ensReadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onControlUnitReceived(intent);
		}
	};
	public final IntentFilter insReadFilter = new IntentFilter();
	public final BroadcastReceiver insReadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDtSourceReceived(intent);
		}
	};
	public final IntentFilter localeChangedFilter = new IntentFilter();
	public final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshNavigation();
		}
	};
	public final IntentFilter protectedOpenSessionFilter = new IntentFilter();
	public final BroadcastReceiver protectedOpenSessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onProtectedSessionResult(intent);
		}
	};

	/** Initializes intent filters and broadcast receivers for this activity. */
	public final void updateRssiIcon() {
		// Registers with whichever notifier is current, which onCreate has just set to
		// injectionHelper.
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		// Actions must be added before the registrations below, because a filter with no action
		// matches no intent.
		serviceInitializedFilter.addAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
		usbAttachedFilter.addAction("schneider.android.nova.usb.ACTION_USB_ATTACHED_WITH_PERMISSION");
		usbPermissionRejectedFilter.addAction("schneider.android.nova.usb.ACTION_USB_PERMISSION_REJECTED");
		imminentInactivityFilter.addAction("schneider.android.nova.ble.ACTION_IMMINENT_INACTIVITY_DISCONNECTION");
		gattConnectedFilter.addAction("schneider.android.nova.ble.ACTION_GATT_CONNECTED");
		gattBondingFailFilter.addAction("schneider.android.nova.ble.ACTION_GATT_BONDING_FAIL");
		servicesErrorFilter.addAction("schneider.android.nova.ble.SERVICES_ERROR");
		physicalLayerDisconnectedFilter.addAction("schneider.android.nova.ble.PHYSICAL_LAYER_DISCONNECTED");
		dpcReadFilter.addAction("schneider.android.nova.ble.DPC_READ");
		dplReadFilter.addAction("schneider.android.nova.ble.DPL_READ");
		ensReadFilter.addAction("schneider.android.nova.ble.ENS_READ");
		insReadFilter.addAction("schneider.android.nova.ble.INS_READ");
		localeChangedFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		protectedOpenSessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");

		startBleService();
		// Thirteen receivers go through LocalBroadcastManager, so only broadcasts sent through
		// that manager within this process reach them.
		LocalBroadcastManager.getInstance(this).registerReceiver(serviceInitializedReceiver,serviceInitializedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(usbAttachedReceiver,usbAttachedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(usbPermissionRejectedReceiver,usbPermissionRejectedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(imminentInactivityReceiver,imminentInactivityFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(gattConnectedReceiver,gattConnectedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(gattBondingFailReceiver,gattBondingFailFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(servicesErrorReceiver,servicesErrorFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(physicalLayerDisconnectedReceiver,physicalLayerDisconnectedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(dpcReadReceiver,dpcReadFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(dplReadReceiver,dplReadFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(ensReadReceiver,ensReadFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(insReadReceiver,insReadFilter);
		// ACTION_LOCALE_CHANGED is a system broadcast, which LocalBroadcastManager never delivers,
		// so this receiver is registered with the context instead.
		registerReceiver(localeChangedReceiver, localeChangedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(protectedOpenSessionReceiver, protectedOpenSessionFilter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the current notifier so it can be restored after super.onCreate; the registration
		// in updateRssiIcon lands on injectionHelper in between.
		OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injectionHelper);

		updateRssiIcon();
		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(prev);
		// Runs after the notifier is restored, yet the override below still notifies
		// injectionHelper, which triggers onViewChanged.
		setContentView(LayoutRes.screen_ble);
	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered through the same mechanism that registered it;
		// LocalBroadcastManager ignores an unknown receiver, while Context.unregisterReceiver
		// throws IllegalArgumentException for one never registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceInitializedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(usbAttachedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(usbPermissionRejectedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(imminentInactivityReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gattConnectedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gattBondingFailReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(servicesErrorReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(physicalLayerDisconnectedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dpcReadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dplReadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ensReadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(insReadReceiver);
		unregisterReceiver(localeChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(protectedOpenSessionReceiver);
		super.onDestroy();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// HasViews lookup used by onViewChanged; it resolves against the current content view.
		return findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies only after super has inflated or attached the view, so onViewChanged finds the
		// views; the other two overloads do the same.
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
