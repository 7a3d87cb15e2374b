/*
 * Protocol contract: a HostProtocol type, writing a request and reading a reply, with listener
 * types and a timeout holder.
 */
package com.gartaria.android.device.api.protocol;

public interface ComProtocol {

    class Timeouts {
        public long timeout;
    }

    interface StateListener {
        void onStateChanged(ConnectionState state, ConnectionState previousState);
    }

    interface ErrorListener {
        void onError(Throwable error);
    };

    HostProtocol getType();

    void write(byte[] request) throws Exception;

    byte[] read() throws Exception;
}
