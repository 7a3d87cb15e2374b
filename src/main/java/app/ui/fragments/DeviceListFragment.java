/*
 * Lists nearby devices found by a scan and opens the chosen one in another activity. initViews
 * sets up the handlers, the adapter and the screen text. onResume clears old results and posts
 * beginScan, and setScanning(true) arms a ten-second timeout. Each found-device broadcast given to
 * onBleDeviceFound is handled half a second later, and the first addition during a scan starts a
 * loop that re-sorts the list by signal strength once a second. The loop ends in
 * setScanning(false), which onPause and toggleScan call, or in ScanTimeoutTask; onDestroy nulls
 * the shared fields.
 */
package app.ui.fragments;

import app.activities.ScanDeviceActivity;
import app.alarms.list.DeviceScanAdapter;
import app.ble.listeners.ConnectionProvider;
import app.ble.records.SampleBuffer;
import app.bootstrap.StackManager;
import com.valvador.masterpactmtz.china.R;
import app.res.strings.StringIds;

import analytics.AnalyticsTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.core.models.BleDevice;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.DigitalModuleManager;

public class DeviceListFragment extends Fragment {


    /**
     * 10000 ms is ten seconds, counted from the latest setScanning(true), because that call
     * removes any pending timeout before posting a new one.
     */
    private static final int TIMEOUT = 10000;

    /**
     * setScanning(true) moves to SCANNING only when a communication layer exists, while
     * setScanning(false) and ScanTimeoutTask set STOPPED; toggleScan treats NONE and STOPPED
     * alike.
     */
    private static final int SCAN_STATE_NONE = 0;
    private static final int SCAN_STATE_SCANNING = 1;
    private static final int SCAN_STATE_STOPPED = 2;

    public SETextView pathText;
    public SETextView scanNoteText;

    public RelativeLayout deviceLayout;
    /**
     * timeoutHandler runs the timeout and the delayed device additions, and uiHandler runs only
     * the sort loop, so removing scanRunnable stops the loop without cancelling pending additions.
     */
    public Handler timeoutHandler;
    public AppState connectionInfo;
    public Runnable scanRunnable;
    public Handler uiHandler;
    public ConnectionProvider hostCallback;
    public DeviceScanAdapter deviceAdapter;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout emptyLayout;

    public ImageView refreshIcon;
    public Animation refreshAnimation;
    /**
     * Keeps a single sort loop: addScannedDevice sets it before posting scanRunnable, and stopping
     * a scan clears it so the next scan can start one.
     */
    public boolean scanRequested;
    public int scanState = SCAN_STATE_NONE;
    private final Runnable scanTimeoutTask = new ScanTimeoutTask();

    /*------------------------------ Initialization tasks-------------------------------*/

