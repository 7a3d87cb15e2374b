/*
 * A TickTimer that ticks only on counts matching its period and offset. Its own fire does nothing.
 */
package app.timing.tasks;

public class TickTask extends TickTimer {
	
	private short offset, period;
	
	public TickTask(int period, int offset) {
		this.offset = (short) offset;
		this.period = (short) period;
	}
	
	public TickTask() {
		this(0, 0);
	}
	
	@Override
	public final void fire() {
		
	}
	
	public final void onTick(int tick){
		// Period 0 ticks on every count; period 4 with offset 1 ticks on 1, 5, 9 and so on.
		if (period == 0 || tick % period == offset) {
			tick();
		}
	}
}
