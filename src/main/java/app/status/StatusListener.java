package app.status;

/**
 * Hears the fallback state of the protection settings (true while the fallback setting group is active).
 */
public interface StatusListener {
    void onStateChanged(boolean state);
}
