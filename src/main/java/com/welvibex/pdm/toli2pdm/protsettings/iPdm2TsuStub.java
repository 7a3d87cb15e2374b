/*
 * Declares the stub through which the PDM side talks to the TSU. It builds bus frames for
 * settings, element lists, integers, times and requests, sends values, and exposes its endpoints
 * and a state version. It also takes the RecordStore and the listener that receive TSU traffic.
 * The nested enum pairs each session error with its numeric error code.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import bus.frame.BusFrame;
import app.routing.Endpoint;

public interface iPdm2TsuStub {

    public void sendValue(int dpih, int value);

    public void setSession(RecordStore session);

    public BusFrame createSettingsFrame(int dst, int label, int dpi, int session);

    public BusFrame createIntFrame(int dpi, int value);

    public void setListener(TsuStubListener listener);

    public int getId();

    public void refreshDevices();

    public BusFrame createElementsFrame(int dst, int label, int dpi, int sessionKey, InfoElement[] infos);

    public BusFrame createRequestFrame(int dpi);

    public BusFrame createTimeFrame(int dpi, int value);

    public Endpoint[] getDevices();

    public int getStateVersion();

    public enum TsuGetSettingsSessionError {
        OtherULPError(0),
        InvalidSessionKey(174),
        NoSessionOpen(177),
        UnsupportedLabel(19);

        private int errNo;

        TsuGetSettingsSessionError(int errNo) {
            this.errNo = errNo;
        }

        public int getErrNo() {
            return errNo;
        }
    }
}
