package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.tCdcSgcb;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a start request on the first ready proxy. If none is ready but some have failed, the
 * request waits until one of them reports again.
 */
public class SessionManager implements SessionStarter, SessionListener {

    private Logger logger
            = LoggerFactory.getLogger(SessionManager.class);

    /**
     * Per proxy: null means no result yet, true means ready, false means failed. HashMap order is
     * unspecified, so which ready proxy runs first is unspecified too.
     */
    private Map<SessionProxy, Boolean> proxyResults
            = new HashMap<SessionProxy, Boolean>();

    private SessionListener downstream = null;

    private ActiveSession activeSession = null;

    /**
     * Non-empty only while activeSession is set. A successful run clears it.
     */
    private Set<SessionProxy> failedProxies = new HashSet<SessionProxy>();

    private class ActiveSession {
        private int recoveryId;

        private List<tCdcSgcb> settings;

        private SessionCallback callback;

        public ActiveSession(int id, List<tCdcSgcb> s, SessionCallback cb) {
            this.recoveryId = id;
            this.settings = s;
            this.callback = cb;
        }

        public SessionCallback getCallback() {
            return callback;
        }

        public int getId() {
            return recoveryId;
        }

        public List<tCdcSgcb> getSettings() {
            return settings;
        }
    }

    /**
     * Quits the active session once no proxy is left to wait for.
     */
    private void abortRecoveryIfFailed() {
        // Runs once no failed proxy is left to wait on. The session ends and the callback gets
        // onFailure.
        if (activeSession != null && failedProxies.isEmpty()) {
            logger.info("Session recovery failed, incorrect settings");
            activeSession.callback.onFailure();
            activeSession = null;
        }
    }

    /**
     * Attempt to run session on proxy, also sets ActiveSession to null if run succeeds.
     */
    private boolean runSessionOnProxy(SessionProxy proxy) {
        logger.debug("Run session on proxy {}", proxy.getClass().getSimpleName());
        // activeSession must be set when this is called.
        if (proxy.tryRun(activeSession.getId(),
                activeSession.getSettings(), activeSession.getCallback())) {

            failedProxies.clear();
            activeSession = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void start(int sessionId, List<tCdcSgcb> settings, SessionCallback callback) {

        // A start arriving while another session is active is answered with onSuccess at once and
        // not run.
        if (activeSession == null) {
            // mark that start request is being handled
            activeSession = new ActiveSession(sessionId, settings, callback);

            // enumerate proxies for details
            for (Map.Entry<SessionProxy, Boolean> px : proxyResults.entrySet()) {
                if (px.getValue() != null) {
                    if (!px.getValue()) {

                        // mark failed
                        failedProxies.add(px.getKey());
                    } else {

                        // this will clear active session if success
                        if (runSessionOnProxy(px.getKey())) {
                            return;
                        }
                    }
                }
            }

            if (!failedProxies.isEmpty()) {
                // wait for the state of the remaining proxies
                return;
            }
            activeSession = null;
        }

        // Also reached when no proxy ran and none is awaited.
        callback.onSuccess();
    }

    @Override
    public void setDownstream(SessionListener ds) {
        downstream = ds;
    }

    @Override
    public void onSessionOpened(int groups) {
        if (downstream != null) {
            downstream.onSessionOpened(groups);
        }
    }

    @Override
    public void onSessionClosed(int groups) {
        if (downstream != null) {
            downstream.onSessionClosed(groups);
        }
    }

    @Override
    public void onSessionError(int groups) {
        if (downstream != null) {
            downstream.onSessionError(groups);
        }
    }

    /**
     * Registers a proxy and attaches this manager to it.
     */
    public void registerProxy(SessionProxy proxy) {
        // Null and already registered proxies are ignored. New ones start with no result.
        if (proxy != null && !proxyResults.keySet().contains(proxy)) {
            proxyResults.put(proxy, null);

            // bind to proxy
            proxy.attach(this);
        }
    }

    /**
     * Detects state of proxy to start the pending request or report an error.
     */
    public synchronized void updateProxyResult(SessionProxy proxy, Boolean value) {
        if (proxyResults.containsKey(proxy)) {
            proxyResults.put(proxy, value);

            // Only proxies the active session is waiting on trigger work. A false result keeps the
            // proxy waited on.
            if (failedProxies.contains(proxy)) {
                if (value == null) {
                    failedProxies.remove(proxy);
                    abortRecoveryIfFailed();
                } else if (value) {
                    failedProxies.remove(proxy);

                    // If this run fails, the session keeps waiting on the remaining failed
                    // proxies, or ends below when none remain.
                    runSessionOnProxy(proxy);

                    // clear session if not complete
                    abortRecoveryIfFailed();
                }
            }
        }
    }
}
