package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

/**
 * Navigates away from the IR recommendation screen, passing where the navigation came from.
 */
public class IrWaveformClickListener implements View.OnClickListener {

    public final IrRecommendationFragment fragment;

    /**
     * @param fragment the fragment whose activity handles the navigation
     */
    public IrWaveformClickListener(IrRecommendationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * OnClick.
     */
    @Override
    public void onClick(View v) {
        // The value 2 is passed under "navigate from". The cast requires a BluetoothActivity and
        // throws ClassCastException otherwise.
        Bundle args = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity) fragment.getActivity()).showWfcOrLogs(true, args);
    }
}
