/*
 * Encodes and decodes the alarm bus frames of one connected component, which can act both as
 * requester and as responder. createRecord, setTimeout and setFlag build request frames whose
 * payloads match what the request branch of accept parses. Each request gets a command id from the
 * connection before it is routed. accept splits frames into requests, answered from the
 * AlarmProvider, and replies, decoded and passed to the AlarmReporter, then dispatches on priority
 * 0, 1 or 2. Alarm lists travel as 22-byte records: filterAlarms selects up to ten, writeAlarm
 * encodes them and parseAlarms reads them back.
 */
package alarm.cdc;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import app.routing.NodeBase;
import app.timing.tasks.TimerService;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

public final class AlarmProtocolHandler extends AbstractConnectedItem implements AlarmSession {

    /**
     * Receives decoded replies; when non-null, replies are processed and getType reports the low
     * bit.
     */
    private AlarmReporter handler;
    /**
     * Answers incoming requests; while null, hasPending rejects requests and accept sets timer
     * state 19 instead of replying.
     */
    private AlarmProvider dataSource;

    // Keeps at most 10 matching alarms, in reverse order; with a sequence number or time given,
    // only alarms older than it are kept.
    public static final tCdcAlm[] filterAlarms(tCdcAlm[] alms, String shortName, int logBookMask, int severityMask, DateTimeFormatTI081 time, int minSeqNb) {
        // Accepted alarms are written from slot 9 downward. A rejected alarm is still stored, but
        // nb++ frees that slot for the next one. The loop therefore stops after ten accepted
        // alarms or at the end of the input. An empty mask rejects everything, and a null
        // shortName disables the name test.
        tCdcAlm buffer[] = new tCdcAlm[10];
        int nb = 9;
        int index = 0;
        while (index < alms.length && nb >= 0) {
            tCdcAlm alm = alms[index++];
            buffer[nb--] = alm;
            if (((alm.getLogBook() & logBookMask) == 0)
                    || ((minSeqNb > 0) && (minSeqNb <= alm.getSeqNb()))
                    || (shortName != null && !shortName.equalsIgnoreCase(alm.getShortName()))
                    || ((alm.getSeverity() & severityMask) == 0)) {
                // A minSeqNb of 0 or less, or a time whose millis is 0 or less, switches that
                // filter off. When the time filter is active, an alarm without a time is rejected.
                nb++;
            } else if (time != null) {
                long millis = time.GetTimeInMillis();
                if (millis > 0 && (alm.getTime() == null || millis <= alm.getTime().getMse())) {
                    nb++;
                }
            }
        }
        // nb is -1 only when all ten slots filled; the full buffer is returned then. Example:
        // three accepted alarms leave nb at 6, nb++ gives 7, and buffer[7..9] is copied into a
        // 3-element array.
        if (nb >= 0) {
            nb++;
            tCdcAlm fbuffer[] = new tCdcAlm[10 - nb];
            System.arraycopy(buffer, nb, fbuffer, 0, fbuffer.length);
            buffer = fbuffer;
        }
        return buffer;
    }

