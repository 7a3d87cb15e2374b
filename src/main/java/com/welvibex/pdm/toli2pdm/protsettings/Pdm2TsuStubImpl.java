/*
 * Bus endpoint with id 2055 that both serves and issues protection-settings exchanges. The frame
 * builders create a BusFrame addressed to a target, write big-endian ints after the frame header,
 * stamp a command from connection.allocateId(this) and route it. accept serves incoming request
 * frames from the attached RecordStore, counting, reading, storing, clearing and checking records
 * or reporting the current count, and answers them. Answer frames are decoded and passed to the
 * TsuStubListener. Problems are reported through TimerService.instance.setState codes, not
 * exceptions.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import app.routing.NodeBase;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

import java.util.ArrayList;

public class Pdm2TsuStubImpl
        extends AbstractConnectedItem
        implements iPdm2TsuStub {

    /**
     * Record store that request frames are served from; requests are refused while it is null.
     */
    private RecordStore session;
    /**
     * Receiver of decoded answer frames; answers are ignored while it is null.
     */
    private TsuStubListener listener;

    @Override
    public void sendValue(int value, int adr) {

        // The seventh argument, 4, matches the case label accept uses for count requests and
        // answers, and the last argument matches the 4 payload bytes written below.
        BusFrame f = new BusFrame(
                3, true, adr, 1,
                connection.getRoot().getSelfId(), getId(),
                4, 4);

        byte[] d = f.getData();
        int idx = f.getHeaderLength();

        // Writes value big-endian: 0x01020304 becomes 01 02 03 04.
        for (int i = 0; i < 4; i++) {
            d[idx + i] = (byte)((value >> ((3 - i) * 8)) & 0xff);
        }

        // all done
        f.setCommand(connection.allocateId(this));
        // The command is set before routing so that the routed frame carries the id allocated for
        // this stub.
        connection.route(f);
    }

    /**
     * Assigns the session and registers this stub with it.
     */
    @Override
    public final void setSession(RecordStore v) {
        session = v;
        if (session != null) {
            // Back-link so the store can reach this stub; a null session just detaches it without
            // notifying anyone.
            session.setStub(this);
        }
    }

    @Override
    public BusFrame createSettingsFrame(
            int grpParams, int attrIds, int adr, int command) {
        // The payload is 12 bytes: the command, the group parameters and the attribute ids, each a
        // big-endian int, which is the layout that accept's case 3 reads back as is[0], is[1],
        // is[2].
        BusFrame f = new BusFrame(
                3, true, adr, 1,
                connection.getRoot().getSelfId(), getId(),
                3, 12);

        byte[] d = f.getData();
        int idx = f.getHeaderLength();

        // ID
        for (int i = 0; i < 4; i++) {
            d[idx + i] = (byte)((command >> ((3 - i) * 8)) & 0xff);
        }
        idx += 4;

        // PARAMS
        for (int i = 0; i < 4; i++) {
            d[idx + i] = (byte)((grpParams >> ((3 - i) * 8)) & 0xff);
        }
        idx += 4;

        // ATTR IDs
        for (int i = 0; i < 4; i++) {
            d[idx + i] = (byte)((attrIds >> ((3 - i) * 8)) & 0xff);
        }

        // all done
        f.setCommand(connection.allocateId(this));
        connection.route(f);

        return f;
    }

    @Override
    public BusFrame createIntFrame(int adr, int value) {
        // Carries value as one big-endian int under code 13, which accept handles as an entry
        // check.
        BusFrame f = new BusFrame(
                3, true, adr, 1,
                connection.getRoot().getSelfId(), getId(),
                13, 4);

        byte[] d = f.getData();
        int idx = f.getHeaderLength();

        // data
        for (int i = 0; i < 4; i++) {
            d[idx + i] = (byte)((value >> ((3 - i) * 8)) & 0xff);
        }

        // all done
        f.setCommand(connection.allocateId(this));
        connection.route(f);

        return f;
    }

    @Override
    public void setListener(TsuStubListener listener) {
        // Skipping an unchanged listener avoids calling setStub on it again.
        if (this.listener != listener) {
            this.listener = listener;
            if (listener != null) {
                listener.setStub(this);
            }
        }
    }

    @Override
    public boolean accept(FrameMessage msg) {
        // Only the request path sets handled, so answer frames always make accept return false.
        boolean handled = false;

        if (msg instanceof BusFrame) {
            BusFrame f = (BusFrame)msg;

            if (f.isRequest()) {
                // Requests need a session; without one they are rejected with state 19.
                if (session != null) {
                    BusFrame answer;
                    int idx = f.getHeaderLength();

                    int payloadLen = f.getPayloadLength();
                    byte[] d = f.getData();

                    switch (f.getPriority()) {
                        case 4:

                            // check size
                            if (payloadLen >= 4) {

                                // extract id contents
                                int[] is = new int[1];
                                NodeBase.bytesToInts(d, idx, is, 0, 4, 4);

                                // get count
                                int count = session.countItems(is[0]);

                                // A negative count is reported as state 177, and no answer is
                                // sent.
                                if (count >= 0) {
                                    // create response
                                    d = new byte[6];
                                    // The answer is 6 bytes: the 4-byte id echoed big-endian,
                                    // then count as two big-endian bytes. A count of 300 is sent
                                    // as 01 2C.
                                    for (idx = 0; idx < 4; idx++) {
                                        d[idx] = (byte)((is[0] >> ((3 - idx) * 8)) & 0xff);
                                    }
                                    d[idx] = (byte)((count >> 8) & 0xff);
                                    d[idx + 1] = (byte)(count & 0xff);

                                    answer = f.withPayload(d);
                                    handled = connection.route(answer);
                                } else {
                                    TimerService.instance.setState(177);
                                }
                            }
                            break;

                        case 3:

                            // Read requests must be exactly 12 bytes, three ints passed to
                            // loadRecords in the order is[1], is[2], is[0].
                            if (payloadLen == 12) {

                                // extract group id and value page
                                int[] is = new int[3];
                                NodeBase.bytesToInts(d, idx, is, 0, 12, 4);

                                InfoElement[] data =
                                        session.loadRecords(is[1], is[2], is[0]);

                                // A null record array sends no answer and leaves handled false, so
                                // state 9 is set below.
                                if (data != null) {

                                    // get data length
                                    int tot = 12;
                                    for (InfoElement el : data) {
                                        // Each element adds 2 header bytes, plus its data size
                                        // only when it has a value, which matches what
                                        // toBytes(false) returns, so the copy loop fills d
                                        // exactly; two 4-byte Integer elements give 12 + 6 + 6 =
                                        // 24.
                                        tot += 2 + (el.getValue() != null ?
                                                el.getDataSize() : 0);
                                    }

                                    d = new byte[tot];

                                    // The three request ints are echoed at the start of the
                                    // answer.
                                    NodeBase.intsToBytes(is, 0, d, 0, 3, 4);

                                    // elements follow the three ids
                                    idx = 12;
                                    for (InfoElement el : data) {
                                        byte[] df = el.toBytes(false);
                                        for (int i = 0; i < df.length; i++) {
                                            d[idx + i] = df[i];
                                        }
                                        idx += df.length;
                                    }

                                    answer = f.withPayload(d);
                                    handled = connection.route(answer);
                                }
                            }
                            break;

                        case 11:

                            if (payloadLen >= 12) {
                                int[] is = new int[3];
                                NodeBase.bytesToInts(d, idx, is, 0, 12, 4);

                                // run parser
                                ArrayList<InfoElement> elements
                                        = new ArrayList<InfoElement>();

                                idx += 12;
                                // Scans to the end of the frame data and stops at the first
                                // element that fails to parse or has length code 0.
                                while (idx < d.length) {
                                    // Passing true makes parse read 2-byte headers, the form that
                                    // toBytes(false) writes.
                                    InfoElement el
                                            = InfoElement.parse(d, idx, true);

                                    if (el == null || el.getLengthCode() == 0) {
                                        break;
                                    }

                                    elements.add(el);
                                    // Advances by the 2-byte header plus the element's data size;
                                    // a header with low nibble 1 moves idx on by 6.
                                    idx += el.getDataSize() + 2;
                                }

                                // now store items into RecordStore
                                session.storeRecords(is[1], is[2], is[0],
                                        elements.toArray(new InfoElement[0]));

                                // The request counts as handled once storeRecords has run, even
                                // with an empty element array.
                                handled = true;
                            }

                            break;

                        case 12:

                            if (payloadLen >= 4) {
                                int[] is = new int[1];
                                NodeBase.bytesToInts(d, idx, is, 0, 4, 4);

                                // Clears the entry with the given id; no answer is sent.
                                session.clearEntry(is[0]);
                                handled = true;
                            }

                            break;

                        case 13:

                            if (payloadLen >= 4) {
                                int[] is = new int[1];
                                NodeBase.bytesToInts(d, idx, is, 0, 4, 4);

                                // A missing entry only sets state 174; the request still counts as
                                // handled and gets no answer.
                                if (!session.hasEntry(is[0])) {
                                    TimerService.instance.setState(174);
                                }
                                handled = true;
                            }

                            break;

                        case 10:

                            // Count requests carry no payload; any payload leaves the request
                            // unhandled.
                            if (payloadLen == 0) {
                                int current = session.getCurrentCount();

                                // -1 means there is no current count; it is reported as state 176
                                // and no answer is sent.
                                if (current != -1) {
                                    // answer with the current count
                                    d = new byte[4];
                                    for (int i = 0; i < 4; i++) {
                                        d[i] = (byte)((current >> ((3 - i) * 8)) & 0xff);
                                    }

                                    answer = f.withPayload(d);
                                    handled = connection.route(answer);
                                } else {
                                    TimerService.instance.setState(176);
                                }
                            }

                            break;
                    }

                    if (!handled) {
                        // State 9 covers unknown codes, wrong payload sizes, cases that produced
                        // no answer and answers that failed to route.
                        TimerService.instance.setState(9);
                    }
                } else {
                    TimerService.instance.setState(19);
                }
            } else {

                // react to answer frames
                if (listener != null) {
                    int idx = f.getHeaderLength();
                    int payloadLen = f.getPayloadLength();
                    byte[] d = f.getData();

                    // Answers with command 31 skip connection.unregister. All others unregister before
                    // their payload is checked, so malformed answers release too.
                    if (f.getCommand() != 31) {
                        connection.unregister(this);
                    }

                    // Answer codes other than 4, 3 and 10 are dropped after the unregister above.
                    switch (f.getPriority()) {
                        case 4:

                            // Event answers need 6 bytes: a 4-byte id followed by a 2-byte error
                            // code.
                            if (payloadLen >= 6) {

                                // extract session id
                                int[] ids = new int[1];
                                NodeBase.bytesToInts(d, idx, ids, 0, 4, 4);

                                // get error code
                                int[] errCode = new int[1];
                                NodeBase.bytesToInts(d, idx + 4, errCode, 0, 2, 2);

                                listener.onEvent(errCode[0], ids[0], f.getGroup());
                            }

                            break;

                        case 3:

                            if (payloadLen >= 12) {

                                // extract group, page, param settings
                                int[] is = new int[3];
                                NodeBase.bytesToInts(d, idx, is, 0, 12, 4);

                                // run parser
                                ArrayList<InfoElement> elements
                                        = new ArrayList<InfoElement>();

                                idx += 12;
                                while (idx < d.length) {
                                    InfoElement el
                                            = InfoElement.parse(d, idx, true);

                                    // Unlike the request path, this keeps an element whose length
                                    // code is 0 when its other low 16 header bits are set.
                                    if (el == null || (el.getHeaderValue() & 0xffff) == 0) {
                                        break;
                                    }

                                    elements.add(el);
                                    idx += el.getDataSize() + 2;
                                }

                                // report to listeners, extract error code from length part
                                int errCode = f.getLength();
                                // The error number comes from the frame length field, not the
                                // payload; an unmatched number maps to OtherULPError, and if
                                // several constants share a number the last one wins.
                                iPdm2TsuStub.TsuGetSettingsSessionError status =
                                        iPdm2TsuStub.TsuGetSettingsSessionError.OtherULPError;
                                for (iPdm2TsuStub.TsuGetSettingsSessionError val
                                        : iPdm2TsuStub.TsuGetSettingsSessionError.values()) {

                                    if (val.getErrNo() == errCode) {
                                        status = val;
                                    }
                                }

                                listener.onDataRead(
                                    elements.toArray(new InfoElement[0]),
                                    is[1], is[2], is[0], status, f.getGroup());
                            } else if (f.getLength() != 0) {
                                // error instead of data

                                // extract error code from length part
                                int errCode = f.getLength();
                                iPdm2TsuStub.TsuGetSettingsSessionError status =
                                        iPdm2TsuStub.TsuGetSettingsSessionError.OtherULPError;
                                for (iPdm2TsuStub.TsuGetSettingsSessionError val
                                        : iPdm2TsuStub.TsuGetSettingsSessionError.values()) {

                                    if (val.getErrNo() == errCode) {
                                        status = val;
                                    }
                                }

                                // Error-only answers report null elements and zero ids; a short
                                // answer with length 0 reports nothing.
                                listener.onDataRead(
                                    null,
                                    0, 0, 0, status, f.getGroup());
                            }

                            break;

                        case 10:

                            // A status shorter than 4 bytes is reported as progress -1.
                            if (f.getPayloadLength() >= 4) {
                                // extract status
                                int[] is = new int[1];
                                NodeBase.bytesToInts(
                                        f.getData(), f.getHeaderLength(), is, 0, 4, 4);

                                listener.onProgress(is[0], f.getGroup());
                            } else {
                                listener.onProgress(-1, f.getGroup());
                            }

                            break;
                    }

                }
            }
        }

        return handled;
    }

    @Override
    public BusFrame createElementsFrame(
            int grpId, int pageId, int adr, int command, InfoElement[] elements) {

        // count data length
        int tot = 14;
        // Starting from 14, each element adds its 2 header bytes and its data size; two 4-byte
        // elements give 14 + 6 + 6 = 26.
        for (InfoElement el : elements) {
            tot += 2 + el.getDataSize();
        }

        BusFrame f = new BusFrame(
                3, true,
                adr, 1,
                connection.getRoot().getSelfId(), getId(),
                11, tot);

        byte[] d = f.getData();
        int idx = f.getHeaderLength();

        // group id, page id and param
        NodeBase.intsToBytes(new int[] { command, grpId, pageId }, 0, d, idx, 3, 4);

        // The command, group and page ints take 12 bytes, in the order that accept's case 11 reads
        // as is[0], is[1], is[2].
        idx += 12;

        for (InfoElement el : elements) {
            // Elements are written with 2-byte headers, matching the longId=true parse on the
            // receiving side.
            byte[] df = el.toBytes(false);
            for (int i = 0; i < df.length; i++) {
                d[idx + i] = df[i];
            }
            idx += df.length;
        }

        // all done
        f.setCommand(connection.allocateId(this));
        connection.route(f);

        return f;
    }

    @Override
    public final int getId() {
        // Fixed id; it is also passed as the sender argument of every frame built here.
        return 2055;
    }

    @Override
    public BusFrame createRequestFrame(int targetSerial) {
        // Code 10 with an empty payload is the form accept's case 10 expects for a current-count
        // request.
        BusFrame f = new BusFrame(
                3, true,
                targetSerial, 1,
                connection.getRoot().getSelfId(), getId(),
                10, 0);

        f.setCommand(connection.allocateId(this));
        connection.route(f);

        return f;
    }

    @Override
    public BusFrame createTimeFrame(int time, int adr) {
        // Sends time as one big-endian int under code 12, which accept handles as a clear-entry
        // request.
        BusFrame f = new BusFrame(
                3, true, adr, 1,
                connection.getRoot().getSelfId(), getId(),
                12, 4);

        byte[] d = f.getData();
        int idx = f.getHeaderLength();

        for (int i = 0; i < 4; i++) {
            d[idx + i] = (byte)((time >> ((3 - i) * 8)) & 0xff);
        }

        // all done
        f.setCommand(connection.allocateId(this));
        connection.route(f);

        return f;
    }

    @Override
    public boolean hasPending(FrameMessage msg) {
        // requests need a session, answers are always accepted
        boolean result = (msg instanceof BusFrame)
                && (!((BusFrame)msg).isRequest() || this.session != null);

        // Rejections here set the same state 19 as a request that arrives in accept with no
        // session.
        if (!result) {
            TimerService.instance.setState(19);
        }

        return result;
    }

    @Override
    public final int getType() {
        // Base value 0xC, plus 0x1 with a listener and 0x2 with a session; with both attached the
        // result is 0xF.
        int type = 0xC;

        if (listener != null) {
            type |= 0x1;
        }

        if (session != null) {
            type |= 0x2;
        }

        return type;
    }
}