    public void initViews() {
        // Must run before onResume, which dereferences deviceAdapter, and after recyclerView,
        // swipeRefresh, emptyLayout, refreshIcon and both text views are assigned; deviceLayout
        // alone may be null.
        this.connectionInfo = AppState.getInstance();

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "DeviceList");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        this.refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_refresh);
        this.timeoutHandler = new Handler();
        this.uiHandler = new Handler();
        // Throws ClassCastException if the host activity does not implement ConnectionProvider.
        this.hostCallback = (ConnectionProvider) getActivity();

        this.deviceAdapter = new DeviceScanAdapter(this, getActivity());
        // Kept in a field so the same Runnable instance that is posted can later be removed from
        // uiHandler.
        this.scanRunnable = this::startScan;

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(llm);
        this.recyclerView.setAdapter(deviceAdapter);
        this.recyclerView.setMotionEventSplittingEnabled(false);

        // Swipe refresh stays visible but disabled
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setEnabled(false);

        emptyLayout.setVisibility(View.GONE);

        if (getActivity() != null) {

            // Any nonzero value counts as airplane mode on, and an unset value reads as 0 (off);
            // the dialog call assumes the host is a ScanDeviceActivity.
            final boolean isAirPlaneModeOn = Settings.Global.getInt(getActivity().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

            if (isAirPlaneModeOn) {
                ((ScanDeviceActivity) getActivity()).showAirplaneModeDialog();
            }
        }

        if (deviceLayout != null) {
            if (AppState.getInstance().isUsbReady()) {
                deviceLayout.setVisibility(View.VISIBLE);
            }
        }

        // BLE initial screen text
        String text1 = getString(StringIds.bluetooth_scan_note);
        String text3 = getString(StringIds.connect_usb_cable);
        // The two strings are joined with one space and parsed as HTML, so markup in the resources
        // is rendered.
        scanNoteText.setText(Html.fromHtml(text1 + " " + text3));

        String text2 = getString(StringIds.bluetooth_path);
        pathText.setText(Html.fromHtml(text2));
    }

    /*--------------------------- Add Device stuff --------------------------------------*/
    private void addScannedDevice(BleDevice device, SampleBuffer scanResult) {

        // Devices without a name are skipped, as are results arriving after onDestroy cleared the
        // adapter.
        if (device.getName() == null || deviceAdapter == null) {
            return;
        }

        // Only filter by the expected bluetooth address when USB is not ready and one is set.
        if (connectionInfo.isUsbReady() || AppState.getInstance().getExtraInfo() == null
            || TextUtils.isEmpty(AppState.getInstance().getExtraInfo()
                .get("bluetooth_address"))
            || AppState.getInstance().getExtraInfo().get("bluetooth_address")
                .equalsIgnoreCase(device.getAddress())) {
            // With USB not ready and a stored address, a device reporting that address in other
            // letter case is still added, because the match ignores case.
            this.deviceAdapter.addOrUpdateDevice(scanResult);
        }

        // Devices filtered out above still reach this check, so any named result during a scan can
        // start the loop; later results see scanRequested set and post nothing.
        if (!this.scanRequested && (this.scanState == SCAN_STATE_SCANNING)) {
            this.scanRequested = true;
            this.uiHandler.post(this.scanRunnable);
        }
    }

    /*----------------------------- Device scan task ----------------------------------*/
    private void beginScan() {
        // Posted from onResume, it may run after onDestroy; then it returns, as the other pending tasks do.
        if (deviceAdapter != null) setScanning(true);
    }

    /**
     * Used by toggleScan: brings the list back in place of the empty layout left by a timeout with
     * no results, then starts a scan.
     */
    private void showScanningState() {
        this.swipeRefresh.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);

        setScanning(true);
    }

    /**
     * Without a host or communication layer, the true branch still arms the timeout and the
     * spinner but leaves scanState unchanged, so from NONE or STOPPED neither the timeout task nor
     * the sort loop acts.
     */
    public final void setScanning(boolean on) {

        if (this.deviceAdapter != null) {
            this.deviceAdapter.setRssiEnabled(on);
        }

        if (on) {

            this.timeoutHandler.removeCallbacks(this.scanTimeoutTask);
            this.timeoutHandler.postDelayed(this.scanTimeoutTask, TIMEOUT);
            refreshIcon.startAnimation(refreshAnimation);

            if (hostCallback != null && hostCallback.getCommunicationLayer() != null) {
                hostCallback.getCommunicationLayer().stop();
                this.scanState = SCAN_STATE_SCANNING;
            }
        } else {

            refreshAnimation.cancel();

            if (hostCallback != null && hostCallback.getCommunicationLayer() != null) {
                hostCallback.getCommunicationLayer().clearBuffer();
            }

            this.scanState = SCAN_STATE_STOPPED;
            this.scanRequested = false;
            // startScan continues only by reposting itself, so removing the pending step ends the
            // loop.
            this.uiHandler.removeCallbacks(this.scanRunnable);
        }
    }

    /**
     * Re-sorts by RSSI, then reposts itself after 1000 ms, repeating once a second until
     * scanRunnable is removed.
     */
    private void startScan() {
        this.deviceAdapter.sortByRssi();
        this.uiHandler.postDelayed(this.scanRunnable, 1000);
    }

    /*-------------------------- Fragment lifecycle callback ---------------------------*/

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.timeoutHandler = null;
        this.uiHandler = null;
        this.hostCallback = null;
        this.refreshAnimation = null;
        this.deviceAdapter = null;
        this.connectionInfo = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops whenever onPause runs, so the scanner, the loop and the spinner don't outlive
        // it.
        setScanning(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "DeviceList");
        AnalyticsTracker.getInstance().setUserProperty("Channel", "");

        // Old results are dropped on each resume so the list is rebuilt from fresh broadcasts.
        if (this.deviceAdapter.scanResults != null) {
            this.deviceAdapter.scanResults.clear();
        }

        this.deviceAdapter.notifyDataSetChanged();

        // Posting to the view runs beginScan on a later main-thread turn rather than inside
        // onResume.
        this.swipeRefresh.post(this::beginScan);
    }

    /*--------------------------------------- Scan toggle ---------------------------------*/

    public void toggleScan() {

        // Only SCANNING stops here; the first toggle and any toggle after a stop or timeout start
        // a scan.
        final boolean startScanning = !(scanState == SCAN_STATE_SCANNING);

        if (!startScanning) {
            setScanning(false);
            return;
        }

        final DeviceScanAdapter adapter = this.deviceAdapter;
        final DeviceScanAdapter.Callback listener = this::showScanningState;
        adapter.scanResults.clear();
        listener.execute();
        adapter.notifyDataSetChanged();
    }

    /*--------------------------------------- Listener ------------------------------------*/

    public void onBleDeviceFound(Context context, Intent intent) {

        // A missing RSSI extra reads as 0; the device and its signal strength travel together as
        // one SampleBuffer.
        final BleDevice bleDevice = intent.getParcelableExtra("schneider.android.nova.ble.BLE_DEVICE");
        final int rssi = intent.getIntExtra("schneider.android.nova.ble.RSSI", 0);
        final SampleBuffer scanResult = new SampleBuffer(bleDevice, rssi);
        // Removing the timeout task does not cancel these posts, so an addition can land after a
        // stop; there the scanState check keeps it from restarting the loop.
        this.timeoutHandler.postDelayed(() -> addScannedDevice(bleDevice, scanResult), 500);
    }

    /*----------------------------- Open digital module -----------------------------------*/
    public void openDevice(SampleBuffer selectedDevice) {
        // These resets run before the activity check, so they happen even when the fragment is
        // detached and nothing is opened.
        CommonCache.getInstance().clear();
        DigitalModuleManager.getInstance().initialize();
        StackManager.resetModules();

        if (getActivity() == null) {
            return;
        }

        final String firstFragment = getActivity().getIntent()
            .getStringExtra("bluetoothActivity.first_fragment");
        final Intent intent = new Intent(getActivity(), BluetoothActivity_.class);
        intent.putExtra("DEVICE_NAME", selectedDevice.source.getName());
        intent.putExtra("DEVICE_ADDRESS", selectedDevice.source.getAddress());

        // The first-fragment extra from this activity's own intent is passed on only when present.
        if (firstFragment != null) {
            intent.putExtra("bluetoothActivity.first_fragment", firstFragment);
        }

        this.startActivity(intent);
    }

    /**
     * Runs after TIMEOUT. It does nothing after onDestroy or once scanState is no longer SCANNING, so a
     * scan stopped by hand is left alone.
     */
    public class ScanTimeoutTask implements Runnable {

        @Override
        public void run() {

            if (deviceAdapter == null) {
                return;
            }

            if (scanState == SCAN_STATE_SCANNING) {

                if (hostCallback != null && hostCallback.getCommunicationLayer() != null) {
                    hostCallback.getCommunicationLayer().clearBuffer();
                }

                // When getItemCount() returns 0, the empty layout replaces the list; otherwise the list stays
                // shown.
                if (deviceAdapter.getItemCount() == 0) {
                    swipeRefresh.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // Ends in the same state as setScanning(false): STOPPED, loop flag cleared and
                // pending sort step removed, so a later toggle starts afresh.
                refreshAnimation.cancel();
                scanState = SCAN_STATE_STOPPED;
                scanRequested = false;
                uiHandler.removeCallbacks(scanRunnable);
            }
        }
    }
}
