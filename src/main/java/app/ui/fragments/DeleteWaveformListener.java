/*
 * Handles the two buttons of the waveform delete dialog for one waveform in a WaveformsFragment.
 * On yes it logs an analytics event, passes the capture to the communication layer, removes the
 * item from the adapter if present and reloads the list. On no it only redraws the list.
 */
package app.ui.fragments;

import analytics.AnalyticsTracker;
import app.alarms.list.WaveformAdapter;
import app.ble.records.WaveformCaptureInfo;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class DeleteWaveformListener implements ButtonDialogFragment.ButtonDialogListener {
    public final WaveformsFragment fragment;
    public final WaveformCaptureInfo waveform;

    public DeleteWaveformListener(WaveformsFragment fragment, WaveformCaptureInfo waveform) {
        this.fragment = fragment;
        this.waveform = waveform;
    }

    @Override
    public void onYes(ButtonDialogFragment buttonDialog) {
        buttonDialog.dismiss();
        AnalyticsTracker.getInstance().logEventWithParam(
                "Waveforms",
                "waveforms_deleted",
                "");
        // The store call receives the capture held by this waveform.
        fragment.storageHost.getCommunicationLayer().storeWaveform(waveform.capture);
        WaveformAdapter adapter = fragment.adapter;
        // Removes and animates the row only if the adapter still holds the waveform; an index of
        // -1 skips this.
        int index = adapter.indexOfItem(waveform);
        if (index != -1) {
            adapter.items.remove(index);
            adapter.notifyItemRemoved(index);
        }
        // The list reloads even when the item was already gone.
        fragment.reloadWaveforms();
    }

    @Override
    public void onNo(ButtonDialogFragment buttonDialog) {
        buttonDialog.dismiss();
        // Redraws every row, for example to restore a row the user moved when asking to delete.
        fragment.adapter.notifyDataSetChanged();
    }
}
