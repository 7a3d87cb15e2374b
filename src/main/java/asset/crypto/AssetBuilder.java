/*
 * Assembles an Asset snapshot from values currently in CommonCache, the signed-in user's shared
 * preferences and the caller's coordinates, and can send it in a local broadcast. buildAsset fills
 * the identity fields, then calls helpers for wear counters, breaker-life ratios and the
 * next-maintenance alarm. It then adds one Protection per default common from CdcValueFormatter.
 * Each cache lookup is null-checked, so a partly filled cache gives an asset with those fields
 * left unset.
 */
package asset.crypto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources2.StringResources;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.model.Protection;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.ValueFormatter;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AssetBuilder {

    /**
     * The date is the build time. Either coordinate may be null, in which case no coordinate
     * setter is called for it.
     */
    public static Asset buildAsset(Double latitude, Double longitude, Context context) {
        CommonCache cache = CommonCache.getInstance();

        Asset asset = new Asset();

        asset.setDate(new Date());

        if (latitude != null) {
            asset.setLongitude(latitude);
        }

        if (longitude != null) {
            asset.setLatitude(longitude);
        }

        // Breaker spec and info
        tCdcDpl dplMember = (tCdcDpl) cache.getByFields(null, "", "LPHD", 1, "PhyNam");
        if (dplMember != null) {
            asset.setSerialNumber(dplMember.getSerNum());
            asset.setUniqueDigitalId(dplMember.getSerNum() + dplMember.getProductCode());
            asset.setFirmwareVersion(dplMember.getFwRev());
            asset.setProductReference(dplMember.getProductCode());
            asset.setProductReferencePublisher("OPS");
        }

        // USER
        SharedPreferences prefs = context.getSharedPreferences("NovaBuddyPrefsEmailId", Context.MODE_PRIVATE);
        asset.setUserEmail(prefs.getString("ShowRegistredEmailId", null));
        asset.setUserFirstName(prefs.getString("firstName", null));
        asset.setUserLastName(prefs.getString("lastName", null));
        asset.setLoggedInUserId(prefs.getString("id", null));

        // WEAR
        applyWearValues(cache, asset);

        // BREAKER LIFE
        applyBreakerLife(cache, asset);

        // MAINTENANCE STATUS
        applyAlarmLevel(cache, asset, context);

        // PROTECTIONS + UNITS
        List<tCdcCommon> commons = CdcValueFormatter.createDefaultCommons();
        List<Protection> protections = new ArrayList<>();
        for (tCdcCommon common : commons) {
            protections.add(new Protection(
                    CdcValueFormatter.getLabel(common, context),
                    CdcValueFormatter.describeValue(common, false, context) + " " + CdcValueFormatter.getUnitName(common, context),
                    asset
            ));
        }
        asset.setProtections(protections);
        return asset;
    }

    /**
     * LocalBroadcastManager delivers the intent only inside this app's process. Receivers
     * registered for the given action read the asset under the "asset_data" extra.
     */
    public static void broadcastAsset(Context context, Asset asset, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("asset_data", asset);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


	
	/**
	 * Uses only the first alarm in the next-maintenance list. A missing or empty list leaves both
	 * the level and the status unset.
	 */
	private static void applyAlarmLevel(CommonCache cache, Asset asset, Context context) {
		final tCdcAlmList almList = (tCdcAlmList) cache.get(BreakerDataRefs.prmScbrNextMaint);
		if (almList != null && almList.getMembers().length > 0) {
			tCdcAlm almMember = almList.getMembers()[0];
			asset.setLevel(AppUtils.getMaintenanceLabel(context, almMember.getShortName()));

			applyMaintenanceStatus(asset, context, almMember);
		}
	}

	/**
	 * When the maintenance time is later than now, the status shows the remaining time, which
	 * formatAge receives in milliseconds. For example, two days ahead gives 172,800,000. A time
	 * equal to or before now is reported as overdue with its date. An invalid time leaves the
	 * status unset.
	 */
	private static void applyMaintenanceStatus(Asset asset, Context context, tCdcAlm almMember) {
		String status;
		tCdcTime almTime = almMember.getTime();
		if(almTime.isValid()) {
			long maintDate = almTime.getMse();
			long currentDate = System.currentTimeMillis();
			if (maintDate > currentDate) {
				//Calculates age
				String nextAlarmInfo = AppUtils.formatAge(context, (maintDate - currentDate));
				status = String.format(context.getString(StringResources.next_recommended_maintenance), nextAlarmInfo);
			} else {
				String overDueAlarmInfo = ValueFormatter.formatDate(maintDate);
				status = String.format(context.getString(StringResources.maintenance_overdue), overDueAlarmInfo);
			}
			asset.setStatus(status);
		}
	}
	
		/**
		 * Ratios are scaled by 100 and printed with one decimal in the default locale. For
		 * example, a magnitude of 0.8534 gives "85.3%", or "85,3%" where the comma is the decimal
		 * mark.
		 */
		private static void applyBreakerLife(CommonCache cache, Asset asset) {
			tCdcMv scbrOpCntResRat = (tCdcMv) cache.get(BreakerDataRefs.scbrOpCntResRat);
			tCdcMv lphdServiceLifeResRat = (tCdcMv) cache.get(BreakerDataRefs.lphdServiceLifeResRat);

			if (scbrOpCntResRat != null) {
				asset.setBreakerLife(String.format(Locale.getDefault(), "%.1f", 100 * scbrOpCntResRat.getMag()) + "%");
			}

			if (lphdServiceLifeResRat != null) {
				asset.setMicrologicLife(String.format(Locale.getDefault(), "%.1f", 100 * lphdServiceLifeResRat.getMag()) + "%");
			}
	}
	
		/**
		 * Contact wear is rounded to a whole number but printed as a double, so 0.876 becomes 88
		 * and then "88.0%". Each operation-counter ratio is set only when both the counter and its
		 * high limit are present.
		 */
		private static void applyWearValues(CommonCache cache, Asset asset) {
			tCdcBcr cxfOpCnt = (tCdcBcr)cache.get(BreakerDataRefs.cxfOpCnt);
			tCdcBcr cmnOpCnt = (tCdcBcr)cache.get(BreakerDataRefs.cmnOpCnt);
			tCdcBcr cmx1OpCnt = (tCdcBcr)cache.get(BreakerDataRefs.cmx1OpCnt);
			tCdcBcr cmx2OpCnt = (tCdcBcr)cache.get(BreakerDataRefs.cmx2OpCnt);
			tCdcMv scbrAccAbr = (tCdcMv) cache.get(BreakerDataRefs.scbrAccAbr);


			tCdcIns cxfOpCntHLim = (tCdcIns)cache.get(BreakerDataRefs.cxfOpCntHLim);
			tCdcIns cmnOpCntHLim = (tCdcIns)cache.get(BreakerDataRefs.cmnOpCntHLim);
			tCdcIns cmx1OpCntHLim = (tCdcIns)cache.get(BreakerDataRefs.cmx1OpCntHLim);
			tCdcIns cmx2OpCntHLim = (tCdcIns)cache.get(BreakerDataRefs.cmx2OpCntHLim);

			if (scbrAccAbr != null ) {
				asset.setContactWear((double) Math.round(100 * scbrAccAbr.getMag()) + "%");
			}

			if (cxfOpCnt != null && cxfOpCntHLim != null) {
				asset.setXf(AppUtils.computeRatio(cxfOpCnt, cxfOpCntHLim).getActVal() + "%");
			}

			if (cmnOpCnt != null && cmnOpCntHLim != null) {
				asset.setMn(AppUtils.computeRatio(cmnOpCnt, cmnOpCntHLim).getActVal() + "%");
			}

			if (cmx1OpCnt != null && cmx1OpCntHLim != null) {
				asset.setMx1(AppUtils.computeRatio(cmx1OpCnt, cmx1OpCntHLim).getActVal() + "%");
			}

			if (cmx2OpCnt != null && cmx2OpCntHLim != null) {
				asset.setMx2(AppUtils.computeRatio(cmx2OpCnt, cmx2OpCntHLim).getActVal() + "%");
			}

	}

}
