/*
 * Turns a maintenance alarm list into display rows and records the latest basic, standard and
 * manufacturer maintenance details for analytics. getMaintenanceLabel maps a maintenance short
 * name to a localized label. getPreviousMaintenanceData uses that label both as each row's display
 * name and to decide which analytics keys to write.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;

import com.welvibex.lanrotec.ui.models.PreviousMaintenanceData;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcVsd;
import com.welvibex.ui.utils.ValueFormatter;

import analytics.AnalyticsManager;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * <h>MaintenanceUtils</h>
 * <p/>
 * This class provides logic for the maintenance
 * <p/>
 */
public class MaintenanceUtils {

    /**
     * The Last and Next entries of the same level share one label. Any other short name returns an
     * empty string, and a null short name throws, as a switch on a String does.
     */
    public static String getMaintenanceLabel(Context context, String shortName) {
        switch (shortName) {
            case "PrM_SCBR1_LastMaintLev0":
                return context.getString(StringRes.assembly_date);

            case "PrM_SCBR1_LastMaintLev1":
                return context.getString(StringRes.commissioning_date);

            case "PrM_SCBR1_LastMaintLev2":
            case "PrM_SCBR1_NextMaintLev2":
                return context.getString(StringRes.basic_maintenance);

            case "PrM_SCBR1_LastMaintLev3":
            case "PrM_SCBR1_NextMaintLev3":
                return context.getString(StringRes.standard_maintenance);

            case "PrM_SCBR1_LastMaintLev4":
            case "PrM_SCBR1_NextMaintLev4":
                return context.getString(StringRes.manufacturer_maintenance);
        }

        return "";
    }

    public static List<PreviousMaintenanceData> getPreviousMaintenanceData(Context context, tCdcAlmList maintenanceList) {
        List<PreviousMaintenanceData> maintenanceData = new ArrayList<>();
        // A null members array yields an empty list, and null entries are skipped.
        tCdcAlm[] members = maintenanceList.getMembers();

        if (members != null) {
            for (tCdcAlm member : members) {

                if (member != null) {
                    tCdcCommon[] arr;
                    // The date stays as the na string unless the alarm time is valid.
                    String date = context.getString(StringRes.na);
                    tCdcTime time = member.getTime();

                    if (time.isValid()) {
                        date = ValueFormatter.formatDate(time.getMse());
                    }

                    // Level 0 and level 1 entries, assembly and commissioning, get no row and no
                    // analytics.
                    if (!member.getShortName().equals("PrM_SCBR1_LastMaintLev0") && !member.getShortName().equals("PrM_SCBR1_LastMaintLev1")) {
                        // Get maintenance label to put the date in the correct label
                        String displayName = MaintenanceUtils.getMaintenanceLabel(context, member.getShortName());
                        String performedBy = "";
                        String servicedBy = "";
                        int seqNb = member.getSeqNb();
                        arr = member.getDataSetAfterAlm();

                        // The first data set entry is read as performedBy and the second, if
                        // present, as servicedBy; both are cast to tCdcVsd. A null or empty array
                        // leaves both empty.
                        if (arr != null && arr.length > 0) {
                            performedBy = ((tCdcVsd) arr[0]).getValue();
                            servicedBy = arr.length > 1 ? ((tCdcVsd) arr[1]).getValue() : "";
                        }

                        // The category is chosen by comparing localized labels. Any name that is
                        // neither basic nor standard, including an unknown one with an empty
                        // label, is written under the manufacturer keys. time.getMse() is stored
                        // even when the time was not valid, and a later member of the same
                        // category overwrites an earlier one's values.
                        if (displayName.equals(context.getString(StringRes.basic_maintenance))) {
                            AnalyticsManager.getInstance().putMaintenanceLong("LastBasicMaintenanceDate", time.getMse());
                            AnalyticsManager.getInstance().putMaintenanceString("LastBasicMaintenancePerformedBy", performedBy);
                            AnalyticsManager.getInstance().putMaintenanceString("LastBasicMaintenanceServicedBy", servicedBy);
                        } else if (displayName.equals(context.getString(StringRes.standard_maintenance))) {
                            AnalyticsManager.getInstance().putMaintenanceLong("LastStandardMaintenanceDate", time.getMse());
                            AnalyticsManager.getInstance().putMaintenanceString("LastStandardMaintenancePerformedBy", performedBy);
                            AnalyticsManager.getInstance().putMaintenanceString("LastStandardMaintenanceServicedBy", servicedBy);
                        } else {
                            AnalyticsManager.getInstance().putMaintenanceLong("LastManufacturerMaintenanceDate", time.getMse());
                            AnalyticsManager.getInstance().putMaintenanceString("LastManufacturerMaintenancePerformedBy", performedBy);
                            AnalyticsManager.getInstance().putMaintenanceString("LastManufacturerMaintenanceServicedBy", servicedBy);
                        }

                        // servicedBy comes before performedBy in the constructor arguments, the
                        // reverse of the order in which they were read.
                        PreviousMaintenanceData data = new PreviousMaintenanceData(seqNb, displayName, date, servicedBy, performedBy);
                        maintenanceData.add(data);
                    }
                }
            }
        }

        return maintenanceData;
    }

}
