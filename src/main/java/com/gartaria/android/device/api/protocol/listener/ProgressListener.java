package com.gartaria.android.device.api.protocol.listener;

/**
 * Hears the numbered steps of a connection or transfer, with the step's payload (may be null).
 */
public interface ProgressListener {
    void onStepProgress(int step, Object payload);
}
