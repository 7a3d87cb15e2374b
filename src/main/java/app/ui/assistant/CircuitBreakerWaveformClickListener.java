/*
 * Handles a click by asking the host fragment's activity to show the waveform or logs screen. The
 * bundle it passes marks where the navigation came from.
 */
package app.ui.assistant;

import app.ui.helpers.UiHelpers;

import android.os.Bundle;
import android.view.View;

import app.activities.BluetoothActivity;

    public class CircuitBreakerWaveformClickListener implements View.OnClickListener {
        public final CircuitBreakerFragment host;

        /**
         * Keeping the fragment means its activity is looked up at click time.
         */
        public CircuitBreakerWaveformClickListener(CircuitBreakerFragment circuitBreakerFragment) {
            host = circuitBreakerFragment;
        }

        @Override
        public void onClick(View v) {
            // Passes "navigate from" = 2. The cast throws ClassCastException unless getActivity() is a
            // BluetoothActivity.
            Bundle bundle = UiHelpers.createIntBundle("navigate from", 2);
            ((BluetoothActivity) host.getActivity()).showWfcOrLogs(true, bundle);
        }

    }
