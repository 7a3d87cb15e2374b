/*
 * Base for schedulable units. It carries an id, a priority, an optional thread and public value,
 * flags and state slots that TaskScheduler reads and writes. Subclasses start work in start2, and
 * stop clears the thread field that their run loops check.
 */
package app.timing.tasks;

public abstract class Task {
	
	private byte taskId;
	
	public int value, flags;

	protected int priority;
	
	public byte state;

	protected String name;

	protected Thread thread;
	
	/**
	 * The id is narrowed to a byte, so -1 stays -1 and 200 reads back as -56 from getTaskId.
	 */
	Task(int taskId, int priority) {
		this.taskId = (byte) taskId;
		this.priority = priority;
	}
	
	public final int getTaskId() {
		return taskId;
	}
	
	// -------------------- INTERFACE  --------------------------------
	
	public abstract void prepare();
	
	public abstract void start2();
	
	// -------------------- IMPLEMENTATION --------------------------------

	public void stop() {
		// Clearing the field is the only stop signal; loops that poll thread exit on their next
		// check.
		thread = null;
	}
}
