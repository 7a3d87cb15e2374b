package app.control;

import app.timing.tasks.TimerListener;

/**
 * Timer listener that polls the control reader and resets it with the timer.
 */
public final class ControlAdapter extends TimerListener {

    private ControlReader reader;

    public void setControl(ControlReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean isDone() {
        return reader != null && reader.poll();
    }

    @Override
    public void reset() {
        if (reader != null) {
            reader.reset();
        }
    }
}
