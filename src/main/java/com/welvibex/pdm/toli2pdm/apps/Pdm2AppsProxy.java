package com.welvibex.pdm.toli2pdm.apps;

import app.routing.Endpoint;
import bus.frame.BusFrame;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Queues the application requests of PdmCdcServiceImpl and the waveform download (parameter
 * writes, commands, file requests, data subscriptions and capture lists) and sends them one per
 * poll through the ErmsProtocolHandler node to the highest device address of type bit 2.
 * Answers come back by invoke id. A request payload is the object reference as text, a zero byte,
 * then the request data; a result answer starts with a two-byte big-endian error code.
 */
public class Pdm2AppsProxy {

    public interface RequestCallback {
        void onRequestError(int errorCode);
    }

    public interface AckWaiter {
        void onCancelled();

        void onAckData(byte[] data);
    }

    public interface SubscriptionListener {
        void onStatusUpdate(int captureCount, int page, List<String> fileList);
    }

    static final int LOCK = 0;
    static final int UNLOCK = 1;
    static final int FORCE_UNLOCK = 2;
    static final int ACK_WAIT = 3;
    static final int SUBSCRIBE = 4;

    private static final class Request {
        final int code;
        final byte[] payload;
        final Object callback;
        final int kind;
        final int page;

        Request(int code, byte[] payload, Object callback, int kind, int page) {
            this.code = code;
            this.payload = payload;
            this.callback = callback;
            this.kind = kind;
            this.page = page;
        }
    }

    private ErmsProtocolHandler handler;
    private iPdmPublisher publisher;
    private final LinkedList<Request> queue = new LinkedList<Request>();
    private final Map<Integer, Request> sent = new HashMap<Integer, Request>();
    private int stateVersion;
    private int address;

    public final void onAttached(ErmsProtocolHandler handler) {
        if (this.handler != handler) {
            this.handler = handler;
            handler.setListener(this);
        }
    }

    public final void setPublisher(iPdmPublisher publisher) {
        this.publisher = publisher;
    }

    public final void queueLock(byte[] data, tCdcORef ref, RequestCallback callback) {
        add(new Request(LOCK, encode(ref, data), callback, 0, 0));
    }

    public final void queueUnlock(byte[] data, tCdcORef ref, RequestCallback callback) {
        add(new Request(UNLOCK, encode(ref, data), callback, 0, 0));
    }

    public final void queueForceUnlock(String fileName, tCdcORef ref, RequestCallback callback) {
        add(new Request(FORCE_UNLOCK, encode(ref, fileName.getBytes(StandardCharsets.US_ASCII)), callback, 0, 0));
    }

    public final void registerAckWaiter(tCdcORef ref, AckWaiter waiter) {
        add(new Request(ACK_WAIT, encode(ref, new byte[0]), waiter, 0, 0));
    }

    /**
     * kind 1 asks for the capture list, kind 2 sends a command whose answer is one page.
     */
    public final void subscribe(int kind, int command, SubscriptionListener listener) {
        add(new Request(SUBSCRIBE, new byte[] { (byte) kind, (byte) (command >> 8), (byte) command }, listener, kind, command));
    }

    private synchronized void add(Request request) {
        queue.add(request);
    }

    private static byte[] encode(tCdcORef ref, byte[] data) {
        byte[] name = (ref == null ? "" : ref.getORef()).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[name.length + 1 + data.length];
        System.arraycopy(name, 0, out, 0, name.length);
        System.arraycopy(data, 0, out, name.length + 1, data.length);
        return out;
    }

    /**
     * Looks for the device when the node list changes, then sends the oldest queued request.
     * Returns true when a request went out.
     */
    public final synchronized boolean poll() {
        if (handler == null) {
            return false;
        }
        int version = handler.getStateVersion();
        if (version != stateVersion) {
            stateVersion = version;
            address = 0;
            Endpoint[] devices = handler.getDevices();
            if (devices != null) {
                for (Endpoint device : devices) {
                    if ((device.getType() & 2) != 0 && device.getAddress().getValue() > address) {
                        address = device.getAddress().getValue();
                    }
                }
            }
        }
        if (address == 0 || queue.isEmpty()) {
            return false;
        }
        Request request = queue.removeFirst();
        BusFrame frame = handler.send(address, request.code, request.payload);
        sent.put(frame.getCommand(), request);
        return true;
    }

    /**
     * Results go to the request's callback; capture lists arrive as zero-separated file names. A
     * data subscription stays open: an empty answer reports its start, later answers its data.
     */
    public final synchronized void onAnswer(int command, int code, byte[] payload) {
        Request request = code == ACK_WAIT ? sent.get(command) : sent.remove(command);
        if (request == null) {
            return;
        }
        if (code == SUBSCRIBE) {
            List<String> files = new ArrayList<String>();
            int start = 0;
            for (int i = 0; i <= payload.length; i++) {
                if (i == payload.length || payload[i] == 0) {
                    if (i > start) {
                        files.add(new String(payload, start, i - start, StandardCharsets.US_ASCII));
                    }
                    start = i + 1;
                }
            }
            ((SubscriptionListener) request.callback).onStatusUpdate(request.kind, request.page, files);
        } else if (code == ACK_WAIT) {
            if (payload.length == 0) {
                ((AckWaiter) request.callback).onCancelled();
            } else {
                ((AckWaiter) request.callback).onAckData(payload);
            }
        } else {
            int error = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 0;
            ((RequestCallback) request.callback).onRequestError(error);
        }
    }

    public final synchronized void reset() {
        queue.clear();
        sent.clear();
        stateVersion = 0;
        address = 0;
    }
}
