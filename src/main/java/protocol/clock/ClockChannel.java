package protocol.clock;

import app.clock.Clock;
import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Bus node of the clock protocol (id 2239). A time travels as the 6 ULP bytes of
 * DateTimeFormatTI081 (seconds since 2000, then flags and milliseconds), counted on the unit's wall
 * clock: the phone's fields taken as UTC, as BcrCounter reads them back. Priority 0 reads the time
 * and priority 1 sets it. Replies go to the listener; requests from the bus are answered from the
 * Clock source, and refused with state 19 while there is none.
 */
public class ClockChannel extends AbstractConnectedItem implements ClockEndpoint {

    private ClockListener listener;
    private Clock source;

    public void setSource(Clock source) {
        this.source = source;
    }

    private static long readUlp(byte[] data, int at) {
        long seconds = ((data[at] & 0xFFL) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
        return (int) seconds * 1000L + (((data[at + 4] & 3) << 8) | (data[at + 5] & 0xFF));
    }

    /** The ULP bytes of the time's fields read as UTC, the inverse of GetDateTimeFormatULP. */
    private static byte[] writeUlp(DateTimeFormatTI081 time) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(time.GetYear(), time.GetMonth() - 1, time.GetDay(), time.GetHours(), time.GetMinutes(), time.GetSeconds());
        int seconds = (int) (utc.getTimeInMillis() / 1000 - 946684800L);
        byte[] ulp = new byte[6];
        System.arraycopy(time.getIntoBytesFormatULP(), 0, ulp, 0, 6);
        for (int i = 0; i < 4; i++) {
            ulp[i] = (byte) (seconds >> (24 - 8 * i));
        }
        return ulp;
    }

    private void send(int group, int priority, byte[] payload) {
        BusFrame frame = new BusFrame(3, true, group, 1, connection.getRoot().getSelfId(), getId(), priority, payload.length);
        System.arraycopy(payload, 0, frame.getData(), frame.getHeaderLength(), payload.length);
        frame.setCommand(connection.allocateId(this));
        connection.route(frame);
    }

    @Override
    public int readCount() {
        return getStateVersion();
    }

    @Override
    public Endpoint[] readEntries() {
        return getDevices();
    }

    @Override
    public void refresh() {
        refreshDevices();
    }

    @Override
    public void requestTime(int group) {
        send(group, 0, new byte[0]);
    }

    @Override
    public void setClockFields(int group, int month, int day, int year, int hours, int minutes, int seconds, int millis) {
        DateTimeFormatTI081 time = new DateTimeFormatTI081(false, true, year, month, day,
                DateTimeFormatTI081.DayOfWeek.NOT_USED, hours, minutes, seconds, millis, true);
        send(group, 1, writeUlp(time));
    }

    @Override
    public void setHandler(ClockListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            if (listener != null) {
                listener.onAttached(this);
            }
        }
    }

    @Override
    public int getId() {
        return 2239;
    }

    /** Base 12, plus 1 with a listener and 2 while requests can be answered. */
    @Override
    public int getType() {
        return 12 | (listener != null ? 1 : 0) | (source != null ? 2 : 0);
    }

    @Override
    public boolean hasPending(FrameMessage message) {
        boolean pending = message instanceof BusFrame && (!((BusFrame) message).isRequest() || source != null);
        if (!pending) {
            TimerService.instance.setState(19);
        }
        return pending;
    }

    @Override
    public boolean accept(FrameMessage message) {
        if (!(message instanceof BusFrame)) {
            return false;
        }
        BusFrame frame = (BusFrame) message;
        byte[] data = frame.getData();
        int at = frame.getHeaderLength();
        if (frame.isRequest()) {
            if (source == null) {
                TimerService.instance.setState(19);
                return false;
            }
            if (frame.getPriority() == 1 && frame.getPayloadLength() >= 6) {
                source.setTime(DateTimeFormatTI081.GetDateTimeFormatULP(readUlp(data, at), false, true, true).GetTimeInMillis());
                return connection.route(frame.withPayload(null));
            }
            return connection.route(frame.withPayload(writeUlp(new DateTimeFormatTI081(source.getTime(), false, true, true))));
        }
        if (frame.getCommand() != 31) {
            connection.unregister(this);
        }
        if (listener != null && frame.getPriority() == 0 && frame.getPayloadLength() >= 6) {
            listener.onTime(frame.getGroup(), System.currentTimeMillis(), readUlp(data, at));
            return true;
        }
        return false;
    }
}
