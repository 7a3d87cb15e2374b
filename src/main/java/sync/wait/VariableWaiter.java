package sync.wait;

import java.util.concurrent.TimeoutException;

public class VariableWaiter {

    public static long pollInterval = 50L;

    public static void awaitInitialized(Object var, long timeoutMillis) throws InterruptedException, TimeoutException {
        long currentTime = 0L;
        while (var == null && (currentTime < timeoutMillis)) {
            long currentPollInterval = pollInterval;
            Thread.sleep(currentPollInterval);
            currentTime+=currentPollInterval;
        }

        if (var == null) {
            throw new TimeoutException("Timeout waiting for variable initialization");
        }
    }

}
