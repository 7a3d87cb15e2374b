/*
 * Interface for reading and replacing a time value held as a long.
 */
package app.clock;

public interface Clock {
    public long getTime();

    public void setTime(long time);
}