    // Each alarm record takes 22 bytes.
    private static final tCdcAlm[] parseAlarms(byte[] buf, int dataOffset) {
        // Trailing bytes that do not fill a whole record are ignored. The array is filled from its
        // last index down, so the result is in reverse wire order.
        tCdcAlm[] alms = new tCdcAlm[(buf.length - dataOffset) / 22];
        for (int i = alms.length - 1; i >= 0; i--) {
            // Record layout: id (2), time (10), sequence number (4, big-endian), status high byte,
            // data-set flag, one skipped byte, logbook, severity, one trailing byte.
            int index = (buf[dataOffset++] & 0xFF) << 8;
            index += (buf[dataOffset++] & 0xFF);
            DateTimeFormatTI081 time = DateTimeFormatTI081.GetDateTimeFormatTI081(buf, dataOffset);
            dataOffset += 10;
            int seqNb = (buf[dataOffset++] & 0xFF) << 24;
            seqNb += (buf[dataOffset++] & 0xFF) << 16;
            seqNb += (buf[dataOffset++] & 0xFF) << 8;
            seqNb += (buf[dataOffset++] & 0xFF);
            // Only the high byte of status is carried, so a wire value of 1 becomes status 256.
            int status = (buf[dataOffset++] & 0xFF) << 8;
            // A non-zero flag yields one shared empty array for both data sets; zero leaves both
            // null.
            tCdcCommon[] dataSetBeforeAlm = (buf[dataOffset++] == 0) ? null : new tCdcCommon[0];
            tCdcCommon[] dataSetAfterAlm = dataSetBeforeAlm;
            dataOffset++;
            int logBook = (buf[dataOffset++] & 0xFF);
            int severity = (buf[dataOffset++] & 0xFF);
            alms[i] = new tCdcAlm(
                    AlarmCatalog.nameForAlarmId(index),
                    time.getIntoTCdcTime(), severity, status,
                    logBook, seqNb, dataSetBeforeAlm, dataSetAfterAlm);
            dataOffset++;
        }
        return alms;
    }

    /**
     * Produces the layout parseAlarms reads. It writes record bytes 0 to 20 and leaves byte 21
     * untouched. The caller advances to the next record only when the returned id is positive.
     */
    private static final int writeAlarm(tCdcAlm alm, byte[] buffer, int offset) {
        int alarmId = AlarmCatalog.alarmIdOf(alm.getShortName());
        buffer[offset++] = (byte) ((alarmId >> 8) & 0xFF);
        buffer[offset++] = (byte) (alarmId & 0xFF);
        DateTimeFormatTI081 time = (alm.getTime() == null) ? null : new DateTimeFormatTI081(alm.getTime());
        if (time != null) {
            System.arraycopy(time.getIntoBytesFormatTI081(), 0, buffer, offset, 10);
        }
        // The 10-byte time slot is skipped even when the alarm has no time, leaving those bytes
        // zero.
        offset += 10;
        int seqNb = alm.getSeqNb();
        buffer[offset++] = (byte) ((seqNb >> 24) & 0xFF);
        buffer[offset++] = (byte) ((seqNb >> 16) & 0xFF);
        buffer[offset++] = (byte) ((seqNb >> 8) & 0xFF);
        buffer[offset++] = (byte) (seqNb & 0xFF);
        int index = alm.getStatus();
        // Status values up to 256 are sent as 256, so the high byte is at least 1. Example: status
        // 0 encodes as 0x01, status 512 as 0x02.
        if (index <= 256) {
            index = 256;
        }
        buffer[offset++] = (byte) ((index >> 8) & 0xFF);
        if (alm.getDataSetBeforeAlm() != null || alm.getDataSetAfterAlm() != null) {
            buffer[offset] = 1;
        }
        offset++;
        // The logbook goes out as two bytes, and its low byte lands where parseAlarms reads the
        // logbook.
        index = alm.getLogBook();
        buffer[offset++] = (byte) ((index >> 8) & 0xFF);
        buffer[offset++] = (byte) (index & 0xFF);
        buffer[offset] = (byte) (alm.getSeverity() & 0xFF);
        return alarmId;
    }

    @Override
    public void setFlag(int target, boolean value, int grp, int ind) {
        // Payload of 6 bytes: a value byte (1 for true), the group byte, then the index as 4
        // bytes. This is the same shape the priority-2 request branch of accept reads.
        BusFrame alm = new BusFrame(3, true, target, 1, connection.getRoot().getSelfId(), getId(), 2, 6);
        byte[] mesgBuf = alm.getData();
        int dataOffset = alm.getHeaderLength();
        if (value) {
            mesgBuf[dataOffset] = 1;
        }
        dataOffset++;
        mesgBuf[dataOffset++] = (byte) (grp & 0xFF);
        NodeBase.intsToBytes(new int[]{ind}, 0, mesgBuf, dataOffset, 1, 4);
        // The allocated command id is what later ties the reply frame back to this item.
        alm.setCommand(connection.allocateId(this));
        connection.route(alm);
    }

