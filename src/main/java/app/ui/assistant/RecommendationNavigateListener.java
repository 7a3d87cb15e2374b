/*
 * Click handler that makes the hosting Bluetooth activity show its waveform-or-logs view, passing
 * a bundle with "navigate from" set to 2.
 */
package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

public class RecommendationNavigateListener implements View.OnClickListener {

    public final VoltageFragment fragment;
    public RecommendationNavigateListener(VoltageFragment fragment) {
        this.fragment=fragment;
    }
  @Override
    public void onClick(View v) {
        // The cast requires the fragment's host to be a BluetoothActivity.
        final Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity)fragment.getActivity()).showWfcOrLogs(true,bundle);
    }
}
