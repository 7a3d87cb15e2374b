package app.mode;

import app.timing.tasks.TimerListener;

/**
 * Timer listener that polls the mode reader and resets it with the timer.
 */
public final class ModeAdapter extends TimerListener {

    private ModeReader reader;

    public void setReader(ModeReader reader) {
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