    /**
     * Requests are answered only when a provider exists. Replies are decoded only when a reporter
     * exists, and every other frame is dropped. The return value is the result of routing a reply,
     * so it is false for all decoded replies and for requests that produced no answer.
     */
    @Override
    public final boolean accept(FrameMessage message) {
        boolean alarmPush = false;
        if (message instanceof BusFrame) {
            BusFrame alm = (BusFrame) message;
            if (alm.isRequest()) {
                if (dataSource != null) {
                    int offset = alm.getHeaderLength();
                    int length = alm.getPayloadLength();
                    byte[] mesgBuf = alm.getData();
                    // Alarm-list query, laid out as createRecord writes it: byte 1 logbook mask,
                    // byte 3 filter type, bytes 4 to 11 time (type 1), bytes 12 to 15 sequence
                    // number (type 2), byte 16 severity mask.
                    if ((alm.getPriority() == 0) && (length >= 17)) {
                        int count = 0;
                        tCdcAlm[] res = dataSource.getAllAlarms();
                        if (res != null) {
                            offset++;
                            int lsk = mesgBuf[offset++] & 0xFF;
                            offset++;
                            int timFilter = mesgBuf[offset++] & 0xFF;
                            DateTimeFormatTI081 time = null;
                            if (timFilter == 1) {
                                time = DateTimeFormatTI081.GetDateTimeFormatTI081(mesgBuf, offset);
                            }
                            offset += 8;
                            int seqNb = 0;
                            if (timFilter == 2) {
                                seqNb = (mesgBuf[offset++] & 0xFF) << 24;
                                seqNb += (mesgBuf[offset++] & 0xFF) << 16;
                                seqNb += (mesgBuf[offset++] & 0xFF) << 8;
                                seqNb += (mesgBuf[offset++] & 0xFF);
                            } else {
                                offset += 4;
                            }
                            int asq = mesgBuf[offset] & 0xFF;
                            res = filterAlarms(res, null, lsk, asq, time, seqNb);
                            count = res.length;
                            if (count > 10) {
                                count = 10;
                            }
                        }
                        // The reply is a 20-byte header followed by 22 bytes per alarm. The header
                        // holds the 17 request bytes echoed back, a zero byte, the count, and a
                        // flag set when the list filled all ten slots.
                        mesgBuf = new byte[count * 22 + 20];
                        System.arraycopy(alm.getData(), alm.getHeaderLength(), mesgBuf, 0, 17);
                        mesgBuf[17] = 0;
                        mesgBuf[18] = (byte) (count & 0xFF);
                        int doffset = 20;
                        if (count > 0) {
                            if (count >= 10) {
                                mesgBuf[19] = 1;
                            }
                            // Writing from the last element down undoes the reversal done by
                            // filterAlarms. If an alarm maps to an id of 0 or less, doffset stays
                            // put and the next alarm overwrites that slot.
                            for (int i = count - 1; i >= 0; i--) {
                                if (writeAlarm(res[i], mesgBuf, doffset) > 0) {
                                    doffset += 22;
                                }
                            }
                        }
                        alm = alm.withPayload(mesgBuf);
                        alarmPush = connection.route(alm);
                    } else if ((alm.getPriority() == 1) && (length == 6)) {
                        int more = 0;
                        for (int i = offset + 2; i < (offset + 6); i++) {
                            more += ((mesgBuf[i] & 0xFF) << ((offset + 5 - i) << 3));
                        }
                        AlarmItem va = dataSource.getEntry(more);
                        if (va != null) {
                            length = va.getContent().length;
                            // Reply layout: bytes 2 to 5 id, 6 and 7 type, byte 9 the low byte of
                            // the content length, content from byte 10.
                            byte[] rplMsg = new byte[length + 10];
                            rplMsg[2] = (byte) ((va.getId() >> 24) & 0xFF);
                            rplMsg[3] = (byte) ((va.getId() >> 16) & 0xFF);
                            rplMsg[4] = (byte) ((va.getId() >> 8) & 0xFF);
                            rplMsg[5] = (byte) (va.getId() & 0xFF);
                            rplMsg[6] = (byte) ((va.getType() >> 8) & 0xFF);
                            rplMsg[7] = (byte) (va.getType() & 0xFF);
                            rplMsg[9] = (byte) length;
                            System.arraycopy(va.getContent(), 0, rplMsg, 10, va.getContent().length);
                            alm = alm.withPayload(rplMsg);
                            alarmPush = connection.route(alm);
                        }
                    } else if ((alm.getPriority() == 2) && (length >= 6)) {
                        boolean areChg = false;
                        if (mesgBuf[offset++] != 0) {
                            areChg = true;
                        }
                        int grp = mesgBuf[offset++] & 0xFF;
                        int ind = 0;
                        for (int i = offset; i < (offset + 4); i++) {
                            ind += ((mesgBuf[i] & 0xFF) << ((offset + 3 - i) << 3));
                        }
                        TripRecord trp = dataSource.getAlarmSet(grp, ind);
                        if (trp != null) {
                            alm = alm.withPayload(trp.toBytes(areChg));
                            alarmPush = connection.route(alm);
                        }
                    }
                    // No match, a null lookup or a failed route all land here, including a query
                    // priority that none of the branches handle.
                    if (!alarmPush) {
                        TimerService.instance.setState(9);
                    }
                } else {
                    TimerService.instance.setState(19);
                }
            } else if (handler != null) {
                int offset = alm.getHeaderLength();
                int length = alm.getPayloadLength();
                byte[] mesgBuf = alm.getData();
                // Any reply whose command is not 31 ends this item's registration with the
                // connection.
                if (alm.getCommand() != 31) {
                    connection.unregister(this);
                }
                if ((alm.getPriority() == 0) && (length >= 20)) {
                    // Count is read from bytes 12 to 15, the flag from byte 19, and records start
                    // at byte 20. Byte 19 is where the request branch puts its full-list flag.
                    offset += 12;
                    int count = ((mesgBuf[offset++] & 0xFF) << 24);
                    count += ((mesgBuf[offset++] & 0xFF) << 16);
                    count += ((mesgBuf[offset++] & 0xFF) << 8);
                    count += (mesgBuf[offset++] & 0xFF);
                    offset += 3;
                    boolean isGrw = (mesgBuf[offset++] != 0) ? true : false;
                    handler.notifyAlarms(alm.getGroup(), isGrw, parseAlarms(mesgBuf, offset), count);
                } else if ((alm.getPriority() == 1) && (length >= 10)) {
                    offset += 2;
                    int value = ((mesgBuf[offset++] & 0xFF) << 24);
                    value += ((mesgBuf[offset++] & 0xFF) << 16);
                    value += ((mesgBuf[offset++] & 0xFF) << 8);
                    value += (mesgBuf[offset++] & 0xFF);
                    int type = ((mesgBuf[offset++] & 0xFF) << 8);
                    type += (mesgBuf[offset++] & 0xFF);
                    offset++;
                    int data = (mesgBuf[offset] & 0xFF);
                    // Compares the declared content length plus its position with the buffer
                    // length before passing the buffer and start index on.
                    if (data + offset <= mesgBuf.length) {
                        handler.writeBytes(alm.getGroup(), value, type, mesgBuf, offset + 1);
                    }
                } else if ((alm.getPriority() == 2) && (length >= 6)) {
                    int grp = mesgBuf[offset++] & 0xFF;
                    byte setIndex = mesgBuf[offset++];
                    int ind = ((mesgBuf[offset++] & 0xFF) << 24);
                    ind += ((mesgBuf[offset++] & 0xFF) << 16);
                    ind += ((mesgBuf[offset++] & 0xFF) << 8);
                    ind += (mesgBuf[offset++] & 0xFF);
                    // Only group 1 is reported. A non-positive index is replaced by 1 as the trip
                    // id, but the original index is still passed on.
                    TripRecord trp = TripRecord.parseCompactRecord(mesgBuf, offset);
                    if (trp != null) {
                        if (grp == 1) {
                            trp.tripId = (ind > 0) ? ind : 1;
                            handler.notifySet(alm.getGroup(), setIndex, ind, trp);
                        }
                    }
                }
            }
        }
        return alarmPush;
    }

