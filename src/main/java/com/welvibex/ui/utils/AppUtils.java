/*
 * Static UI helpers that turn durations, ages, maintenance identifiers and window types into
 * display text, compute a percentage ratio, check network connectivity and command expiry, find
 * the oldest file in a folder and set up a scrolling text view. They keep no state of their own.
 * Localized text comes through the given Context, and isCommandExpired reads the AppState and
 * CommonCache singletons.
 */
package com.welvibex.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcIns;

import java.io.File;

import app.bootstrap.StackManager;
import app.res.strings.StringIds;

public class AppUtils {
    /**
     * Integer division truncates, so 7199 seconds gives 1 hour.
     */
    public static int toHours(int seconds) {
        return seconds / 3600;
    }

    public static String getAppVersion(Context context) {
        return "4.1.0.0";
    }

    public static String getMaintenanceLabel(Context context, String datId) {
        int resourceId = -1;
        // Recognised identifiers select a string resource; any other identifier keeps the -1
        // sentinel and yields an empty string.
        switch (datId) {
            case "PrM_SCBR1_NextMaintLev0":
                resourceId = StringIds.assembly_date;
                break;
            case "PrM_SCBR1_NextMaintLev1":
                resourceId = StringIds.commissioning_date;
                break;
            case "PrM_SCBR1_NextMaintLev2":
                resourceId = StringIds.basic_maintenance;
                break;
            case "PrM_SCBR1_NextMaintLev3":
                resourceId = StringIds.standard_maintenance;
                break;
            case "PrM_SCBR1_NextMaintLev4":
                resourceId = StringIds.manufacturer_maintenance;
                break;
        }

        return resourceId == -1 ? "" : context.getString(resourceId);
    }

    public static String formatAge(Context context, long age) {
        // Milliseconds are truncated to whole days; below 31 days the plural label is used above 1
        // and the singular label for 0 or 1.
        int ageInDay = (int) (age / (1000 * 60 * 60 * 24));
        if (ageInDay < 31) {
            if (ageInDay > 1) return ageInDay + " " + context.getString(StringIds.days);
            else return ageInDay + " " + context.getString(StringIds.day);
        } else {
            // From 31 days on, months are days divided by 30 plus one: 31 and 45 days give 2, and
            // 60 days gives 3.
            int ageInMonth = ageInDay / 30 + 1;
            if (ageInMonth > 1) return ageInMonth + " " + context.getString(StringIds.months);
            else return ageInMonth + " " + context.getString(StringIds.month);
        }
    }

    public static tCdcBcr computeRatio(tCdcBcr valE, tCdcIns valIn) {

        // If either input is null the result is null; otherwise the actual value over the standard
        // value is scaled to percent and truncated, so 2 over 3 gives 66, and the result keeps the
        // actual value's source.
        if (valE != null && valIn != null) {

            return new tCdcBcr(valE.getSrc(), (long) (((float) (valE.getActVal()) / valIn.getStVal()) * 100.0f));
        }

        return null;
    }

    public static String getCurrentTimeText() {
        return StackManager.getVersion();
    }


    /**
     * True only when a ConnectivityManager exists and the active network is both available and
     * connected; no active network, or an exception (which is logged), gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();

                if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                    isConnected = true;
                }
            } catch (Exception e) {
                Log.e("ConnectionDetector", "connectivity", e);
            }
        }
        return isConnected;
    }

    public static boolean isCommandExpired(tCdcCommon cmd) {

        // While the USB link is ready, no command is treated as expired.
        if (AppState.getInstance().isUsbReady()) {
            return false;
        }

        Long currentTime = System.currentTimeMillis();
        CommonCache.Expiration expiration = CommonCache.getInstance().getExpiration(cmd.getSrc());
        // With no cached expiration for the source the command is not expired; otherwise it
        // expires once the deadline is strictly before now.
        return expiration != null && expiration.getExpiresAt() < currentTime;
    }


    /**
     * Finds the least recently modified file in the given directory.
     *
     * @param blePath
     * @return File
     */
    public static File findOldestFile(File blePath) {
        // Only regular files count; listFiles gives null for a non-directory or a read failure,
        // and then, as for an empty folder, the result is null.
        File[] files = blePath.listFiles(File::isFile);
        File lastModifiedFile = null;
        // find the oldest modified file.
        if (files != null) {
            long lastModifiedTime = Long.MAX_VALUE;
            for (File file : files) {
                if (file.lastModified() < lastModifiedTime) {
                    lastModifiedTime = file.lastModified();
                    lastModifiedFile = file;
                }
            }
        }
        return lastModifiedFile;
    }

    public static void enableMarquee(SETextView textView) {
        // A marquee only scrolls while the view is selected and single-line.
        textView.setSelected(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
    }

    public static String formatWindowType(Context context, String type, int i_tavg) {
        int stringId = -1;
        // Null is handled first because a string switch on null throws.
        if (type == null) {
            stringId = StringIds.unknown;
            return context.getString(stringId);
        }
        switch (type) {
            case "SlidingWindow":
                // For sliding windows, 1 selects the current label and any other value the power
                // label; unrecognised types are returned untranslated.
                if (i_tavg == 1)
                    stringId = StringIds.slidingwindow_current;
                else
                    stringId = StringIds.slidingwindow_power;
                break;
            case "SyncByCommIFx":
                stringId = StringIds.syncbycommifx;
                break;
            case "FixedWindow":
                stringId = StringIds.fixedwindow;
                break;
            case "SyncByCommIO":
                stringId = StringIds.syncbycommio;
                break;
            default:
                return type;
        }

        return context.getString(stringId);
    }
}
