/*
 * Bus node that answers request frames from its Protocol and turns reply frames into subclass
 * callbacks. accept handles only BusFrame messages: priority 0 and 2 requests are answered by
 * routing a new payload through the RouteHost, and replies are decoded into dispatchMeasurement,
 * dispatchShorts or dispatchRaw. handler is null until setParent runs, and getAddress and most
 * accept paths dereference it.
 */
package device.link.session;

import app.routing.Address;
import app.routing.Node;
import app.routing.NodeBase;
import app.routing.RouteHost;
import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import protocol.api.Bounds;
import protocol.api.Protocol;

public abstract class FrameDispatcher implements Node {
    protected RouteHost handler;
    /**
     * Source of ranges and samples; while null, every request goes unanswered and is reported
     * through TimerService.setState(19).
     */
    protected Protocol protocol;

    @Override
    public final void setParent(RouteHost handler0) {
        handler = handler0;
    }

    @Override
    public final Address getAddress() {
        return handler.getRoot().getSelfAddress();
    }

    /**
     * Returns true only when a request was answered and route reported success; replies always
     * yield false, since handled is never set on that path.
     */
    @Override
    public final boolean accept(FrameMessage msg) {
        boolean handled = false;
        if (msg instanceof BusFrame) {
            BusFrame frame = (BusFrame) msg;
            if (frame.isRequest()) {
                // Requests: priority 0 asks for the protocol's ranges, priority 2 for samples.
                if (protocol != null) {
                    int priority = frame.getPriority();
                    if (priority != 0) {
                        // Sample request payload: two big-endian tag bytes, then one unsigned word
                        // count; payload 1, 2, 5 asks for 5 words of tag 258.
                        if (priority == 2 && frame.getPayloadLength() >= 3) {
                            int off = frame.getHeaderLength();
                            byte[] data = frame.getData();
                            int tag = ((data[off] & 255) << 8) + (data[off + 1] & 255);
                            int words = data[off + 2] & 255;
                            short[] shorts = protocol.readSamples(tag, words);
                            if (shorts != null) {
                                byte[] buf = new byte[shorts.length << 1];
                                NodeBase.shortsToBytes(shorts, 0, buf, 0, shorts.length);
                                handled = handler.route(frame.withPayload(buf));
                            }
                        }
                    } else {
                        // Packs 4 bytes per range, last range first, each as big-endian max then
                        // big-endian min; ranges (min 1, max 2) then (min 3, max 4) give
                        // 0,4,0,3,0,2,0,1.
                        Bounds[] ranges = protocol.getRanges();
                        if (ranges != null) {
                            byte[] buf = new byte[ranges.length << 2];
                            int index = 0;
                            for (int j = ranges.length - 1; j >= 0; j--) {
                                int max = ranges[j].getMax();
                                int i2 = index + 1;
                                buf[index] = (byte) ((max >> 8) & 0xFF);
                                int i3 = i2 + 1;
                                buf[i2] = (byte) (max & 0xFF);
                                int min = ranges[j].getMin();
                                int i4 = i3 + 1;
                                buf[i3] = (byte) ((min >> 8) & 0xFF);
                                index = i4 + 1;
                                buf[i4] = (byte) (min & 0xFF);
                            }
                            handled = handler.route(frame.withPayload(buf));
                        }
                    }
                }
                // Reached for null protocol, other priorities, short sample payloads, null results
                // or a failed route.
                if (!handled) {
                    TimerService.instance.setState(19);
                }
            } else {
                // Every reply except command 31 detaches this node from the handler before its
                // payload is dispatched.
                if (frame.getCommand() != 31) {
                    handler.unregister(this);
                }
                byte[] data2 = frame.getData();
                int off2 = frame.getHeaderLength();
                // getId is fixed at 1, so only replies addressed to 1 are decoded here; all others
                // go to dispatchRaw as a payload copy.
                if (frame.getAddress() == getId()) {
                    // Replies to this node: samples (priority 2) or tag/value pairs (priority 0).
                    int priority2 = frame.getPriority();
                    if (priority2 != 0) {
                        if (priority2 == 2) {
                            int count = frame.getPayloadLength();
                            // At least two bytes yield count/2 shorts; the command id is passed as
                            // the id FrameSession uses to find a pending write.
                            if (count >= 2) {
                                short[] shorts2 = new short[count >> 1];
                                NodeBase.bytesToShorts(data2, off2, shorts2, 0, count);
                                dispatchShorts(frame.getGroup(), frame.getCommand(), shorts2);
                            }
                        }
                    } else {
                        // Reads 4-byte tag/value records while four bytes remain before the array
                        // end; bytes 0, 7, 1, 0 give tag 7 and value 256, and a shorter tail is
                        // skipped.
                        while (off2 <= data2.length - 4) {
                            int tag2 = (data2[off2] & 255) << 8 | (data2[off2 + 1] & 255);
                            int val = (data2[off2 + 2] & 255) << 8 | (data2[off2 + 3] & 255);
                            dispatchMeasurement(new Measurement(tag2, val, frame.getGroup()));
                            off2 += 4;
                        }
                    }
                } else {
                    int n = frame.getPayloadLength();
                    int off3 = frame.getHeaderLength();
                    byte[] src = frame.getData();
                    byte[] copy = new byte[n];
                    System.arraycopy(src, off3, copy, 0, n);
                    TimerService.instance.setState(frame.getLength());
                    dispatchRaw(frame.getCommand(), copy);
                }
            }
        }
        return handled;
    }

    @Override
    public final int getId() {
        return 1;
    }

    @Override
    public final byte[] getData() {
        return null;
    }

    protected abstract void dispatchMeasurement(Measurement measurement);

    protected abstract void dispatchRaw(int tag, byte[] raw);

    /**
     * True for any reply frame and for requests when a protocol is present; anything else,
     * including non-BusFrame messages, triggers setState(19).
     */
    @Override
    public final boolean hasPending(FrameMessage msg) {
        boolean active = false;
        if (msg instanceof BusFrame) {
            active = !((BusFrame) msg).isRequest() || protocol != null;
        }
        if (!active) {
            TimerService.instance.setState(19);
        }
        return active;
    }

    protected abstract void dispatchShorts(int group, int id, short[] shorts);
}
