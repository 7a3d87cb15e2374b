/*
 * Runs a dedicated thread that counts ticks and offers each count to every registered TickTask, so
 * each task decides by period and offset whether to tick. The thread then sleeps for the rest of
 * the interval, and it loops until stop clears the thread field. Tasks run in the order they were
 * added.
 */
package app.timing.tasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PeriodicTaskThread extends Task implements Runnable {

	private static Logger log = LoggerFactory.getLogger(PeriodicTaskThread.class);
	
	private TickTask[] tasks = new TickTask[0];
	
	/**
	 * interval is the target cycle length in milliseconds; tickCount is the number of cycles so
	 * far, starting at 1 on the first cycle.
	 */
	private int interval, tickCount;
	
	public PeriodicTaskThread(int taskId, String name, int interval, int priority, boolean start) {
		super(taskId, priority);
		this.interval =  interval;
		this.tickCount = 0;
		this.name = name;
		if (start) start2();
	}
	
	public PeriodicTaskThread(int taskId, String name, int interval, int priority) {
		this(taskId, name, interval, priority, false);
	}

	@Override
	public final void prepare() {
		for (int i = tasks.length -1; i >= 0; --i) tasks[i].resetListeners();
	}
	
	@Override
	public final void start2() {
		// A second call while a thread exists does nothing.
		if(this.thread == null){
			this.thread = new Thread(this, this.name);
			this.thread.start();
			// The priority is applied after start, so the thread may briefly run at the default
			// priority.
			this.thread.setPriority(priority);
		}
	}
	
	public final void addTask(TickTask task) {
		TickTask[] copy = tasks;
		int len = copy.length;
		// A new array one longer is built with the new task first, then the field is replaced; the
		// old array is never changed in place.
		TickTask[] a = new TickTask[len + 1];
		a[0] = task;
		System.arraycopy(copy, 0, a, 1, len);
		tasks = a;
	}
	
	@Override
	public final void run() {
		long currentTime, elapsed, sleepTime;
		// Task.stop sets thread to null, which ends the loop after the current cycle.
		while (this.thread != null){
			currentTime = System.currentTimeMillis();
			try {
				tickCount++;
				// Iterating from the end visits the oldest task first, because addTask puts new
				// tasks at index 0.
				for (int i = tasks.length -1; i >= 0; --i) tasks[i].onTick(tickCount);
			} catch (Exception exc){
				// An exception skips the remaining tasks for this cycle but does not end the loop.
				log.error(exc.toString(), exc);
			}
			synchronized(this){
				elapsed = System.currentTimeMillis() - currentTime;
				if(interval > elapsed){
					// With interval 50 and a cycle taking 12 ms, the thread sleeps 38 ms; a cycle
					// taking 60 ms starts the next one at once.
					sleepTime = interval - elapsed;
					try {
						// An interrupt ends the sleep early and the next cycle starts.
						Thread.sleep(sleepTime);
					} catch (InterruptedException interruptedexc){
						// no op
					} 
				}
			}
		}
	}
}
