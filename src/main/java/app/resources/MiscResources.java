/*
 * Three compile-time int constants with ascending, non-contiguous values, inlined where read.
 */
package app.resources;

public final class MiscResources {
    public static final int capture = 2131558403;

    public static final int encode = 2131558406;

    public static final int history = 2131558407;
}
