/*
 * Shows nearby devices from a scan in a RecyclerView, one row per address. Readings arrive through
 * addOrUpdateDevice, which appends a row for an unseen address or folds the reading into the
 * existing entry's average, minimum and peak. sortByRssi then orders the rows by that average,
 * strongest first. Each row holder shows the name, the address and, when the static rssiEnabled
 * flag is on and the fragment's connection info is ready, the averaged value. Tapping a row opens
 * a yes/no connect dialog.
 */
package app.alarms.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.ScanDeviceActivity;
import app.ble.records.SampleBuffer;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.DeviceListFragment;
import app.ui.helpers.UiHelpers;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceScanAdapter extends RecyclerView.Adapter {
    public final DeviceListFragment bleManager;
    /**
     * Positions passed to the notify calls index into this list, so any edit made elsewhere needs
     * its own notify call to keep rows in step.
     */
    public List<SampleBuffer> scanResults = new ArrayList<>();
    public static final String TAG = DeviceScanAdapter.class.getSimpleName();
    public final Activity activity;

    public DeviceScanAdapter(DeviceListFragment bleManager, Activity activity) {
        this.bleManager = bleManager;
        this.activity = activity;
    }

    public void setRssiEnabled(boolean rssiEnabled) {
        // The flag is static on the holder class, so it applies to every row of every adapter
        // instance, and a row only reflects it when it is next bound.
        DeviceScanAdapter.DeviceViewHolder.rssiEnabled = rssiEnabled;
    }

    @Override
    public int getItemCount() {
        return this.scanResults.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceScanAdapter.DeviceViewHolder rv = (DeviceScanAdapter.DeviceViewHolder) holder;
        SampleBuffer device = scanResults.get(position);
        DeviceScanAdapter.DeviceViewHolder.bind(rv, device);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the layout's own root parameters are
        // dropped; the holder constructor sets width, height and margins in their place.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_scan_device, null);
        return new DeviceScanAdapter.DeviceViewHolder(rootView, bleManager, activity);
    }

    public void sortByRssi() {
        if(scanResults!=null && scanResults.size()>=2){
            // Sorts descending on startValue, which holds the averaged reading, so -80, -50, -65
            // become -50, -65, -80.
            Collections.sort(scanResults, (t1, t2) -> Integer.compare(t2.startValue, t1.startValue));
            notifyDataSetChanged();
        }
    }

    public void addOrUpdateDevice(SampleBuffer deviceReading) {
        boolean isPresent = false;
        for (SampleBuffer existingDevice : scanResults) {
            // Devices are matched by address, and the break below means only the first match is
            // updated.
            if (existingDevice.source.getAddress().equals(deviceReading.source.getAddress())) {
                isPresent = true;
                // keep a running average of the readings and track the lowest and highest one
                existingDevice.lastValue = existingDevice.lastValue + deviceReading.startValue;
                existingDevice.repeatCount += 1;
                // lastValue holds the running sum and repeatCount the number of readings: a sum of
                // -120 over 2 readings plus a new reading of -66 gives a sum of -186, a count of 3
                // and a startValue of -62.
                existingDevice.startValue = existingDevice.lastValue / existingDevice.repeatCount;
                if (deviceReading.startValue >= existingDevice.peakValue) {
                    existingDevice.peakValue = deviceReading.startValue;
                }
                if (deviceReading.startValue <= existingDevice.minimumValue) {
                    existingDevice.minimumValue = deviceReading.startValue;
                }
                break;
            }
        }
        // Only insertion notifies the view; updated entries keep their old text until a full
        // refresh such as sortByRssi rebinds them.
        if (!isPresent) {
            try {
                scanResults.add(deviceReading);
                notifyItemInserted(scanResults.size() - 1);
            } catch (Exception e) {
                Log.e(TAG, "ScanFragment not attached" + e);
            }
        }
    }


    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final DeviceListFragment manager;
        public final int margin;
        public final SETextView nameView;
        public final SETextView addressView;
        public final SETextView rssiView;
        public final View itemView;
        public final Context context;
        public SampleBuffer device;
        public static boolean rssiEnabled;

        private DeviceViewHolder(View itemView, DeviceListFragment manager, Activity activity) {
            super(itemView);
            this.context = activity;
            this.manager = manager;
            this.itemView = itemView;

            // The ten_dp dimension is converted to whole pixels and applied as the margin on all
            // four sides.
            this.margin = (int) activity.getResources().getDimension(DimenRes.ten_dp);

            this.nameView = itemView.findViewById(ViewIds.device_name);
            this.addressView = itemView.findViewById(ViewIds.device_address);
            this.rssiView = itemView.findViewById(ViewIds.device_rssi);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, margin, margin, margin);
            itemView.setLayoutParams(layoutParams);
        }

        public static void bind(DeviceScanAdapter.DeviceViewHolder rv, SampleBuffer device) {
            rv.bindDevice(device);
        }

        private void showConnectDialog(View v) {
            String message = manager.getString(StringRes.popup_connect_message);
            ButtonDialogFragment dialog = ButtonDialogFragment.createWithNoAndYes(
                    manager.getString(StringRes.no_btn),
                    manager.getString(StringRes.yes_btn),
                    manager.getString(StringRes.popup_connect_title),
                    String.format(Locale.getDefault(), message, nameView.getText().toString()),
                    2);
            dialog.setListener(new WaveformDeleteListener(this));
            // The context must be a ScanDeviceActivity, because this cast is how the fragment
            // manager is reached; any other activity throws ClassCastException.
            dialog.show(((ScanDeviceActivity) context).getFragmentManager(), "");
        }

        public final void bindDevice(SampleBuffer device) {
            this.device = device;
            nameView.setText(device.source.getName());
            addressView.setText(this.device.source.getAddress());
            if (manager.connectionInfo.isReady() && rssiEnabled) {
                rssiView.setText(UiHelpers.newBuilder("RSSI: ").append(this.device.startValue).toString());
            } else {
                // Recycled holders keep the text from their previous device, so the label is
                // cleared whenever the value is not shown.
                rssiView.setText("");
            }

            // The listener is set again on every bind, and showConnectDialog reads the name from
            // nameView, so the dialog always names the device bound last.
            itemView.setOnClickListener(this::showConnectDialog);
        }
    }

    @FunctionalInterface
    public
    interface Callback {
        void execute();
    }
}
