/*
 * Keeps a registry of tasks and serves the TimerService calls from the calling thread's own task.
 * A ThreadBoundTask is registered on first use by an unknown thread. It also prepares, starts or
 * stops registered tasks by id, where a negative id selects all of them.
 */
package app.timing.tasks;

public final class TaskScheduler extends TimerService implements TimerControl {
	
	private Task[] tasks;
	
	public TaskScheduler() {
		// The most recently constructed scheduler becomes the global instance.
		TimerService.instance = this;
		tasks = new Task[0];
	}
	
	// Returns the task bound to the calling thread, registering a new one if there is none yet.
	private final Task taskForThread() {
		Thread t = Thread.currentThread();
		Task c = null;
		// The scan runs downward and keeps overwriting c, so if two tasks share the thread, the
		// one at the lowest index wins.
		for (int i=tasks.length - 1; i >=0; --i) {
			Task a = tasks[i];
			if (a.thread == t) c = a;
		}
		if (c == null) {
			// A task found through a cleared thread field is no longer matched, so after stop the
			// next call registers a fresh task with zeroed slots.
			c = new ThreadBoundTask(5);
			addTask(c);
		}
		return c;
	}

	@Override
	public final void clear() {
		setValue(0, 0);
	}
		
	@Override
	public final int setValue(int value, int flags) {
		Task task = taskForThread();
		if (task != null) {
			// Clearing the flags also clears the value, so setValue(7, 0) stores and returns 0.
			if (flags == 0) value = 0;
			task.value = value;
			task.flags = flags;
		}
		return value;
	}
	
	@Override
	public final int getState() {
		Task task = taskForThread();
		// state is a byte, so a stored 200 reads back as -56.
		return task != null ?  task.state : 0;
	}

	@Override
	public final int getFlags() {
		Task task = taskForThread();
		return task != null ? task.flags : 0;
	}

	@Override
	public final int getValue() {
		Task task = taskForThread();
		return task != null ? task.value : 0;
	}
	
	@Override
	public final void setState(int state) {
		Task task = taskForThread();
		if (task != null) task.state = (byte) state;
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	
	public synchronized void addTask(Task task){
		// New tasks are appended at the end, in registration order.
		Task[] taskArray = this.tasks;
		int length = taskArray.length;
		Task[] taskArray1 = new Task[length + 1];
		System.arraycopy(taskArray, 0, taskArray1, 0, length);
		taskArray1[length] = task;
		this.tasks = taskArray1;
	}
	
	public final void prepareTasks(int taskId) {
		// A negative taskId selects every task; otherwise only tasks whose sign-extended byte id
		// equals it are selected.
		for (int i = tasks.length - 1; i >= 0; --i) {
			Task task = tasks[i];
			if (
				taskId < 0 ||
				task.getTaskId() == taskId
			) task.prepare();
		}
	}
	
	/**
	 * Starts matching tasks through start2; thread-bound tasks do nothing here.
	 */
	public final void tickTasks(int taskId) {
		for (int i = tasks.length - 1; i >= 0; --i) {
			Task task = tasks[i];
			if (
				taskId < 0 ||
				task.getTaskId() == taskId
			) task.start2();
		}
	}
	
	/**
	 * Stop only clears each matching task's thread field.
	 */
	public final void stopTasks(int taskId) {
		for (int i = tasks.length - 1; i >= 0; --i) {
			Task task = tasks[i];
			if (
				taskId < 0 ||
				task.getTaskId() == taskId
			) task.stop();
		}
	}

	
	

}
