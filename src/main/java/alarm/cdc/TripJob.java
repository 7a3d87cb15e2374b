/*
 * Adapts a ProtectionCdcReader to a timer task, forwarding reset and completion checks to the step
 * given through setStep; each isDone call polls that step once.
 */
package alarm.cdc;

import app.timing.tasks.TimerListener;

public final class TripJob extends TimerListener
{
    /** The step to drive. */
    private ProtectionCdcReader step;

    @Override
    public final void reset() {
        if (this.step != null) {
            this.step.reset();
        }
    }

    @Override
    public final boolean isDone() {
        // Stays false until setStep supplies a step, so an unset job never reports done.
        boolean done = false;

        if (this.step != null) {
            done = this.step.poll();
        }
        return (done);
    }

    public final void setStep(ProtectionCdcReader step) {
        this.step = step;
    }
}
