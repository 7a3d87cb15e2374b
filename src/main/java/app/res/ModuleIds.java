/*
 * Int identifiers named after modules; only harmonics is assigned in the static block, the others
 * inline.
 */
package app.res;

public final class ModuleIds {
    public static final int alarms = 2131755008;
    public static final int harmonics;
    public static final int seanalytics_module_info = 2131755016;
    public static final int semodulemanager_module_info = 2131755018;
    public static final int values = 2131755019;

    static {
        harmonics = 2131755012;
    }
}