    @Override
    public final int getId() {
        // Also used as the sender id in every frame built here.
        return 2245;
    }

    @Override
    public void setTimeout(int target, int entryId) {
        // The two 0xFF bytes fill bytes 0 and 1, so entryId sits in bytes 2 to 5, where the
        // priority-1 request branch reads it.
        BusFrame alm = new BusFrame(3, true, target, 1, connection.getRoot().getSelfId(), getId(), 1, 6);
        byte[] mesgBuf = alm.getData();
        int dataOffset = alm.getHeaderLength();
        mesgBuf[dataOffset++] = (byte) 0xFF;
        mesgBuf[dataOffset++] = (byte) 0xFF;
        mesgBuf[dataOffset++] = (byte) ((entryId >> 24) & 0xFF);
        mesgBuf[dataOffset++] = (byte) ((entryId >> 16) & 0xFF);
        mesgBuf[dataOffset++] = (byte) ((entryId >> 8) & 0xFF);
        mesgBuf[dataOffset++] = (byte) (entryId & 0xFF);
        alm.setCommand(connection.allocateId(this));
        connection.route(alm);
    }

    @Override
    public final boolean hasPending(FrameMessage message) {
        // Every BusFrame passes except a request arriving while no provider is set. Any rejection
        // sets timer state 19.
        boolean canDecode = false;
        if (message instanceof BusFrame) {
            canDecode = true;
            BusFrame alm = (BusFrame) message;
            if (alm.isRequest() && dataSource == null) {
                canDecode = false;
            }
        }
        if (!canDecode) {
            TimerService.instance.setState(19);
        }
        return canDecode;
    }

