/*
 * Global access point for per-thread value, flags and state operations. TaskScheduler implements
 * them and installs itself here.
 */
package app.timing.tasks;

public abstract class TimerService {

	/**
	 * Overwritten by each TaskScheduler constructed, and null until the first one is created.
	 */
	public static TimerService instance;
	
	public TimerService() {
		
	}
	
	public abstract void clear();
	
	public abstract int setValue(int value, int flags);
	
	public abstract int getState();

	public abstract int getFlags();

	public abstract int getValue();
	
	public abstract void setState(int state);
}
