/*
 * Pairs a tCdcORef with an ErrorCallback, an absolute expiry time and a cancelled flag.
 */
package app.ble.records;

import app.ble.listeners.ErrorCallback;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class TimedRequest {
    public final tCdcORef reference;
    public final Long expiresAt;
    public boolean cancelled;
    public final ErrorCallback callback;

    public TimedRequest(tCdcORef ref, Long maxTime, ErrorCallback cb) {
        this.cancelled = false;
        this.reference = ref;
        // maxTime is a span in milliseconds; for example 5000 gives an expiry five seconds after
        // construction. A null maxTime throws on unboxing.
        this.expiresAt = System.currentTimeMillis() + maxTime;
        this.callback = cb;
    }
}
