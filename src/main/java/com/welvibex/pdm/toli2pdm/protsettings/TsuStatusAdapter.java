/*
 * Fits a SettingGroupController into the timer framework: reset forwards to the controller, and
 * isDone returns its poll result. While no controller is set, reset does nothing and isDone
 * returns false.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import app.timing.tasks.TimerListener;

public class TsuStatusAdapter extends TimerListener {

    private SettingGroupController session;

    public TsuStatusAdapter() {
    }

    @Override
    public final void reset() {
        if (null != session) {
            session.reset();
        }
    }

    @Override
    public final boolean isDone() {
        if (null != session) {
            return session.poll();
        }
        return false;
    }

    public final void setSession(SettingGroupController aSession) {
        this.session = aSession;
    }
}
