/*
 * Receives power changes as a boolean and pole changes as an integer state.
 */
package app.ble.listeners;

public interface PowerStateListener {
    void onPowerChanged(boolean value);
    void onPolesChanged(int state);
}
