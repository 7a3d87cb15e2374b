package bus.frame.sender;

import bus.frame.AbstractFrameSource;
import bus.frame.FrameListener;
import bus.frame.FrameMessage;
import bus.frame.assembly.FrameProtocol;
import sync.wait.HexFormatter;
import util.checksum.Crc16Checksum;

import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bus stack of a serial link. Frames are cut into chunks by a FrameProtocol with this stack's
 * address; each chunk travels on the byte stream as its length byte, the chunk and a CRC-16/MODBUS
 * of both (high byte first). Incoming bytes are buffered until a whole chunk is there; a chunk with
 * a wrong CRC costs one byte of resynchronisation, and chunks from another sender than the peer are
 * dropped (a peer of 0 takes any). Needs setTransmitter, setListener and launch.
 */
public class FrameSender extends AbstractFrameSource implements FrameSink {

    private static final Logger log = LoggerFactory.getLogger(FrameSender.class);

    private final FrameProtocol protocol;
    private final int peer;
    private final boolean trace;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private FrameTransmitter transmitter;

    public FrameSender(int address, int peer, boolean trace) {
        this.peer = peer;
        this.trace = trace;
        protocol = new FrameProtocol(address);
        protocol.setTransport(this::writeChunk);
        protocol.setListener(new FrameListener() {
            @Override
            public void deliver(FrameMessage message) {
                FrameListener target = listener;
                if (target != null) {
                    target.deliver(message);
                }
            }
        });
    }

    /** The chunk with its length byte and CRC, as it goes on the stream. */
    static byte[] wrap(byte[] chunk) {
        byte[] out = new byte[chunk.length + 3];
        out[0] = (byte) chunk.length;
        System.arraycopy(chunk, 0, out, 1, chunk.length);
        int crc = Crc16Checksum.checksum(out, 0, chunk.length + 1) & 0xFFFF;
        out[chunk.length + 1] = (byte) (crc >> 8);
        out[chunk.length + 2] = (byte) crc;
        return out;
    }

    private boolean writeChunk(byte[] chunk) {
        FrameTransmitter out = transmitter;
        if (trace) {
            log.debug("serial out {}", HexFormatter.format(chunk));
        }
        return out != null && out.transmit(wrap(chunk));
    }

    public void setTransmitter(FrameTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    /** Starts the writer thread of the chunk protocol. */
    public void launch() {
        protocol.start();
    }

    public void stop() {
        protocol.stop();
    }

    @Override
    public synchronized void receiveData(byte[] data) {
        pending.write(data, 0, data.length);
        byte[] buffer = pending.toByteArray();
        int at = 0;
        while (buffer.length - at >= 1) {
            int length = buffer[at] & 0xFF;
            if (buffer.length - at < length + 3) {
                break;
            }
            int crc = Crc16Checksum.checksum(buffer, at, length + 1) & 0xFFFF;
            int sent = ((buffer[at + length + 1] & 0xFF) << 8) | (buffer[at + length + 2] & 0xFF);
            if (crc != sent || length < 4) {
                at++;
                continue;
            }
            byte[] chunk = new byte[length];
            System.arraycopy(buffer, at + 1, chunk, 0, length);
            at += length + 3;
            if (trace) {
                log.debug("serial in {}", HexFormatter.format(chunk));
            }
            if (peer == 0 || (chunk[3] & 0xFF) == peer) {
                protocol.receive(chunk);
            }
        }
        pending.reset();
        pending.write(buffer, at, buffer.length - at);
    }

    @Override
    public boolean handle(FrameMessage message) {
        return protocol.handle(message);
    }

    @Override
    public int getState() {
        return protocol.getState();
    }

    @Override
    public int getDeviceId() {
        return protocol.getDeviceId();
    }
}
