/*
 * Turns breaker trip records and alarm data into CDC objects for a publisher, and steers an
 * attached alarm device toward the alarm addresses still missing. The static methods build
 * settings blocks (createSgcb, buildGroupSgcb) and trip log entries (buildLogEntry) from a
 * TripRecord. The instance side is driven by poll. poll detects a device change through a state
 * version, picks the group number, then keeps asking the device for alarms. The device answers
 * through updateValues, updateAlarm and updateSet, and the publisher hands objects in through
 * TakeNewCdc. All of these share the alarm slot arrays and log state that reset clears.
 */
package alarm.cdc;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsOpDlBeh;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionCoordinator;
import com.welvibex.pdm.toli2pdm.protsettings.InfoElement;
import com.welvibex.pdm.toli2pdm.protsettings.ProtectionSettingsSync;
import com.welvibex.pdm.toli2pdm.protsettings.SettingHelperGroup;
import com.welvibex.pdm.toli2pdm.protsettings.SettingGroupController;
import com.welvibex.pdm.toli2pdm.tbreaker.Pdm2GBreaker;
import app.breaker.data.refs.BreakerDataRefs;
import app.routing.Endpoint;

import java.util.ArrayList;
import java.util.Map;

public final class ProtectionCdcReader implements AlarmSink, iPdmReader {

    /**
     * Used in TakeNewCdc to spot breaker position objects; the match is checked before the alarm
     * and trip filters, so an object kept here is never tested by them.
     */
    private static tCdcFilter posFilter = new tCdcFilter(null, null, "XCBR", 1, "Pos", ePdmType.tCdcDpc, true);
    /**
     * Matches the trip log entry objects that TakeNewCdc compares against the entry this reader
     * last built.
     */
    private static tCdcFilter tripFilter = new tCdcFilter("/BREAKER", "Trip", "GLOG", 1, "LastEvt", ePdmType.tCdcLogEntry, true);
    /**
     * Matches the alarm counter objects whose low byte TakeNewCdc packs into alarmCounts.
     */
    private static tCdcFilter alarmFilter = new tCdcFilter(null, "", "CALH", 1, null, ePdmType.tCdcIns, true);
    /**
     * Setting names given to every settings block built by buildGroupSgcb.
     */
    final static String[] noGroup = new String[]{"NoGroup"};

    /**
     * Alarm device set by attachDevice; poll calls it without a null check, so one must be
     * attached before polling.
     */
    private AlarmDevice device;
    /**
     * Last device state version seen by poll; a different value triggers a full reset and group
     * rescan.
     */
    private int cachedVersion = 0;
    /**
     * Address of the device group this reader serves; zero or less means none found, and most
     * methods then do nothing.
     */
    private int groupNumber = 0;
    /**
     * Publisher readers-needs version last seen; a change makes poll re-read the publish flags.
     */
    private int readersVersion;
    private boolean publishLogEntry;
    private boolean publishAlmList;
    private iPdmPublisher publisher;
    /**
     * Most recent position object accepted by TakeNewCdc.
     */
    private tCdcCommon lastCdc;
    /**
     * Value of lastCdc when updateSet last ran, so the same position object arriving again does
     * not re-enable the device.
     */
    private tCdcCommon previousCdc;
    private tCdcLogEntry lastLogEntry;
    /**
     * True from reset until TakeNewCdc sees a trip log entry other than lastLogEntry; while false,
     * updateSet ignores trips and poll stops counting.
     */
    private boolean logReady;
    private tCdcAlmList almList;
    /**
     * Alarm slots parallel to alarmIds: slot i holds the latest alarm for address alarmIds[i], or
     * null while it has not been received. Both arrays are replaced together.
     */
    private tCdcAlm[] alarms;
    private short[] alarmIds;
    /**
     * Three counters packed as low byte in bits 16 to 23, medium in bits 8 to 15 and high in bits
     * 0 to 7.
     */
    private int alarmCounts;
    /**
     * Round-robin position used by pushPending once every slot is filled.
     */
    private int alarmIndex;
    /**
     * Polls counted since the device was last re-enabled for the log entry; reaching 10 triggers a
     * re-enable.
     */
    private int logPollCount;

    @Override
    public final boolean AreYouInterrestIn(ePdmType objectType, tCdcORef pSource, tCdcORef pExtSrc) {
        return false;
    }

