/*
 * Maps a setting group index to its localized name. Indices 0 to 3 use the array below in order,
 * and any other index gives an empty string.
 */
package com.welvibex.ui.utils;

import android.content.Context;

import app.res.strings.StringIds;

public class SettingGroupNames {

    private static final int[] settingGroupIds = new int[]{
            StringIds.setting_group_a,
            StringIds.setting_group_b,
            StringIds.erms,
            StringIds.fallback
    };

    public static String getSettingGroupName(Context context, int settingGroup) {
        // For example, 2 returns the erms string, while -1 or 4 return "" without calling
        // getString.
        if (settingGroup < 0 || settingGroup >= settingGroupIds.length) {
            return "";
        }

        return context.getString(settingGroupIds[settingGroup]);
    }
}
