/*
 * Base for communication protocols: it tracks a connection state and wraps subclass hooks with
 * state changes and error reporting. connect and disconnect move the state through CONNECTING or
 * DISCONNECTING around doConnect or doDisconnect, and setState tells the state listeners of each
 * real change. send2 pairs one write with one read under a shared lock. Failures in these three
 * methods go through notifyError to the onError hook and the error listeners before being
 * rethrown.
 */
package com.gartaria.android.device.api.protocol;

import android.util.Log;

import com.gartaria.android.device.api.protocol.exception.ProtocolNotConnectedException;
import com.gartaria.android.device.api.protocol.exception.TimeOutException;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractComProtocol implements ComProtocol {

    private ConnectionState state = ConnectionState.DISCONNECTED;
    private LinkedList<StateListener> stateListeners = new LinkedList<>();
    private LinkedList<ErrorListener> errorListeners = new LinkedList<>();;
    /**
     * Held for a whole write-then-read in send2, so two callers cannot interleave requests and
     * replies.
     */
    protected Lock lock = new ReentrantLock();
    protected abstract void doConnect() throws Exception;
    protected abstract void doDisconnect() throws Exception;
    protected final Timeouts timeouts = new Timeouts();


    public AbstractComProtocol() {
        // Default timeout of 5000; send2 does not read it and waits its own 15000 ms for the lock.
        timeouts.timeout = 5000;
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Returns early only when CONNECTED. If doConnect throws, the state goes back to DISCONNECTED
     * and the error is reported and rethrown, so listeners see CONNECTING and then DISCONNECTED.
     */
    public void connect() throws Exception {
        if (isConnected()) {
            Log.d("AbstractComProtocol", getClass().getCanonicalName() + " Already connected");
            return;
        }
        try {
            setState(ConnectionState.CONNECTING);
            doConnect();
            setState(ConnectionState.CONNECTED);
        } catch (Exception e) {
            setState(ConnectionState.DISCONNECTED);
            notifyError(e);
            throw e;
        }
    }

    /**
     * Runs from any state except DISCONNECTED, and ends in DISCONNECTED even when doDisconnect
     * throws.
     */
    public void disconnect() throws Exception {
        if (state == ConnectionState.DISCONNECTED) {
            Log.d("AbstractComProtocol", "Already disconnected");
            return;
        }
        try {
            setState(ConnectionState.DISCONNECTING);
            doDisconnect();
            setState(ConnectionState.DISCONNECTED);
        } catch (Exception e) {
            setState(ConnectionState.DISCONNECTED);
            notifyError(e);
            throw e;
        }
    }

    public Timeouts getTimeouts() {
        return timeouts;
    }

    public ConnectionState getState() {
        return state;
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    protected void notifyStateChanged(ConnectionState newState, ConnectionState previousState) {
        for(StateListener listener : stateListeners)
            listener.onStateChanged(newState, previousState);
    }

    /**
     * The onError hook runs before the registered listeners.
     */
    protected void notifyError(Throwable error) {
        Log.e("AbstractComProtocol", getClass().getCanonicalName() + " Notify error: " + error.getMessage(), error);
        onError(error);

        for (ErrorListener listener : errorListeners) {
            listener.onError(error);
        }
    }

    public void onError(Throwable error) {

    }


    /**
     * Fails with ProtocolNotConnectedException unless CONNECTED, and with TimeOutException if the
     * lock is not free within 15000 ms. The lock is released once read returns or throws. Every
     * failure, including these two, is reported before being rethrown.
     */
    public byte[] send2(byte[] request) throws Exception {
        try {
            if (getState() != ConnectionState.CONNECTED)
                throw new ProtocolNotConnectedException();
            Log.v("AbstractComProtocol", "send() request lock for " + this);
            if (!lock.tryLock(15000L, TimeUnit.MILLISECONDS))
                throw new TimeOutException("Command timeout over " + getType());
            Log.v("AbstractComProtocol", "send() lock granted for " + this);
            try {
                write(request);
                return read();
            } finally {
                Log.v("AbstractComProtocol", "send() release lock for " + this);
                lock.unlock();
            }
        } catch (Exception e) {
            notifyError(e);
            throw e;
        }
    }

    public void setState(ConnectionState s) {
        Log.d("AbstractComProtocol", getClass().getCanonicalName() + " Changing connection status to " + s);
        if (state != s) {
            // The previous state is captured before being overwritten so listeners get both
            // values. Setting the current state again notifies no one.
            ConnectionState old = ConnectionState.valueOf(state.toString());
            state = s;
            notifyStateChanged(s, old);
        }
    }


}
