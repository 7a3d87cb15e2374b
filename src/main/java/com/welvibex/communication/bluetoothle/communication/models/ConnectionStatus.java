/*
 * Keeps one shared record of connection state, progress and a numeric status, created lazily by a
 * synchronized getInstance. setConnectionProgress only ever raises progress, while
 * addConnectionProgress adds any amount. reset puts progress back to 0 and status to 99 but keeps
 * the state. Because setStatus checks the current state, ERROR must be set first for a new status
 * to replace a status of 1.
 */
package com.welvibex.communication.bluetoothle.communication.models;

import java.io.Serializable;

public class ConnectionStatus implements Serializable {

    private static ConnectionStatus instance;
    private ConnectionState connectionState;
    private int connectionProgress;
    private int status;

    private ConnectionStatus() {
        this.connectionProgress = 0;
        this.status = 99;
    }

    public static synchronized ConnectionStatus getInstance() {
        if (instance == null) {
            instance = new ConnectionStatus();
        }
        return instance;
    }

    public int getConnectionProgress() {
        return connectionProgress;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public int getStatus() {
        return status;
    }

    public void addConnectionProgress(int amount) {
        // There is no upper bound here, and a negative amount lowers progress.
        this.connectionProgress += amount;
    }

    public void reset() {
        this.connectionProgress = 0;
        this.status = 99;
    }

    public void setConnectionProgress(int connectionProgress) {
        // With progress at 40, a call with 30 is ignored and a call with 60 stores 60.
        if (connectionProgress > this.connectionProgress) {
            this.connectionProgress = connectionProgress;
        }
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    // A status of 1 is kept unless the connection has failed
    public void setStatus(int status) {
        if (this.status != 1 || getConnectionState() == ConnectionState.ERROR) {
            this.status = status;
        }
    }

    public enum ConnectionState {
        CONNECTING, CONNECTED, ERROR
    }
}
