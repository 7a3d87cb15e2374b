/*
 * Serialises access to protection settings between one owner id and any number of queued group
 * requests; -1 means no owner. An id becomes owner through isOwnedBy when no owner exists, and
 * begin, finish and setPending act only for that owner. requestGroup queues a callback and may
 * adopt its group as the current one, and cancel or applyPending later resolve queued requests
 * with onFailure for the current group and onComplete for the others. begin and requestGroup save
 * the TimerService value and flags that setPending and applyPending restore.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import app.timing.tasks.TimerService;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

import java.util.HashSet;
import java.util.Set;

public class ProtectionSettingsManager
        implements SessionControl {

    /**
     * Owner of current session
     */
    private int activeId = -1;

    /**
     * Store used for entry bookkeeping; reset tolerates null, but begin, requestGroup and
     * applyPending call it directly.
     */
    private RecordStore session;

    /**
     * Group of the current session; requests for this group are the ones that get onFailure.
     */
    private ProtectionConfig.SettingGroup settingGroup;

    /**
     * Set by begin; tells setPending and applyPending to restore the saved TimerService state.
     */
    private boolean pendingApply;

    /**
     * TimerService value and flags captured by begin or requestGroup and written back through
     * setValue.
     */
    private int savedStateA;
    private int savedStateB;

    /**
     * Has no equals or hashCode override, so the set keeps every instance separately, even two
     * with the same group and callback.
     */
    private class PendingRequest {
        private boolean done = false;

        private final SessionControl.SessionCallback callback;

        private final ProtectionConfig.SettingGroup group;

        public PendingRequest(
                ProtectionConfig.SettingGroup g, SessionControl.SessionCallback cb) {
            group = g;
            callback = cb;
        }

        public final SessionControl.SessionCallback getCallback() {
            return callback;
        }

        public final ProtectionConfig.SettingGroup getGroup() {
            return group;
        }

        public boolean isDone() {
            return done;
        }

        public void markDone() {
            done = true;
        }
    }

    /**
     * Holds all pending group requests.
     */
    private Set<PendingRequest> requests = new HashSet<PendingRequest>();

    /**
     * Collects the done entries first, because removing from requests while iterating over it
     * would throw ConcurrentModificationException.
     */
    private void removeCompletedRequests() {

        Set<PendingRequest> toBeRemoved = new HashSet<PendingRequest>();
        for (PendingRequest p : requests) {
            if (p.isDone()) {
                toBeRemoved.add(p);
            }
        }

        requests.removeAll(toBeRemoved);
    }

    public ProtectionSettingsManager() {
        // Starts with no owner, no group and no requests; reset skips the session call because
        // activeId is -1.
        reset();
    }

    /**
     * Starts a new protection session on the resources owned by Id.
     * If Id does not own resources, the request is ignored.
     */
    @Override
    public synchronized void begin(final int id) {
        // Ignored unless id is the current owner; -1 never matches.
        if (activeId == id && id != -1) {
            session.clearEntry(id);

            session.countItems(activeId);

            // mark this session for apply at a later time
            pendingApply = true;

            // save state
            savedStateA = TimerService.instance.getValue();
            savedStateB = TimerService.instance.getFlags();
        }
    }

    /**
     * Finishes the session owned by id.
     */
    @Override
    public synchronized void finish(int id) {
        if (activeId == id && id != -1) {

            reset();
        }
    }

    /**
     * Sets the active id and notifies the pending requests.
     */
    @Override
    public synchronized void cancel(int id) {

        // The id is stored even when it is -1, before the branch below decides how to notify.
        activeId = id;

        // requests for the current group get onFailure, all others are
        // completed when no id is given
        if (id != -1) {
            // Requests for other groups stay queued, since only the matched ones are marked done.
            for (PendingRequest p : requests) {
                if (p.getGroup() == settingGroup) {
                    p.getCallback().onFailure(activeId);
                    p.markDone();
                }
            }
        } else {
            // Callbacks run before reset, because reset clears the request set without notifying
            // anyone.
            for (PendingRequest p : requests) {
                p.getCallback().onComplete();
                p.markDone();
            }

            reset();
        }

        removeCompletedRequests();
    }

    /**
     * Registers a request for a settings group. If no session is active,
     * the group becomes the current one.
     */
    @Override
    public synchronized void requestGroup(final ProtectionConfig.SettingGroup g,
                                          final SessionControl.SessionCallback c)  {

        requests.add(new PendingRequest(g, c));

        // Only the first request made while idle sets the group; later ones are just queued.
        if (activeId == -1 && settingGroup == null) {
            settingGroup = g;

            // Uses the session without a null check, so setSession must have been called before
            // this point.
            session.getCurrentCount();

            // save state
            savedStateA = TimerService.instance.getValue();
            savedStateB = TimerService.instance.getFlags();
        }
    }

    @Override
    public boolean isBusy() {
        // Busy means an owner is set, regardless of any queued requests.
        return (this.activeId != -1);
    }

    @Override
    public synchronized boolean isOwnedBy(int id, ProtectionConfig.SettingGroup g) {

        // The first caller while idle takes ownership and sets the group; any later caller,
        // including the same id, gets false.
        if (this.activeId == -1) {

            this.activeId = id;
            this.settingGroup = g;
            return true;
        }

        return false;
    }

    @Override
    public synchronized void setPending(int status, int id) {
        // Only status 0 from the owner after begin triggers the restore; other calls are ignored.
        if (status == 0
                && id == this.activeId && pendingApply) {

            // restore state contents
            if (TimerService.instance != null) {
                TimerService.instance.setValue(savedStateA, savedStateB);
            }

            reset();

            if (TimerService.instance != null) {
                TimerService.instance.clear();
            }
        }
    }

    public final synchronized void applyPending() {

        if (!requests.isEmpty()) {
            // Without a current group, the requests are dropped without any callback.
            if (settingGroup == null) {

                // no current group, drop all requests
                requests.clear();
            } else {

                // With a group but no owner, the requests stay queued for a later call.
                if (this.activeId != -1) {
                    for (PendingRequest p : requests) {
                        if (p.getGroup() == settingGroup) {
                            // requests for the current group get onFailure
                            p.getCallback().onFailure(this.activeId);
                        } else {
                            p.getCallback().onComplete();
                        }

                        p.markDone();
                    }
                }
            }

            // remove completed requests
            removeCompletedRequests();
        }

        // The owner branch does not clear pendingApply, so each later call repeats the restore and
        // the count.
        if (this.pendingApply) {

            if (this.activeId != -1) {
                if (TimerService.instance != null) {
                    TimerService.instance.setValue(savedStateA, savedStateB);
                }
                session.countItems(this.activeId);

                // clear state
                if (TimerService.instance != null) {
                    TimerService.instance.clear();
                }
            } else {
                reset();
            }
        }
    }


    public final void setSession(RecordStore s) {
        this.session = s;
    }

    @Override
    public final void reset() {
        settingGroup = null;
        // The hasEntry result is ignored; it is called only when there is an owner and a session.
        if (activeId != -1 && session != null) {
            session.hasEntry(activeId);
        }

        this.activeId = -1;
        pendingApply = false;
        // Queued requests are discarded without callbacks.
        requests.clear();
    }
}
