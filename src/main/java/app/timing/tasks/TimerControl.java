/*
 * Contract for clearing and storing a value with flags, implemented per calling thread by
 * TaskScheduler.
 */
package app.timing.tasks;

public interface TimerControl {

	public void clear();
	
	public int setValue(int value, int flags);
	
}
