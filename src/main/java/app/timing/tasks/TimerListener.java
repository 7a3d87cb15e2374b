package app.timing.tasks;

public abstract class TimerListener {
	
	private Timer2 owner;

	public final void notifyOwner() {
		Timer2 o = owner;
		// Does nothing until attach has set an owner.
		if (o != null) o.fire();
	}
	
	public abstract boolean isDone();

	public final void attach(Timer2 owner) {
		this.owner = owner;
	}
	
	public void reset() {
		
	}

}
