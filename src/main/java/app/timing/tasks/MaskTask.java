/*
 * A TickTimer that a SignalThread drives by bit mask. checkMask ticks it when any of its bits were
 * raised, and fire raises its own mask back on the listening SignalThread.
 */
package app.timing.tasks;

public final class MaskTask extends TickTimer {
	
	private int mask;
	
	private SignalThread listener;
	
	public MaskTask(int mask, int interval) {
		super(interval);
		this.mask = mask;
	}
	
	public MaskTask(int mask) {
		this(mask, 0);
	}
	
	@Override
	public final void fire() {
		// The listener is set by SignalThread.addTask; until then fire does nothing.
		if (listener != null) listener.raiseFlags(mask);
	}
	
	public final void setListener(SignalThread listener) {
		this.listener = listener;
	}
	
	public final void checkMask(int mask) {
		// With an own mask of 0b0100, a raised 0b0110 overlaps and ticks, while 0b0011 does not.
		if ((mask & this.mask) != 0) tick();
		
	}
	
}
