package app.ble.listeners;

/**
 * A dashboard page that reloads its data when the parent's refresh action runs.
 */
public interface RefreshableTab {
    void refresh();
}
