/*
 * Click listener that asks the host activity of an AlarmRecommendationFragment to show the
 * waveform or logs view, passing an int "navigate from" of 2.
 */
package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

/**
 * Move to Waveform footer button
 */

public class WaveformNavigationListener implements View.OnClickListener
{

    public final AlarmRecommendationFragment recommendationFragment;

    public WaveformNavigationListener(final AlarmRecommendationFragment waveformNavigationListener)
    {
        this.recommendationFragment = waveformNavigationListener;
    }

    @Override
    public void onClick(View v)
    {
        // The host must be a BluetoothActivity; any other host makes the cast throw
        // ClassCastException.
        final Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity)(this.recommendationFragment.getActivity())).showWfcOrLogs(true, bundle);
    }
    
}
