/*
 * Single-method callback for running an action that takes no arguments and returns nothing.
 */
package app.ble.listeners;

@FunctionalInterface
public interface ActionCallback {
    void execute3();
}
