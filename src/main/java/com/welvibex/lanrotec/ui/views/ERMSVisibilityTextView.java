/*
 * Text view that is visible only while the settings service reports a download in progress. It
 * starts hidden, gets its PdmCdcService through attachToActivity from a BluetoothActivity's
 * communication layer, and adds or removes its listener as it enters and leaves a window. Only
 * onStateChanged acts; the other callbacks are empty.
 */
package com.welvibex.lanrotec.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import app.activities.BluetoothActivity;
import app.cdc.service.CdcEventListener;
import app.cdc.service.PdmCdcService;

import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.materialui.widget.SETextView;

public class ERMSVisibilityTextView extends SETextView implements CdcEventListener {
    /**
     * Null until attachToActivity finds a service, and while it is null the window callbacks
     * register nothing.
     */
    private PdmCdcService service;

    public ERMSVisibilityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setVisibility(GONE);
    }

    @Override
    public void onDownloadStarted() {

    }

    @Override
    public void onStateChanged(int state, boolean isDownloading, boolean hasUpdated, int error) {
        // Only the isDownloading flag matters here; state, hasUpdated and error are ignored, and
        // visibility changes only when it differs from the wanted state.
        if (isDownloading && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!isDownloading && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onGetResult(int errorCode) {

    }

    @Override
    public void onValueUpdated(int index) {

    }

    @Override
    public void onCommandResult(int errorCode) {

    }

    @Override
    public void onDataReceived(byte[] data) {

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds the listener again after a detach; before attachToActivity has set a service
        // nothing happens.
        if (service != null) {
            service.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The service outlives the screen, so a view that leaves its window stops listening until
        // it is attached again.
        if (service != null) {
            service.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Has to be called with the hosting activity for the view to react at all. A null activity or
     * one that is not a BluetoothActivity leaves the view unbound and hidden, and a
     * BluetoothActivity with no communication layer is finished. Otherwise the view subscribes and
     * the service is asked to register its state listener.
     */
    public void attachToActivity(Activity activity) {
        if (activity != null && activity instanceof BluetoothActivity) {
            CommunicationLayer commLayer = ((BluetoothActivity) activity).getCommunicationLayer();
            if (commLayer == null) {
                activity.finish();
                return;
            }
            service = commLayer.getSettings();
            if (service != null) {
                service.addListener(this);
                service.registerStateListener();
            }
        }

    }

}
