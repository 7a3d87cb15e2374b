package app.timing.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TaskSchedulerTest {

    /**
     * The error state that bus replies carry is kept per thread, and a value stored without flags
     * reads back as 0.
     */
    @Test
    public void stateIsKeptPerThread() throws Exception {
        TaskScheduler scheduler = new TaskScheduler();
        TimerService.instance.setState(19);
        int[] other = new int[1];
        Thread thread = new Thread(() -> {
            TimerService.instance.setState(7);
            other[0] = TimerService.instance.getState();
        });
        thread.start();
        thread.join();
        assertEquals(7, other[0]);
        assertEquals(19, scheduler.getState());
        assertEquals(0, scheduler.setValue(16, 0));
        assertEquals(16, scheduler.setValue(16, 1));
    }

    /** A signal thread that waits without a timeout ends when it is stopped while idle. */
    @Test
    public void stoppedIdleSignalThreadEnds() throws Exception {
        SignalThread signals = new SignalThread(0, "signals", 0, 5, true);
        Thread thread = signals.thread;
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        signals.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
