/*
 * Bridges a timer task to an Engine: timer reset resets it, and each isDone runs one poll, giving
 * false until an engine is set.
 */
package app.cdc.poll;

import app.timing.tasks.TimerListener;

public final class EngineAdapter extends TimerListener {
    private Engine engine;

    @Override
    public final void reset() {
        if (this.engine != null) {
            this.engine.reset();
        }
    }

    @Override
    public final boolean isDone() {
        return this.engine != null ? this.engine.poll() : false;
    }

    public final void setEngine(Engine engine) {
        this.engine = engine;
    }

}
