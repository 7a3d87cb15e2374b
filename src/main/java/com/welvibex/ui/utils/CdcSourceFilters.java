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
     * This is taken once, when the class is initialised. Every createCommon call therefore goes to
     * that same CommonCache instance.
     */
    private static final CommonCache dataFactory = CommonCache.getInstance();

    public static boolean matchesAsgRef1(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_1);
    }

    public static boolean matchesAsgRef2(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_2);
    }

    public static boolean matchesMvRef3(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_3);
    }

    public static boolean matchesMvRef4(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_4);
    }

    public static boolean matchesMvRef5(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_5);
    }

    /**
     * This uses equals, unlike most ENS filters here, which call equalsIgnoreLdName.
     */
    public static boolean matchesEnsRef6(tCdcEns ens) {
        return ens.getSrc().equals(BreakerDataRefs.ENS_REF_6);
    }

    public static boolean matchesSgcbRef7(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_7);
    }

    /**
     * This accepts either of two alarm-list references, each checked with equals. getSrc() is
     * called once for each side of the ||, and the second call runs only when the first comparison
     * fails.
     */
    public static boolean matchesAlmListRef8(tCdcAlmList ens) {
        return ens.getSrc().equals(BreakerDataRefs.ALM_LIST_REF_8A) || ens.getSrc().equals(BreakerDataRefs.ALM_LIST_REF_8B);
    }

    public static boolean matchesSgcbRef9(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_9);
    }

    public static boolean matchesMvRef10(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_10);
    }

    public static boolean matchesMvRef11(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_11);
    }

    public static boolean matchesCmvRef12(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_12);
    }

    /**
     * This uses equals. The INS filters further down call equalsIgnoreLdName, so the two groups do
     * not compare in the same way.
     */
    public static boolean matchesInsRef13(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_13);
    }

    public static boolean matchesAsgRef14(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_14);
    }

    /**
     * This is package-private and uses equals, whereas most ASG filters here are public and call
     * equalsIgnoreLdName.
     */
    static boolean matchesAsgRef15(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_15);
    }

    public static boolean matchesAsgRef16(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_16);
    }

    /**
     * This filter matches on fields rather than on a BreakerDataRefs constant. It requires the DO
     * name AvPNVPhs and the LN class MMXU, both ignoring case, an LN instance of exactly 1, and an
     * empty LN prefix. The logical-device name is never read. The literals sit on the left of
     * equalsIgnoreCase, so a null DO name or LN class gives false. A null LN prefix, however,
     * throws from isEmpty. The prefix is read only after the first three conditions hold. Every
     * object this accepts also passes isMmxuLn260.
     */
    public static boolean isAvPnvPhsMmxu(tCdcMv mv) {
        return "AvPNVPhs".equalsIgnoreCase(mv.getSrc().getDOName()) &&
                mv.getSrc().getLNInstance() == 1 &&
                "MMXU".equalsIgnoreCase(mv.getSrc().getLNClass()) &&
                mv.getSrc().getLNPrefix().isEmpty();
    }

    public static boolean matchesMvRef18(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_18);
    }

    public static boolean matchesCmvRef19(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_19);
    }

    public static boolean matchesInsRef20(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_20);
    }

    public static boolean matchesSpsRef21(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_21);
    }

    public static boolean matchesAsgRef22(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_22);
    }

    public static boolean matchesMvRef23(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_23);
    }

    public static boolean matchesMvRef24(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_24);
    }

    public static boolean matchesCmvRef25(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_25);
    }

    public static boolean matchesCmvRef26(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_26);
    }

    public static boolean matchesInsRef27(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_27);
    }

    public static boolean matchesSpsRef28(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_28);
    }

    public static boolean matchesSpsRef29(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.SPS_REF_29);
    }

    public static boolean matchesMvRef30(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_30);
    }

    public static boolean matchesCmvRef31(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_31);
    }

    public static boolean matchesCmvRef32(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_32);
    }

    public static boolean matchesCmvRef33(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_33);
    }

    public static boolean matchesInsRef34(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_34);
    }

    public static boolean matchesSpsRef35(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_35);
    }

    public static boolean matchesSpsRef36(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.SPS_REF_36);
    }

    public static boolean matchesMvRef37(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_37);
    }

    public static boolean matchesCmvRef38(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_38);
    }

    public static boolean matchesCmvRef39(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_39);
    }

    public static boolean matchesCmvRef40(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_40);
    }

    public static boolean matchesEnsRef41(tCdcEns ens) {
        return ens.getSrc().equals(BreakerDataRefs.ENS_REF_41);
    }

    public static boolean matchesEngRef42(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_42);
    }

    public static boolean matchesEngRef43(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENG_REF_43);
    }

    public static boolean matchesMvRef44(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_44);
    }

    public static boolean matchesCmvRef45(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_45);
    }

    public static boolean matchesCmvRef46(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_46);
    }

    public static boolean matchesCmvRef47(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_47);
    }

    public static boolean matchesEngRef48(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_48);
    }

    public static boolean matchesAsgRef49(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_49);
    }

    public static boolean matchesAsgRef50(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_15);
    }

    public static boolean matchesMvRef51(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_51);
    }

    public static boolean matchesCmvRef52(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_52);
    }

    public static boolean matchesCmvRef53(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_53);
    }

    public static boolean matchesMvRef54(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_54);
    }

    public static boolean matchesAsgRef55(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_55);
    }

    public static boolean matchesSgcbRef56(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_56);
    }

    /**
     * This uses equals, unlike the other SGCB filters around it, which call equalsIgnoreLdName.
     */
    public static boolean matchesSgcbRef57(tCdcSgcb sgcb) {
        return sgcb.getSrc().equals(BreakerDataRefs.SGCB_REF_57);
    }

    public static boolean matchesMvRef58(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_58);
    }

    public static boolean matchesSpcRef59(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_59);
    }

    public static boolean matchesCmvRef60(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_60);
    }

    public static boolean matchesMvRef61(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_61);
    }

    public static boolean matchesAsgRef62(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_55);
    }

    public static boolean matchesAsgRef63(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_63);
    }

    public static boolean matchesAsgRef64(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_22);
    }

    public static boolean matchesCmvRef65(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_65);
    }

    public static boolean matchesMvRef66(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_66);
    }

    public static boolean matchesMvRef67(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_67);
    }

    public static boolean matchesMvRef68(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_68);
    }

    public static boolean matchesSgcbRef69(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_69);
    }

    public static boolean matchesSpsRef70(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_70);
    }

    static boolean matchesAsgRef71(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_71);
    }

    public static boolean matchesCmvRef72(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_72);
    }

    public static boolean matchesMvRef73(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_73);
    }

    public static boolean matchesMvRef74(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_74);
    }

    public static boolean matchesMvRef75(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_75);
    }

    public static boolean matchesAsgRef76(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_76);
    }

    public static boolean matchesSpsRef77(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_77);
    }

    static boolean matchesGfRef78(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_78);
    }

    public static boolean matchesCmvRef79(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_79);
    }

    public static boolean matchesMvRef80(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_80);
    }

    public static boolean matchesMvRef81(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_81);
    }

    public static boolean matchesMvRef82(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_82);
    }

    static boolean matchesAsgRef83(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_83);
    }

    public static boolean matchesSpsRef84(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_84);
    }

    /**
     * Any data object with LN class GGIO (any case) and LN instance 1 passes, whatever its DO
     * name, prefix or logical device. When the instance is not 1 the class is never read, and a
     * null LN class gives false rather than throwing.
     */
    public static boolean isGgioLn85(tCdcCommon common) {
        return common.getSrc().getLNInstance() == 1 &&
                "GGIO".equalsIgnoreCase(common.getSrc().getLNClass());
    }

    public static boolean matchesCmvRef86(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_86);
    }

    public static boolean matchesMvRef87(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_87);
    }

    public static boolean matchesCmvRef88(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_88);
    }

    static boolean matchesEngRef89(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_89);
    }

    public static boolean matchesBcrRef90(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_90);
    }

    public static boolean matchesEngRef91(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_91);
    }

    public static boolean matchesCommonRef92(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_92);
    }

    public static boolean matchesCmvRef93(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_93);
    }

    public static boolean matchesCommonRef94(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_94);
    }

    public static boolean matchesCmvRef95(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_95);
    }

    static boolean matchesAsgRef96(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_96);
    }

    public static boolean matchesBcrRef97(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_97);
    }

    public static boolean matchesAsgRef98(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_98);
    }

    public static boolean matchesCommonRef99(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_99);
    }

    public static boolean matchesCmvRef100(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_100);
    }

    public static boolean matchesMvRef101(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_94);
    }

    public static boolean matchesCmvRef102(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_102);
    }

    static boolean matchesAsgRef103(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_103);
    }

    public static boolean matchesBcrRef104(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_104);
    }

    public static boolean matchesSgcbRef105(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_105);
    }

    public static boolean matchesEngRef106(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_106);
    }

    public static boolean matchesCmvRef107(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_107);
    }

    public static boolean matchesMvRef108(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_108);
    }

    public static boolean matchesCmvRef109(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_109);
    }

    public static boolean matchesEngRef110(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_110);
    }

    public static boolean matchesBcrRef111(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_111);
    }

    public static boolean matchesAsgRef112(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_112);
    }

    public static boolean matchesEngRef113(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_113);
    }

    public static boolean matchesCmvRef114(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_114);
    }

    public static boolean matchesSpcRef115(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_115);
    }

    public static boolean matchesCmvRef116(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_116);
    }

    public static boolean matchesEngRef117(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_117);
    }

    public static boolean matchesBcrRef118(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_118);
    }

    public static boolean matchesSpsRef119(tCdcSps eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_119);
    }

    public static boolean matchesAsgRef120(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_120);
    }

    public static boolean matchesCmvRef121(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_121);
    }

    public static boolean matchesCmvRef122(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_122);
    }

    public static boolean matchesMvRef123(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_123);
    }

    public static boolean matchesSgcbRef124(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_124);
    }

    public static boolean matchesBcrRef125(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_125);
    }

    public static boolean matchesAsgRef126(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_120);
    }

    public static boolean matchesCmvRef127(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_127);
    }

    public static boolean matchesCmvRef128(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_128);
    }

    public static boolean matchesMvRef129(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_129);
    }

    public static boolean matchesAsgRef130(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_130);
    }

    public static boolean matchesAsgRef131(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_131);
    }

    public static boolean matchesSgcbRef132(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_132);
    }

    public static boolean matchesCmvRef133(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_133);
    }

    public static boolean matchesCmvRef134(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_134);
    }

    public static boolean matchesMvRef135(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_135);
    }

    static boolean matchesAsgRef136(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_136);
    }

    /**
     * This tests the DO name alone, ignoring case, so a TripAct object from any logical node or
     * device passes. A null DO name gives false.
     */
    static boolean isTripActSps(tCdcSps sps) {
        return "TripAct".equalsIgnoreCase(sps.getSrc().getDOName());
    }

    public static boolean matchesAsgRef138(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_138);
    }

    public static boolean matchesCmvRef139(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_139);
    }

    public static boolean matchesCommonRef140(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_140);
    }

    public static boolean matchesMvRef141(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_141);
    }

    static boolean matchesEngRef142(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_142);
    }

    public static boolean matchesInsRef143(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_143);
    }

    public static boolean matchesEngRef144(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_144);
    }

    public static boolean matchesCmvRef145(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_145);
    }

    public static boolean matchesCmvRef146(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_140);
    }

    public static boolean matchesMvRef147(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_147);
    }

    static boolean matchesAsgRef148(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_148);
    }

    public static boolean matchesInsRef149(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_149);
    }

    public static boolean matchesAsgRef150(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_71);
    }

    public static boolean matchesCmvRef151(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_151);
    }

    public static boolean matchesCommonRef152(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_152);
    }

    public static boolean matchesMvRef153(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_153);
    }

    static boolean matchesAsgRef154(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_154);
    }

    public static boolean matchesInsRef155(tCdcIns ins) {
        return ins.getSrc().equals(BreakerDataRefs.INS_REF_155);
    }

    public static boolean matchesSgcbRef156(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_156);
    }

    public static boolean matchesCmvRef157(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_157);
    }

    public static boolean matchesCmvRef158(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_152);
    }

    public static boolean matchesMvRef159(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_159);
    }

    static boolean matchesSpsRef160(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_160);
    }

    static boolean matchesAsgRef161(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_161);
    }

    public static boolean matchesAsgRef162(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_78);
    }

    public static boolean matchesCmvRef163(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_163);
    }

    public static boolean matchesCommonRef164(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_164);
    }

    public static boolean matchesCmvRef165(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_165);
    }

    static boolean matchesEngRef166(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_166);
    }

    static boolean matchesAsgRef167(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_167);
    }

    public static boolean matchesHCmvRef168(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_168);
    }

    public static boolean matchesCmvRef169(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_169);
    }

    public static boolean matchesCmvRef170(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_164);
    }

    public static boolean matchesCmvRef171(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_171);
    }

    static boolean matchesAsgRef172(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_172);
    }

    static boolean matchesAsgRef173(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_173);
    }

    // Compares setting-group control blocks (recursively over matching settings) or single setting values.
    public static boolean isSameSettingState(tCdcCommon left, tCdcCommon right) {
        // Both sides must be SGCBs to take this branch. A null on either side, or two different
        // CDC types, fails every instanceof test below and ends in false rather than throwing.
        if (left instanceof tCdcSgcb && right instanceof tCdcSgcb) {
            tCdcSgcb leftSgcb = (tCdcSgcb) left;
            tCdcSgcb rightSgcb = (tCdcSgcb) right;
            // The three header values are compared before the settings loop, so a header mismatch
            // returns without walking any settings.
            if (leftSgcb.getActiveSettingGroup() != rightSgcb.getActiveSettingGroup()) return false;
            if (leftSgcb.getEditSettingGroup() != rightSgcb.getEditSettingGroup()) return false;
            if (leftSgcb.isEdited() != rightSgcb.isEdited()) return false;
            // Every left setting is compared against every right setting, so the work grows with
            // the product of the two list sizes: 40 settings on each side means 1600 source
            // comparisons. A setting whose source has no partner on the other side is simply
            // skipped. As a result, lists of different length or with disjoint sources can still
            // compare equal, and two SGCBs with empty setting lists are equal whenever their
            // headers are.
            for (tCdcCommon leftCommon : leftSgcb.getSettings()) {
                for (tCdcCommon rightCommon : rightSgcb.getSettings()) {
                    // Settings are paired by equalsIgnoreLdName, not equals. If several right
                    // settings share a source, the left setting must agree with each of them.
                    if (leftCommon.getSrc().equalsIgnoreLdName(rightCommon.getSrc())) {
                        // A nested SGCB is compared through this same recursion. A paired setting
                        // of any type other than SGCB, ASG, ENG or SPS makes the inner call return
                        // false, and that fails the whole comparison.
                        if (!isSameSettingState(leftCommon, rightCommon)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        if (left instanceof tCdcAsg && right instanceof tCdcAsg) {
            tCdcAsg leftAsg = (tCdcAsg) left;
            tCdcAsg rightAsg = (tCdcAsg) right;
            // Only getIntSetMag is compared. Nothing else in the ASG affects the result.
            return leftAsg.getIntSetMag() == rightAsg.getIntSetMag();
        }
        if (left instanceof tCdcEng && right instanceof tCdcEng) {
            tCdcEng leftEng = (tCdcEng) left;
            tCdcEng rightEng = (tCdcEng) right;
            // ENG settings are compared on getStVal alone.
            return leftEng.getStVal() == rightEng.getStVal();
        }
        if (left instanceof tCdcSps && right instanceof tCdcSps) {
            tCdcSps leftSps = (tCdcSps) left;
            tCdcSps rightSps = (tCdcSps) right;
            // SPS settings are compared on getStVal alone.
            return leftSps.getStVal() == rightSps.getStVal();
        }
        // Reached for unsupported types, for mixed types, and when either side is null.
        return false;
    }

    public static boolean matchesHCmvRef175(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_175);
    }

    public static boolean matchesCmvRef176(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_176);
    }

    public static boolean matchesSpcRef177(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_177);
    }

    public static boolean matchesCmvRef178(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_178);
    }

    static boolean matchesAsgRef179(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_179);
    }

    public static boolean matchesHCmvRef180(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_180);
    }

    /**
     * The five fields are passed straight to the shared cache's getByFields, and its result is
     * returned unchanged. This method builds nothing itself. What comes back for an unknown
     * combination is decided by the cache.
     */
    public static tCdcCommon createCommon(String ldName, String lnPrefix, String lnClass, int lnInst, String doName) {
        return dataFactory.getByFields(ldName, lnPrefix, lnClass, lnInst, doName);
    }

    public static boolean matchesHCmvRef182(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_182);
    }

    public static boolean matchesCmvRef183(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_183);
    }

    public static boolean matchesSpcRef184(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_184);
    }

    public static boolean matchesCmvRef185(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_185);
    }

    static boolean matchesSpsRef186(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_186);
    }

    public static boolean matchesHCmvRef187(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_187);
    }

    /**
     * The DO name alone decides the result, ignoring case. The logical node, instance and device
     * are not checked.
     */
    static boolean isBasedOnVln(tCdcSps sps) {
        return "IsBasedOnVLN".equalsIgnoreCase(sps.getSrc().getDOName());
    }

    public static boolean matchesHCmvRef189(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_189);
    }

    public static boolean matchesCmvRef190(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_190);
    }

    public static boolean matchesEnsRef191(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_191);
    }

    public static boolean matchesCmvRef192(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_192);
    }

    public static boolean matchesBcrRef193(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_193);
    }

    public static boolean matchesHCmvRef194(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_194);
    }

    public static boolean matchesInsRef195(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.INS_REF_195);
    }

    static boolean matchesSpsRef196(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.SPS_REF_196);
    }

    public static boolean matchesSpcRef197(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_197);
    }

    public static boolean matchesCommonRef198(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_198);
    }

    public static boolean matchesCmvRef199(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_199);
    }

    public static boolean matchesBcrRef200(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_200);
    }

    public static boolean matchesHCmvRef201(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_201);
    }

    /**
     * Only ALM_LIST_REF_8A is checked here, and with equalsIgnoreLdName rather than the equals
     * used in matchesAlmListRef8. The two filters can therefore disagree on the same source.
     */
    public static boolean matchesAlmListRef202(tCdcAlmList eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ALM_LIST_REF_8A);
    }

    public static boolean matchesEngRef203(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENG_REF_203);
    }

    public static boolean matchesBcrRef204(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_204);
    }

    public static boolean matchesCommonRef205(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_205);
    }

    public static boolean matchesMvRef206(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_206);
    }

    public static boolean matchesBcrRef207(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_207);
    }

    public static boolean matchesHCmvRef208(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_208);
    }

    public static boolean matchesInsRef209(tCdcIns mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.INS_REF_209);
    }

    static boolean matchesSpsRef210(tCdcSps sps) {
        return sps.getSrc().equals(BreakerDataRefs.SPS_REF_210);
    }

    public static boolean matchesBcrRef211(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_211);
    }

    public static boolean matchesCommonRef212(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_212);
    }

    public static boolean matchesMvRef213(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_213);
    }

    public static boolean matchesSpsRef214(tCdcSps eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_214);
    }

    public static boolean matchesHCmvRef215(TCdcHCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.HCMV_REF_215);
    }

    public static boolean matchesEnsRef216(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_216);
    }

    static boolean matchesEngRef217(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENG_REF_217);
    }

    public static boolean matchesBcrRef218(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_218);
    }

    public static boolean matchesCommonRef219(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_219);
    }

    public static boolean matchesMvRef220(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_220);
    }

    public static boolean matchesEnsRef221(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_221);
    }

    public static boolean matchesEnsRef222(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_222);
    }

    public static boolean matchesEnsRef223(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_223);
    }

    static boolean matchesAsgRef224(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_224);
    }

    public static boolean matchesBcrRef225(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_225);
    }

    public static boolean matchesCommonRef226(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_226);
    }

    public static boolean matchesMvRef227(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_227);
    }

    public static boolean matchesMvRef228(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_228);
    }

    public static boolean matchesDpcRef229(tCdcDpc eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.DPC_REF_229);
    }

    public static boolean matchesMvRef230(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_230);
    }

    static boolean matchesAsgRef231(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_224);
    }

    public static boolean matchesBcrRef232(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_232);
    }

    public static boolean matchesCommonRef233(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_233);
    }

    public static boolean matchesMvRef234(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_234);
    }

    public static boolean matchesMvRef235(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_235);
    }

    public static boolean matchesEnsRef236(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_236);
    }

    public static boolean matchesEnsRef237(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_237);
    }

    static boolean matchesAsgRef238(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_238);
    }

    public static boolean matchesBcrRef239(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_239);
    }

    public static boolean matchesMvRef240(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_240);
    }

    public static boolean matchesMvRef241(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_241);
    }

    public static boolean matchesMvRef242(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_242);
    }

    public static boolean matchesDpcRef243(tCdcDpc eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.DPC_REF_229);
    }

    public static boolean matchesEnsRef244(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_244);
    }

    static boolean matchesAsgRef245(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_245);
    }

    public static boolean matchesBcrRef246(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_246);
    }

    public static boolean matchesMvRef247(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_247);
    }

    public static boolean matchesMvRef248(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_248);
    }

    static boolean matchesAsgRef249(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_249);
    }

    static boolean matchesAsgRef250(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_250);
    }

    public static boolean matchesAsgRef251(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_251);
    }

    public static boolean matchesEngRef252(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENG_REF_252);
    }

    public static boolean matchesSpcRef253(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_253);
    }

    public static boolean matchesMvRef254(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_254);
    }

    public static boolean matchesMvRef255(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_255);
    }

    public static boolean matchesAsgRef256(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_256);
    }

    static boolean matchesAsgRef257(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_257);
    }

    public static boolean matchesBcrRef258(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_258);
    }

    static boolean matchesAsgRef259(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_238);
    }

    /**
     * Any data object with LN class MMXU (any case) and LN instance 1 passes, regardless of DO
     * name, prefix or logical device. This makes it broader than isAvPnvPhsMmxu. A null LN class
     * gives false.
     */
    public static boolean isMmxuLn260(tCdcCommon common) {
        return common.getSrc().getLNInstance() == 1 &&
                "MMXU".equalsIgnoreCase(common.getSrc().getLNClass());
    }

    public static boolean matchesMvRef261(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_261);
    }

    public static boolean matchesMvRef262(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_262);
    }

    public static boolean matchesSpsRef263(tCdcSps eng) {
        return eng.getSrc().equals(BreakerDataRefs.SPS_REF_263);
    }

    static boolean matchesAsgRef264(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_264);
    }

    public static boolean matchesBcrRef265(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_265);
    }

    static boolean matchesAsgRef266(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_245);
    }

    public static boolean matchesCommonRef267(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_267);
    }

    public static boolean matchesMvRef268(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_268);
    }

    public static boolean matchesMvRef269(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_269);
    }

    public static boolean matchesSpsRef270(tCdcSps eng) {
        return eng.getSrc().equals(BreakerDataRefs.SPS_REF_270);
    }

    static boolean matchesAsgRef271(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_271);
    }

    public static boolean matchesBcrRef272(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_272);
    }

    /**
     * The DO name alone decides the result, ignoring case. The logical node, instance and device
     * are not checked.
     */
    static boolean isInhByDiInSps(tCdcSps sps) {
        return "InhByDiIn".equalsIgnoreCase(sps.getSrc().getDOName());
    }

    public static boolean matchesCmvRef274(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_267);
    }

    public static boolean matchesCommonRef275(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_275);
    }

    public static boolean matchesMvRef276(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_276);
    }

    public static boolean matchesEngRef277(tCdcEng eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENG_REF_277);
    }

    public static boolean matchesEnsRef278(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_278);
    }

    public static boolean matchesBcrRef279(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_279);
    }

    /**
     * There is no LN instance, prefix or logical-device check, so the Beh object of every LFWM
     * instance passes. Both names are compared ignoring case.
     */
    public static boolean isBehLfwmEns(tCdcEns ens) {
        return "Beh".equalsIgnoreCase(ens.getSrc().getDOName()) &&
                "LFWM".equalsIgnoreCase(ens.getSrc().getLNClass());
    }

    public static boolean matchesCommonRef281(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_281);
    }

    public static boolean matchesCommonRef282(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_282);
    }

    public static boolean matchesMvRef283(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_283);
    }

    public static boolean matchesAsgRef284(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_249);
    }

    public static boolean matchesSpsRef285(tCdcSps eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_285);
    }

    public static boolean matchesBcrRef286(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_286);
    }

    /**
     * As with isBehLfwmEns, the LN instance and prefix are not checked, so FwNam from any LFWM
     * instance passes.
     */
    public static boolean isFwNamLfwmDpl(tCdcDpl dpl) {
        return "FwNam".equalsIgnoreCase(dpl.getSrc().getDOName()) &&
                "LFWM".equalsIgnoreCase(dpl.getSrc().getLNClass());
    }

    public static boolean matchesCmvRef288(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_281);
    }

    public static boolean matchesCommonRef289(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_289);
    }

    public static boolean matchesMvRef290(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_290);
    }

    /**
     * This uses equals, unlike most SGCB filters here.
     */
    public static boolean matchesSgcbRef291(tCdcSgcb sgcb) {
        return sgcb.getSrc().equals(BreakerDataRefs.SGCB_REF_291);
    }

    public static boolean matchesSpsRef292(tCdcSps eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_292);
    }

    public static boolean matchesBcrRef293(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_293);
    }

    public static boolean matchesAsgRef294(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_294);
    }

    public static boolean matchesCommonRef295(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_295);
    }

    public static boolean matchesCommonRef296(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_296);
    }

    public static boolean matchesCmvRef297(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_297);
    }

    public static boolean matchesAsgRef298(tCdcAsg asg) {
        return asg.getSrc().equals(BreakerDataRefs.ASG_REF_256);
    }

    public static boolean matchesEngRef299(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_299);
    }

    public static boolean matchesEnsRef300(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_300);
    }

    public static boolean matchesEnsRef301(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_301);
    }

    public static boolean matchesCmvRef302(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_295);
    }

    public static boolean matchesCommonRef303(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_303);
    }

    public static boolean matchesCmvRef304(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_304);
    }

    public static boolean matchesInsRef305(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.INS_REF_305);
    }

    public static boolean matchesAsgRef306(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_306);
    }

    public static boolean matchesAsgRef307(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_307);
    }

    public static boolean matchesBcrRef308(tCdcBcr mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.BCR_REF_308);
    }

    public static boolean matchesCommonRef309(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_309);
    }

    public static boolean matchesCommonRef310(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_310);
    }

    public static boolean matchesCmvRef311(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_311);
    }

    public static boolean matchesInsRef312(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.INS_REF_312);
    }

    public static boolean matchesSgcbRef313(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_313);
    }

    public static boolean matchesAsgRef314(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_314);
    }

    public static boolean matchesEnsRef315(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_315);
    }

    public static boolean matchesCmvRef316(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_309);
    }

    public static boolean matchesSpcRef317(tCdcSpc spc) {
        return spc.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_317);
    }

    public static boolean matchesCmvRef318(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_318);
    }

    public static boolean matchesInsRef319(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.INS_REF_319);
    }

    public static boolean matchesAsgRef320(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_320);
    }

    public static boolean matchesEngRef321(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_321);
    }

    public static boolean matchesDplRef322(tCdcDpl eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.DPL_REF_322);
    }

    public static boolean matchesCommonRef323(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_323);
    }

    public static boolean matchesMvRef324(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_324);
    }

    public static boolean matchesCmvRef325(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_325);
    }

    public static boolean matchesInsRef326(tCdcIns ins) {
        return ins.getSrc().equalsIgnoreLdName(BreakerDataRefs.INS_REF_326);
    }

    public static boolean matchesSpsRef327(tCdcSps eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_327);
    }

    public static boolean matchesSgcbRef328(tCdcSgcb sgcb) {
        return sgcb.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_328);
    }

    public static boolean matchesEnsRef329(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_329);
    }

    public static boolean matchesCmvRef330(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_323);
    }

    public static boolean matchesMvRef331(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_331);
    }

    public static boolean matchesCmvRef332(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.CMV_REF_332);
    }

    /**
     * The LN class is compared to Sgcb ignoring case, and the instance must be exactly 1. The
     * prefix and logical device are not checked. Because the literals come first, a null DO name
     * or LN class gives false.
     */
    public static boolean isModSgcbSps(tCdcSps sps) {
        return "Mod".equalsIgnoreCase(sps.getSrc().getDOName()) &&
                sps.getSrc().getLNInstance() == 1 &&
                "Sgcb".equalsIgnoreCase(sps.getSrc().getLNClass());
    }

    public static boolean matchesSpsRef334(tCdcSps sps) {
        return sps.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_334);
    }

    public static boolean matchesAsgRef335(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_335);
    }

    public static boolean matchesEnsRef336(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_336);
    }

    public static boolean matchesCommonRef337(tCdcCommon eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_337);
    }

    public static boolean matchesMvRef338(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_338);
    }

    public static boolean matchesMvRef339(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_339);
    }

    /**
     * This is the only MV filter here that uses equals rather than equalsIgnoreLdName.
     */
    public static boolean matchesMvRef340(tCdcMv mv) {
        return mv.getSrc().equals(BreakerDataRefs.MV_REF_340);
    }

    public static boolean matchesSpsRef341(tCdcSps eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPS_REF_341);
    }

    public static boolean matchesAsgRef342(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_342);
    }

    public static boolean matchesEnsRef343(tCdcEns eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENS_REF_343);
    }

    public static boolean matchesCmvRef344(tCdcCmv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.COMMON_REF_337);
    }

    public static boolean matchesMvRef345(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_345);
    }

    public static boolean matchesMvRef346(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_346);
    }

    public static boolean matchesEnsRef347(tCdcEns eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENS_REF_347);
    }

    public static boolean matchesEngRef348(tCdcEng eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.ENG_REF_348);
    }

    public static boolean matchesSgcbRef349(tCdcSgcb eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SGCB_REF_349);
    }

    static boolean matchesAsgRef350(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_350);
    }

    public static boolean matchesSpcRef351(tCdcSpc eng) {
        return eng.getSrc().equalsIgnoreLdName(BreakerDataRefs.SPC_REF_351);
    }

    public static boolean matchesMvRef352(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_352);
    }

    public static boolean matchesMvRef353(tCdcMv mv) {
        return mv.getSrc().equalsIgnoreLdName(BreakerDataRefs.MV_REF_353);
    }

    public static boolean matchesEnsRef354(tCdcEns eng) {
        return eng.getSrc().equals(BreakerDataRefs.ENS_REF_354);
    }

    public static boolean matchesAsgRef355(tCdcAsg asg) {
        return asg.getSrc().equalsIgnoreLdName(BreakerDataRefs.ASG_REF_355);
    }

}
