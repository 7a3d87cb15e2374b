package app.timing.tasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SignalThread extends Task implements Runnable {

	private static Logger log = LoggerFactory.getLogger(SignalThread.class);
	
	private MaskTask[] tasks = new MaskTask[0];
	
	private int pending = 0;
	
	private short waitTime;
	
	public SignalThread(int taskId, String name, int waitTime, int priority, boolean start) {
		super(taskId, priority);
		// The wait time is narrowed to a short.
		this.waitTime =  (short) Math.min(waitTime, Short.MAX_VALUE);
		this.name = name;
		if (start) start2();
	}
	
	public SignalThread(int taskId, String name, int waitTime, int priority) {
		this(taskId, name, waitTime, priority, false);
	}

	@Override
	public final void prepare() {
		for (int i = tasks.length -1; i >= 0; --i) tasks[i].resetListeners();
	}
	
	@Override
	public final void start2() {
		if(this.thread == null){
			this.thread = new Thread(this, this.name);
			this.thread.start();
			this.thread.setPriority(priority);
		}
	}
	
	public final void addTask(MaskTask task) {
		MaskTask[] copy = tasks;
		int len = copy.length;
		MaskTask[] a = new MaskTask[len + 1];
		a[0] = task;
		System.arraycopy(copy, 0, a, 1, len);
		tasks = a;
		// Registering here makes the task's fire() raise its mask on this thread.
		task.setListener(this);
	}
	
	@Override
	public final void stop() {
		// Wakes run, which then sees the cleared thread, as a wait time of 0 waits until notified.
		synchronized(this){
			super.stop();
			this.notifyAll();
		}
	}
	
	public final void raiseFlags(int flags) {
		// Zero is ignored; flags raised before the thread wakes are merged into one pass.
		if (flags != 0) synchronized(this){
			this.pending |= flags;
			this.notifyAll();
		}
	}
	
	@Override
	public final void run() {
		int mask;
		while (true){
			if (this.thread == null) break;
			// Wait for raised flags (or the timeout), then take and clear them.
			synchronized(this){
				try {
					// Waits only when nothing is pending and not stopped, so earlier raises are not
					// lost; a wait time of 0 waits until notified.
					if (this.pending == 0 && this.thread != null) this.wait(waitTime);
				} catch (InterruptedException interruptedexc){
					// no op
				} 
				mask = this.pending;
				this.pending = 0;
			}
			try {
				// A timeout yields mask 0, which matches no task; one failing task skips the rest
				// for this mask.
				for (int i = tasks.length -1; i >= 0; --i) tasks[i].checkMask(mask);
			} catch (Exception exc){
				log.error(exc.toString(), exc);
			}
		}
	}
}
