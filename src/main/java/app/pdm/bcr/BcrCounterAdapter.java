/*
 * Lets a timer task drive BcrCounter: reset clears its held value, and isDone returns whether
 * tryUpdate requested the time, or false when no counter is set.
 */
package app.pdm.bcr;

import app.timing.tasks.TimerListener;

public final class BcrCounterAdapter extends TimerListener {
	private BcrCounter counter;
	
	@Override
	public final void reset() {
		if(counter != null)
			counter.resetState();
	}
	
	@Override
	public final boolean isDone() {
		return counter != null ? counter.tryUpdate() : false;
	}

	public final void setCounter(BcrCounter value) {
		counter = value;
	}
}
