package app.resources3;

/**
 * Re-exports the raw resource ids of R under the same names.
 */
public final class AlarmResources {

    public final static int alarms = R.raw.alarms;

    public final static int values = R.raw.values;

    public final static int harmonics = R.raw.harmonics;

}
