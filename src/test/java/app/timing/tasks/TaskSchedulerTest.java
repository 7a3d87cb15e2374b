package app.timing.tasks;

import static org.junit.Assert.assertEquals;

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
}
