package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

/**
 * Click handler that sends the directional recommendation on to the wfc or logs screen.
 */
public class NavigateClickListener implements View.OnClickListener {
    public final DirectionalRecommendationFragment fragment;

    public NavigateClickListener(DirectionalRecommendationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // The bundle carries the key "navigate from" with 2. The object returned by getActivity() must be a
        // BluetoothActivity for the cast below.
        Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
        ((BluetoothActivity) fragment.getActivity()).showWfcOrLogs(true, bundle);
    }
}
