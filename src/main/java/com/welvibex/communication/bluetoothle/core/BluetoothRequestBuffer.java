/*
 * Holds pending GattRequest objects in one lazily created shared queue, served in first-in,
 * first-out order. enqueue ignores null and throws BufferOverflow once 100 requests are waiting.
 * poll hands out the oldest request and returns null when none remain. clear drops every pending
 * request.
 */
package com.welvibex.communication.bluetoothle.core;

import com.welvibex.communication.bluetoothle.core.models.GattRequest;

import java.util.LinkedList;
import java.util.Queue;

public class BluetoothRequestBuffer {

    private static BluetoothRequestBuffer instance;
    private Queue<GattRequest> requestQueue;

    private BluetoothRequestBuffer() {
        requestQueue = new LinkedList<>();
    }

    public static BluetoothRequestBuffer getInstance() {
        if (instance == null) {
            instance = new BluetoothRequestBuffer();
        }
        return instance;
    }

    public void clear() {
        requestQueue.clear();
    }

    public boolean isEmpty() {
        return requestQueue.isEmpty();
    }

    /**
     * Returns null on an empty queue, so callers must check the result before using it.
     */
    public GattRequest poll() {
        if (!isEmpty()) {
            return requestQueue.poll();
        }
        return null;
    }

    public void enqueue(GattRequest request) throws BufferOverflow {
        if (request != null) {
            // The size is checked before adding. At size 100 the check fails, so the queue holds
            // at most 100 requests.
            if (requestQueue.size() >= 100) {
                throw new BufferOverflow("buffer overflow, max size: 100");
            }
            requestQueue.add(request);
        }

    }


    /**
     * Inner non-static class, so callers refer to it as BluetoothRequestBuffer.BufferOverflow.
     */
    public class BufferOverflow extends Exception {
        BufferOverflow(String message) {
            super(message);
        }
    }
}
