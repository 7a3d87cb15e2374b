/*
 * Tracks pending requests by id and runs each request's error callback once it has timed out.
 * putEntry takes the timeout from the CommonCache expiration for the request's reference, and a
 * duration of zero drops the entry instead. The single instance polls itself through ExpiryHandler
 * until stop is called. Polling and stop share a lock, so a stop and a scan never run at the same
 * time.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.ble.listeners.ErrorCallback;
import app.ble.records.TimedRequest;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcORef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringCache {
    public static ExpiringCache instance;

    /**
     * Timeout in milliseconds, used when the reference has no expiration in the cache or there is
     * no cache.
     */
    public static final Long defaultTimeout = 7 * 1000L;
    public boolean active;
    public final Object lock = new Object();
    /**
     * Keyed by a caller-chosen id; putting the same id again replaces its request.
     */
    public final ConcurrentHashMap<Integer, TimedRequest> entries = new ConcurrentHashMap<>();

    @SuppressLint("HandlerLeak")
    public final Handler handler = new ExpiryHandler();
    public CommonCache dataSource = null;

    /**
     * The single instance checks its entries every 3 s from its creation, against the expiries
     * that CommonCache keeps.
     */
    private ExpiringCache() {
        dataSource = CommonCache.getInstance();
        active = true;
        handler.sendEmptyMessage(1);
    }

    public static ExpiringCache getInstance() {
        if (instance == null) {
            instance = new ExpiringCache();
        }
        return instance;
    }

    public void clear() {
        entries.clear();
    }

    public TimedRequest getEntry(int id) {
        return entries.get(id);
    }

    public void putEntry(int id, tCdcORef reference, ErrorCallback callback) {
        if (reference != null && dataSource != null) {
            CommonCache.Expiration expiration = dataSource.getExpiration(reference);
            if (expiration != null) {
                long duration = dataSource.getExpiration(reference).getDuration();
                if (duration == 0) {
                    entries.remove(id);
                    return;
                }
                entries.put(id, new TimedRequest(reference, duration, callback));
                return;
            }
        }
        // A null reference also lands here with the default timeout, but the expiry scan skips
        // entries without a reference, so this handler never runs their callback.
        entries.put(id, new TimedRequest(reference, defaultTimeout, callback));
    }

    public void stop() {
        synchronized (lock) {
            this.active = false;
            handler.removeMessages(1);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so its messages run on the thread whose
     * Looper was current when the instance was first built.
     */
    public class ExpiryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Re-schedules itself while active, then checks every entry for expiry
                if (active) {
                    handler.sendEmptyMessageDelayed(1, 3 * 1000);
                }
                synchronized (lock) {
                    Long current = System.currentTimeMillis();
                    for (Map.Entry<Integer, TimedRequest> entry : entries.entrySet()) {
                        TimedRequest req = entry.getValue();
                        if (req == null || req.reference == null) {
                            continue;
                        }
                        CommonCache.Expiration expiration = dataSource.getExpiration(req.reference);
                        if (expiration != null) {
                            // A request is cancelled only when both the cache expiry and its own
                            // expiry lie in the past. For example, a cache expiry 1 s ago with a
                            // request expiry 2 s ahead leaves it active. The flag is recomputed on
                            // each pass, so the callback runs again every 3 s while both expiries
                            // stay in the past.
                            req.cancelled = expiration.getExpiresAt() < current && req.expiresAt < current;
                            if (req.cancelled && req.callback != null) {
                                req.callback.execute();
                            }
                        }
                    }
                }
            }
        }
    }
}
