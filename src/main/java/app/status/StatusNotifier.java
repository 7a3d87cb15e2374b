package app.status;

import util.checksum.collect.ListenerList;

/**
 * Process-wide fallback state of the protection settings. The protection readers set it from the
 * setting group they read, and republish while it is not fresh; screens listen to its changes.
 */
public final class StatusNotifier implements StatusSource {
    private static final StatusNotifier INSTANCE = new StatusNotifier();

    private final ListenerList listeners = new ListenerList();
    private volatile boolean state;
    private volatile boolean fresh;

    public static StatusNotifier getInstance() {
        return INSTANCE;
    }

    public boolean getState() {
        return state;
    }

    /** Records the state; listeners hear it only when it changes. */
    public void setState(boolean state) {
        boolean changed = this.state != state;
        this.state = state;
        if (changed) {
            notifyListeners();
        }
    }

    public boolean isFresh() {
        return fresh;
    }

    public void markRefreshed() {
        fresh = true;
    }

    @Override
    public void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    /** Marks the state stale, so the readers publish it again, and reports it to every listener now. */
    @Override
    public void invalidate() {
        fresh = false;
        notifyListeners();
    }

    private void notifyListeners() {
        for (Object listener : listeners.toArray()) {
            ((StatusListener) listener).onStateChanged(state);
        }
    }
}
