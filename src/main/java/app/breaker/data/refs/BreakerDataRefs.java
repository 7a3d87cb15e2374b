/*
 * Declares, as named constants, the tCdcORef values the rest of the program uses to address
 * breaker data items. Every constructor call in the file passes "/BREAKER" first, then a short
 * second string that is often empty, a four-letter upper-case code, the integer 1 or 2, and a data
 * name that may contain a dot, such as "PNV.PhsA". The fields are objects, not compile-time
 * constants, so they are all built once, in textual order, when the interface is first
 * initialized. Six static helpers supply a few fields: five build several references in sequence
 * and return only the last, and one returns true for the final field, selectorsReady.
 */
package app.breaker.data.refs;

import com.welvibex.pdm.cdc.common.tCdcORef;

/**
 * Every field here is implicitly public, static and final, and the unmodified static helpers are
 * implicitly public, so other code can call them too. A class that implements the interface sees
 * the names unqualified. The interface declares no default methods, so initializing an
 * implementing class does not initialize it. Its initializers run only when one of its fields is
 * read or one of its static methods is called. If any constructor call throws during that run, the
 * first use fails with ExceptionInInitializerError and later uses fail with NoClassDefFoundError.
 */
public interface BreakerDataRefs {

    // PTOC Alarm0
    public static final tCdcORef ltPtocStrVal = new tCdcORef("/BREAKER", "Lt", "PTOC", 1, "StrVal");
    /**
     * Fields in a group share the second, third and fourth arguments, here "Lt", "PTOC" and 1, and
     * differ only in the last one. A new entry for the same group must repeat all three exactly;
     * changing any one of them names an item of another group.
     */
    public static final tCdcORef ltPtocOpDlTm = new tCdcORef("/BREAKER", "Lt", "PTOC", 1, "OpDlTm");
    public static final tCdcORef ltPtocCrv = new tCdcORef("/BREAKER", "Lt", "PTOC", 1, "Crv");
    public static final tCdcORef ltPtocMod = new tCdcORef("/BREAKER", "Lt", "PTOC", 1, "Mod");
    /**
     * Sgcb recurs across the protection groups, each time under that group's own second and third
     * arguments. A line copied from a neighbouring group with the field name changed but not the
     * prefix still names the neighbour's Sgcb.
     */
    public static final tCdcORef ltPtocSgcb = new tCdcORef("/BREAKER", "Lt", "PTOC", 1, "Sgcb");
    // PTOC Fault0
    public static final tCdcORef stPtocStrVal = initStPtocStrVal();
    /**
     * StrValCoef appears only here and in the PIOC group below; the Lt group above has no such
     * member.
     */
    public static final tCdcORef stPtocStrValCoef = new tCdcORef("/BREAKER", "St", "PTOC", 1, "StrValCoef");
    public static final tCdcORef stPtocOpDlTm = new tCdcORef("/BREAKER", "St", "PTOC", 1, "OpDlTm");
    /**
     * Crv entries occur only in the Lt, St, G (integer 1), Idmtl and Dir groups. The G group with
     * integer 2 and both Ef groups have none.
     */
    public static final tCdcORef stPtocCrv = new tCdcORef("/BREAKER", "St", "PTOC", 1, "Crv");
    public static final tCdcORef stPtocMod = new tCdcORef("/BREAKER", "St", "PTOC", 1, "Mod");
    public static final tCdcORef stPtocSgcb = new tCdcORef("/BREAKER", "St", "PTOC", 1, "Sgcb");
    // PIOC Fault0
    public static final tCdcORef piocStrVal = new tCdcORef("/BREAKER", "", "PIOC", 1, "StrVal");
    /**
     * This group is marked by an empty second argument. OpDlBeh appears only in this group; other
     * groups use OpDlTm in this position of their member list.
     */
    public static final tCdcORef piocStrValCoef = new tCdcORef("/BREAKER", "", "PIOC", 1, "StrValCoef");
    public static final tCdcORef piocOpDlBeh = new tCdcORef("/BREAKER", "", "PIOC", 1, "OpDlBeh");
    public static final tCdcORef piocMod = new tCdcORef("/BREAKER", "", "PIOC", 1, "Mod");
    public static final tCdcORef piocSgcb = new tCdcORef("/BREAKER", "", "PIOC", 1, "Sgcb");
    // PTOC Backup0
    public static final tCdcORef gPtocStrVal = new tCdcORef("/BREAKER", "G", "PTOC", 1, "StrVal");
    public static final tCdcORef gPtocOpDlTm = new tCdcORef("/BREAKER", "G", "PTOC", 1, "OpDlTm");
    public static final tCdcORef gPtocCrv = new tCdcORef("/BREAKER", "G", "PTOC", 1, "Crv");
    public static final tCdcORef gPtocMod = new tCdcORef("/BREAKER", "G", "PTOC", 1, "Mod");
    public static final tCdcORef gPtocSgcb = new tCdcORef("/BREAKER", "G", "PTOC", 1, "Sgcb");
    // PTOC Backup1
    public static final tCdcORef gPtoc2StrVal = new tCdcORef("/BREAKER", "G", "PTOC", 2, "StrVal");
    /**
     * The two G groups share "G" and "PTOC" and are told apart only by the integer, 1 or 2. The
     * field names show this with a 2 after Ptoc, as in gPtoc2StrVal against gPtocStrVal.
     */
    public static final tCdcORef gPtoc2OpDlTm = new tCdcORef("/BREAKER", "G", "PTOC", 2, "OpDlTm");
    public static final tCdcORef gPtoc2Mod = new tCdcORef("/BREAKER", "G", "PTOC", 2, "Mod");
    public static final tCdcORef gPtoc2Sgcb = new tCdcORef("/BREAKER", "G", "PTOC", 2, "Sgcb");
    // PTOC EF0
    public static final tCdcORef efPtocStrVal = new tCdcORef("/BREAKER", "Ef", "PTOC", 1, "StrVal");
    public static final tCdcORef efPtocOpDlTm = new tCdcORef("/BREAKER", "Ef", "PTOC", 1, "OpDlTm");
    public static final tCdcORef efPtocMod = new tCdcORef("/BREAKER", "Ef", "PTOC", 1, "Mod");
    public static final tCdcORef efPtocSgcb = new tCdcORef("/BREAKER", "Ef", "PTOC", 1, "Sgcb");
    // PTOC EF1
    public static final tCdcORef efPtoc2StrVal = new tCdcORef("/BREAKER", "Ef", "PTOC", 2, "StrVal");
    /**
     * efPtoc2 repeats the efPtoc set with the integer 2. Both sets hold StrVal, OpDlTm, Mod and
     * Sgcb and nothing else.
     */
    public static final tCdcORef efPtoc2OpDlTm = new tCdcORef("/BREAKER", "Ef", "PTOC", 2, "OpDlTm");
    public static final tCdcORef efPtoc2Mod = new tCdcORef("/BREAKER", "Ef", "PTOC", 2, "Mod");
    public static final tCdcORef efPtoc2Sgcb = new tCdcORef("/BREAKER", "Ef", "PTOC", 2, "Sgcb");
    // Directional0
    public static final tCdcORef vPtocSgcb = new tCdcORef("/BREAKER", "V", "PTOC", 1, "Sgcb");
    // Other
    public static final tCdcORef sgcbMod = new tCdcORef("/BREAKER", "", "SGCB", 1, "Mod");

    // Relay Info
    public static final tCdcORef lphdProtSetRemEna = new tCdcORef("/BREAKER", "", "LPHD", 1, "ProtSetRemEna");
    /**
     * All LPHD references use an empty second argument and integer 1. Further LPHD entries appear
     * in later sections rather than here: PhsRot, ServiceLifeResRat, CommTypeWireless, ProductID,
     * PowSupAux, Stnc, SetValid and SetSync. A search by the code "LPHD" finds them all, while a
     * search by section heading does not.
     */
    public static final tCdcORef lphdCtrlRemLockedBy = new tCdcORef("/BREAKER", "", "LPHD", 1, "CtrlRemLockedBy");
    public static final tCdcORef lphdARtg = new tCdcORef("/BREAKER", "", "LPHD", 1, "ARtg");
    public static final tCdcORef lphdBeh = new tCdcORef("/BREAKER", "", "LPHD", 1, "Beh");
    public static final tCdcORef lphdDTSource = new tCdcORef("/BREAKER", "", "LPHD", 1, "DTSource");
    public static final tCdcORef lphdHealth = new tCdcORef("/BREAKER", "", "LPHD", 1, "Health");
    public static final tCdcORef lphdMod = new tCdcORef("/BREAKER", "", "LPHD", 1, "Mod");
    public static final tCdcORef lphdPhyNam = new tCdcORef("/BREAKER", "", "LPHD", 1, "PhyNam");
    public static final tCdcORef lphdPolesNum = new tCdcORef("/BREAKER", "", "LPHD", 1, "PolesNum");
    public static final tCdcORef lphdProtType = new tCdcORef("/BREAKER", "", "LPHD", 1, "ProtType");
    public static final tCdcORef lphdStandard = new tCdcORef("/BREAKER", "", "LPHD", 1, "Standard");
    public static final tCdcORef lphdVRtg = new tCdcORef("/BREAKER", "", "LPHD", 1, "VRtg");

    // Breaker Info
    public static final tCdcORef xcbrPos = new tCdcORef("/BREAKER", "", "XCBR", 1, "Pos");

    // Builds and discards the preceding reference, returns the last one
    static tCdcORef initCswiCtlAuto() {
        // Both constructor calls run each time the method runs: once during interface
        // initialization for cswiCtlAuto, and again, making new objects, on any direct call from
        // elsewhere. The Pos reference built first is held by no field in this interface.
        tCdcORef dataRef = new tCdcORef("/BREAKER", "", "CSWI", 1, "Pos");
        // Reassigning dataRef makes the CtlAuto reference the result. Swapping these two lines
        // would make cswiCtlAuto name "Pos" instead of "CtlAuto".
        dataRef = new tCdcORef("/BREAKER", "", "CSWI", 1, "CtlAuto");
        return dataRef;
    }

