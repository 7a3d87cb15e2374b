package sync.wait;

import org.junit.Test;

public class VariableWaiterTest {

    private volatile Object field;

    /** A field that another thread sets shortly after the wait begins ends the wait. */
    @Test
    public void fieldSetByAnotherThreadEndsTheWait() throws Exception {
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            field = "ready";
        }).start();
        VariableWaiter.awaitInitialized(() -> field, 5000);
    }
}
