/*
 * Click handler for a waveform button of IdmtlRecommendationFragment: it casts the fragment's
 * activity to BluetoothActivity and calls showWfcOrLogs(true, ...) with a bundle built from the
 * key "navigate from" and the int 2.
 */
package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

public class FirstWaveformClickListener implements View.OnClickListener {

    public final IdmtlRecommendationFragment fragment;

    public FirstWaveformClickListener(IdmtlRecommendationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity) fragment.getActivity()).showWfcOrLogs(true, bundle);
    }
}
