package app.resources3;

/**
 * Re-exports the array resource ids of R under the same names.
 */
public final class AlarmResources {

    public final static int alarms = R.array.alarms;

    public final static int values = R.array.values;

    public final static int harmonics = R.array.harmonics;

}
