/*
 * A Task with id -1 tied to the thread that constructs it. prepare and start2 do nothing, because
 * the thread is already running.
 */
package app.timing.tasks;

class ThreadBoundTask extends Task {
	
	public ThreadBoundTask(int priority) {
		super(-1, priority);
		thread = Thread.currentThread();
	}

	@Override
	public final void prepare() {
		
	}

	@Override
	public final void start2() {
		
	}
}
