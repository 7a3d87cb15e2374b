package app.status;

/**
 * Source of the fallback state that screens watch; invalidate() reports the current state again.
 */
public interface StatusSource {
    void addListener(StatusListener listener);

    void removeListener(StatusListener listener);

    void invalidate();
}
