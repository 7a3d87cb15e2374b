/*
 * Click listener that asks the host activity of an InternalFailureRecommendationFragment to show
 * the waveform or logs view, passing an int "navigate from" of 2.
 */
package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

/**
 * Move to Waveform footer button
 */

public class BreakerNavigationListener implements View.OnClickListener
{

    public final InternalFailureRecommendationFragment breakerFragment;

    public BreakerNavigationListener(final InternalFailureRecommendationFragment breakerFragment)
    {
        this.breakerFragment = breakerFragment;
    }

    @Override
    public void onClick(View v)
    {
        // The host must be a BluetoothActivity; any other host makes the cast throw
        // ClassCastException.
        final Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity)(this.breakerFragment.getActivity())).showWfcOrLogs(true, bundle);
    }
    
}
