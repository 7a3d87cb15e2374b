package com.welvibex.communication.data;

import com.welvibex.pdm.cdc.tCdcSgcb;

/**
 * Enum describing a setting group, and allowing to identify the active
 * setting group or the one currently edited.
 *
 */
public enum SettingGroup {
    /**
     * Constructor arguments are the names matched against the SGCB setting group names by fromName
     * and indexOfName.
     */
    SETTING_GROUP_A("SetA"),
    SETTING_GROUP_B("SetB"),
    SETTING_GROUP_ERMS("ERMS"),
    SETTING_GROUP_FALLBACK("Fallback"),
    NO_GROUP("NoGroup");

    private final String _groupName;

    SettingGroup (String groupName) {
        _groupName = groupName;
    }

    public String getGroupName(){
        return _groupName;
    }

    /**
     * Short code for the group; NO_GROUP gives an empty string.
     */
    public String getCode() {
        switch (this) {
            case SETTING_GROUP_A:
                return "A";
            case SETTING_GROUP_B:
                return "B";
            case SETTING_GROUP_ERMS:
                return "ERMS";
            case SETTING_GROUP_FALLBACK:
                return "FALLBACK";
            case NO_GROUP:
            default:
                return "";
        }
    }

    /**
     * Get the active setting group from a given sgcb.
     */
    public static SettingGroup getActiveGroup(tCdcSgcb sgcb) {
        // Returns null for a null SGCB or an out-of-range index, and NO_GROUP when the name at
        // that index is unknown.
        return sgcb == null ? null : fromIndex(sgcb, sgcb.getActiveSettingGroup());
    }

    /**
     * Get the setting group currently edited in a given sgcb.
     */
    public static SettingGroup getEditGroup(tCdcSgcb sgcb) {
        return sgcb == null ? null : fromIndex(sgcb, sgcb.getEditSettingGroup());
    }

    /**
     * Get the group matching a given index in a given sgcb.
     * Index is 0-based
     */
    private static SettingGroup fromIndex(tCdcSgcb sgcb, int groupIndex) {
        // A null name array or an index outside it gives null, never NO_GROUP.
        String[] groupNames = sgcb.getSettingGroupNames();
        if (groupNames == null || groupIndex < 0 || groupIndex >= groupNames.length){
            return null;
        }
        // Get the matching group, or NO_GROUP if the name is unknown
        return fromName(groupNames[groupIndex]);
    }

    /**
     * Get the index (0-based) matching a given group in a list of available groups.
     * Index is 0-based
     *
     * @param names available group names (0-based)
     */
    public static int indexOfName(SettingGroup group, String[] names) {
        // Exact, case-sensitive match on the group name; returns -1 when absent. The names array
        // must not be null.
        for (int i = 0; i < names.length; i++) {
            if (group.getGroupName().equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the setting group matching a given name
     */
    public static SettingGroup fromName(String name) {
        // A null or unmatched name gives NO_GROUP, so this never returns null.
        for (SettingGroup gp : SettingGroup.values()) {
            if (gp.getGroupName()!=null && gp.getGroupName().equals(name)){
                return gp;
            }
        }
        return NO_GROUP;
    }
}
