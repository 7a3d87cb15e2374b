/*
 * A countdown timer that polls its TimerListeners on each tick. After interval ticks it fires its
 * parent and reloads the count; listeners can also fire their owner directly.
 */
package app.timing.tasks;

public abstract class TickTimer {
	
	/**
	 * remaining counts down from interval; an interval of 0 or 1 fires the parent on every tick.
	 */
	protected int interval, remaining;
    
    protected TimerListener[] listeners;
    
    protected TickTimer parent;

	public TickTimer(int interval) {
		this.listeners = new TimerListener[0];
		this.interval = interval;
		this.remaining = interval;
		this.parent = null;
	}
	
	public TickTimer() {
		this(1);
	}

	public final void addListener(TimerListener l) {
		TimerListener[] copy = listeners;
		int len = copy.length;
		TimerListener[] a = new TimerListener[len + 1];
		// The newest listener goes first, so the downward loops in tick and resetListeners reach
		// it last.
		a[0] = l;
		System.arraycopy(copy, 0, a, 1, len);
		listeners = a;
		// Binds the listener so that notifyOwner fires this timer.
		l.attach(this);
	}
	
	public final void resetListeners() {
		for (int i = listeners.length -1; i >= 0; --i) listeners[i].reset();
	}
	
	public abstract void fire();
	
	// Polls all listeners; once the countdown runs out, fires the parent and restarts the countdown.
	public void tick() {
		TickTimer p;
		for (int i = listeners.length -1; i >= 0; --i) listeners[i].isDone();
		// With interval 3, remaining goes 3, 2, 1, 0, so the parent fires on the third tick and
		// remaining returns to 3.
		if (remaining > 0) remaining--;
		if (remaining <= 0 && (p = parent) != null) {
			p.fire();
			remaining = interval;
		}
	}
}
