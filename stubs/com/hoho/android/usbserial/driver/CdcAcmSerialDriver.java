// Stand-in for usb-serial-for-android (com.github.mik3y), which is not served. Drives a USB
// communication-class device (CDC ACM): bulk endpoints for data, SET_LINE_CODING for the line.
// Incoming data is read through a UsbRequest on the bulk IN endpoint, the way this host's USB
// delivers it.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class CdcAcmSerialDriver implements UsbSerialDriver {

    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE_CLASS_INTERFACE = 0x21;

    private final UsbDevice device;
    private final UsbInterface dataInterface;
    private final int controlIndex;
    private final UsbSerialPort port = new Port();

    private CdcAcmSerialDriver(UsbDevice device, UsbInterface dataInterface, int controlIndex) {
        this.device = device;
        this.dataInterface = dataInterface;
        this.controlIndex = controlIndex;
    }

    /** The first interface holding a bulk IN and a bulk OUT endpoint carries the data. */
    static CdcAcmSerialDriver find(UsbDevice device) {
        int control = 0;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface itf = device.getInterface(i);
            if (itf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                control = itf.getId();
            }
            if (endpoint(itf, UsbConstants.USB_DIR_IN) != null && endpoint(itf, UsbConstants.USB_DIR_OUT) != null) {
                return new CdcAcmSerialDriver(device, itf, control);
            }
        }
        return null;
    }

    private static UsbEndpoint endpoint(UsbInterface itf, int direction) {
        for (int i = 0; i < itf.getEndpointCount(); i++) {
            UsbEndpoint ep = itf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) {
                return ep;
            }
        }
        return null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class Port implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbRequest readRequest;
        private final BlockingQueue<Byte> received = new LinkedBlockingQueue<>();

        @Override
        public UsbSerialDriver getDriver() {
            return CdcAcmSerialDriver.this;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (!connection.claimInterface(dataInterface, true)) {
                throw new IOException("Cannot claim the data interface");
            }
            UsbRequest request = new UsbRequest();
            if (!request.initialize(connection, endpoint(dataInterface, UsbConstants.USB_DIR_IN))) {
                connection.releaseInterface(dataInterface);
                throw new IOException("Cannot read the data interface");
            }
            this.connection = connection;
            readRequest = request;
            Thread reader = new Thread(() -> receive(connection, request), "usb-serial-in");
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * A queued request completes once its whole length has arrived, so one byte is asked for
         * at a time; the bytes wait for read(). Closing the request ends the loop.
         */
        private void receive(UsbDeviceConnection connection, UsbRequest request) {
            ByteBuffer one = ByteBuffer.allocate(1);
            while (request.queue(one) && connection.requestWait() == request) {
                received.add(one.get(0));
                one.clear();
            }
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            readRequest.close();
            connection.releaseInterface(dataInterface);
            connection.close();
            connection = null;
        }

        /**
         * In this stub, any stop-bits value other than STOPBITS_1 goes out as two stop bits. The
         * library sends one and a half stop bits for STOPBITS_1_5 and throws
         * IllegalArgumentException for a value it does not know.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Line coding: baud rate (4 bytes, little endian), stop bits (0 is one), parity, data bits
            byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    (byte) (stopBits == STOPBITS_1 ? 0 : 2), (byte) parity, (byte) dataBits};
            if (openConnection().controlTransfer(REQUEST_TYPE_CLASS_INTERFACE, SET_LINE_CODING, 0, controlIndex,
                    coding, coding.length, 5000) < 0) {
                throw new IOException("SET_LINE_CODING refused");
            }
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            // A failed bulk transfer gives a negative count, which this stub turns into 0 with no
            // exception. The library throws an IOException when a write fails.
            int sent = openConnection().bulkTransfer(endpoint(dataInterface, UsbConstants.USB_DIR_OUT), src, src.length, timeoutMillis);
            return Math.max(sent, 0);
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            openConnection();
            Byte next;
            try {
                next = received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            int count = 0;
            while (next != null) {
                dest[count++] = next;
                next = count < dest.length ? received.poll() : null;
            }
            return count;
        }

        private UsbDeviceConnection openConnection() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            return connection;
        }
    }
}
