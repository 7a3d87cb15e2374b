/*
 * Reports the whole seconds elapsed since a caller-given millisecond timestamp, measured against
 * the wall clock; fractions are dropped, so 1999 ms gives 1.
 */
package app.timing;

import java.util.concurrent.TimeUnit;

public final class ElapsedTimer {
    private final long startTime;

    public ElapsedTimer(long startTime) {
        this.startTime = startTime;
    }

    public final long elapsedSeconds() {
        long diff = System.currentTimeMillis() - startTime;
        return TimeUnit.MILLISECONDS.toSeconds(diff);
    }
}