    /**
     * cswiCtlAuto ends up as empty prefix, "CSWI", 1, "CtlAuto", the same shape as cswiCtlRem on
     * the next line, which needs no helper.
     */
    public static final tCdcORef cswiCtlAuto = initCswiCtlAuto();
    public static final tCdcORef cswiCtlRem = new tCdcORef("/BREAKER", "", "CSWI", 1, "CtlRem");
    /**
     * The XCBR entries are split: xcbrPos sits under the Breaker Info heading before the helper,
     * and RkdPos, CbChaMot, CbChaInd and CbClsCap follow the CSWI pair. All share an empty second
     * argument and integer 1.
     */
    public static final tCdcORef xcbrRkdPos = new tCdcORef("/BREAKER", "", "XCBR", 1, "RkdPos");
    public static final tCdcORef xcbrCbChaMot = new tCdcORef("/BREAKER", "", "XCBR", 1, "CbChaMot");
    public static final tCdcORef xcbrCbChaInd = new tCdcORef("/BREAKER", "", "XCBR", 1, "CbChaInd");
    public static final tCdcORef xcbrCbClsCap = new tCdcORef("/BREAKER", "", "XCBR", 1, "CbClsCap");

    /**
     * These are the first of many MMXU references with an empty second argument. The Min, Max and
     * Dmd sections further down reuse several of the same data names with a different second
     * argument. That argument alone tells mmxuHz from minMmxuHz and maxMmxuHz.
     */
    public static final tCdcORef mmxuAvDvRatPPVPhs = new tCdcORef("/BREAKER", "", "MMXU", 1, "AvDvRatPPVPhs");
    public static final tCdcORef mmxuHzDvRat = new tCdcORef("/BREAKER", "", "MMXU", 1, "HzDvRat");

    // Builds and discards the preceding references, returns the last one
    static tCdcORef initStPtocStrVal() {
        // The first two references carry "Lt" and dotted data names under ThmMem, and no field in
        // this file holds either of them. They are built, in this order, every time the method
        // runs.
        tCdcORef dataRef = new tCdcORef("/BREAKER", "Lt",
                "PTOC", 1, "ThmMem.Rst");
        dataRef = new tCdcORef("/BREAKER", "Lt",
                "PTOC", 1, "ThmMem.StVal");
        // This is the only construction whose result is kept, because the return reads dataRef
        // after all three assignments. It must stay last; any construction added after it would
        // become stPtocStrVal's value.
        dataRef = new tCdcORef("/BREAKER", "St",
                "PTOC", 1, "StrVal");
        return dataRef;
    }

