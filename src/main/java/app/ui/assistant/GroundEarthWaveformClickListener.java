package app.ui.assistant;

import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

import app.activities.BluetoothActivity;

/**
 * Click listener that asks the Bluetooth activity to show its next screen,
 * passing where the navigation came from
 */

public class GroundEarthWaveformClickListener implements View.OnClickListener {

    public final GroundEarthRecommendationFragment host;

    /**
     * host must be attached to a BluetoothActivity when clicked; any other activity makes the cast
     * in onClick throw ClassCastException.
     */
    public GroundEarthWaveformClickListener(GroundEarthRecommendationFragment host){
        this.host = host;
    }

    @Override
    public void onClick(View view) {

        // Tells the target screen where the navigation started; showWfcOrLogs receives it together
        // with the true flag.
        Bundle b =  UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity) host.getActivity()).showWfcOrLogs(true, b);
    }
}
