/*
 * Declares what a communication layer must offer over a Bluetooth LE or USB link: a connection
 * lifecycle from begin() through connect, pause, resume and disconnect to release, close and
 * dispose; sending frames and typed PDM commands; buffering and listing WaveformCapture entities;
 * publishing CDC values to CdcFilter listeners; and exposing settings, a log file and diagnostics.
 * Only signatures are given, so call order, threading and failure behaviour are left to each
 * implementation.
 */
package com.welvibex.communication.bluetoothle.communication;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import app.cdc.service.PdmCdcService;
import app.status.StatusSource;

import java.io.File;
import java.util.List;

public interface CommunicationLayer {

    void begin();

    void setAddress(String address);

    boolean connect(String address);

    void disconnect();

    void release();

    void close();

    void sendFrame(String msg);

    void flush();

    void reset();

    String getVersion();

    boolean isRunning();

    boolean isConnected();

    void sendCommand(String command, PdmCommandType commandType);

    void stop();
    void resume();
    void pause();
    void setTimeout(int timeout);
    public int getConnectionState();

    void setTimestamp(long timestamp);
    long getTimestamp();

    void setEnabled(boolean enabled);

    void setDebug(boolean debug);

    void onUsbAttached(UsbDevice device);

    boolean isUsbDevice(UsbDevice device);

    /**
     * storeWaveform, hasWaveform and getWaveforms all work on WaveformCapture, so a stored entity
     * can be tested and listed with the same type.
     */
    void storeWaveform(WaveformCapture entity);

    boolean hasWaveform(WaveformCapture entity);

    void clearBuffer();

    List<WaveformCapture> getWaveforms();

    void publishCdc(tCdcCommon cdc);

    /**
     * Filters can be added and removed one at a time, or supplied as a whole list through
     * setDataSources.
     */
    void addDataListener(CdcFilter filter);

    void removeDataListener(CdcFilter filter);

    void setDataSources(List<CdcFilter> sources);

    void dispose();

    PdmCdcService getSettings();

    void onWaveformCaptured(WaveformCapture waveform);

    void stopCapture();

    void restart();

    File getLogFile();

    void setState(int state);

    boolean bindBleService(Context context);

    void configure(String setting1, String setting2, int setting3, String tag, boolean isEnabled);

    StatusSource getDiagnostics();
}
