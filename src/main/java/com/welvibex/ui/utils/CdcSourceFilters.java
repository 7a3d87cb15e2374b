/*
 * Tells callers whether a data object's source reference is a particular one, so objects of many
 * CDC types can be told apart by what they reference. Most predicates hand the source to
 * equalsIgnoreLdName or equals together with a single BreakerDataRefs constant. A few read the DO
 * name, LN class, LN instance or LN prefix directly. isSameSettingState compares the values of two
 * objects and recurses through setting-group blocks. createCommon is the only method that reaches
 * shared state, through the CommonCache singleton held in a static field. No state changes between
 * calls, so the methods can be called in any order.
 */
package com.welvibex.ui.utils;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.pdm.cdc.tCdcSps;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * These are static predicates that tell whether a CDC object's source reference equals one of the
 * BreakerDataRefs constants, plus a few that test the reference's own fields. Every predicate
 * dereferences its argument and then getSrc() straight away. A null object or a null source
 * therefore throws NullPointerException instead of returning false. Two comparisons are in use:
 * most filters call equalsIgnoreLdName, while some call equals. The choice is made per filter, and
 * swapping one for the other changes which sources that filter accepts. Filters declared without
 * an access modifier are package-private and can only be called from com.welvibex.ui.utils.
 */
public class CdcSourceFilters {
    /**
     * This is fetched once, when the class is initialized, and that happens on the first call to
     * any static method here. So even a pure filter call runs CommonCache.getInstance(). If that
     * call throws, class initialization fails and every later use of the class fails too. Only
     * createCommon reads this field.
     */
    private static final CommonCache dataFactory = CommonCache.getInstance();

