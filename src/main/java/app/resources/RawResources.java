/*
 * Holds one compile-time int constant, beep, inlined wherever it is read.
 */
package app.resources;

public final class RawResources {
    public static final int beep = 2131755011;
}
