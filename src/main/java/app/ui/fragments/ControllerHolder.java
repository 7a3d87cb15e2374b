/*
 * Keeps a final AlarmHistoryFragment reference and declares itself an AlarmListener.
 */
package app.ui.fragments;

public class ControllerHolder implements AlarmHistoryFragment.AlarmListener {
    public final AlarmHistoryFragment controller;

    public ControllerHolder(AlarmHistoryFragment controller) {
        this.controller = controller;
    }

}
