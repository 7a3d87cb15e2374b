package sync.wait;

import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

public class VariableWaiter {

    public static long pollInterval = 50L;

    public static void awaitInitialized(Supplier<?> var, long timeoutMillis) throws InterruptedException, TimeoutException {
        long currentTime = 0L;
        while (var.get() == null && (currentTime < timeoutMillis)) {
            long currentPollInterval = pollInterval;
            Thread.sleep(currentPollInterval);
            currentTime+=currentPollInterval;
        }

        if (var.get() == null) {
            throw new TimeoutException("Timeout waiting for variable initialization");
        }
    }

}