    /**
     * MMTR entries carry an empty second argument and integer 1 throughout. The Tot, Sup and Dmd
     * names come in matching Wh and VArh sets, while VAh has only a Tot member. Per-phase
     * counterparts appear under the Phases heading.
     */
    public static final tCdcORef mmtrTotWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "TotWh");
    public static final tCdcORef mmtrSupWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupWh");
    public static final tCdcORef mmtrDmdWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdWh");

    public static final tCdcORef mmtrTotVAh = new tCdcORef("/BREAKER", "", "MMTR", 1, "TotVAh");

    public static final tCdcORef mmtrTotVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "TotVArh");
    public static final tCdcORef mmtrSupVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupVArh");
    public static final tCdcORef mmtrDmdVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdVArh");

    /**
     * Data names without a dot, such as AvAPhs or TotW, and dotted ones, such as A.PhsA below, are
     * both passed whole as the fifth argument. The dot is part of the string and is not split by
     * any code here.
     */
    public static final tCdcORef mmxuAvAPhs = new tCdcORef("/BREAKER", "", "MMXU", 1, "AvAPhs");
    public static final tCdcORef mmxuAvPPVPhs = new tCdcORef("/BREAKER", "", "MMXU", 1, "AvPPVPhs");
    public static final tCdcORef mmxuHz = new tCdcORef("/BREAKER", "", "MMXU", 1, "Hz");
    public static final tCdcORef mmxuTotPF = new tCdcORef("/BREAKER", "", "MMXU", 1, "TotPF");
    /**
     * lphdPhsRot is an LPHD reference placed among the MMXU entries. Its arguments follow the LPHD
     * pattern of the Relay Info section, not the MMXU one around it.
     */
    public static final tCdcORef lphdPhsRot = new tCdcORef("/BREAKER", "", "LPHD", 1, "PhsRot");
    public static final tCdcORef mmxuTotW = new tCdcORef("/BREAKER", "", "MMXU", 1, "TotW");
    public static final tCdcORef mmxuTotVAr = new tCdcORef("/BREAKER", "", "MMXU", 1, "TotVAr");
    public static final tCdcORef mmxuTotVA = new tCdcORef("/BREAKER", "", "MMXU", 1, "TotVA");

    /**
     * The PNV group uses single phase suffixes, PhsA, PhsB and PhsC. The PPV group below uses
     * pairs, PhsAB, PhsBC and PhsCA. The same two suffix sets recur in every later PNV and PPV
     * name, including the Unb, Thd and HRms variants, so a new member must pick the set that
     * matches its stem.
     */
    public static final tCdcORef mmxuPNVPhsA = new tCdcORef("/BREAKER", "", "MMXU", 1, "PNV.PhsA");
    public static final tCdcORef mmxuPNVPhsB = new tCdcORef("/BREAKER", "", "MMXU", 1, "PNV.PhsB");
    public static final tCdcORef mmxuPNVPhsC = new tCdcORef("/BREAKER", "", "MMXU", 1, "PNV.PhsC");

    public static final tCdcORef mmxuPPVPhsAB = new tCdcORef("/BREAKER", "", "MMXU", 1, "PPV.PhsAB");
    public static final tCdcORef mmxuPPVPhsBC = new tCdcORef("/BREAKER", "", "MMXU", 1, "PPV.PhsBC");
    public static final tCdcORef mmxuPPVPhsCA = new tCdcORef("/BREAKER", "", "MMXU", 1, "PPV.PhsCA");

    public static final tCdcORef mmxuPwrSign = new tCdcORef("/BREAKER", "", "MMXU", 1, "PwrSign");

    /**
     * Besides the three phases, the A group has Neut, Gnd and Earth members. SwA below repeats the
     * same six suffixes. DmdA has Neut but no Gnd or Earth, and adds AvAPhs.
     */
    public static final tCdcORef mmxuAPhsA = new tCdcORef("/BREAKER", "", "MMXU", 1, "A.PhsA");
    public static final tCdcORef mmxuAPhsB = new tCdcORef("/BREAKER", "", "MMXU", 1, "A.PhsB");
    public static final tCdcORef mmxuAPhsC = new tCdcORef("/BREAKER", "", "MMXU", 1, "A.PhsC");
    public static final tCdcORef mmxuANeut = new tCdcORef("/BREAKER", "", "MMXU", 1, "A.Neut");
    public static final tCdcORef mmxuAGnd = new tCdcORef("/BREAKER", "", "MMXU", 1, "A.Gnd");
    public static final tCdcORef mmxuAEarth = new tCdcORef("/BREAKER", "", "MMXU", 1, "A.Earth");

    public static final tCdcORef mmxuDmdAPhsA = new tCdcORef("/BREAKER", "", "MMXU", 1, "DmdA.PhsA");
    public static final tCdcORef mmxuDmdAPhsB = new tCdcORef("/BREAKER", "", "MMXU", 1, "DmdA.PhsB");
    public static final tCdcORef mmxuDmdAPhsC = new tCdcORef("/BREAKER", "", "MMXU", 1, "DmdA.PhsC");
    public static final tCdcORef mmxuDmdANeut = new tCdcORef("/BREAKER", "", "MMXU", 1, "DmdA.Neut");
    public static final tCdcORef mmxuDmdAAvAPhs = new tCdcORef("/BREAKER", "", "MMXU", 1, "DmdA.AvAPhs");
    /**
     * These two put "Dmd" in the second argument and leave the data name without it, unlike
     * DmdA.PhsA above, which keeps an empty second argument. dmdMmxuAClcAlg and mmxuDmdAPhsA
     * therefore differ in which argument carries the Dmd text, not only in the text itself.
     */
    public static final tCdcORef dmdMmxuAClcAlg = new tCdcORef("/BREAKER", "Dmd", "MMXU", 1, "AClcAlg");
    public static final tCdcORef dmdMmxuAClcInvt = new tCdcORef("/BREAKER", "Dmd", "MMXU", 1, "AClcInvt");

    /**
     * The three demand totals prefix W, VAr and VA with P, Q and S respectively, matching TotW,
     * TotVAr and TotVA above. Their Max counterparts appear later; there are no Min ones.
     */
    public static final tCdcORef mmxuPDmdTotW = new tCdcORef("/BREAKER", "", "MMXU", 1, "PDmdTotW");
    public static final tCdcORef mmxuQDmdTotVAr = new tCdcORef("/BREAKER", "", "MMXU", 1, "QDmdTotVAr");
    public static final tCdcORef mmxuSDmdTotVA = new tCdcORef("/BREAKER", "", "MMXU", 1, "SDmdTotVA");

    /**
     * This pair mirrors the AClc pair above, with Pwr in place of A, under the same "Dmd" second
     * argument.
     */
    public static final tCdcORef dmdMmxuPwrClcAlg = new tCdcORef("/BREAKER", "Dmd", "MMXU", 1, "PwrClcAlg");
    public static final tCdcORef dmdMmxuPwrClcInvt = new tCdcORef("/BREAKER", "Dmd", "MMXU", 1, "PwrClcInvt");

    public static final tCdcORef mmxuSwAPhsA = new tCdcORef("/BREAKER", "", "MMXU", 1, "SwA.PhsA");
    public static final tCdcORef mmxuSwAPhsB = new tCdcORef("/BREAKER", "", "MMXU", 1, "SwA.PhsB");
    public static final tCdcORef mmxuSwAPhsC = new tCdcORef("/BREAKER", "", "MMXU", 1, "SwA.PhsC");
    public static final tCdcORef mmxuSwANeut = new tCdcORef("/BREAKER", "", "MMXU", 1, "SwA.Neut");
    public static final tCdcORef mmxuSwAGnd = new tCdcORef("/BREAKER", "", "MMXU", 1, "SwA.Gnd");
    public static final tCdcORef mmxuSwAEarth = new tCdcORef("/BREAKER", "", "MMXU", 1, "SwA.Earth");

    /**
     * UnbA uses only the three single phase suffixes, with no Neut, Gnd or Earth member, unlike A
     * and SwA.
     */
    public static final tCdcORef mmxuUnbAPhsA = new tCdcORef("/BREAKER", "", "MMXU", 1, "UnbA.PhsA");
    public static final tCdcORef mmxuUnbAPhsB = new tCdcORef("/BREAKER", "", "MMXU", 1, "UnbA.PhsB");
    public static final tCdcORef mmxuUnbAPhsC = new tCdcORef("/BREAKER", "", "MMXU", 1, "UnbA.PhsC");

    /**
     * UnbPPV uses the pair suffixes, consistent with PPV itself.
     */
    public static final tCdcORef mmxuUnbPPVPhsAB = new tCdcORef("/BREAKER", "", "MMXU", 1, "UnbPPV.PhsAB");
    public static final tCdcORef mmxuUnbPPVPhsBC = new tCdcORef("/BREAKER", "", "MMXU", 1, "UnbPPV.PhsBC");
    public static final tCdcORef mmxuUnbPPVPhsCA = new tCdcORef("/BREAKER", "", "MMXU", 1, "UnbPPV.PhsCA");

    /**
     * QIUB and QVUB appear only here, each with data names that begin with Max and an empty second
     * argument. QIUB has one entry, on A, and QVUB two, on PPV and PNV.
     */
    public static final tCdcORef qiubMaxAVa = new tCdcORef("/BREAKER", "", "QIUB", 1, "MaxAVa");
    public static final tCdcORef qvubMaxPPVVa = new tCdcORef("/BREAKER", "", "QVUB", 1, "MaxPPVVa");
    public static final tCdcORef qvubMaxPNVVa = new tCdcORef("/BREAKER", "", "QVUB", 1, "MaxPNVVa");

    /**
     * TotDPF sits apart from TotPF. The Min and Max sections later use the names PFTtl and DPFTtl
     * rather than TotPF and TotDPF, so these names do not carry over one-to-one from the base
     * group to the Min and Max groups.
     */
    public static final tCdcORef mmxuTotDPF = new tCdcORef("/BREAKER", "", "MMXU", 1, "TotDPF");

    /**
     * Each MHAI block lists per-phase entries followed by one undotted Av entry: ThdA ends with
     * AvThdA, ThdPPV with AvThdPPV, and ThdPNV with AvThdPNV. The HRms blocks below follow the
     * same shape.
     */
    public static final tCdcORef mhaiThdAPhsA = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdA.PhsA");
    public static final tCdcORef mhaiThdAPhsB = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdA.PhsB");
    public static final tCdcORef mhaiThdAPhsC = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdA.PhsC");
    public static final tCdcORef mhaiThdANeut = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdA.Neut");
    public static final tCdcORef mhaiAvThdA = new tCdcORef("/BREAKER", "", "MHAI", 1, "AvThdA");

    public static final tCdcORef mhaiThdPPVPhsAB = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdPPV.PhsAB");
    public static final tCdcORef mhaiThdPPVPhsBC = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdPPV.PhsBC");
    public static final tCdcORef mhaiThdPPVPhsCA = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdPPV.PhsCA");
    public static final tCdcORef mhaiAvThdPPV = new tCdcORef("/BREAKER", "", "MHAI", 1, "AvThdPPV");

    public static final tCdcORef mhaiThdPNVPhsA = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdPNV.PhsA");
    public static final tCdcORef mhaiThdPNVPhsB = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdPNV.PhsB");
    public static final tCdcORef mhaiThdPNVPhsC = new tCdcORef("/BREAKER", "", "MHAI", 1, "ThdPNV.PhsC");
    public static final tCdcORef mhaiAvThdPNV = new tCdcORef("/BREAKER", "", "MHAI", 1, "AvThdPNV");

    /**
     * HRmsA includes a Neut member, as ThdA does. The HRmsPPV and HRmsPNV blocks have only phase
     * members plus their Av entry.
     */
    public static final tCdcORef mhaiHRmsAPhsA = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsA.PhsA");
    public static final tCdcORef mhaiHRmsAPhsB = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsA.PhsB");
    public static final tCdcORef mhaiHRmsAPhsC = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsA.PhsC");
    public static final tCdcORef mhaiHRmsANeut = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsA.Neut");
    public static final tCdcORef mhaiAvHRmsA = new tCdcORef("/BREAKER", "", "MHAI", 1, "AvHRmsA");

    public static final tCdcORef mhaiHRmsPPVPhsAB = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsPPV.PhsAB");
    public static final tCdcORef mhaiHRmsPPVPhsBC = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsPPV.PhsBC");
    public static final tCdcORef mhaiHRmsPPVPhsCA = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsPPV.PhsCA");
    public static final tCdcORef mhaiAvHRmsPPV = new tCdcORef("/BREAKER", "", "MHAI", 1, "AvHRmsPPV");

    public static final tCdcORef mhaiHRmsPNVPhsA = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsPNV.PhsA");
    public static final tCdcORef mhaiHRmsPNVPhsB = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsPNV.PhsB");
    public static final tCdcORef mhaiHRmsPNVPhsC = new tCdcORef("/BREAKER", "", "MHAI", 1, "HRmsPNV.PhsC");
    public static final tCdcORef mhaiAvHRmsPNV = new tCdcORef("/BREAKER", "", "MHAI", 1, "AvHRmsPNV");

    /**
     * The Min block repeats current names from the base MMXU set with "Min" as the second
     * argument. It adds MinAPhs and MinUnbAPhs, which have no counterpart with an empty second
     * argument in this file.
     */
    public static final tCdcORef minMmxuAPhsA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.PhsA");
    public static final tCdcORef minMmxuAPhsB = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.PhsB");
    public static final tCdcORef minMmxuAPhsC = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.PhsC");
    public static final tCdcORef minMmxuANeut = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.Neut");
    public static final tCdcORef minMmxuMinAPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "MinAPhs");
    public static final tCdcORef minMmxuAGnd = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.Gnd");
    public static final tCdcORef minMmxuAEarth = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.Earth");
    public static final tCdcORef minMmxuAvAPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "AvAPhs");
    public static final tCdcORef minMmxuUnbAPhsA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbA.PhsA");
    public static final tCdcORef minMmxuUnbAPhsB = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbA.PhsB");
    public static final tCdcORef minMmxuUnbAPhsC = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbA.PhsC");
    public static final tCdcORef minMmxuMinUnbAPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "MinUnbAPhs");

    /**
     * The Max block mirrors the Min block member for member, with MaxAPhs and MaxUnbAPhs in place
     * of the Min-named summaries. Keeping the two blocks in step lets each Min field's partner be
     * found by swapping min for max in the field name.
     */
    public static final tCdcORef maxMmxuAPhsA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.PhsA");
    public static final tCdcORef maxMmxuAPhsB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.PhsB");
    public static final tCdcORef maxMmxuAPhsC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.PhsC");
    public static final tCdcORef maxMmxuANeut = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.Neut");
    public static final tCdcORef maxMmxuMaxAPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "MaxAPhs");
    public static final tCdcORef maxMmxuAGnd = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.Gnd");
    public static final tCdcORef maxMmxuAEarth = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.Earth");
    public static final tCdcORef maxMmxuAvAPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "AvAPhs");
    public static final tCdcORef maxMmxuUnbAPhsA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbA.PhsA");
    public static final tCdcORef maxMmxuUnbAPhsB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbA.PhsB");
    public static final tCdcORef maxMmxuUnbAPhsC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbA.PhsC");
    public static final tCdcORef maxMmxuMaxUnbAPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "MaxUnbAPhs");

    /**
     * Demand entries exist only under "Max": there is no Min counterpart for DmdA or for the P, Q
     * and S demand totals.
     */
    public static final tCdcORef maxMmxuDmdAPhsA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DmdA.PhsA");
    public static final tCdcORef maxMmxuDmdAPhsB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DmdA.PhsB");
    public static final tCdcORef maxMmxuDmdAPhsC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DmdA.PhsC");
    public static final tCdcORef maxMmxuDmdANeut = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DmdA.Neut");
    public static final tCdcORef maxMmxuDmdAAvAPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DmdA.AvAPhs");
    public static final tCdcORef maxMmxuPDmdTotW = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PDmdTotW");
    public static final tCdcORef maxMmxuQDmdTotVAr = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "QDmdTotVAr");
    public static final tCdcORef maxMmxuSDmdTotVA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "SDmdTotVA");

    /**
     * The Min voltage block holds PPV with pair suffixes and PNV with single suffixes, then Av,
     * Min and Unb variants for both.
     */
    public static final tCdcORef minMmxuPPVPhsAB = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PPV.PhsAB");
    public static final tCdcORef minMmxuPPVPhsBC = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PPV.PhsBC");
    public static final tCdcORef minMmxuPPVPhsCA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PPV.PhsCA");
    public static final tCdcORef minMmxuPNVPhsA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PNV.PhsA");
    public static final tCdcORef minMmxuPNVPhsB = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PNV.PhsB");
    public static final tCdcORef minMmxuPNVPhsC = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PNV.PhsC");
    public static final tCdcORef minMmxuAvPPVPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "AvPPVPhs");
    public static final tCdcORef minMmxuAvPNVPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "AvPNVPhs");
    /**
     * MinPPVPhs and MinPNVPhs are whole undotted names, while the per-phase members keep the
     * dotted form.
     */
    public static final tCdcORef minMmxuMinPPVPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "MinPPVPhs");
    public static final tCdcORef minMmxuMinPNVPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "MinPNVPhs");
    public static final tCdcORef minMmxuUnbPPVPhsAB = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbPPV.PhsAB");
    public static final tCdcORef minMmxuUnbPPVPhsBC = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbPPV.PhsBC");
    public static final tCdcORef minMmxuUnbPPVPhsCA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbPPV.PhsCA");
    public static final tCdcORef minMmxuMinUnbPPVPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "MinUnbPPVPhs");
    public static final tCdcORef minMmxuUnbPNVPhsA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbPNV.PhsA");
    public static final tCdcORef minMmxuUnbPNVPhsB = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbPNV.PhsB");
    public static final tCdcORef minMmxuUnbPNVPhsC = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "UnbPNV.PhsC");
    public static final tCdcORef minMmxuMinUnbPNVPhs = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "MinUnbPNVPhs");

    /**
     * The Max voltage block repeats the Min voltage block in the same order, with MaxPPVPhs,
     * MaxPNVPhs, MaxUnbPPVPhs and MaxUnbPNVPhs in place of the Min-named summaries.
     */
    public static final tCdcORef maxMmxuPPVPhsAB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PPV.PhsAB");
    public static final tCdcORef maxMmxuPPVPhsBC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PPV.PhsBC");
    public static final tCdcORef maxMmxuPPVPhsCA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PPV.PhsCA");
    public static final tCdcORef maxMmxuPNVPhsA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PNV.PhsA");
    public static final tCdcORef maxMmxuPNVPhsB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PNV.PhsB");
    public static final tCdcORef maxMmxuPNVPhsC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PNV.PhsC");
    public static final tCdcORef maxMmxuAvPPVPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "AvPPVPhs");
    public static final tCdcORef maxMmxuAvPNVPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "AvPNVPhs");
    public static final tCdcORef maxMmxuMaxPPVPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "MaxPPVPhs");
    public static final tCdcORef maxMmxuMaxPNVPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "MaxPNVPhs");
    public static final tCdcORef maxMmxuUnbPPVPhsAB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbPPV.PhsAB");
    public static final tCdcORef maxMmxuUnbPPVPhsBC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbPPV.PhsBC");
    public static final tCdcORef maxMmxuUnbPPVPhsCA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbPPV.PhsCA");
    public static final tCdcORef maxMmxuMaxUnbPPVPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "MaxUnbPPVPhs");
    public static final tCdcORef maxMmxuUnbPNVPhsA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbPNV.PhsA");
    public static final tCdcORef maxMmxuUnbPNVPhsB = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbPNV.PhsB");
    public static final tCdcORef maxMmxuUnbPNVPhsC = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "UnbPNV.PhsC");
    public static final tCdcORef maxMmxuMaxUnbPNVPhs = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "MaxUnbPNVPhs");

    /**
     * Min and Max power totals reuse the unprefixed names TotW, TotVAr and TotVA, unlike the
     * power-factor entries below, which switch to new names.
     */
    public static final tCdcORef minMmxuTotW = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "TotW");
    public static final tCdcORef minMmxuTotVAr = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "TotVAr");
    public static final tCdcORef minMmxuTotVA = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "TotVA");

    public static final tCdcORef maxMmxuTotW = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "TotW");
    public static final tCdcORef maxMmxuTotVAr = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "TotVAr");
    public static final tCdcORef maxMmxuTotVA = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "TotVA");

    public static final tCdcORef minMmxuPFTtl = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PFTtl");
    public static final tCdcORef minMmxuDPFTtl = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "DPFTtl");
    public static final tCdcORef maxMmxuPFTtl = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PFTtl");
    public static final tCdcORef maxMmxuDPFTtl = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DPFTtl");

    /**
     * For MHAI, only summary names carry Min or Max: MinThdA or MaxThdA plus AvThdA under each.
     * The per-phase ThdA entries above have no Min or Max copies.
     */
    public static final tCdcORef minMhaiMinThdA = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "MinThdA");
    public static final tCdcORef minMhaiAvThdA = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "AvThdA");
    public static final tCdcORef maxMhaiMaxThdA = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "MaxThdA");
    public static final tCdcORef maxMhaiAvThdA = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "AvThdA");

    /**
     * The voltage THD and HRms summaries have only the Av form under Min and Max; there are no
     * MinThdPPV or MaxThdPNV style entries.
     */
    public static final tCdcORef minMhaiAvThdPNV = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "AvThdPNV");
    public static final tCdcORef minMhaiAvThdPPV = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "AvThdPPV");
    public static final tCdcORef maxMhaiAvThdPNV = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "AvThdPNV");
    public static final tCdcORef maxMhaiAvThdPPV = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "AvThdPPV");

    public static final tCdcORef minMhaiMinHRmsA = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "MinHRmsA");
    public static final tCdcORef minMhaiAvHRmsA = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "AvHRmsA");
    public static final tCdcORef maxMhaiMaxHRmsA = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "MaxHRmsA");
    public static final tCdcORef maxMhaiAvHRmsA = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "AvHRmsA");

    public static final tCdcORef minMhaiAvHRmsPNV = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "AvHRmsPNV");
    public static final tCdcORef minMhaiAvHRmsPPV = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "AvHRmsPPV");
    public static final tCdcORef maxMhaiAvHRmsPNV = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "AvHRmsPNV");
    public static final tCdcORef maxMhaiAvHRmsPPV = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "AvHRmsPPV");

    /**
     * Hz is the only frequency item with both Min and Max entries. Its reset pair follows in the
     * block below.
     */
    public static final tCdcORef minMmxuHz = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "Hz");
    public static final tCdcORef maxMmxuHz = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "Hz");

    /**
     * Reset entries append ".Reset" to a group stem and reuse the "Min" or "Max" second argument.
     * Most come in Min and Max pairs, but DmdA.Reset and PwrDmd.Reset exist only under Max,
     * matching the demand entries above that have no Min side.
     */
    public static final tCdcORef minMmxuAReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "A.Reset");
    public static final tCdcORef maxMmxuAReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "A.Reset");
    public static final tCdcORef minMmxuPPVReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PPV.Reset");
    public static final tCdcORef maxMmxuPPVReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PPV.Reset");
    public static final tCdcORef minMmxuPNVReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PNV.Reset");
    public static final tCdcORef maxMmxuPNVReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PNV.Reset");
    public static final tCdcORef minMmxuWReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "W.Reset");
    public static final tCdcORef maxMmxuWReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "W.Reset");
    public static final tCdcORef minMmxuPFTtlReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "PFTtl.Reset");
    public static final tCdcORef maxMmxuPFTtlReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PFTtl.Reset");
    public static final tCdcORef minMmxuDPFTtlReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "DPFTtl.Reset");
    public static final tCdcORef maxMmxuDPFTtlReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DPFTtl.Reset");
    public static final tCdcORef minMmxuHzReset = new tCdcORef("/BREAKER", "Min", "MMXU", 1, "Hz.Reset");
    public static final tCdcORef maxMmxuHzReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "Hz.Reset");
    public static final tCdcORef maxMmxuDmdAReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "DmdA.Reset");
    public static final tCdcORef maxMmxuPwrDmdReset = new tCdcORef("/BREAKER", "Max", "MMXU", 1, "PwrDmd.Reset");
    public static final tCdcORef minMhaiThdAReset = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "ThdA.Reset");
    public static final tCdcORef maxMhaiThdAReset = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "ThdA.Reset");
    public static final tCdcORef minMhaiHRmsAReset = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "HRmsA.Reset");
    public static final tCdcORef maxMhaiHRmsAReset = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HRmsA.Reset");
    public static final tCdcORef minMhaiThdPPVReset = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "ThdPPV.Reset");
    public static final tCdcORef maxMhaiThdPPVReset = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "ThdPPV.Reset");
    public static final tCdcORef minMhaiHRmsPPVReset = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "HRmsPPV.Reset");
    public static final tCdcORef maxMhaiHRmsPPVReset = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HRmsPPV.Reset");
    public static final tCdcORef minMhaiThdPNVReset = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "ThdPNV.Reset");
    public static final tCdcORef maxMhaiThdPNVReset = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "ThdPNV.Reset");
    public static final tCdcORef minMhaiHRmsPNVReset = new tCdcORef("/BREAKER", "Min", "MHAI", 1, "HRmsPNV.Reset");
    public static final tCdcORef maxMhaiHRmsPNVReset = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HRmsPNV.Reset");

    /**
     * mmtrReset uses the bare name Reset with an empty second argument, unlike the dotted .Reset
     * names in the block above.
     */
    public static final tCdcORef mmtrReset = new tCdcORef("/BREAKER", "", "MMTR", 1, "Reset");

    // Event Logging
    public static final tCdcORef calhAlcb = new tCdcORef("/BREAKER", "", "CALH", 1, "Alcb");
    /**
     * The CALH entries share an empty second argument and integer 1. A further CALH entry,
     * calhAlmCnt, is declared near the end of the file rather than here.
     */
    public static final tCdcORef calhAlmHist = new tCdcORef("/BREAKER", "", "CALH", 1, "AlmHist");
    public static final tCdcORef calhAlmList = new tCdcORef("/BREAKER", "", "CALH", 1, "AlmList");

    public static final tCdcORef calhAlmMedCnt = new tCdcORef("/BREAKER", "", "CALH", 1, "AlmMedCnt");
    public static final tCdcORef calhAlmHighCnt = new tCdcORef("/BREAKER", "", "CALH", 1, "AlmHighCnt");

    /**
     * tripGlogLastEvt pairs "Trip" with GLOG. The other Trip GLOG entries, the trip counters and
     * the two flags, are declared further down and share these first four arguments.
     */
    public static final tCdcORef tripGlogLastEvt = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "LastEvt");

    /**
     * ZSIOpIn and ZSIOpOut are the only GGIO entries in the file; they share an empty second
     * argument and differ only in their In and Out suffix.
     */
    public static final tCdcORef ggioZSIOpIn = new tCdcORef("/BREAKER", "", "GGIO", 1, "ZSIOpIn");
    public static final tCdcORef ggioZSIOpOut = new tCdcORef("/BREAKER", "", "GGIO", 1, "ZSIOpOut");

    // Phases
    public static final tCdcORef mmtrSupPhsAWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupPhsAWh");
    /**
     * Per-phase MMTR entries repeat the same five names for A, B and C: Sup and Dmd for both Wh
     * and VArh, and one VAh entry without Sup or Dmd, matching the shape of the Tot entries above.
     */
    public static final tCdcORef mmtrDmdPhsAWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdPhsAWh");
    public static final tCdcORef mmtrSupPhsAVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupPhsAVArh");
    public static final tCdcORef mmtrDmdPhsAVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdPhsAVArh");
    public static final tCdcORef mmtrPhsAVAh = new tCdcORef("/BREAKER", "", "MMTR", 1, "PhsAVAh");
    public static final tCdcORef mmtrSupPhsBWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupPhsBWh");
    public static final tCdcORef mmtrDmdPhsBWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdPhsBWh");
    public static final tCdcORef mmtrSupPhsBVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupPhsBVArh");
    public static final tCdcORef mmtrDmdPhsBVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdPhsBVArh");
    public static final tCdcORef mmtrPhsBVAh = new tCdcORef("/BREAKER", "", "MMTR", 1, "PhsBVAh");
    public static final tCdcORef mmtrSupPhsCWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupPhsCWh");
    public static final tCdcORef mmtrDmdPhsCWh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdPhsCWh");
    public static final tCdcORef mmtrSupPhsCVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "SupPhsCVArh");
    public static final tCdcORef mmtrDmdPhsCVArh = new tCdcORef("/BREAKER", "", "MMTR", 1, "DmdPhsCVArh");
    public static final tCdcORef mmtrPhsCVAh = new tCdcORef("/BREAKER", "", "MMTR", 1, "PhsCVAh");

    // Builds and discards the preceding references, returns the last one
    static tCdcORef initScbrACoefARtgHiDP5LoDP8OpTm() {
        // The eleven constructions run in this order every time the method runs. The first nine
        // use "NumInj" with MMXU, the tenth uses PTRC, and no field in this file holds any of
        // them; only the SCBR reference built last is returned.
        tCdcORef dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "A.PhsA");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "A.PhsB");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "A.PhsC");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "A.Neut");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "A.Gnd");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "A.Earth");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "OpDlTm");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "Beh");
        dataRef = new tCdcORef("/BREAKER", "NumInj", "MMXU", 1, "Mod");
        dataRef = new tCdcORef("/BREAKER", "", "PTRC", 1, "Tr");
        // Each line overwrites dataRef, so this must remain the last assignment before the return
        // for scbrACoefARtgHiDP5LoDP8OpTm to keep this data name. Any construction inserted after
        // it would become the field's value.
        dataRef = new tCdcORef("/BREAKER", "", "SCBR", 1, "ACoefARtgHiDP5LoDP8OpTm");
        return dataRef;
    }

    /**
     * The five ACoefARtg fields share the empty second argument, "SCBR" and 1, and differ only in
     * the text after ACoefARtg. Two get their value from helpers and three from direct constructor
     * calls, but every one ends up as a single SCBR reference of the same shape.
     */
    public static final tCdcORef scbrACoefARtgHiDP5LoDP8OpTm = initScbrACoefARtgHiDP5LoDP8OpTm();
    public static final tCdcORef scbrACoefARtgHiDP8LoDP9OpTm = new tCdcORef("/BREAKER", "", "SCBR", 1, "ACoefARtgHiDP8LoDP9OpTm");
    public static final tCdcORef scbrACoefARtgHiDP9OpTm = new tCdcORef("/BREAKER", "", "SCBR", 1, "ACoefARtgHiDP9OpTm");

    // Builds and discards the preceding reference, returns the last one
    static tCdcORef initScbrACoefARtgHiDP8OpTmCoef() {
        // ACoefARtgHiDP8OpTm is built first and dropped. The field gets the Coef-suffixed name
        // from the second line; swapping the two lines would give it the name without Coef.
        tCdcORef dataRef = new tCdcORef("/BREAKER", "", "SCBR", 1, "ACoefARtgHiDP8OpTm");
        dataRef = new tCdcORef("/BREAKER", "", "SCBR", 1, "ACoefARtgHiDP8OpTmCoef");
        return dataRef;
    }

    public static final tCdcORef scbrACoefARtgHiDP8OpTmCoef = initScbrACoefARtgHiDP8OpTmCoef();
    public static final tCdcORef scbrACoefARtgLoDP5OpTm = new tCdcORef("/BREAKER", "", "SCBR", 1, "ACoefARtgLoDP5OpTm");

    // Trip Mapping
    public static final tCdcORef vMinPtuvInhByDiIn = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "InhByDiIn");
    /**
     * Each protection group in this section lists InhByDiIn, Mod, TripAct, StrVal, OpDlTm and
     * Sgcb. The PTUV and PTOV groups also have IsBasedOnVLN. The "VMin" and "VMax" second
     * arguments combine with both PTUV and PTOV, giving four separate groups.
     */
    public static final tCdcORef vMinPtuvIsBasedOnVLN = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "IsBasedOnVLN");
    public static final tCdcORef vMinPtuvMod = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "Mod");
    public static final tCdcORef vMinPtuvTripAct = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "TripAct");
    public static final tCdcORef vMinPtuvStrVal = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "StrVal");
    public static final tCdcORef vMinPtuvOpDlTm = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "OpDlTm");
    public static final tCdcORef vMinPtuvSgcb = new tCdcORef("/BREAKER", "VMin", "PTUV", 1, "Sgcb");

    /**
     * vMaxPtuv and vMinPtuv share "PTUV" and differ only in the second argument, so copying a line
     * between them needs the second argument changed as well as the field name.
     */
    public static final tCdcORef vMaxPtuvInhByDiIn = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "InhByDiIn");
    public static final tCdcORef vMaxPtuvIsBasedOnVLN = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "IsBasedOnVLN");
    public static final tCdcORef vMaxPtuvMod = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "Mod");
    public static final tCdcORef vMaxPtuvTripAct = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "TripAct");
    public static final tCdcORef vMaxPtuvStrVal = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "StrVal");
    public static final tCdcORef vMaxPtuvOpDlTm = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "OpDlTm");
    public static final tCdcORef vMaxPtuvSgcb = new tCdcORef("/BREAKER", "VMax", "PTUV", 1, "Sgcb");

    /**
     * The PTOV groups repeat the PTUV member list exactly under "PTOV". vMaxPtov and vMaxPtuv are
     * told apart only by the third argument.
     */
    public static final tCdcORef vMaxPtovInhByDiIn = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "InhByDiIn");
    public static final tCdcORef vMaxPtovIsBasedOnVLN = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "IsBasedOnVLN");
    public static final tCdcORef vMaxPtovMod = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "Mod");
    public static final tCdcORef vMaxPtovTripAct = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "TripAct");
    public static final tCdcORef vMaxPtovStrVal = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "StrVal");
    public static final tCdcORef vMaxPtovOpDlTm = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "OpDlTm");
    public static final tCdcORef vMaxPtovSgcb = new tCdcORef("/BREAKER", "VMax", "PTOV", 1, "Sgcb");

    public static final tCdcORef vMinPtovInhByDiIn = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "InhByDiIn");
    public static final tCdcORef vMinPtovIsBasedOnVLN = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "IsBasedOnVLN");
    public static final tCdcORef vMinPtovMod = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "Mod");
    public static final tCdcORef vMinPtovTripAct = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "TripAct");
    public static final tCdcORef vMinPtovStrVal = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "StrVal");
    public static final tCdcORef vMinPtovOpDlTm = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "OpDlTm");
    public static final tCdcORef vMinPtovSgcb = new tCdcORef("/BREAKER", "VMin", "PTOV", 1, "Sgcb");


    /**
     * The PDOP, PTUF and PTOF groups have an empty second argument and no IsBasedOnVLN member.
     * PTUF and PTOF appear again with "Str" in the setting-group section, where PTUF is also used
     * with integer 2, so those fields name items other than these.
     */
    public static final tCdcORef pdopInhByDiIn = new tCdcORef("/BREAKER", "", "PDOP", 1, "InhByDiIn");
    public static final tCdcORef pdopMod = new tCdcORef("/BREAKER", "", "PDOP", 1, "Mod");
    public static final tCdcORef pdopTripAct = new tCdcORef("/BREAKER", "", "PDOP", 1, "TripAct");
    public static final tCdcORef pdopStrVal = new tCdcORef("/BREAKER", "", "PDOP", 1, "StrVal");
    public static final tCdcORef pdopOpDlTm = new tCdcORef("/BREAKER", "", "PDOP", 1, "OpDlTm");
    public static final tCdcORef pdopSgcb = new tCdcORef("/BREAKER", "", "PDOP", 1, "Sgcb");

    public static final tCdcORef ptufInhByDiIn = new tCdcORef("/BREAKER", "", "PTUF", 1, "InhByDiIn");
    public static final tCdcORef ptufMod = new tCdcORef("/BREAKER", "", "PTUF", 1, "Mod");
    public static final tCdcORef ptufTripAct = new tCdcORef("/BREAKER", "", "PTUF", 1, "TripAct");
    public static final tCdcORef ptufStrVal = new tCdcORef("/BREAKER", "", "PTUF", 1, "StrVal");
    public static final tCdcORef ptufOpDlTm = new tCdcORef("/BREAKER", "", "PTUF", 1, "OpDlTm");
    public static final tCdcORef ptufSgcb = new tCdcORef("/BREAKER", "", "PTUF", 1, "Sgcb");

    public static final tCdcORef ptofInhByDiIn = new tCdcORef("/BREAKER", "", "PTOF", 1, "InhByDiIn");
    public static final tCdcORef ptofMod = new tCdcORef("/BREAKER", "", "PTOF", 1, "Mod");
    public static final tCdcORef ptofTripAct = new tCdcORef("/BREAKER", "", "PTOF", 1, "TripAct");
    public static final tCdcORef ptofStrVal = new tCdcORef("/BREAKER", "", "PTOF", 1, "StrVal");
    public static final tCdcORef ptofOpDlTm = new tCdcORef("/BREAKER", "", "PTOF", 1, "OpDlTm");
    public static final tCdcORef ptofSgcb = new tCdcORef("/BREAKER", "", "PTOF", 1, "Sgcb");

    /**
     * The Idmtl group adds Crv, RsCrv and RsDlTm to the usual members. RsCrv and RsDlTm appear
     * nowhere else in the file.
     */
    public static final tCdcORef idmtlPtocInhByDiIn = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "InhByDiIn");
    public static final tCdcORef idmtlPtocMod = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "Mod");
    public static final tCdcORef idmtlPtocTripAct = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "TripAct");
    public static final tCdcORef idmtlPtocStrVal = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "StrVal");
    public static final tCdcORef idmtlPtocOpDlTm = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "OpDlTm");
    public static final tCdcORef idmtlPtocCrv = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "Crv");
    public static final tCdcORef idmtlPtocRsCrv = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "RsCrv");
    public static final tCdcORef idmtlPtocRsDlTm = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "RsDlTm");
    public static final tCdcORef idmtlPtocSgcb = new tCdcORef("/BREAKER", "Idmtl", "PTOC", 1, "Sgcb");

    /**
     * The Fwd and Rv groups carry the same six members. The combined "FwdRv" prefix below holds
     * only ModAng and Sgcb, and ModAng appears nowhere else.
     */
    public static final tCdcORef fwdPtocInhByDiIn = new tCdcORef("/BREAKER", "Fwd", "PTOC", 1, "InhByDiIn");
    public static final tCdcORef fwdPtocMod = new tCdcORef("/BREAKER", "Fwd", "PTOC", 1, "Mod");
    public static final tCdcORef fwdPtocTripAct = new tCdcORef("/BREAKER", "Fwd", "PTOC", 1, "TripAct");
    public static final tCdcORef fwdPtocStrVal = new tCdcORef("/BREAKER", "Fwd", "PTOC", 1, "StrVal");
    public static final tCdcORef fwdPtocOpDlTm = new tCdcORef("/BREAKER", "Fwd", "PTOC", 1, "OpDlTm");
    public static final tCdcORef fwdPtocSgcb = new tCdcORef("/BREAKER", "Fwd", "PTOC", 1, "Sgcb");

    public static final tCdcORef rvPtocInhByDiIn = new tCdcORef("/BREAKER", "Rv", "PTOC", 1, "InhByDiIn");
    public static final tCdcORef rvPtocMod = new tCdcORef("/BREAKER", "Rv", "PTOC", 1, "Mod");
    public static final tCdcORef rvPtocTripAct = new tCdcORef("/BREAKER", "Rv", "PTOC", 1, "TripAct");
    public static final tCdcORef rvPtocStrVal = new tCdcORef("/BREAKER", "Rv", "PTOC", 1, "StrVal");
    public static final tCdcORef rvPtocOpDlTm = new tCdcORef("/BREAKER", "Rv", "PTOC", 1, "OpDlTm");
    public static final tCdcORef rvPtocSgcb = new tCdcORef("/BREAKER", "Rv", "PTOC", 1, "Sgcb");

    public static final tCdcORef fwdRvPtocModAng = new tCdcORef("/BREAKER", "FwdRv", "PTOC", 1, "ModAng");
    public static final tCdcORef fwdRvPtocSgcb = new tCdcORef("/BREAKER", "FwdRv", "PTOC", 1, "Sgcb");

    // Harmonics
    public static final tCdcORef mhaiHAPhsAHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.PhsAHar");
    /**
     * Harmonic entries put Har after the phase inside the dotted name, as in HA.PhsAHar, and each
     * block ends with an .Error entry. HA has a Neut member while HPhV and HPPV do not, and HPPV
     * uses the pair suffixes.
     */
    public static final tCdcORef mhaiHAPhsBHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.PhsBHar");
    public static final tCdcORef mhaiHAPhsCHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.PhsCHar");
    public static final tCdcORef mhaiHANeutHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.NeutHar");
    public static final tCdcORef mhaiHAError = new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.Error");

    public static final tCdcORef mhaiHPhVPhsAHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPhV.PhsAHar");
    public static final tCdcORef mhaiHPhVPhsBHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPhV.PhsBHar");
    public static final tCdcORef mhaiHPhVPhsCHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPhV.PhsCHar");
    public static final tCdcORef mhaiHPhVError = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPhV.Error");

    public static final tCdcORef mhaiHPPVPhsABHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPPV.PhsABHar");
    public static final tCdcORef mhaiHPPVPhsBCHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPPV.PhsBCHar");
    public static final tCdcORef mhaiHPPVPhsCAHar = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPPV.PhsCAHar");
    public static final tCdcORef mhaiHPPVError = new tCdcORef("/BREAKER", "", "MHAI", 1, "HPPV.Error");

    /**
     * The Max harmonic blocks repeat the three base blocks entry for entry with "Max" as the
     * second argument. There is no Min harmonic block.
     */
    public static final tCdcORef maxMhaiHAPhsAHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HA.PhsAHar");
    public static final tCdcORef maxMhaiHAPhsBHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HA.PhsBHar");
    public static final tCdcORef maxMhaiHAPhsCHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HA.PhsCHar");
    public static final tCdcORef maxMhaiHANeutHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HA.NeutHar");
    public static final tCdcORef maxMhaiHAError = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HA.Error");

    public static final tCdcORef maxMhaiHPhVPhsAHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPhV.PhsAHar");
    public static final tCdcORef maxMhaiHPhVPhsBHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPhV.PhsBHar");
    public static final tCdcORef maxMhaiHPhVPhsCHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPhV.PhsCHar");
    public static final tCdcORef maxMhaiHPhVError = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPhV.Error");

    public static final tCdcORef maxMhaiHPPVPhsABHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPPV.PhsABHar");
    public static final tCdcORef maxMhaiHPPVPhsBCHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPPV.PhsBCHar");
    public static final tCdcORef maxMhaiHPPVPhsCAHar = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPPV.PhsCAHar");
    public static final tCdcORef maxMhaiHPPVError = new tCdcORef("/BREAKER", "Max", "MHAI", 1, "HPPV.Error");

    // Maintenance
    public static final tCdcORef prmScbrLastMaintLev0CompanyName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev0CompanyName");
    /**
     * The company and operator name entries come in pairs for Lev0 through Lev4. LastMaint and
     * NextMaint each then have a plain entry and a .Details entry. All use "PrM" with SCBR and
     * integer 1.
     */
    public static final tCdcORef prmScbrLastMaintLev0OperatorName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev0OperatorName");
    public static final tCdcORef prmScbrLastMaintLev1CompanyName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev1CompanyName");
    public static final tCdcORef prmScbrLastMaintLev1OperatorName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev1OperatorName");
    public static final tCdcORef prmScbrLastMaintLev2CompanyName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev2CompanyName");
    public static final tCdcORef prmScbrLastMaintLev2OperatorName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev2OperatorName");
    public static final tCdcORef prmScbrLastMaintLev3CompanyName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev3CompanyName");
    public static final tCdcORef prmScbrLastMaintLev3OperatorName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev3OperatorName");
    public static final tCdcORef prmScbrLastMaintLev4CompanyName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev4CompanyName");
    public static final tCdcORef prmScbrLastMaintLev4OperatorName = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaintLev4OperatorName");
    public static final tCdcORef prmScbrLastMaint = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaint");
    public static final tCdcORef prmScbrLastMaintDetails = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "LastMaint.Details");
    public static final tCdcORef prmScbrNextMaint = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaint");
    public static final tCdcORef prmScbrNextMaintDetails = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaint.Details");


    // Builds and discards the preceding references, returns the last one
    static tCdcORef initCmx1OpCnt() {
        // The first six constructions use "PrM" with NextMaint names for Lev2 to Lev4, two per
        // level, and no field holds any of them. They run every time the method runs.
        tCdcORef dataRef = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaintLev2OvdDltm");
        dataRef = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaintLev2ResDlTm");
        dataRef = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaintLev3OvdDltm");
        dataRef = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaintLev3ResDlTm");
        dataRef = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaintLev4OvdDltm");
        dataRef = new tCdcORef("/BREAKER", "PrM", "SCBR", 1, "NextMaintLev4ResDlTm");
        // Keeping this line last gives cmx1OpCnt its "CMX1" OpCnt value. The PrM lines above could
        // be reordered among themselves without changing the result, since only the final
        // assignment is returned.
        dataRef = new tCdcORef("/BREAKER", "CMX1", "SCBR", 1, "OpCnt");
        return dataRef;
    }

    /**
     * The CMX1, CXF, CMN and CMX2 groups each hold OpCnt, OpTm and OpCntHLim, with the group text
     * as the second argument. Only CMX1's OpCnt comes from a helper; the rest are direct
     * constructor calls.
     */
    public static final tCdcORef cmx1OpCnt = initCmx1OpCnt();
    public static final tCdcORef cmx1OpTm = new tCdcORef("/BREAKER", "CMX1", "SCBR", 1, "OpTm");
    public static final tCdcORef cmx1OpCntHLim = new tCdcORef("/BREAKER", "CMX1", "SCBR", 1, "OpCntHLim");

    public static final tCdcORef cxfOpCnt = new tCdcORef("/BREAKER", "CXF", "SCBR", 1, "OpCnt");
    public static final tCdcORef cxfOpTm = new tCdcORef("/BREAKER", "CXF", "SCBR", 1, "OpTm");
    public static final tCdcORef cxfOpCntHLim = new tCdcORef("/BREAKER", "CXF", "SCBR", 1, "OpCntHLim");

    public static final tCdcORef cmnOpCnt = new tCdcORef("/BREAKER", "CMN", "SCBR", 1, "OpCnt");
    public static final tCdcORef cmnOpTm = new tCdcORef("/BREAKER", "CMN", "SCBR", 1, "OpTm");
    public static final tCdcORef cmnOpCntHLim = new tCdcORef("/BREAKER", "CMN", "SCBR", 1, "OpCntHLim");

    public static final tCdcORef cmx2OpCnt = new tCdcORef("/BREAKER", "CMX2", "SCBR", 1, "OpCnt");
    public static final tCdcORef cmx2OpTm = new tCdcORef("/BREAKER", "CMX2", "SCBR", 1, "OpTm");
    public static final tCdcORef cmx2OpCntHLim = new tCdcORef("/BREAKER", "CMX2", "SCBR", 1, "OpCntHLim");

    /**
     * These SCBR counters have an empty second argument. scbrOpCnt and cmx1OpCnt therefore share
     * the third argument, the integer and the data name, and differ only in the second argument.
     */
    public static final tCdcORef scbrOpCntResRat = new tCdcORef("/BREAKER", "", "SCBR", 1, "OpCntResRat");
    public static final tCdcORef scbrOpCnt = new tCdcORef("/BREAKER", "", "SCBR", 1, "OpCnt");
    public static final tCdcORef scbrOpCntLoad = new tCdcORef("/BREAKER", "", "SCBR", 1, "OpCntLoad");
    public static final tCdcORef scbrOpCntHLim = new tCdcORef("/BREAKER", "", "SCBR", 1, "OpCntHLim");
    public static final tCdcORef scbrOpCntLoadHLim = new tCdcORef("/BREAKER", "", "SCBR", 1, "OpCntLoadHLim");

    /**
     * lphdServiceLifeResRat sits among SCBR entries but uses LPHD, so it groups with the Relay
     * Info references by its arguments.
     */
    public static final tCdcORef lphdServiceLifeResRat = new tCdcORef("/BREAKER", "", "LPHD", 1, "ServiceLifeResRat");
    public static final tCdcORef scbrAccAbr = new tCdcORef("/BREAKER", "", "SCBR", 1, "AccAbr");

    /**
     * noneVllAvgLevel is the only entry in the file with "NONE" as the four-letter code.
     */
    public static final tCdcORef noneVllAvgLevel = new tCdcORef("/BREAKER", "", "NONE", 1, "VllAvgLevel");

    // Capacity evaluation
    public static final tCdcORef scbrInsulationCapEval = new tCdcORef("/BREAKER", "", "SCBR", 1, "Insulation.CapEval");
    /**
     * The capacity entries are dotted names with CapEval after the dot, all with an empty second
     * argument under SCBR.
     */
    public static final tCdcORef scbrFullLoadCapEval = new tCdcORef("/BREAKER", "", "SCBR", 1, "FullLoad.CapEval");
    public static final tCdcORef scbrOpCapEval = new tCdcORef("/BREAKER", "", "SCBR", 1, "Op.CapEval");
    public static final tCdcORef scbrOverCurrentTripCapEval = new tCdcORef("/BREAKER", "", "SCBR", 1, "OverCurrentTrip.CapEval");

    // Trip Ops
    public static final tCdcORef tripGlogTripOpLTCnt = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "TripOpLTCnt");
    /**
     * These counters, together with SHORT_CIRCUIT_INS near the end, follow the TripOp...Cnt naming
     * under "Trip" and GLOG, differing only in the letters between TripOp and Cnt.
     */
    public static final tCdcORef tripGlogTripOpSTCnt = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "TripOpSTCnt");
    public static final tCdcORef tripGlogTripOpICnt = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "TripOpICnt");

    // Radio settings
    public static final tCdcORef btLcchInhSt = new tCdcORef("/BREAKER", "BT", "LCCH", 1, "InhSt");
    /**
     * The BT and ZB entries share LCCH, integer 1 and InhSt and differ only in the second
     * argument. They are the only LCCH entries in the file.
     */
    public static final tCdcORef zbLcchInhSt = new tCdcORef("/BREAKER", "ZB", "LCCH", 1, "InhSt");

    public static final tCdcORef lphdCommTypeWireless = new tCdcORef("/BREAKER", "", "LPHD", 1, "CommTypeWireless");

    // Relay General
    public static final tCdcORef lphdProductID = new tCdcORef("/BREAKER", "", "LPHD", 1, "ProductID");
    public static final tCdcORef lphdPowSupAux = new tCdcORef("/BREAKER", "", "LPHD", 1, "PowSupAux");

    /**
     * The Unb group is the only one in the file with PwrOnOpDlTm.
     */
    public static final tCdcORef unbPtocStrVal = new tCdcORef("/BREAKER", "Unb", "PTOC", 1, "StrVal");
    public static final tCdcORef unbPtocOpDlTm = new tCdcORef("/BREAKER", "Unb", "PTOC", 1, "OpDlTm");
    public static final tCdcORef unbPtocSgcb = new tCdcORef("/BREAKER", "Unb", "PTOC", 1, "Sgcb");
    public static final tCdcORef unbPtocPwrOnOpDlTm = new tCdcORef("/BREAKER", "Unb", "PTOC", 1, "PwrOnOpDlTm");

    /**
     * The Mj group has the same four members as each Ef group, StrVal, OpDlTm, Mod and Sgcb, under
     * the "Mj" prefix.
     */
    public static final tCdcORef mjPtocStrVal = new tCdcORef("/BREAKER", "Mj", "PTOC", 1, "StrVal");
    public static final tCdcORef mjPtocOpDlTm = new tCdcORef("/BREAKER", "Mj", "PTOC", 1, "OpDlTm");
    public static final tCdcORef mjPtocMod = new tCdcORef("/BREAKER", "Mj", "PTOC", 1, "Mod");
    public static final tCdcORef mjPtocSgcb = new tCdcORef("/BREAKER", "Mj", "PTOC", 1, "Sgcb");

    /**
     * By its arguments ltPtocAlmDlTm belongs to the Lt group at the top of the file, though it is
     * declared here. AlmDlTm appears only in this field.
     */
    public static final tCdcORef ltPtocAlmDlTm = new tCdcORef("/BREAKER", "Lt", "PTOC", 1, "AlmDlTm");

    /**
     * PMSS entries use an empty second argument and the same four-member list as the Mj group
     * above.
     */
    public static final tCdcORef pmssStrVal = new tCdcORef("/BREAKER", "", "PMSS", 1, "StrVal");
    public static final tCdcORef pmssOpDlTm = new tCdcORef("/BREAKER", "", "PMSS", 1, "OpDlTm");
    public static final tCdcORef pmssMod = new tCdcORef("/BREAKER", "", "PMSS", 1, "Mod");
    public static final tCdcORef pmssSgcb = new tCdcORef("/BREAKER", "", "PMSS", 1, "Sgcb");

    public static final tCdcORef lphdStnc = new tCdcORef("/BREAKER", "", "LPHD", 1, "Stnc");

    /**
     * calhAlmCnt shares its first four arguments with the Event Logging CALH entries.
     */
    public static final tCdcORef calhAlmCnt = new tCdcORef("/BREAKER", "", "CALH", 1, "AlmCnt");

    // Setting groups of the setting-group stub (SettingGroupController); each group has its own node
    public static final tCdcORef auxHwMode = new tCdcORef("/BREAKER", "Aux", "PTRC", 1, "HwMode");
    /**
     * In the Aux group, field-name suffixes match data names directly or shortened: HwMode to
     * HwMode, SwMode to SwMode, TripConditioning to TripCond, and Watchdog to Wdog. That mapping
     * differs from the one the groups below follow.
     */
    public static final tCdcORef auxSwMode = new tCdcORef("/BREAKER", "Aux", "PTRC", 1, "SwMode");
    public static final tCdcORef auxTripConditioning = new tCdcORef("/BREAKER", "Aux", "PTRC", 1, "TripCond");
    public static final tCdcORef auxWatchdog = new tCdcORef("/BREAKER", "Aux", "PTRC", 1, "Wdog");
    /**
     * From here on, each group maps field-name suffixes to data names the same way: no suffix
     * gives Sgcb, HwMode gives TripAct, Mode gives Mod, Block gives InhByDiIn, Pickup gives StrVal
     * and Delay gives OpDlTm. A new group should keep this mapping so that any Pickup field
     * resolves to StrVal.
     */
    public static final tCdcORef frequencyStart = new tCdcORef("/BREAKER", "Str", "PTUF", 2, "Sgcb");
    public static final tCdcORef frequencyStartHwMode = new tCdcORef("/BREAKER", "Str", "PTUF", 2, "TripAct");
    public static final tCdcORef frequencyStartMode = new tCdcORef("/BREAKER", "Str", "PTUF", 2, "Mod");
    public static final tCdcORef frequencyStartBlock = new tCdcORef("/BREAKER", "Str", "PTUF", 2, "InhByDiIn");
    public static final tCdcORef frequencyStartPickup = new tCdcORef("/BREAKER", "Str", "PTUF", 2, "StrVal");
    public static final tCdcORef frequencyStartDelay = new tCdcORef("/BREAKER", "Str", "PTUF", 2, "OpDlTm");
    /**
     * underfrequencyStart and frequencyStart both use "Str" and PTUF and are told apart only by
     * the integer, 1 here against 2 above.
     */
    public static final tCdcORef underfrequencyStart = new tCdcORef("/BREAKER", "Str", "PTUF", 1, "Sgcb");
    public static final tCdcORef underfrequencyStartHwMode = new tCdcORef("/BREAKER", "Str", "PTUF", 1, "TripAct");
    public static final tCdcORef underfrequencyStartMode = new tCdcORef("/BREAKER", "Str", "PTUF", 1, "Mod");
    public static final tCdcORef underfrequencyStartBlock = new tCdcORef("/BREAKER", "Str", "PTUF", 1, "InhByDiIn");
    public static final tCdcORef underfrequencyStartPickup = new tCdcORef("/BREAKER", "Str", "PTUF", 1, "StrVal");
    public static final tCdcORef underfrequencyStartDelay = new tCdcORef("/BREAKER", "Str", "PTUF", 1, "OpDlTm");
    /**
     * The overfrequency group uses "Str" with PTOF, while the ptof fields in the trip mapping
     * section use an empty second argument, so the two sets name different items even though their
     * data names match.
     */
    public static final tCdcORef overfrequencyStart = new tCdcORef("/BREAKER", "Str", "PTOF", 1, "Sgcb");
    public static final tCdcORef overfrequencyStartHwMode = new tCdcORef("/BREAKER", "Str", "PTOF", 1, "TripAct");
    public static final tCdcORef overfrequencyStartMode = new tCdcORef("/BREAKER", "Str", "PTOF", 1, "Mod");
    public static final tCdcORef overfrequencyStartBlock = new tCdcORef("/BREAKER", "Str", "PTOF", 1, "InhByDiIn");
    public static final tCdcORef overfrequencyStartPickup = new tCdcORef("/BREAKER", "Str", "PTOF", 1, "StrVal");
    public static final tCdcORef overfrequencyStartDelay = new tCdcORef("/BREAKER", "Str", "PTOF", 1, "OpDlTm");
    public static final tCdcORef directionalOvercurrent = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "Sgcb");
    public static final tCdcORef directionalOvercurrentHwMode = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "TripAct");
    public static final tCdcORef directionalOvercurrentMode = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "Mod");
    public static final tCdcORef directionalOvercurrentBlock = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "InhByDiIn");
    public static final tCdcORef directionalOvercurrentPickup = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "StrVal");
    public static final tCdcORef directionalOvercurrentDelay = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "OpDlTm");
    /**
     * Curve, CurveAlt and Multiplier extend the mapping for the Dir group only, to Crv, AltCrv and
     * TmMult. AltCrv and TmMult appear nowhere else in the file.
     */
    public static final tCdcORef directionalOvercurrentCurve = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "Crv");
    public static final tCdcORef directionalOvercurrentCurveAlt = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "AltCrv");
    public static final tCdcORef directionalOvercurrentMultiplier = new tCdcORef("/BREAKER", "Dir", "PTOC", 1, "TmMult");
    /**
     * The ungrounded and grounded neutral groups have identical member lists and differ only in
     * the second argument, "NUngd" against "NGnd".
     */
    public static final tCdcORef ungroundedNeutralOvercurrent = new tCdcORef("/BREAKER", "NUngd", "PTOC", 1, "Sgcb");
    public static final tCdcORef ungroundedNeutralOvercurrentHwMode = new tCdcORef("/BREAKER", "NUngd", "PTOC", 1, "TripAct");
    public static final tCdcORef ungroundedNeutralOvercurrentMode = new tCdcORef("/BREAKER", "NUngd", "PTOC", 1, "Mod");
    public static final tCdcORef ungroundedNeutralOvercurrentBlock = new tCdcORef("/BREAKER", "NUngd", "PTOC", 1, "InhByDiIn");
    public static final tCdcORef ungroundedNeutralOvercurrentPickup = new tCdcORef("/BREAKER", "NUngd", "PTOC", 1, "StrVal");
    public static final tCdcORef ungroundedNeutralOvercurrentDelay = new tCdcORef("/BREAKER", "NUngd", "PTOC", 1, "OpDlTm");
    public static final tCdcORef groundedNeutralOvercurrent = new tCdcORef("/BREAKER", "NGnd", "PTOC", 1, "Sgcb");
    public static final tCdcORef groundedNeutralOvercurrentHwMode = new tCdcORef("/BREAKER", "NGnd", "PTOC", 1, "TripAct");
    public static final tCdcORef groundedNeutralOvercurrentMode = new tCdcORef("/BREAKER", "NGnd", "PTOC", 1, "Mod");
    public static final tCdcORef groundedNeutralOvercurrentBlock = new tCdcORef("/BREAKER", "NGnd", "PTOC", 1, "InhByDiIn");
    public static final tCdcORef groundedNeutralOvercurrentPickup = new tCdcORef("/BREAKER", "NGnd", "PTOC", 1, "StrVal");
    public static final tCdcORef groundedNeutralOvercurrentDelay = new tCdcORef("/BREAKER", "NGnd", "PTOC", 1, "OpDlTm");
    /**
     * frequencySlope uses PFRC with an empty second argument. Its StrVal member is named
     * frequencySlopeSetting rather than following the Pickup suffix used above.
     */
    public static final tCdcORef frequencySlope = new tCdcORef("/BREAKER", "", "PFRC", 1, "Sgcb");
    public static final tCdcORef frequencySlopeSetting = new tCdcORef("/BREAKER", "", "PFRC", 1, "StrVal");

    // Trip record members of the Trip GLOG LastEvt log entry (ProtectionCdcReader)
    public static final tCdcORef timeCurrentARef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurA");
    /**
     * TmCur entries run from A to H and Thr entries from Alpha to Theta, each with "Trip" and
     * MMXU. The letter or Greek name is the only part that changes, so the field name and the end
     * of the data name must change together.
     */
    public static final tCdcORef timeCurrentBRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurB");
    public static final tCdcORef timeCurrentCRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurC");
    public static final tCdcORef timeCurrentDRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurD");
    public static final tCdcORef timeCurrentERef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurE");
    public static final tCdcORef timeCurrentFRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurF");
    public static final tCdcORef timeCurrentGRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurG");
    public static final tCdcORef timeCurrentHRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "TmCurH");
    public static final tCdcORef thresholdAlphaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrAlpha");
    public static final tCdcORef thresholdBetaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrBeta");
    public static final tCdcORef thresholdGammaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrGamma");
    public static final tCdcORef thresholdDeltaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrDelta");
    public static final tCdcORef thresholdEpsilonRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrEpsilon");
    public static final tCdcORef thresholdZetaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrZeta");
    public static final tCdcORef thresholdEtaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrEta");
    public static final tCdcORef thresholdThetaRef = new tCdcORef("/BREAKER", "Trip", "MMXU", 1, "ThrTheta");
    /**
     * The two flag entries keep "Trip" but switch to GLOG, and gfEfGroupRef uses the "GEf" prefix
     * with PTOC and Sgcb. Not every member of this set shares the MMXU code.
     */
    public static final tCdcORef groundFlagRef = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "GndFlag");
    public static final tCdcORef earthFlagRef = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "EarthFlag");
    public static final tCdcORef gfEfGroupRef = new tCdcORef("/BREAKER", "GEf", "PTOC", 1, "Sgcb");
    // Settings state that the NFC settings reader publishes
    public static final tCdcORef SETTINGS_VALID = new tCdcORef("/BREAKER", "", "LPHD", 1, "SetValid");
    /**
     * SETTINGS_VALID and SETTINGS_SYNC_STATE have upper-case names but are ordinary tCdcORef
     * fields like the rest. As objects they are not compile-time constants, so reading either one
     * starts interface initialization just as any other field does.
     */
    public static final tCdcORef SETTINGS_SYNC_STATE = new tCdcORef("/BREAKER", "", "LPHD", 1, "SetSync");
    // Short-circuit trip count of the trip interpretation screen
    public static final tCdcORef SHORT_CIRCUIT_INS = new tCdcORef("/BREAKER", "Trip", "GLOG", 1, "TripOpSCCnt");

    // Other
    // Builds and discards the selector references
    static boolean initSelectors() {
        // The CREM and CINH references, both with "Sel" and integer 1, are built in this order
        // each time the method runs. Neither is stored in a field.
        tCdcORef dataRef = new tCdcORef("/BREAKER", "Ctl", "CREM", 1, "Sel");
        dataRef = new tCdcORef("/BREAKER", "Pro", "CINH", 1, "Sel");
        // The result does not depend on the constructions above. A constructor that throws ends
        // initialization with an error instead of producing false, so selectorsReady is true
        // whenever initialization completes.
        return true;
    }

    /**
     * ermsUnlockForce is declared between the helper and selectorsReady, so it is built before
     * initSelectors runs; ERMS appears only in this field.
     */
    public static final tCdcORef ermsUnlockForce = new tCdcORef("/BREAKER", "", "ERMS", 1, "Unlock.Force");

    /**
     * As the last initializer, this runs after every other field has been built, including those
     * set by the earlier helpers. The thread doing the initialization sees the default false if it
     * reads the field before this line runs. Any other thread that reads it waits until
     * initialization finishes.
     */
    public static final boolean selectorsReady = initSelectors();
}
