package breaker.firmware;

import app.timing.tasks.TimerListener;

/**
 * Timer task that drives a FirmwareTracker. It reports not done until a tracker is set.
 */
public final class FirmwareTask extends TimerListener {
    /** Drives the firmware tracker. */
    private FirmwareTracker checker;

    /**
     * Instantiates a new instance.
     */
    public FirmwareTask() {
        super();
    }

    @Override
    public final void reset() {
        if (checker != null) {
            checker.reset();
        }
    }

    /**
     * Polls the firmware tracker.
     * 
     */
    @Override
    public final boolean isDone() {
        if (checker != null) {
            // True only when the tracker wrote a value on this tick.
            return checker.poll();
        }
        return false;
    }

    /**
     * Sets the firmware tracker used by this task.
     * 
     * @param checker the tracker
     */
    public final void setChecker(FirmwareTracker checker) {
        this.checker = checker;
    }
}
