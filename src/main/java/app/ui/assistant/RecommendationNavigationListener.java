/*
 * Click listener that asks the host activity of a FrequencyRecommendationBaseFragment to show the
 * waveform or logs view, passing an int "navigate from" of 2.
 */
package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

/**
 * Recommendation navigation listener view waveform graph in Logs view
 */

public class RecommendationNavigationListener implements View.OnClickListener
{

    public final FrequencyRecommendationBaseFragment restorationFragment;

    public RecommendationNavigationListener(final FrequencyRecommendationBaseFragment restorationFragment)
    {
        this.restorationFragment = restorationFragment;
    }

    @Override
    public void onClick(View v)
    {
        // The host must be a BluetoothActivity; any other host makes the cast throw
        // ClassCastException.
        final Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity)(this.restorationFragment.getActivity())).showWfcOrLogs(true, bundle);
    }
    
}
