// Stand-in for usb-serial-for-android (com.github.mik3y), which is not served: the members the
// project calls, written from its callers.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/** Reads a port on its own thread and hands each chunk that arrives to the listener. */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running = true;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    /** Ends the run loop after its current read. */
    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                int count = port.read(buffer, 200);
                if (count > 0 && running) {
                    listener.onNewData(Arrays.copyOf(buffer, count));
                }
            }
        } catch (IOException e) {
            if (running) {
                listener.onRunError(e);
            }
        }
    }
}
