package com.welvibex.pdm.toli2pdm.apps;

import app.timing.tasks.TimerListener;

/**
 * Runs the queued application requests of a Pdm2AppsProxy on the signal task.
 */
public final class ProxyBinding extends TimerListener {

    private Pdm2AppsProxy proxy;

    @Override
    public final void reset() {
        if (proxy != null) {
            proxy.reset();
        }
    }

    @Override
    public final boolean isDone() {
        return proxy != null && proxy.poll();
    }

    public final void setProxy(Pdm2AppsProxy proxy) {
        this.proxy = proxy;
    }
}
