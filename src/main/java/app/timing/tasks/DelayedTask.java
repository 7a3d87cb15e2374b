/*
 * A TickTask whose tick also reports a fixed duration of 800 to a settable TickListener, once per
 * registered TimerListener. It then counts down and fires the parent as TickTimer.tick does.
 */
package app.timing.tasks;

public class DelayedTask extends TickTask {
	
	public interface TickListener{
		
		public void onTick(int duration);
		
	}
	
	/**
	 * Starts as a no-op, so tick can run before setListener is called.
	 */
	private TickListener listener = new NoOpListener();
		
	public DelayedTask(int period, int offset) {
		super(period, offset);
	}
	
	public DelayedTask() {
		this(0, 0);
	}
	
	@Override
	public void tick() {
		TickTimer p;
		for (int i = listeners.length -1; i >= 0; --i) {
			// Called once per TimerListener, so with three listeners onTick(800) runs three times
			// per tick.
			listener.onTick(800);
			listeners[i].isDone();
		}
		if (remaining > 0) remaining--;
		if (remaining <= 0 && (p = parent) != null) {
			p.fire();
			remaining = interval;
		}
	}
	
	public void setListener(TickListener listener){
		this.listener = listener;
	}
	
	private class NoOpListener implements TickListener{
		@Override
		public void onTick(int duration){
			
		}
	}
	
}
