package app.accessory.pdm;

import app.timing.tasks.TimerListener;

/**
 * Timer task that drives a ControlAutoReader. It reports not done until a source is set.
 */
public final class HealthTask extends TimerListener {
    private ControlAutoReader source;

    public HealthTask() {
        super();
    }

    /**
     * Resets the source.
     * 
     */
    @Override
    public final void reset() {
        if (this.source != null) {
            this.source.reset();
        }
    }

    /**
     * Polls the source.
     * 
     * @return Result of the poll, or false without a source
     */
    @Override
    public final boolean isDone() {
        if (this.source != null) {
            return this.source.poll();
        }
        return false;
    }

    /**
     * Sets the control source for the task.
     * 
     * @param task the source
     */
    public final void setSource(ControlAutoReader task) {
        this.source = task;
    }
}
