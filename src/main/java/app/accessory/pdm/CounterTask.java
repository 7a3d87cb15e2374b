/*
 * Timer task that hands reset and completion checks to an optional reader. With no reader set,
 * reset does nothing and the task never reports done.
 */
package app.accessory.pdm;

import app.timing.tasks.TimerListener;

public final class CounterTask extends TimerListener {
    private AccessoryReader source;

    @Override
    public final void reset() {
        if (this.source != null) {
            this.source.reset();
        }
    }

    @Override
    public final boolean isDone() {
        if (this.source != null) {
            return this.source.poll();
        }
        return false;
    }

    /**
     * Sets the value source.
     * 
     * @param task New Task.
     */
    public final void setSource(AccessoryReader task) {
        this.source = task;
    }
}
