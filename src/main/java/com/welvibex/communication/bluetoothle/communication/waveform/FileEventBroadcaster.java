/*
 * Turns waveform file transfer callbacks into Intents and hands each one to the injected
 * FileIntentSender. Only onData carries the file bytes. A pair callback sends just a part-received
 * notice, and onComplete sends nothing.
 */
package com.welvibex.communication.bluetoothle.communication.waveform;

import android.content.Intent;

import app.waveform.TransferCallback;

public class FileEventBroadcaster implements TransferCallback {
    private final FileIntentSender sender;

    @FunctionalInterface
    public interface FileIntentSender {
        void send(Intent i);
    }

    public FileEventBroadcaster(FileIntentSender sender) {
        this.sender = sender;
    }

    @Override
    public void onData(byte[] allData) {
        Intent fileAvailable = new Intent("schneider.android.nova.ble.NEW_FILE");
        fileAvailable.putExtra("schneider.android.nova.ble.FILE_BYTES", allData);
        sender.send(fileAvailable);
    }

    @Override
    public void onDataPair(byte[] dat, byte[] cfg) {
        Intent partReceived = new Intent("schneider.android.nova.ble.NEW_FILE_PART_RECEIVED");
        sender.send(partReceived);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Every status value is reported as a download failure, with the value as the error code.
     */
    @Override
    public void onStatus(int status) {
        Intent fileFailed = new Intent("schneider.android.nova.ble.FILE_DOWNLOAD_FAILED");
        fileFailed.putExtra("schneider.android.nova.ble.FILE_DOWNLOAD_FAILED_ERROR_CODE", status);
        sender.send(fileFailed);
    }
}
