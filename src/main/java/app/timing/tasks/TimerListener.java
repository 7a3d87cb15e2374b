package app.timing.tasks;

/**
 * Polled by its owning TickTimer on each tick. It can fire that owner itself once attach has been
 * called.
 */
public abstract class TimerListener {
	
	private TickTimer owner;

	public final void notifyOwner() {
		TickTimer o = owner;
		// Before attach, notifyOwner does nothing.
		if (o != null) o.fire();
	}
	
	public abstract boolean isDone();

	public final void attach(TickTimer owner) {
		this.owner = owner;
	}
	
	public void reset() {
		
	}

}