    @Override
    public final int getType() {
        // Example: a reporter only gives 13, a provider only gives 14, both give 15, and neither
        // gives 12.
        int type = (handler != null) ? 13 : 12;
        if (dataSource != null) {
            type |= 2;
        }
        return type;
    }

    @Override
    public BusFrame createRecord(int target, int filterType, DateTimeFormatTI081 time, int seqNb, int logBookMask, int severityMask) {
        // Builds the 17-byte priority-0 query. The time is copied only for filter type 1, so time
        // must be non-null then. The sequence number is always written, whatever the filter type.
        // The frame is routed before being returned.
        BusFrame alm = new BusFrame(3, true, target, 1, connection.getRoot().getSelfId(), getId(), 0, 17);
        byte[] mesgBuf = alm.getData();
        int dataOffset = alm.getHeaderLength();
        mesgBuf[dataOffset++] = (byte) 0;
        mesgBuf[dataOffset++] = (byte) (logBookMask & 0xFF);
        mesgBuf[dataOffset++] = (byte) 0;
        mesgBuf[dataOffset++] = (byte) (filterType & 0xFF);
        if (filterType == 1) {
            System.arraycopy(time.getIntoBytesFormatTI081(), 0, mesgBuf, dataOffset, 8);
        }
        dataOffset += 8;
        mesgBuf[dataOffset++] = (byte) ((seqNb >> 24) & 0xFF);
        mesgBuf[dataOffset++] = (byte) ((seqNb >> 16) & 0xFF);
        mesgBuf[dataOffset++] = (byte) ((seqNb >> 8) & 0xFF);
        mesgBuf[dataOffset++] = (byte) (seqNb & 0xFF);
        mesgBuf[dataOffset++] = (byte) (severityMask & 0xFF);
        alm.setCommand(connection.allocateId(this));
        connection.route(alm);
        return alm;
    }

    @Override
    public final void attachSink(AlarmReporter reporter) {
        // The identity check makes repeating the call with the same reporter a no-op, so
        // attachSession runs once per new reporter.
        if (this.handler != reporter) {
            this.handler = reporter;
            reporter.attachSession(this);
        }
    }

}