    /**
     * Accepts an ASG whose source passes equalsIgnoreLdName against ltPtocOpDlTm.
     * matchesLtPtocStrVal and matchesLtPtocAlmDlTm make the same comparison against their own
     * constants.
     */
    public static boolean matchesLtPtocOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocOpDlTm);
    }

    /**
     * Reads the source once and compares it with maxMhaiAvHRmsA through equalsIgnoreLdName. The
     * PNV and PPV filters that follow differ only in the constant they use.
     */
    public static boolean isMaxAverageHarmonicCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiAvHRmsA);
    }

    /**
     * This is the same comparison as isMaxAverageHarmonicCurrent, made against maxMhaiAvHRmsPNV.
     */
    public static boolean isMaxAverageHarmonicVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiAvHRmsPNV);
    }

    /**
     * This is the same comparison again, made against maxMhaiAvHRmsPPV.
     */
    public static boolean isMaxAverageHarmonicVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiAvHRmsPPV);
    }

    /**
     * Compares with scbrOpCapEval using equals. The scbrOp counter filters, the
     * capability-evaluation ENS filters and matchesScbrAccAbr also use equals. The scbrACoefARtg
     * INS filters further down use equalsIgnoreLdName instead, so the scbr filters do not share a
     * single rule.
     */
    public static boolean matchesScbrOpCapEval(tCdcEns ens) {
        return ens.getSrc().equals(BreakerDataRefs.scbrOpCapEval);
    }

    /**
     * SGCB filters like this one test only the block's own source. The settings held inside the
     * block play no part, unlike in isSameSettingState.
     */
    public static boolean matchesVMaxPtuvSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvSgcb);
    }

    /**
     * getSrc is called up to twice. The calhAlmHist comparison runs only when the calhAlmList
     * comparison fails, and a source equal to either constant yields true.
     */
    public static boolean matchesCalhAlmListOrHist(tCdcAlmList almList) {
        return almList.getSrc().equals(BreakerDataRefs.calhAlmList) || almList.getSrc().equals(BreakerDataRefs.calhAlmHist);
    }

    /**
     * This follows the same pattern as matchesVMaxPtuvSgcb, keyed to ltPtocSgcb.
     */
    public static boolean matchesLtPtocSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocSgcb);
    }

    /**
     * Compares the source with maxMhaiAvThdA via equalsIgnoreLdName. The average THD filters for
     * PNV and PPV differ only in the constant.
     */
    public static boolean isMaxAverageThdCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiAvThdA);
    }

    public static boolean isMaxAverageThdVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiAvThdPNV);
    }

    /**
     * The max current filters for earth, ground, neutral and phases A to C take a tCdcCmv. The max
     * average and power filters take a tCdcMv. The declared type decides which objects a caller
     * can pass in.
     */
    public static boolean isMaxCurrentEarth(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAEarth);
    }

    /**
     * Compares with scbrOpCnt using equals, like the other scbrOp counter filters.
     */
    public static boolean matchesScbrOpCnt(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.scbrOpCnt);
    }

    /**
     * Every vMax and vMin PTUV or PTOV filter in this class uses equalsIgnoreLdName, whatever CDC
     * type it takes. This one compares with vMaxPtuvStrVal.
     */
    public static boolean matchesVMaxPtuvStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvStrVal);
    }

    /**
     * This uses equals, whereas most ASG filters here call equalsIgnoreLdName.
     */
    public static boolean isForwardAnsiOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.fwdPtocOpDlTm);
    }

    /**
     * Uses equalsIgnoreLdName against ltPtocStrVal. matchesFwdPtocStrVal, by contrast, compares
     * its constant with equals.
     */
    public static boolean matchesLtPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocStrVal);
    }

    /**
     * This filter matches on fields rather than on a BreakerDataRefs constant. It requires the DO
     * name AvPNVPhs and the LN class MMXU, both ignoring case, an LN instance of exactly 1, and an
     * empty LN prefix. The logical-device name is never read. The literals sit on the left of
     * equalsIgnoreCase, so a null DO name or LN class gives false. A null LN prefix, however,
     * throws from isEmpty. The prefix is read only after the first three conditions hold. Every
     * object this accepts also passes isMmxu1.
     */
    public static boolean isAverageVoltagePhaseToNeutral(tCdcMv mv) {
        // Example: a source with DO name avpnvphs, instance 1, class Mmxu and an empty prefix
        // yields true. The same source with instance 2 fails the second test, and the &&
        // short-circuit skips the class and prefix reads.
        return "AvPNVPhs".equalsIgnoreCase(mv.getSrc().getDOName()) &&
                mv.getSrc().getLNInstance() == 1 &&
                "MMXU".equalsIgnoreCase(mv.getSrc().getLNClass()) &&
                mv.getSrc().getLNPrefix().isEmpty();
    }

    /**
     * Compares with maxMhaiAvThdPPV. The phase-to-neutral counterpart is
     * isMaxAverageThdVoltagePhaseToNeutral.
     */
    public static boolean isMaxAverageThdVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiAvThdPPV);
    }

    /**
     * Ground and earth use separate constants: maxMmxuAGnd here and maxMmxuAEarth in
     * isMaxCurrentEarth. Each filter accepts only the source that passes the comparison against
     * its own constant.
     */
    public static boolean isMaxCurrentGround(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAGnd);
    }

    /**
     * Compares with scbrOpCntHLim using equals.
     */
    public static boolean matchesScbrOpCntHLim(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.scbrOpCntHLim);
    }

    /**
     * This is an SPS filter tied to vMaxPtuvTripAct. isTripActSps is a separate test that looks
     * only at the DO name and never at a constant.
     */
    public static boolean matchesVMaxPtuvTripAct(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvTripAct);
    }

    /**
     * Like every fwdPtoc filter in this class, this compares with equals rather than
     * equalsIgnoreLdName.
     */
    public static boolean matchesFwdPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.fwdPtocStrVal);
    }

    /**
     * Compares with maxMhaiMaxHRmsA, a different constant from the maxMhaiAvHRmsA used by
     * isMaxAverageHarmonicCurrent.
     */
    public static boolean isMaxHarmonicCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiMaxHRmsA);
    }

    /**
     * Compares with maxMhaiMaxThdA, which is distinct from the average-based maxMhaiAvThdA.
     */
    public static boolean isMaxThdCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMhaiMaxThdA);
    }

    public static boolean isMaxCurrentNeutral(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuANeut);
    }

    /**
     * The phase A to C max current filters differ only in the constant: maxMmxuAPhsA, maxMmxuAPhsB
     * or maxMmxuAPhsC.
     */
    public static boolean isMaxCurrentPhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAPhsA);
    }

    /**
     * Compares with scbrOpCntLoad using equals.
     */
    public static boolean matchesScbrOpCntLoad(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.scbrOpCntLoad);
    }

    /**
     * InhByDiIn filters tied to a constant, like this one, sit beside isInhByDiInSps. That filter
     * accepts any SPS carrying that DO name, whatever its logical node.
     */
    public static boolean matchesVMinPtovInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovInhByDiIn);
    }

    /**
     * Uses equals, as every fwdPtoc filter does.
     */
    public static boolean matchesFwdPtocTripAct(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.fwdPtocTripAct);
    }

    /**
     * Compares maxMmxuAvAPhs through equalsIgnoreLdName and takes a tCdcMv, not a tCdcCmv.
     */
    public static boolean isMaxAverageCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAvAPhs);
    }

    public static boolean isMaxCurrentPhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAPhsB);
    }

    public static boolean isMaxCurrentPhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAPhsC);
    }

    /**
     * Takes a tCdcCmv, while the non-max counterpart isAvgPhaseCurrentDemand takes a tCdcMv. Both
     * use equalsIgnoreLdName.
     */
    public static boolean isMaxAvgPhaseCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDmdAAvAPhs);
    }

    /**
     * Compares with scbrOpCntLoadHLim using equals.
     */
    public static boolean matchesScbrOpCntLoadHLim(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.scbrOpCntLoadHLim);
    }

    /**
     * IsBasedOnVLN filters tied to one constant, like this one, differ from isBasedOnVln, which
     * checks only the DO name.
     */
    public static boolean matchesVMinPtovIsBasedOnVLN(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovIsBasedOnVLN);
    }

    /**
     * Uses equals against fwdPtocInhByDiIn, in line with the rest of the fwdPtoc filters.
     */
    public static boolean matchesFwdPtocInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.fwdPtocInhByDiIn);
    }

    /**
     * Compares with the maxMmxuAvPNVPhs constant. isAverageVoltagePhaseToNeutral instead tests the
     * reference's fields one by one.
     */
    public static boolean isMaxAverageVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAvPNVPhs);
    }

    /**
     * Matches mmxuDmdAPhsA. The non-max demand filters for phases B and C, isPhaseBCurrentDemand
     * and isPhaseCCurrentDemand, make the same comparison.
     */
    public static boolean matchesMmxuDmdAPhsA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuDmdAPhsA);
    }

    public static boolean isMaxNeutralCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDmdANeut);
    }

    public static boolean isMaxPhaseACurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDmdAPhsA);
    }

    /**
     * Compares with scbrOverCurrentTripCapEval using equals, like the other capability-evaluation
     * ENS filters.
     */
    public static boolean matchesScbrOverCurrentTripCapEval(tCdcEns ens) {
        return ens.getSrc().equals(BreakerDataRefs.scbrOverCurrentTripCapEval);
    }

    /**
     * Takes a tCdcEng, so only ENG objects can be passed, and compares the source with
     * vMinPtovMod.
     */
    public static boolean matchesVMinPtovMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovMod);
    }

    /**
     * Uses equals, matching matchesFwdPtocSgcb and the other fwdPtoc filters.
     */
    public static boolean matchesFwdPtocMod(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.fwdPtocMod);
    }

    /**
     * Compares with maxMmxuAvPPVPhs via equalsIgnoreLdName.
     */
    public static boolean isMaxAverageVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuAvPPVPhs);
    }

    public static boolean isMaxPhaseBCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDmdAPhsB);
    }

    public static boolean isMaxPhaseCCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDmdAPhsC);
    }

    /**
     * The max phase-to-neutral voltages A to C take a tCdcCmv, and so do the phase-to-phase ones
     * for AB, BC and CA.
     */
    public static boolean isMaxVoltagePhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPNVPhsA);
    }

    /**
     * This is the curve ENG filter for stPtocCrv. gPtocCrv and idmtlPtocCrv have their own
     * filters, and the idmtl one uses equals.
     */
    public static boolean matchesStPtocCrv(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocCrv);
    }

    /**
     * Compares with vMinPtovOpDlTm. The PTUV delay has its own filter, matchesVMinPtuvOpDlTm.
     */
    public static boolean matchesVMinPtovOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovOpDlTm);
    }

    /**
     * Displacement and plain power factor use distinct constants: maxMmxuDPFTtl here and
     * maxMmxuPFTtl in isMaxPowerFactor.
     */
    public static boolean isMaxDisplacementPowerFactor(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDPFTtl);
    }

    public static boolean isMaxVoltagePhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPNVPhsB);
    }

    public static boolean isMaxVoltagePhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPNVPhsC);
    }

    /**
     * Max frequency compares with maxMmxuHz. isFrequency and matchesMmxuHz use mmxuHz.
     */
    public static boolean isMaxFrequency(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuHz);
    }

    /**
     * Compares with stPtocOpDlTm via equalsIgnoreLdName.
     */
    public static boolean isStPtoc1OpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocOpDlTm);
    }

    public static boolean matchesVMinPtovSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovSgcb);
    }

    /**
     * Uses equals, as every fwdPtoc filter does.
     */
    public static boolean matchesFwdPtocSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equals(BreakerDataRefs.fwdPtocSgcb);
    }

    /**
     * Compares maxMmxuMaxUnbAPhs. isCurrentUnbalance uses qiubMaxAVa, and isCurrentUnbalanceI1 to
     * I3 use the per-phase mmxuUnb constants, so these are all separate tests.
     */
    public static boolean isMaxCurrentUnbalance(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuMaxUnbAPhs);
    }

    /**
     * Reset filters take a tCdcSpc. This one keys on maxMmxuDmdAReset, and isPowerDemandReset keys
     * on maxMmxuPwrDmdReset.
     */
    public static boolean isCurrentDemandReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuDmdAReset);
    }

    public static boolean isMaxVoltagePhaseAB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPPVPhsAB);
    }

    /**
     * Compares with maxMmxuMaxUnbPNVPhs. The PPV variant is isMaxVoltageUnbalancePhaseToPhase.
     */
    public static boolean isMaxVoltageUnbalancePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuMaxUnbPNVPhs);
    }

    public static boolean matchesVMinPtovStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovStrVal);
    }

    public static boolean isMaxVoltagePhaseBC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPPVPhsBC);
    }

    public static boolean isMaxVoltageUnbalancePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuMaxUnbPPVPhs);
    }

    /**
     * The max demand power filters for active, reactive and apparent power differ only in the
     * constant: maxMmxuPDmdTotW, maxMmxuQDmdTotVAr or maxMmxuSDmdTotVA.
     */
    public static boolean isMaxActivePowerDemand(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPDmdTotW);
    }

    public static boolean isMaxPowerFactor(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPFTtl);
    }

    /**
     * Compares with stPtocSgcb via equalsIgnoreLdName.
     */
    public static boolean matchesStPtocSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocSgcb);
    }

    public static boolean matchesVMinPtovTripAct(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtovTripAct);
    }

    /**
     * Matches gPtoc2OpDlTm, not gPtocOpDlTm. The latter is tested by isGptoc1OpDlTm and
     * isSecondsSetting.
     */
    public static boolean isGfPtoc2OpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2OpDlTm);
    }

    public static boolean isMaxVoltagePhaseCA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPPVPhsCA);
    }

    public static boolean isMaxReactivePowerDemand(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuQDmdTotVAr);
    }

    public static boolean isMaxApparentPowerDemand(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuSDmdTotVA);
    }

    /**
     * The max total power filters for apparent, reactive and active power compare with
     * maxMmxuTotVA, maxMmxuTotVAr and maxMmxuTotW.
     */
    public static boolean isMaxTotalApparentPower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuTotVA);
    }

    public static boolean matchesStPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocStrVal);
    }

    public static boolean matchesVMinPtuvInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvInhByDiIn);
    }

    /**
     * Matches gPtoc2StrVal through equalsIgnoreLdName. matchesGPtocStrVal covers gPtocStrVal.
     */
    public static boolean isCurrentSettingB(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2StrVal);
    }

    /**
     * Takes a tCdcCmv and compares with mhaiHRmsANeut. The per-harmonic neutral filter,
     * matchesMhaiHANeutHar, takes a TCdcHCmv instead.
     */
    public static boolean isHarmonicCurrentNeutral(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsANeut);
    }

    public static boolean isMaxTotalReactivePower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuTotVAr);
    }

    public static boolean isMaxTotalActivePower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuTotW);
    }

    /**
     * Compares with mhaiAvHRmsA. The max counterpart is isMaxAverageHarmonicCurrent and the min
     * counterpart is isMinAverageHarmonicCurrent.
     */
    public static boolean isAverageHarmonicCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiAvHRmsA);
    }

    /**
     * Compares with stPtocStrValCoef, a constant distinct from the stPtocStrVal tested by
     * matchesStPtocStrVal.
     */
    static boolean matchesStPtocStrValCoef(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocStrValCoef);
    }

    public static boolean matchesVMinPtuvIsBasedOnVLN(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvIsBasedOnVLN);
    }

    /**
     * Tests fields only: LN instance 1 and LN class GGIO in any case. The DO name, prefix and
     * logical device are never read. Unlike isZsiIn and isZsiOut, it never compares with a
     * BreakerDataRefs constant. The instance is checked first, and a null LN class gives false.
     */
    public static boolean isZsiValue(tCdcCommon common) {
        return common.getSrc().getLNInstance() == 1 &&
                "GGIO".equalsIgnoreCase(common.getSrc().getLNClass());
    }

    public static boolean isHarmonicCurrentPhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsAPhsA);
    }

    /**
     * Compares with mmxuPDmdTotW. The max counterpart is isMaxActivePowerDemand.
     */
    public static boolean matchesMmxuPDmdTotW(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPDmdTotW);
    }

    public static boolean isHarmonicCurrentPhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsAPhsB);
    }

    /**
     * The mj filters, this Mod one and the OpDlTm and StrVal ones, have no access modifier and use
     * equalsIgnoreLdName.
     */
    static boolean matchesMjPtocMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.mjPtocMod);
    }

    /**
     * Every filter in this class that takes a tCdcBcr uses equalsIgnoreLdName. This one compares
     * with mmtrSupPhsAVArh.
     */
    public static boolean matchesMmtrSupPhsAVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupPhsAVArh);
    }

    public static boolean matchesVMinPtuvMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvMod);
    }

    /**
     * Accepts any tCdcCommon, so an object of any CDC type can be tested against ggioZSIOpIn.
     */
    public static boolean isZsiIn(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.ggioZSIOpIn);
    }

    public static boolean isHarmonicCurrentPhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsAPhsC);
    }

    /**
     * Accepts any tCdcCommon. isFrequency compares the same mmxuHz constant but accepts only a
     * tCdcMv.
     */
    public static boolean matchesMmxuHz(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuHz);
    }

    public static boolean isHarmonicVoltagePhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsPNVPhsA);
    }

    /**
     * Compares with mjPtocOpDlTm via equalsIgnoreLdName.
     */
    static boolean matchesMjPtocOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.mjPtocOpDlTm);
    }

    public static boolean matchesMmtrSupPhsAWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupPhsAWh);
    }

    public static boolean matchesVMinPtuvOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvOpDlTm);
    }

    /**
     * This is the output counterpart of isZsiIn, compared against ggioZSIOpOut and taking any
     * tCdcCommon.
     */
    public static boolean isZsiOut(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.ggioZSIOpOut);
    }

    public static boolean isHarmonicVoltagePhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsPNVPhsB);
    }

    /**
     * Same constant and comparison as matchesMmxuHz, narrowed to tCdcMv.
     */
    public static boolean isFrequency(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuHz);
    }

    public static boolean isHarmonicVoltagePhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsPNVPhsC);
    }

    static boolean matchesMjPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.mjPtocStrVal);
    }

    public static boolean matchesMmtrSupPhsBVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupPhsBVArh);
    }

    public static boolean matchesVMinPtuvSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvSgcb);
    }

    /**
     * Compares with gPtocCrv through equalsIgnoreLdName, unlike matchesIdmtlPtocCrv, which uses
     * equals.
     */
    public static boolean matchesGPtocCrv(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocCrv);
    }

    public static boolean isHarmonicVoltagePhaseAB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsPPVPhsAB);
    }

    public static boolean isAverageHarmonicVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiAvHRmsPNV);
    }

    public static boolean isHarmonicVoltagePhaseBC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsPPVPhsBC);
    }

    /**
     * Compares with piocMod. The pioc ENG filters for Mod and OpDlBeh both use equalsIgnoreLdName.
     */
    public static boolean matchesPiocMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocMod);
    }

    public static boolean matchesMmtrSupPhsBWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupPhsBWh);
    }

    public static boolean matchesVMinPtuvStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvStrVal);
    }

    public static boolean matchesGPtocMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocMod);
    }

    public static boolean isHarmonicVoltagePhaseCA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHRmsPPVPhsCA);
    }

    /**
     * Keys on maxMmxuPwrDmdReset and takes a tCdcSpc, like every reset filter here.
     */
    public static boolean isPowerDemandReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.maxMmxuPwrDmdReset);
    }

    public static boolean isThdCurrentNeutral(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdANeut);
    }

    /**
     * Takes a tCdcEng, whereas the OpDlTm filters take a tCdcAsg.
     */
    public static boolean matchesPiocOpDlBeh(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocOpDlBeh);
    }

    public static boolean matchesMmtrSupPhsCVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupPhsCVArh);
    }

    public static boolean matchesVMinPtuvTripAct(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMinPtuvTripAct);
    }

    /**
     * Compares with gPtocOpDlTm using equalsIgnoreLdName, exactly as isSecondsSetting does, so the
     * two return the same result for any ASG.
     */
    public static boolean isGptoc1OpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocOpDlTm);
    }

    public static boolean isThdCurrentPhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdAPhsA);
    }

    public static boolean matchesMmxuPNVPhsA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPNVPhsA);
    }

    public static boolean isAverageHarmonicVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiAvHRmsPPV);
    }

    public static boolean matchesPiocSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocSgcb);
    }

    public static boolean matchesMmtrSupPhsCWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupPhsCWh);
    }

    /**
     * Has the same body as isGptoc1OpDlTm. Changing one without the other makes them disagree.
     */
    public static boolean isSecondsSetting(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocOpDlTm);
    }

    public static boolean isThdCurrentPhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdAPhsB);
    }

    public static boolean matchesMmxuPNVPhsB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPNVPhsB);
    }

    public static boolean isAverageThdCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiAvThdA);
    }

    /**
     * Uses equalsIgnoreLdName against piocStrVal. matchesPiocStrValWithLdName tests the same
     * constant with equals, so the two can give different answers for one source.
     */
    public static boolean matchesPiocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocStrVal);
    }

    /**
     * Choose this over matchesPiocStrVal when the equals comparison is wanted. Both read the same
     * piocStrVal constant.
     */
    public static boolean matchesPiocStrValWithLdName(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.piocStrVal);
    }

    /**
     * Compares with gPtocSgcb. The gPtoc2Sgcb block is tested by isGroupSgcb.
     */
    public static boolean matchesGPtocSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocSgcb);
    }

    public static boolean isThdCurrentPhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdAPhsC);
    }

    public static boolean matchesMmxuPNVPhsC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPNVPhsC);
    }

    public static boolean isAverageThdVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiAvThdPNV);
    }

    /**
     * Compares with piocStrValCoef, distinct from the piocStrVal tested by the two filters above.
     */
    static boolean matchesPiocStrValCoef(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocStrValCoef);
    }

    /**
     * Reads only the DO name, so any SPS named TripAct in any case passes, whatever its logical
     * node, instance or device. A null DO name gives false because the literal is on the left.
     */
    static boolean isTripActSps(tCdcSps sps) {
        return "TripAct".equalsIgnoreCase(sps.getSrc().getDOName());
    }

    public static boolean matchesGPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocStrVal);
    }

    public static boolean isThdVoltagePhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdPNVPhsA);
    }

    /**
     * Common and CMV forms exist for the phase-to-phase voltages. This one takes any tCdcCommon,
     * and matchesMmxuPPVPhsABCmv takes only a tCdcCmv. Both compare with mmxuPPVPhsAB.
     */
    public static boolean matchesMmxuPPVPhsAB(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPPVPhsAB);
    }

    public static boolean isAverageThdVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiAvThdPPV);
    }

    static boolean matchesPmssMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.pmssMod);
    }

    /**
     * The tripGlog counter filters, ICnt, STCnt and LTCnt, all use equals.
     */
    public static boolean matchesTripGlogTripOpICnt(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.tripGlogTripOpICnt);
    }

    /**
     * Compares with gPtoc2Mod via equalsIgnoreLdName.
     */
    public static boolean matchesGPtoc2Mod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2Mod);
    }

    public static boolean isThdVoltagePhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdPNVPhsB);
    }

    public static boolean matchesMmxuPPVPhsABCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPPVPhsAB);
    }

    /**
     * The min average harmonic filters mirror the max ones, using the minMhaiAvHRms constants.
     */
    public static boolean isMinAverageHarmonicCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiAvHRmsA);
    }

    /**
     * The pmss filters for Mod, OpDlTm and StrVal have no access modifier and use
     * equalsIgnoreLdName.
     */
    static boolean matchesPmssOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.pmssOpDlTm);
    }

    public static boolean matchesTripGlogTripOpSTCnt(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.tripGlogTripOpSTCnt);
    }

    public static boolean isThdVoltagePhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdPNVPhsC);
    }

    public static boolean matchesMmxuPPVPhsBC(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPPVPhsBC);
    }

    public static boolean isMinAverageHarmonicVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiAvHRmsPNV);
    }

    static boolean matchesPmssStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.pmssStrVal);
    }

    public static boolean matchesTripGlogTripOpLTCnt(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.tripGlogTripOpLTCnt);
    }

    /**
     * Compares with gPtoc2Sgcb. isCurveSgcb and isStatusSgcb use efPtocSgcb and efPtoc2Sgcb
     * respectively.
     */
    public static boolean isGroupSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2Sgcb);
    }

    public static boolean isThdVoltagePhaseAB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdPPVPhsAB);
    }

    public static boolean matchesMmxuPPVPhsBCCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPPVPhsBC);
    }

    public static boolean isMinAverageHarmonicVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiAvHRmsPPV);
    }

    /**
     * The pdop filters for InhByDiIn, Mod, OpDlTm, StrVal and TripAct have no access modifier and
     * compare via equalsIgnoreLdName.
     */
    static boolean matchesPdopInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.pdopInhByDiIn);
    }

    /**
     * The unbPtoc filters for OpDlTm, PwrOnOpDlTm and StrVal follow the same package-private
     * pattern.
     */
    static boolean matchesUnbPtocOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.unbPtocOpDlTm);
    }

    public static boolean isThdVoltagePhaseBC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdPPVPhsBC);
    }

    public static boolean matchesMmxuPPVPhsCA(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPPVPhsCA);
    }

    public static boolean isThdVoltagePhaseCA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiThdPPVPhsCA);
    }

    static boolean matchesPdopMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.pdopMod);
    }

    static boolean matchesUnbPtocPwrOnOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.unbPtocPwrOnOpDlTm);
    }

    /**
     * Takes a TCdcHCmv, a type distinct from tCdcCmv. Every mhai filter ending in Har takes that
     * type and uses equalsIgnoreLdName.
     */
    public static boolean matchesMhaiHANeutHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHANeutHar);
    }

    /**
     * The min current filters for earth, ground, neutral and phases A to C mirror the max ones,
     * using the minMmxu constants.
     */
    public static boolean isMinCurrentEarth(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAEarth);
    }

    public static boolean matchesMmxuPPVPhsCACmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPPVPhsCA);
    }

    public static boolean isMinCurrentGround(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAGnd);
    }

    static boolean matchesPdopOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.pdopOpDlTm);
    }

    static boolean matchesUnbPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.unbPtocStrVal);
    }

    // Compares setting-group control blocks (recursively over matching settings) or single setting values.
    public static boolean isSameSettingState(tCdcCommon left, tCdcCommon right) {
        // Both sides must be SGCBs to enter this branch. An SGCB paired with any other type falls
        // through every branch and returns false. A null on either side also returns false,
        // because instanceof is false for null.
        if (left instanceof tCdcSgcb && right instanceof tCdcSgcb) {
            tCdcSgcb leftSgcb = (tCdcSgcb) left;
            tCdcSgcb rightSgcb = (tCdcSgcb) right;
            // Header fields are compared first. A difference in active group, edit group or edited
            // flag returns false before any setting is read.
            if (leftSgcb.getActiveSettingGroup() != rightSgcb.getActiveSettingGroup()) return false;
            if (leftSgcb.getEditSettingGroup() != rightSgcb.getEditSettingGroup()) return false;
            if (leftSgcb.isEdited() != rightSgcb.isEdited()) return false;
            // Every left setting is paired with every right setting whose source passes
            // equalsIgnoreLdName, and each such pair is compared recursively. A setting with no
            // counterpart on the other side is never compared, so an extra setting does not make
            // the result false. If one left setting matches two right ones, both pairs must agree.
            // The work grows with the product of the two list sizes.
            for (tCdcCommon leftCommon : leftSgcb.getSettings()) {
                for (tCdcCommon rightCommon : rightSgcb.getSettings()) {
                    if (leftCommon.getSrc().equalsIgnoreLdName(rightCommon.getSrc())) {
                        // The recursive call takes the same path as the top call, so a setting
                        // that is itself an SGCB is compared down through its own settings.
                        // Example: left holds an ASG with IntSetMag 5, and right holds the
                        // matching ASG with 5 plus an unmatched ENG. The call returns true. With 6
                        // on the right it returns false here.
                        if (!isSameSettingState(leftCommon, rightCommon)) {
                            return false;
                        }
                    }
                }
            }
            // Reached when the header fields match and no matched pair differed, including when
            // either settings list is empty.
            return true;
        }
        // ASG pairs are equal when their getIntSetMag results compare equal under ==. No other ASG
        // field is read, and the sources are not compared at this level.
        if (left instanceof tCdcAsg && right instanceof tCdcAsg) {
            tCdcAsg leftAsg = (tCdcAsg) left;
            tCdcAsg rightAsg = (tCdcAsg) right;
            return leftAsg.getIntSetMag() == rightAsg.getIntSetMag();
        }
        // ENG pairs are compared only on getStVal, using ==.
        if (left instanceof tCdcEng && right instanceof tCdcEng) {
            tCdcEng leftEng = (tCdcEng) left;
            tCdcEng rightEng = (tCdcEng) right;
            return leftEng.getStVal() == rightEng.getStVal();
        }
        // SPS pairs follow the same rule as ENG, on getStVal alone.
        if (left instanceof tCdcSps && right instanceof tCdcSps) {
            tCdcSps leftSps = (tCdcSps) left;
            tCdcSps rightSps = (tCdcSps) right;
            return leftSps.getStVal() == rightSps.getStVal();
        }
        // Any other pair is reported as different, including two objects of the same type such as
        // two MVs, INSs or SPCs. Inside the SGCB loop, such a matched pair makes the whole block
        // unequal.
        return false;
    }

    public static boolean matchesMhaiHAPhsAHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHAPhsAHar);
    }

    public static boolean isMinCurrentNeutral(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuANeut);
    }

    /**
     * Compares with minMhaiThdAReset. Each reset filter keys on its own constant and takes a
     * tCdcSpc.
     */
    public static boolean isThdReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiThdAReset);
    }

    public static boolean isMinCurrentPhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAPhsA);
    }

    static boolean matchesPdopStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.pdopStrVal);
    }

    public static boolean matchesMhaiHPhVPhsAHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHPhVPhsAHar);
    }

    /**
     * Returns whatever CommonCache.getByFields gives for the five fields, passed in the same
     * order. This method adds no check or default of its own, so what happens for a null or
     * unknown field is decided by the cache.
     */
    public static tCdcCommon createCommon(String ldName, String lnPrefix, String lnClass, int lnInst, String doName) {
        return dataFactory.getByFields(ldName, lnPrefix, lnClass, lnInst, doName);
    }

    public static boolean matchesMhaiHAPhsBHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHAPhsBHar);
    }

    public static boolean isMinCurrentPhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAPhsB);
    }

    /**
     * Keys on minMmxuAReset. The voltage, power and frequency resets use minMmxuPPVReset,
     * minMmxuWReset and minMmxuHzReset.
     */
    public static boolean isCurrentReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAReset);
    }

    public static boolean isMinCurrentPhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAPhsC);
    }

    static boolean matchesPdopTripAct(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.pdopTripAct);
    }

    public static boolean matchesMhaiHPPVPhsABHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHPPVPhsABHar);
    }

    /**
     * Reads only the DO name, matching IsBasedOnVLN in any case. The vMin and vMax IsBasedOnVLN
     * filters tie the same DO name to particular constants.
     */
    static boolean isBasedOnVln(tCdcSps sps) {
        return "IsBasedOnVLN".equalsIgnoreCase(sps.getSrc().getDOName());
    }

    public static boolean matchesMhaiHAPhsCHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHAPhsCHar);
    }

    public static boolean isMinVoltagePhaseA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPNVPhsA);
    }

    /**
     * Compares the ENS source with mmxuPwrSign via equalsIgnoreLdName.
     */
    public static boolean matchesMmxuPwrSign(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuPwrSign);
    }

    public static boolean isMinVoltagePhaseB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPNVPhsB);
    }

    public static boolean matchesMmtrPhsAVAh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrPhsAVAh);
    }

    public static boolean matchesMhaiHPhVPhsBHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHPhVPhsBHar);
    }

    /**
     * This INS filter for calhAlmMedCnt uses equalsIgnoreLdName, as does matchesCalhAlmHighCnt.
     */
    public static boolean matchesCalhAlmMedCnt(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.calhAlmMedCnt);
    }

    /**
     * The idmtl filters for TripAct, InhByDiIn, Mod and StrVal have no access modifier. Every
     * idmtlPtoc filter, public or not, uses equals.
     */
    static boolean matchesIdmtlPtocTripAct(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.idmtlPtocTripAct);
    }

    public static boolean isFrequencyReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuHzReset);
    }

    /**
     * Takes any tCdcCommon and compares with mmxuSwAEarth.
     */
    public static boolean isInterruptedCurrentEarthLeakage(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSwAEarth);
    }

    public static boolean isMinVoltagePhaseC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPNVPhsC);
    }

    public static boolean matchesMmtrPhsBVAh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrPhsBVAh);
    }

    public static boolean matchesMhaiHPPVPhsBCHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHPPVPhsBCHar);
    }

    /**
     * Only calhAlmList is checked here, and with equalsIgnoreLdName rather than the equals
     * used in matchesCalhAlmListOrHist. The two filters can therefore disagree on the same source.
     */
    public static boolean matchesCalhAlmList(tCdcAlmList almList) {
        return almList.getSrc().equalsIgnoreLdName(BreakerDataRefs.calhAlmList);
    }

    /**
     * Uses equals against idmtlPtocCrv, unlike the gPtoc and stPtoc curve filters.
     */
    public static boolean matchesIdmtlPtocCrv(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.idmtlPtocCrv);
    }

    public static boolean matchesMmtrDmdVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdVArh);
    }

    /**
     * The mmxuSw filters for earth, ground, neutral and phases A to C all take a tCdcCommon and
     * use equalsIgnoreLdName.
     */
    public static boolean matchesMmxuSwAGnd(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSwAGnd);
    }

    public static boolean isMinAverageThdCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiAvThdA);
    }

    public static boolean matchesMmtrPhsCVAh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrPhsCVAh);
    }

    public static boolean matchesMhaiHPhVPhsCHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHPhVPhsCHar);
    }

    public static boolean matchesCalhAlmHighCnt(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.calhAlmHighCnt);
    }

    static boolean matchesIdmtlPtocInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.idmtlPtocInhByDiIn);
    }

    public static boolean matchesMmtrDmdWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdWh);
    }

    public static boolean matchesMmxuSwANeut(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSwANeut);
    }

    public static boolean isMinAverageThdVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiAvThdPNV);
    }

    /**
     * Compares the SPS source with lphdPowSupAux.
     */
    public static boolean isPowerSupplyAux(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdPowSupAux);
    }

    public static boolean matchesMhaiHPPVPhsCAHar(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mhaiHPPVPhsCAHar);
    }

    /**
     * Compares with xcbrCbChaInd. isCloseCapability uses the separate xcbrCbClsCap constant.
     */
    public static boolean isCbChaInd(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.xcbrCbChaInd);
    }

    static boolean matchesIdmtlPtocMod(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.idmtlPtocMod);
    }

    public static boolean matchesMmtrSupVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupVArh);
    }

    public static boolean matchesMmxuSwAPhsA(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSwAPhsA);
    }

    public static boolean isMinAverageThdVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiAvThdPPV);
    }

    /**
     * The lphd ENS filters for ProductID, Standard, Health, PolesNum, ProtType and PhsRot use
     * equalsIgnoreLdName.
     */
    public static boolean matchesLphdProductID(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdProductID);
    }

    /**
     * isAutoControl and isControlRemote compare with cswiCtlAuto and cswiCtlRem. isControlLock
     * compares with lphdCtrlRemLockedBy.
     */
    public static boolean isAutoControl(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.cswiCtlAuto);
    }

    public static boolean isCloseCapability(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.xcbrCbClsCap);
    }

    public static boolean matchesMmtrSupWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrSupWh);
    }

    public static boolean matchesMmxuSwAPhsB(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSwAPhsB);
    }

    public static boolean isMinHarmonicCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiMinHRmsA);
    }

    public static boolean isMinThdCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMhaiMinThdA);
    }

    /**
     * This is the only filter here that takes a tCdcDpc. It compares with xcbrPos.
     */
    public static boolean isBreakerPosition(tCdcDpc dpc) {
        return dpc.getSrc().equalsIgnoreLdName(BreakerDataRefs.xcbrPos);
    }

    /**
     * This lphd filter takes a tCdcMv and compares with lphdServiceLifeResRat.
     */
    public static boolean matchesLphdServiceLifeResRat(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdServiceLifeResRat);
    }

    /**
     * Uses equals against idmtlPtocOpDlTm.
     */
    public static boolean isIdmtlOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.idmtlPtocOpDlTm);
    }

    public static boolean matchesMmtrTotVAh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrTotVAh);
    }

    public static boolean matchesMmxuSwAPhsC(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSwAPhsC);
    }

    public static boolean isMinAverageCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAvAPhs);
    }

    public static boolean isMinAverageVoltagePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAvPNVPhs);
    }

    public static boolean isControlRemote(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.cswiCtlRem);
    }

    public static boolean matchesBtLcchInhSt(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.btLcchInhSt);
    }

    /**
     * Compares with idmtlPtocRsDlTm using equals. It does not test idmtlPtocOpDlTm, which
     * isIdmtlOpDlTm covers.
     */
    public static boolean isIdmtlAsg(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.idmtlPtocRsDlTm);
    }

    public static boolean matchesMmtrTotVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrTotVArh);
    }

    public static boolean isMinAverageVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuAvPPVPhs);
    }

    public static boolean isMinDisplacementPowerFactor(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuDPFTtl);
    }

    public static boolean isMinFrequency(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuHz);
    }

    /**
     * Current demand has two filters: this ENS one for dmdMmxuAClcAlg, and the ASG
     * isCurrentDemandInterval for dmdMmxuAClcInvt.
     */
    public static boolean isCurrentDemandAlgorithm(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.dmdMmxuAClcAlg);
    }

    static boolean matchesIdmtlPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.idmtlPtocStrVal);
    }

    public static boolean matchesMmtrTotWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrTotWh);
    }

    public static boolean isMinPowerFactor(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPFTtl);
    }

    public static boolean isMinTotalApparentPower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuTotVA);
    }

    /**
     * Every rvPtoc filter uses equals, whatever CDC type it takes.
     */
    public static boolean isReverseAnsiOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.rvPtocOpDlTm);
    }

    /**
     * The ptof and ptuf filters for OpDlTm and StrVal all use equals.
     */
    public static boolean isOverFreqOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ptofOpDlTm);
    }

    public static boolean isCurrentDemandInterval(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.dmdMmxuAClcInvt);
    }

    /**
     * Uses equals against idmtlPtocRsCrv, the same rule as matchesIdmtlPtocCrv.
     */
    public static boolean matchesIdmtlPtocRsCrv(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.idmtlPtocRsCrv);
    }

    /**
     * Takes a tCdcSpc and compares with mmtrReset.
     */
    public static boolean matchesMmtrReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrReset);
    }

    public static boolean isMinTotalReactivePower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuTotVAr);
    }

    public static boolean isMinTotalActivePower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuTotW);
    }

    public static boolean matchesRvPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.rvPtocStrVal);
    }

    public static boolean isOverFreqStrVal(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ptofStrVal);
    }

    public static boolean matchesMmtrDmdPhsAVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdPhsAVArh);
    }

    /**
     * Any data object with LN class MMXU (any case) and LN instance 1 passes, regardless of DO
     * name, prefix or logical device. This makes it broader than isAverageVoltagePhaseToNeutral. A null LN class
     * gives false.
     */
    public static boolean isMmxu1(tCdcCommon common) {
        return common.getSrc().getLNInstance() == 1 &&
                "MMXU".equalsIgnoreCase(common.getSrc().getLNClass());
    }

    public static boolean isAverageCurrent(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAvAPhs);
    }

    /**
     * The deviation filters compare with mmxuAvDvRatPPVPhs and mmxuHzDvRat, both taking a tCdcMv.
     */
    public static boolean matchesMvVoltageDeviation(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAvDvRatPPVPhs);
    }

    public static boolean matchesRvPtocTripAct(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.rvPtocTripAct);
    }

    public static boolean isUnderFreqOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ptufOpDlTm);
    }

    public static boolean matchesMmtrDmdPhsAWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdPhsAWh);
    }

    /**
     * Common and CMV forms exist for earth, ground, neutral and phase currents.
     * matchesMmxuAEarthCmv compares the same mmxuAEarth constant but takes only a tCdcCmv.
     */
    public static boolean matchesMmxuAEarth(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAEarth);
    }

    public static boolean isAverageVoltagePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAvPPVPhs);
    }

    public static boolean isAvgPhaseCurrentDemand(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuDmdAAvAPhs);
    }

    public static boolean matchesRvPtocInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.rvPtocInhByDiIn);
    }

    public static boolean isUnderFreqStrVal(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ptufStrVal);
    }

    public static boolean matchesMmtrDmdPhsBVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdPhsBVArh);
    }

    /**
     * Reads only the DO name, InhByDiIn in any case. A null DO name gives false.
     */
    static boolean isInhByDiInSps(tCdcSps sps) {
        return "InhByDiIn".equalsIgnoreCase(sps.getSrc().getDOName());
    }

    public static boolean matchesMmxuAEarthCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAEarth);
    }

    /**
     * isCurrentUnbalanceI1 to I3 take any tCdcCommon and compare with mmxuUnbAPhsA, B and C.
     */
    public static boolean isCurrentUnbalanceI1(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuUnbAPhsA);
    }

    public static boolean matchesMvFrequencyDeviation(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuHzDvRat);
    }

    public static boolean matchesRvPtocMod(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.rvPtocMod);
    }

    public static boolean matchesLphdStandard(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdStandard);
    }

    public static boolean matchesMmtrDmdPhsBWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdPhsBWh);
    }

    /**
     * Requires DO name Beh and LN class LFWM, both ignoring case. Instance, prefix and device are
     * not read, so every LFWM instance passes. A different or null DO name returns false before
     * the class is read.
     */
    public static boolean isBehLfwmEns(tCdcEns ens) {
        return "Beh".equalsIgnoreCase(ens.getSrc().getDOName()) &&
                "LFWM".equalsIgnoreCase(ens.getSrc().getLNClass());
    }

    public static boolean matchesMmxuAGnd(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAGnd);
    }

    public static boolean isCurrentUnbalanceI2(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuUnbAPhsB);
    }

    public static boolean isReactivePowerDemand(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuQDmdTotVAr);
    }

    public static boolean matchesVMaxPtovInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovInhByDiIn);
    }

    public static boolean matchesMmtrDmdPhsCVArh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdPhsCVArh);
    }

    /**
     * Same pattern as isBehLfwmEns, with DO name FwNam, for a tCdcDpl. This and matchesLphdPhyNam
     * are the only filters here that take a DPL.
     */
    public static boolean isFwNamLfwmDpl(tCdcDpl dpl) {
        return "FwNam".equalsIgnoreCase(dpl.getSrc().getDOName()) &&
                "LFWM".equalsIgnoreCase(dpl.getSrc().getLNClass());
    }

    public static boolean matchesMmxuAGndCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAGnd);
    }

    public static boolean isCurrentUnbalanceI3(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuUnbAPhsC);
    }

    public static boolean isApparentPowerDemand(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuSDmdTotVA);
    }

    public static boolean matchesRvPtocSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equals(BreakerDataRefs.rvPtocSgcb);
    }

    public static boolean matchesVMaxPtovIsBasedOnVLN(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovIsBasedOnVLN);
    }

    public static boolean matchesMmtrDmdPhsCWh(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmtrDmdPhsCWh);
    }

    /**
     * This lphd filter takes a tCdcAsg and compares with lphdARtg.
     */
    public static boolean matchesLphdARtg(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdARtg);
    }

    public static boolean matchesMmxuANeut(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuANeut);
    }

    /**
     * isVoltageUnbalanceV12, V23 and V31 take any tCdcCommon and compare with mmxuUnbPPVPhsAB, BC
     * and CA.
     */
    public static boolean isVoltageUnbalanceV12(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuUnbPPVPhsAB);
    }

    public static boolean isMinVoltagePhaseAB(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPPVPhsAB);
    }

    public static boolean matchesVMaxPtovMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovMod);
    }

    public static boolean isPowerDemandAlgorithm(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.dmdMmxuPwrClcAlg);
    }

    public static boolean isControlLock(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdCtrlRemLockedBy);
    }

    public static boolean matchesMmxuANeutCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuANeut);
    }

    public static boolean isVoltageUnbalanceV23(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuUnbPPVPhsBC);
    }

    public static boolean isMinVoltagePhaseBC(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPPVPhsBC);
    }

    /**
     * The scbrACoefARtg INS filters use equalsIgnoreLdName, unlike the scbrOp counter filters,
     * which use equals.
     */
    public static boolean isHiDp5LoDp8OpTm(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.scbrACoefARtgHiDP5LoDP8OpTm);
    }

    public static boolean matchesVMaxPtovOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovOpDlTm);
    }

    /**
     * Compares with efPtoc2StrVal. matchesEfPtocStrVal covers efPtocStrVal.
     */
    public static boolean isAmpSettingY(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtoc2StrVal);
    }

    /**
     * This lphd filter takes a tCdcBcr and compares with lphdDTSource.
     */
    public static boolean matchesLphdDTSource(tCdcBcr bcr) {
        return bcr.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdDTSource);
    }

    public static boolean matchesMmxuAPhsA(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAPhsA);
    }

    public static boolean isVoltageUnbalanceV31(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuUnbPPVPhsCA);
    }

    public static boolean isMinVoltagePhaseCA(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPPVPhsCA);
    }

    public static boolean isHiDp8LoDp9OpTm(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.scbrACoefARtgHiDP8LoDP9OpTm);
    }

    public static boolean matchesVMaxPtovSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovSgcb);
    }

    public static boolean matchesEfPtocOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtocOpDlTm);
    }

    public static boolean matchesLphdHealth(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdHealth);
    }

    public static boolean matchesMmxuAPhsACmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAPhsA);
    }

    public static boolean isVoltageReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuPPVReset);
    }

    public static boolean isNeutralCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuDmdANeut);
    }

    public static boolean isHiDp9OpTm(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.scbrACoefARtgHiDP9OpTm);
    }

    public static boolean matchesVMaxPtovStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovStrVal);
    }

    public static boolean matchesEfPtocMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtocMod);
    }

    public static boolean matchesLphdPhyNam(tCdcDpl dpl) {
        return dpl.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdPhyNam);
    }

    public static boolean matchesMmxuAPhsB(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAPhsB);
    }

    public static boolean isTotalDisplacementPowerFactor(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuTotDPF);
    }

    public static boolean isPhaseBCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuDmdAPhsB);
    }

    public static boolean isLoDp5OpTm(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.scbrACoefARtgLoDP5OpTm);
    }

    public static boolean matchesVMaxPtovTripAct(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtovTripAct);
    }

    /**
     * Compares with efPtocSgcb via equalsIgnoreLdName.
     */
    public static boolean isCurveSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtocSgcb);
    }

    public static boolean matchesLphdPolesNum(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdPolesNum);
    }

    public static boolean matchesMmxuAPhsBCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAPhsB);
    }

    public static boolean isTotalPowerFactor(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuTotPF);
    }

    public static boolean isPhaseCCurrentDemand(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuDmdAPhsC);
    }

    /**
     * The DO name Mod is read first. A different DO name returns false before the instance or the
     * Sgcb class is read. The instance must be exactly 1.
     */
    public static boolean isModSgcbSps(tCdcSps sps) {
        return "Mod".equalsIgnoreCase(sps.getSrc().getDOName()) &&
                sps.getSrc().getLNInstance() == 1 &&
                "Sgcb".equalsIgnoreCase(sps.getSrc().getLNClass());
    }

    public static boolean matchesVMaxPtuvInhByDiIn(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvInhByDiIn);
    }

    public static boolean matchesEfPtocStrVal(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtocStrVal);
    }

    public static boolean matchesLphdProtType(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdProtType);
    }

    public static boolean matchesMmxuAPhsC(tCdcCommon common) {
        return common.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAPhsC);
    }

    public static boolean isTotalApparentPower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuTotVA);
    }

    public static boolean isTotalReactivePower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuTotVAr);
    }

    /**
     * Takes a tCdcMv but compares with equals, the rule the scbrOp and capability-evaluation
     * filters use.
     */
    public static boolean matchesScbrAccAbr(tCdcMv mv) {
        return mv.getSrc().equals(BreakerDataRefs.scbrAccAbr);
    }

    public static boolean matchesVMaxPtuvIsBasedOnVLN(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvIsBasedOnVLN);
    }

    public static boolean matchesEfPtoc2OpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtoc2OpDlTm);
    }

    public static boolean matchesLphdPhsRot(tCdcEns ens) {
        return ens.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdPhsRot);
    }

    public static boolean matchesMmxuAPhsCCmv(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuAPhsC);
    }

    public static boolean isTotalActivePower(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.mmxuTotW);
    }

    /**
     * Compares with qiubMaxAVa. isVoltageUnbalancePhaseToNeutral and
     * isVoltageUnbalancePhaseToPhase compare with qvubMaxPNVVa and qvubMaxPPVVa.
     */
    public static boolean isCurrentUnbalance(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.qiubMaxAVa);
    }

    public static boolean matchesScbrFullLoadCapEval(tCdcEns ens) {
        return ens.getSrc().equals(BreakerDataRefs.scbrFullLoadCapEval);
    }

    public static boolean matchesVMaxPtuvMod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvMod);
    }

    /**
     * Compares with efPtoc2Sgcb. The efPtocSgcb block is tested by isCurveSgcb.
     */
    public static boolean isStatusSgcb(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtoc2Sgcb);
    }

    /**
     * Has no access modifier and compares with ltPtocAlmDlTm via equalsIgnoreLdName.
     */
    static boolean matchesLtPtocAlmDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocAlmDlTm);
    }

    public static boolean isPowerReset(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.minMmxuWReset);
    }

    public static boolean isVoltageUnbalancePhaseToNeutral(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.qvubMaxPNVVa);
    }

    public static boolean isVoltageUnbalancePhaseToPhase(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.qvubMaxPPVVa);
    }

    /**
     * Compares with scbrInsulationCapEval using equals.
     */
    public static boolean matchesScbrInsulationCapEval(tCdcEns ens) {
        return ens.getSrc().equals(BreakerDataRefs.scbrInsulationCapEval);
    }

    public static boolean matchesVMaxPtuvOpDlTm(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.vMaxPtuvOpDlTm);
    }

    /**
     * Compares with efPtoc2Mod. matchesEfPtocMod covers efPtocMod.
     */
    public static boolean isEfPtoc2Mod(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.efPtoc2Mod);
    }

    /**
     * This pairs with isCurrentDemandInterval. Both are ASG filters using equalsIgnoreLdName, and
     * this one compares with dmdMmxuPwrClcInvt.
     */
    public static boolean isPowerDemandInterval(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.dmdMmxuPwrClcInvt);
    }
}
