/*
 * Blocks the calling thread, polling a Callable until it returns non-null, and throws
 * TimeoutException once the time budget is used up.
 */
package sync.wait;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public class VariableWaiter {

    /**
     * Public, mutable and shared by all callers. It is read once per loop pass, so a change takes
     * effect at the next sleep.
     */
    public static long pollInterval = 50L;

    /**
     * Only sleep time is counted, not the time spent in call(), so the real wait can exceed
     * timeoutMillis. With a timeout of 120 and an interval of 50, the loop sleeps three times for
     * 150 ms in total. The final check still accepts a value that arrived during the last sleep,
     * and a timeout of zero or less means no sleep.
     */
    public static void awaitInitialized(Callable<?> var, long timeoutMillis) throws Exception {
        long currentTime = 0L;
        while (var.call() == null && (currentTime < timeoutMillis)) {
            long currentPollInterval = pollInterval;
            Thread.sleep(currentPollInterval);
            currentTime+=currentPollInterval;
        }

        if (var.call() == null) {
            throw new TimeoutException("Timeout waiting for variable initialization");
        }
    }

}
