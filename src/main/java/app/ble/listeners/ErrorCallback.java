/*
 * Callback with no arguments; TimedRequest keeps one beside its expiry time.
 */
package app.ble.listeners;

@FunctionalInterface
public interface ErrorCallback {
    void execute();
}