    /**
     * Builds a settings block for a trip cause, or returns null for an unlisted cause. threshold
     * must reach index 2, and index 3 for cause 25630. curve must reach index 1 for the causes
     * that read curve[1]. Paired causes such as 16384 and 25600 share a branch. The mode selects
     * one protection type code, passed twice to the block: 2 gives 1, TripRecord.secondaryMode()
     * gives 2, 0x80 gives 3, and anything else gives 0. Because mode 2 is tested first, it wins if
     * secondaryMode() also returns 2.
     */
    public static final tCdcSgcb createSgcb(int tripCause, int mode, float[] threshold, int[] curve, ArrayList<InfoElement> record, boolean primaryPhase) {
        int _protType = 0;
        if (mode == 2) {
            _protType = 1;
        } else if (mode == TripRecord.secondaryMode()) {
            _protType = 2;
        } else if (mode == 0x80) {
            _protType = 3;
        }

        switch (tripCause) {
            case 16384:
            case 25600: {
                tCdcCommon[] values = new tCdcCommon[3];
                values[0] = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[0], 5);
                values[1] = new tCdcAsg(BreakerDataRefs.ltPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, threshold[2], 4);
                // A curve flag of zero selects curve code 7 and any other value selects 5; the
                // same rule recurs in the other branches.
                int kCurve = 7;
                if (curve[0] != 0) {
                    kCurve = 5;
                }
                tCdcEnsPtocCrv selCurve = new tCdcEnsPtocCrv(BreakerDataRefs.ltPtocCrv, kCurve);
                values[2] = new tCdcEng(selCurve);
                return new tCdcSgcb(ProtectionSettingsSync.settingNamesFor(ProtectionConfig.Type.LongDelay), values, BreakerDataRefs.ltPtocSgcb, _protType, _protType, false);
            }

            case 16385:
            case 25601: {
                tCdcCommon[] values = new tCdcCommon[3];
                // Primary-phase records carry an absolute start value with kind 5; others carry a
                // coefficient reference with kind 102.
                values[0] = primaryPhase
                        ? new tCdcAsg(BreakerDataRefs.stPtocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[0], 5)
                        : new tCdcAsg(BreakerDataRefs.stPtocStrValCoef, ProtectionCoordinator.UNIT_SCALE, threshold[0], 102);
                values[1] = new tCdcAsg(BreakerDataRefs.stPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, threshold[2], 4);
                int kCurve = 7;
                if (curve[0] != 0) {
                    kCurve = 5;
                }
                tCdcEnsPtocCrv selCurve = new tCdcEnsPtocCrv(BreakerDataRefs.stPtocCrv, kCurve);
                values[2] = new tCdcEng(selCurve);
                return new tCdcSgcb(ProtectionSettingsSync.settingNamesFor(ProtectionConfig.Type.ShortDelay), values, BreakerDataRefs.stPtocSgcb, _protType, _protType, false);
            }

            case 16386:
            case 25602: {
                // The mode entry is present only when the low 16 bits of curve[0] are not all
                // ones. For example, curve[0] = 0xFFFF or -1 gives a 2-element array, while 0
                // gives 3 elements with mode 2, and 4 gives mode 3.
                boolean c1 = (curve[0] & 0xffff) != 0xffff;
                tCdcCommon[] values = new tCdcCommon[c1 ? 3 : 2];
                values[0] = primaryPhase
                        ? new tCdcAsg(BreakerDataRefs.piocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[0], 5)
                        : new tCdcAsg(BreakerDataRefs.piocStrValCoef, ProtectionCoordinator.UNIT_SCALE, threshold[0], 102);
                // curve[1] of zero selects operate-delay behaviour 1, and any other value selects
                // 0.
                int opBeh = 1;
                if (curve[1] != 0) {
                    opBeh = 0;
                }
                tCdcEnsOpDlBeh selOpBeh = new tCdcEnsOpDlBeh(BreakerDataRefs.piocOpDlBeh, opBeh);
                values[1] = new tCdcEng(selOpBeh);
                if (c1) {
                    int mod = 2;
                    if (curve[0] != 0) {
                        mod = 3;
                    }
                    tCdcEnsProtMod selMode = new tCdcEnsProtMod(BreakerDataRefs.piocMod, mod, null);
                    values[2] = new tCdcEng(selMode, ProtectionCoordinator.getMidCodes());
                }
                return new tCdcSgcb(ProtectionSettingsSync.settingNamesFor(ProtectionConfig.Type.Instantaneous), values, BreakerDataRefs.piocSgcb, _protType, _protType, false);
            }

            case 16387:
            case 25603: {
                // Same optional mode rule as above but keyed on curve[1], so the array holds 4
                // entries or 3.
                boolean c1 = (curve[1] & 0xffff) != 0xffff;
                tCdcCommon[] values = new tCdcCommon[c1 ? 4 : 3];
                values[0] = new tCdcAsg(BreakerDataRefs.gPtocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[0], 5);
                values[1] = new tCdcAsg(BreakerDataRefs.gPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, threshold[2], 4);

                int kCurve = 7;
                if (curve[0] != 0) {
                    kCurve = 5;
                }
                tCdcEnsPtocCrv selCurve = new tCdcEnsPtocCrv(BreakerDataRefs.gPtocCrv, kCurve);
                values[2] = new tCdcEng(selCurve);
                if (c1) {
                    int mod = 2;
                    if (curve[1] != 0) {
                        mod = 3;
                    }
                    tCdcEnsProtMod selMode = new tCdcEnsProtMod(BreakerDataRefs.gPtocMod, mod, null);
                    values[3] = new tCdcEng(selMode, ProtectionCoordinator.getMidCodes());
                }
                return new tCdcSgcb(ProtectionSettingsSync.settingNamesFor(ProtectionConfig.Type.GroundFault), values, BreakerDataRefs.gPtocSgcb, _protType, _protType, false);
            }

            case 16388:
            case 25604: {
                tCdcCommon[] values = new tCdcCommon[2];
                values[0] = new tCdcAsg(BreakerDataRefs.efPtocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[0], 5);
                values[1] = new tCdcAsg(BreakerDataRefs.efPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, threshold[2], 4);
                return new tCdcSgcb(ProtectionSettingsSync.settingNamesFor(ProtectionConfig.Type.EarthFault), values, BreakerDataRefs.efPtocSgcb, _protType, _protType, false);
            }

            // Combined block: ground start and delay from threshold[0] and threshold[2], earth
            // start and delay from threshold[1] and threshold[3], plus the ground curve, under the
            // earth-fault setting names.
            case 25630: {
                tCdcCommon[] values = new tCdcCommon[5];
                values[0] = new tCdcAsg(BreakerDataRefs.gPtocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[0], 5);
                values[1] = new tCdcAsg(BreakerDataRefs.gPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, threshold[2], 4);
                values[2] = new tCdcAsg(BreakerDataRefs.efPtocStrVal, ProtectionCoordinator.UNIT_SCALE, threshold[1], 5);
                values[3] = new tCdcAsg(BreakerDataRefs.efPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, threshold[3], 4);
                int kCurve = 7;
                if (curve[0] != 0) {
                    kCurve = 5;
                }
                tCdcEnsPtocCrv selCurve = new tCdcEnsPtocCrv(BreakerDataRefs.gPtocCrv, kCurve);
                values[4] = new tCdcEng(selCurve);
                return new tCdcSgcb(ProtectionSettingsSync.settingNamesFor(ProtectionConfig.Type.EarthFault), values, BreakerDataRefs.gfEfGroupRef, _protType, _protType, false);
            }

            case 32770: {
                System.out.println("Test" + 167788546);
                return buildGroupSgcb(167788546, record);
            }

            // The remaining causes are filled from the shared settings groups keyed by the fixed
            // group id.
            case 16400:
            case 25616:
                return buildGroupSgcb(167788560, record);

            case 16401:
            case 25617:
                return buildGroupSgcb(167788561, record);

            case 16404:
            case 25620:
                return buildGroupSgcb(167788564, record);

            case 16405:
            case 25621:
                return buildGroupSgcb(167788565, record);

            case 16406:
            case 25622:
                return buildGroupSgcb(167788566, record);

            case 16417:
            case 25633:
                return buildGroupSgcb(167788577, record);

            case 16419:
            case 25635:
                return buildGroupSgcb(167788579, record);

            case 16420:
            case 25636:
                return buildGroupSgcb(167788580, record);

            case 16426:
            case 25642:
                return buildGroupSgcb(167788586, record);

            case 16427:
            case 25643:
                return buildGroupSgcb(167788587, record);
        }
        // Unlisted causes fall through to null; buildLogEntry then stores that null as the first
        // reference of a type 2 record.
        return null;
    }

    /**
     * Fills the shared settings group for groupId from the record elements and wraps its CDCs.
     * groupId must be a key of settingGroups, or group is null and the call throws. The group
     * object is shared across calls and reset before each use, so one call's contents do not carry
     * into the next.
     */
    private static tCdcSgcb buildGroupSgcb(int groupId, ArrayList<InfoElement> record) {
        SettingHelperGroup group = settingGroups.get(groupId);
        group.resetHelpers(false);
        group.applyRecords(record.toArray(new InfoElement[0]), groupId, 167902720, false);
        return new tCdcSgcb(noGroup, group.getCdcs(false), group.getRef(), 0, 0, false);
    }

    // Static group settings for different trip causes
    static private Map<Number, SettingHelperGroup> settingGroups = SettingGroupController.createGroups();

    /**
     * Builds the log entry for a trip, or null when there is no trip or its id is 0. The entry is
     * rooted at breaker position value 1. It carries a message chosen from the trip cause and an
     * optional phase label. Its references depend on the record type: 5 measurements for type 1,
     * 24 slots for type 2, and null for any other type. Measurements that are NaN leave their slot
     * null.
     */
    public static tCdcLogEntry buildLogEntry(TripRecord lastTrip) {
        if (lastTrip == null || lastTrip.getTripId() == 0) {
            return null;
        }

        DateTimeFormatTI081 dtt = lastTrip.getTripDate();

        // Record type 2 is treated as primary phase, which picks the absolute start values in
        // createSgcb.
        tCdcSgcb rec = createSgcb(lastTrip.getTripCause(), lastTrip.mode, lastTrip.thresholds, lastTrip.counters, lastTrip.frames, lastTrip.getRecordType() == 2);

        // Default text used when no TripCause constant matches the cause; the first matching
        // constant supplies the text.
        String msg = "Trip";
        for (Pdm2GBreaker.TripCause traceType : Pdm2GBreaker.TripCause.values()) {
            if (lastTrip.getTripCause() != traceType.tripCause) {
                continue;
            }
            msg = traceType.tripMessage;
            // Internal failures are refined by the first MESSAGES entry whose key equals the
            // internal cause; with no match, the generic message stays.
            if (traceType == Pdm2GBreaker.TripCause.INTERNAL_FAILURE) {
                for (Map.Entry<Integer, String> entry : Pdm2GBreaker.TripCause.MESSAGES.entrySet()) {
                    if (lastTrip.getInternalCause() == entry.getKey()) {
                        msg = entry.getValue();
                        break;
                    }
                }
            }
            break;
        }
        // Only the low byte of the aux code selects a phase label, clamped to the last label. For
        // example, aux 0x1203 gives 3; with 3 labels that is clamped to index 2, and " (label)" is
        // appended. A low byte of 0 adds nothing.
        int p = lastTrip.getAuxCode() & 0x00FF;
        if (p > 0) {
            if (p >= Pdm2GBreaker.PHASE_LABELS.length) {
                p = Pdm2GBreaker.PHASE_LABELS.length - 1;
            }
            msg += " (" + Pdm2GBreaker.PHASE_LABELS[p] + ")";
        }

        tCdcCommon[] ref = null;
        // Type 1 uses slots 0 to 3 for phases A, B, C and neutral. Slot 4 takes the earth current,
        // but a positive ground current written afterwards replaces it, so ground wins when both
        // are positive.
        if (lastTrip.getRecordType() == 1) {
            ref = new tCdcCommon[5];

            if (!Float.isNaN(lastTrip.getPhaseAAmps())) {
                ref[0] = new tCdcCmv(BreakerDataRefs.mmxuAPhsA, lastTrip.getPhaseAAmps());
            }
            if (!Float.isNaN(lastTrip.getPhaseBAmps())) {
                ref[1] = new tCdcCmv(BreakerDataRefs.mmxuAPhsB, lastTrip.getPhaseBAmps());
            }
            if (!Float.isNaN(lastTrip.getPhaseCAmps())) {
                ref[2] = new tCdcCmv(BreakerDataRefs.mmxuAPhsC, lastTrip.getPhaseCAmps());
            }
            if (!Float.isNaN(lastTrip.getNeutralAmps())) {
                ref[3] = new tCdcCmv(BreakerDataRefs.mmxuANeut, lastTrip.getNeutralAmps());
            }
            if (!Float.isNaN(lastTrip.getEarthAmps()) && lastTrip.getEarthAmps() > 0) {
                ref[4] = new tCdcCmv(BreakerDataRefs.mmxuAEarth, lastTrip.getEarthAmps());
            }
            if (!Float.isNaN(lastTrip.getGroundAmps()) && lastTrip.getGroundAmps() > 0) {
                ref[4] = new tCdcCmv(BreakerDataRefs.mmxuAGnd, lastTrip.getGroundAmps());
            }

        } else if (lastTrip.getRecordType() == 2) {

            // Type 2 layout: slot 0 holds the settings block, slots 1 to 5 the currents (same
            // earth and ground rule), 6 to 13 the time currents, 14 to 21 the thresholds and 22 to
            // 23 the two flags.
            ref = new tCdcCommon[24];
            ref[0] = rec;

            if (!Float.isNaN(lastTrip.getPhaseAAmps())) {
                ref[1] = new tCdcCmv(BreakerDataRefs.mmxuAPhsA, lastTrip.getPhaseAAmps());
            }
            if (!Float.isNaN(lastTrip.getPhaseBAmps())) {
                ref[2] = new tCdcCmv(BreakerDataRefs.mmxuAPhsB, lastTrip.getPhaseBAmps());
            }
            if (!Float.isNaN(lastTrip.getPhaseCAmps())) {
                ref[3] = new tCdcCmv(BreakerDataRefs.mmxuAPhsC, lastTrip.getPhaseCAmps());
            }
            if (!Float.isNaN(lastTrip.getNeutralAmps())) {
                ref[4] = new tCdcCmv(BreakerDataRefs.mmxuANeut, lastTrip.getNeutralAmps());
            }
            if (!Float.isNaN(lastTrip.getEarthAmps()) && lastTrip.getEarthAmps() > 0) {
                ref[5] = new tCdcCmv(BreakerDataRefs.mmxuAEarth, lastTrip.getEarthAmps());
            }
            if (!Float.isNaN(lastTrip.getGroundAmps()) && lastTrip.getGroundAmps() > 0) {
                ref[5] = new tCdcCmv(BreakerDataRefs.mmxuAGnd, lastTrip.getGroundAmps());
            }

            if (!Float.isNaN(lastTrip.getTimeCurrentA())) {
                ref[6] = new tCdcCmv(BreakerDataRefs.timeCurrentARef, lastTrip.getTimeCurrentA());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentB())) {
                ref[7] = new tCdcCmv(BreakerDataRefs.timeCurrentBRef, lastTrip.getTimeCurrentB());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentC())) {
                ref[8] = new tCdcCmv(BreakerDataRefs.timeCurrentCRef, lastTrip.getTimeCurrentC());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentD())) {
                ref[9] = new tCdcCmv(BreakerDataRefs.timeCurrentDRef, lastTrip.getTimeCurrentD());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentE())) {
                ref[10] = new tCdcCmv(BreakerDataRefs.timeCurrentERef, lastTrip.getTimeCurrentE());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentF())) {
                ref[11] = new tCdcCmv(BreakerDataRefs.timeCurrentFRef, lastTrip.getTimeCurrentF());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentG())) {
                ref[12] = new tCdcCmv(BreakerDataRefs.timeCurrentGRef, lastTrip.getTimeCurrentG());
            }
            if (!Float.isNaN(lastTrip.getTimeCurrentH())) {
                ref[13] = new tCdcCmv(BreakerDataRefs.timeCurrentHRef, lastTrip.getTimeCurrentH());
            }

            if (!Float.isNaN(lastTrip.getThresholdAlpha())) {
                ref[14] = new tCdcCmv(BreakerDataRefs.thresholdAlphaRef, lastTrip.getThresholdAlpha());
            }
            if (!Float.isNaN(lastTrip.getThresholdBeta())) {
                // This threshold alone is wrapped as tCdcMv rather than tCdcCmv.
                ref[15] = new tCdcMv(BreakerDataRefs.thresholdBetaRef, lastTrip.getThresholdBeta());
            }
            if (!Float.isNaN(lastTrip.getThresholdGamma())) {
                ref[16] = new tCdcCmv(BreakerDataRefs.thresholdGammaRef, lastTrip.getThresholdGamma());
            }
            if (!Float.isNaN(lastTrip.getThresholdDelta())) {
                ref[17] = new tCdcCmv(BreakerDataRefs.thresholdDeltaRef, lastTrip.getThresholdDelta());
            }
            if (!Float.isNaN(lastTrip.getThresholdEpsilon())) {
                ref[18] = new tCdcCmv(BreakerDataRefs.thresholdEpsilonRef, lastTrip.getThresholdEpsilon());
            }
            if (!Float.isNaN(lastTrip.getThresholdZeta())) {
                ref[19] = new tCdcCmv(BreakerDataRefs.thresholdZetaRef, lastTrip.getThresholdZeta());
            }
            if (!Float.isNaN(lastTrip.getThresholdEta())) {
                ref[20] = new tCdcCmv(BreakerDataRefs.thresholdEtaRef, lastTrip.getThresholdEta());
            }
            if (!Float.isNaN(lastTrip.getThresholdTheta())) {
                ref[21] = new tCdcCmv(BreakerDataRefs.thresholdThetaRef, lastTrip.getThresholdTheta());
            }

            // Both flag slots are filled together only when the record says the flags are present;
            // otherwise both stay null.
            if (lastTrip.getFlagsPresent()) {
                ref[22] = new tCdcSps(BreakerDataRefs.groundFlagRef, lastTrip.getGroundFlag());
                ref[23] = new tCdcSps(BreakerDataRefs.earthFlagRef, lastTrip.getEarthFlag());
            }
        }

        // The trip date is optional; without it the root's timestamp stays null.
        tCdcOrigin rptOrigin = new tCdcOrigin(8, msg);
        tCdcTime rptTstamp = null;
        if (dtt != null) {
            rptTstamp = dtt.getIntoTCdcTime();
        }
        tCdcDpc rptRoot = new tCdcDpc(BreakerDataRefs.xcbrPos, null, 1, rptTstamp, rptOrigin, 0, false);
        return new tCdcLogEntry(BreakerDataRefs.tripGlogLastEvt, rptRoot, ref);
    }

    /**
     * Starts from the same state reset gives, with no device, publisher or group.
     */
    public ProtectionCdcReader() {
        reset();
    }

    /**
     * Asks the device for the next alarm it should send and returns whether a request went out.
     * Nothing happens unless the alarm list is published, a group is known and a device is
     * attached. The highest-index empty slot is always requested first. With drainIfBlocked set
     * and every slot filled, it instead cycles through the addresses in order and sends one status
     * report per full round. For example, with 3 filled slots, successive calls ask for ids[0],
     * ids[1] and ids[2], then report status and wrap.
     */
    private final boolean pushPending(boolean drainIfBlocked) {
        if (!publishAlmList || groupNumber <= 0 || device == null) {
            return false;
        }
        boolean outCover = false;
        if (almList == null) {
            // Alarm list not built yet; only report status to the device.
            outCover = true;
            device.reportStatus(groupNumber, 6, 6, 255);
        } else {
            // alarms and alarmIds have the same length, as updateValues replaces them together.
            tCdcAlm[] snapshot = alarms;
            // Scan from the end for the first slot that has no alarm yet.
            for (int i = snapshot.length - 1; i >= 0; i--) {
                tCdcAlm current = snapshot[i];
                if (current == null) {
                    outCover = true;
                    // Finding a gap overrides the caller's request, so the round-robin request
                    // below is skipped.
                    drainIfBlocked = false;
                    short alarmId = alarmIds[i];
                    device.setLimit(groupNumber, alarmId);
                    break;
                }
            }
            // Without drain mode and with no gap, nothing was sent and false is returned.
            if (!drainIfBlocked) {
                return outCover;
            }
            short alarmId;
            if (alarmIndex < snapshot.length) {
                alarmId = alarmIds[alarmIndex++];
                device.setLimit(groupNumber, alarmId);
            } else {
                // End of the round (or an empty list): restart the cycle and send a status report
                // instead of an address.
                alarmIndex = 0;
                device.reportStatus(groupNumber, 6, 6, 255);
            }
        }
        return true;
    }

    /**
     * Re-reads from the publisher whether anyone needs the trip log entry and the alarm list; with
     * no publisher the old flags stay.
     */
    private final void refreshPublishFlags() {
        iPdmPublisher _pub = publisher;
        if (_pub != null) {
            publishLogEntry = _pub.DoINeedToPublish(ePdmType.tCdcLogEntry, BreakerDataRefs.tripGlogLastEvt, null);
            publishAlmList = _pub.DoINeedToPublish(ePdmType.tCdcAlmList, BreakerDataRefs.calhAlmList, null);
        }
    }

    @Override
    public final void SetThePublisher(iPdmPublisher pdmPublisher) {
        if (publisher != pdmPublisher) {
            publisher = pdmPublisher;
            if (publisher != null) {
                publisher.AddPdmReader(this);
            }
        }
    }

    @Override
    public final void TakeNewCdc(tCdcCommon newCdcObject, long forcedGroupId) {
        if (groupNumber <= 0 || device == null) {
            return;
        }

        if (posFilter.DoWeKeep(newCdcObject)) {
            // Identity comparison: the position object that was current at the last updateSet is
            // ignored.
            if (previousCdc != newCdcObject) {
                lastCdc = newCdcObject;
                device.setEnabled(groupNumber, true, 0);
            }
        } else if (alarmFilter.DoWeKeep(newCdcObject) && newCdcObject instanceof tCdcIns) {
            // Only the low byte of the counter is kept and placed into its own byte of
            // alarmCounts, leaving the other two intact. For example, with counts 0x00030201, an
            // AlmMedCnt value of 0x105 gives (0x00030201 & 0x00FF00FF) + 0x500 = 0x00030501.
            // Unknown object names leave counts unchanged.
            int byteVal = ((tCdcIns) newCdcObject).getStVal() & 0x00FF;
            int counts = alarmCounts;
            if (newCdcObject.getSrc().getDOName().equalsIgnoreCase("AlmLowCnt")) {
                counts = (counts & 0x0000FFFF) + (byteVal << 16);
            } else if (newCdcObject.getSrc().getDOName().equalsIgnoreCase("AlmMedCnt")) {
                counts = (counts & 0x00FF00FF) + (byteVal << 8);
            } else if (newCdcObject.getSrc().getDOName().equalsIgnoreCase("AlmHighCnt")) {
                counts = (counts & 0x00FFFF00) + byteVal;
            }

            // The device is asked for status only when a counter actually changed.
            if (alarmCounts != counts) {
                alarmCounts = counts;
                device.reportStatus(groupNumber, 6, 6, 255);
            }
        } else if (tripFilter.DoWeKeep(newCdcObject)) {
            tCdcLogEntry entry = (tCdcLogEntry) newCdcObject;
            // An entry other than the one this reader built clears logReady; nothing in this class
            // sets it again except reset.
            if (entry != lastLogEntry) {
                logReady = false;
            }
        }
    }

    @Override
    public final void updateValues(int groupId, short[] values) {
        if (groupNumber != groupId || values == null) {
            return;
        }
        if (alarmIds == null) {
            alarmIds = values;
            alarms = new tCdcAlm[values.length];
            rebuildAlmList();
            pushPending(false);
        } else {
            tCdcAlm[] migrated = new tCdcAlm[values.length];
            boolean dirtyFlag = alarmIds.length != values.length;
            boolean[] consumed = new boolean[values.length];
            // For every old address, try to find a matching slot among new addresses
            for (int oldSlot = alarmIds.length - 1; oldSlot >= 0; oldSlot--) {
                short oldId = alarmIds[oldSlot];
                // The search runs from the end, so with duplicate addresses in the new list only
                // the highest matching slot receives the alarm.
                int newSlot = values.length - 1;
                for (; newSlot >= 0; newSlot--) {
                    if (oldId == values[newSlot]) {
                        migrated[newSlot] = alarms[oldSlot];
                        consumed[newSlot] = true;
                        break;
                    }
                }
                if (newSlot < 0) {
                    // old address is no longer in the new list
                    dirtyFlag = true;
                }
            }
            // Despite its name, set when some new slot received no old alarm. For example, old
            // [10,20] and new [20,30] leave slot 1 unmatched and the alarms become [alarm for 20,
            // null].
            boolean fullyMatched = false;
            for (int k = values.length - 1; k >= 0; k--) {
                if (!consumed[k]) {
                    fullyMatched = true;
                }
            }
            if (fullyMatched) {
                dirtyFlag = true;
            }
            // After replacing, pushPending requests the highest empty slot, which is address 30 in
            // the example above.
            if (dirtyFlag) {
                alarms = migrated;
                rebuildAlmList();
                alarmIds = values;
                pushPending(false);
            }
        }
        // An empty address list can never be filled by updateAlarm, so the empty list is published
        // here.
        if (alarmIds.length == 0 && publisher != null) {
            publisher.publishCdc(almList, 6000);
        }
    }

    @Override
    public final void updateSet(int groupId, TripRecord tr) {
        if ((groupId <= 0 || groupNumber == groupId) && logReady) {
            // Recording the current position object here lets TakeNewCdc ignore its repeat.
            previousCdc = lastCdc;
            // With no trip, the entry is cleared, which makes the next poll re-enable the device.
            if (tr == null || tr.getTripId() == 0) {
                lastLogEntry = null;
                return;
            }
            // tr is non-null with a non-zero id here, so buildLogEntry does not take its null
            // return.
            lastLogEntry = buildLogEntry(tr);
            if (publisher != null) {
                publisher.publishCdc(lastLogEntry, 30000);
            }
        }
    }

    @Override
    public void attachDevice(AlarmDevice handler) {
        if (device != handler) {
            device = handler;
            device.setListener(this);
        }
    }

    /**
     * Builds a new list from the filled slots in slot order, dropping the empty ones, so it can be
     * shorter than alarms.
     */
    private void rebuildAlmList() {
        ArrayList<tCdcAlm> almRecords = new ArrayList<>();
        for (tCdcAlm almRecord : alarms) {
            if (almRecord != null) {
                almRecords.add(almRecord);
            }
        }
        almList = new tCdcAlmList(BreakerDataRefs.calhAlmList, almRecords.toArray(new tCdcAlm[0]));
    }

    @Override
    public final void updateAlarm(int groupId, short alarmAddress, tCdcAlm alarmData) {
        if (almList != null) {
            // The search runs from the end, so a duplicated address only ever updates its highest
            // slot.
            for (int i = alarms.length - 1; i >= 0; i--) {
                tCdcAlm old = alarms[i];
                if (alarmAddress == alarmIds[i]) {
                    if (old == null || old.getTime().getMse() != alarmData.getTime().getMse()) {
                        // new event
                        alarms[i] = alarmData;
                        rebuildAlmList();
                        pushPending(false);
                    }
                    break;
                }
            }
        }
        if (publisher != null) {
            publisher.publishCdc(almList, 6000);
        }
    }

    public final boolean poll() {
        // One step of the device cycle; returns whether the device was contacted. It rescans the
        // group after a device change and refreshes the publish flags after a readers change. It
        // then re-enables the device when no log entry exists or every 10th counted poll. Last, it
        // requests the next alarm in drain mode.
        Endpoint[] devices;
        int dev = device.getStateVersion();
        if (cachedVersion != dev) {
            // reset also zeroes cachedVersion and groupNumber, so both are set again right after.
            reset();
            cachedVersion = dev;
            groupNumber = 0;
            device.refreshDevices();
            devices = device.getDevices();
            // cachedVersion is already updated, so an empty device list is not rescanned until the
            // state version changes again.
            if (devices == null) {
                return false;
            } else if (devices.length == 0) {
                return false;
            }
            // The group is the highest address among endpoints whose type has bit value 2 set. For
            // example, endpoints (type 3, address 4), (type 1, address 9) and (type 2, address 7)
            // give 7. With none, the group stays 0 and this poll sends nothing.
            for (int i = devices.length - 1; i >= 0; i--) {
                if ((devices[i].getType() & 2) == 0) {
                    continue;
                }
                int gid = devices[i].getAddress().getValue();
                if (groupNumber < gid) {
                    groupNumber = gid;
                }
            }
        }

        iPdmPublisher _pub = publisher;
        // reset zeroes readersVersion, so after a device change the flags are re-read unless the
        // publisher's version is also 0.
        if (_pub != null && readersVersion != _pub.GetReadersNeedsVersion()) {
            readersVersion = _pub.GetReadersNeedsVersion();
            refreshPublishFlags();
        }
        boolean sent = false;
        if (groupNumber > 0) {
            // Polls are counted only while someone needs the log entry and no foreign entry has
            // been seen.
            if (publishLogEntry && logReady) {
                logPollCount++;
            }
            if (lastLogEntry == null || logPollCount >= 10) {
                logPollCount = 0;
                device.setEnabled(groupNumber, true, 0);
                sent = true;
            }

            // Drain mode keeps the device busy even when every slot is already filled.
            sent |= pushPending(true);
        }
        return sent;
    }

    public final void reset() {
        // Clears all per-device state; the publisher, device, publish flags and logPollCount
        // survive.
        readersVersion = 0;
        lastCdc = null;
        previousCdc = null;
        lastLogEntry = null;
        almList = null;
        alarmCounts = 0;
        alarmIndex = 0;
        alarmIds = null;
        alarms = null;
        cachedVersion = 0;
        groupNumber = 0;

        // A fresh state accepts trips again until TakeNewCdc sees a foreign log entry.
        logReady = true;
    }

}
