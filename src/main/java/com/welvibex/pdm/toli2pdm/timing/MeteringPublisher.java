/*
 * Turns sections read from a HarmonicsChannel into CDC values and hands them to an iPdmPublisher.
 * tick() drives the work: when the channel value changes it picks a source key, when the
 * publisher's readers version moves it refreshes the per-group needed flags, and after any pending
 * delay it calls dispatchNext(), which writes section requests to the channel. Replies arrive in
 * onCoefficients(). It matches each reply by payload kind, address, value count and type against
 * the headers held in fields, publishes the affected values, keeps the reply as the new baseline
 * and calls dispatchNext() again. Harmonic tables are filled by two phase machines that share the
 * phase cursor and counters with the plain section cycle.
 */
package com.welvibex.pdm.toli2pdm.timing;

import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.CdcEnsErrorCU;
import com.welvibex.pdm.cdc.ens.tCdcEnsPhsRot;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.toli2pdm.tmu.metering.CmvWordCodes;
import com.welvibex.pdm.toli2pdm.tmu.metering.CmvWordCodesLegacy;
import com.welvibex.pdm.toli2pdm.tmu.metering.MeteringSetup;
import app.device.data.archive.ByteValue;
import app.archive.SectionHeader;
import app.archive.Slot;
import app.array.floats.FloatArrayValue;
import app.array.longs.LongArrayValue;
import app.array.shorts.ShortArrayValue;
import app.link.harmonics.FrameCodec;
import app.link.harmonics.HarmonicsChannel;
import app.link.harmonics.HarmonicsListener;
import app.routing.Endpoint;
import app.breaker.data.refs.BreakerDataRefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pulls harmonic and metering values from the TOLI source and pushes them to the PDM layer.
 */
public final class MeteringPublisher
extends FrameCodec
implements HarmonicsListener {

    /**
     * processSection returns this array itself when a channel 1 payload contains its first byte.
     * Only element 0 is ever compared; the other bytes go back to the caller unchanged.
     */
    private static final byte[] FRAME_TAGS = {0x11, 0x13, 0x22, 0x23, 0x32, 0x33};
    /**
     * getBytes hands out this same array instance on every call.
     */
    private static final byte[] REQUEST_BYTES = {0x01};

    /**
     * The order must match the cmvs arrays built in updateHarmonicCurrent, because
     * publishHarmonics pairs refs[i], cmvs[i] and values[i]. Index 0 is phase A and index 3 is the
     * neutral table. Reordering one array without the other would publish values under the wrong
     * reference.
     */
    private static final tCdcORef[] HARMONIC_AMP_REFS = {
        BreakerDataRefs.mhaiHAPhsAHar,
        BreakerDataRefs.mhaiHAPhsBHar,
        BreakerDataRefs.mhaiHAPhsCHar,
        BreakerDataRefs.mhaiHANeutHar
    };
    /**
     * Three entries because voltage sections carry three floats. Index i names the TCdcHCmv at the
     * same index in updateHarmonicVoltage.
     */
    private static final tCdcORef[] HARMONIC_VOLT_REFS = {
        BreakerDataRefs.mhaiHPhVPhsAHar,
        BreakerDataRefs.mhaiHPhVPhsBHar,
        BreakerDataRefs.mhaiHPhVPhsCHar
    };
    /**
     * Paired by index with harmonicPpvAB, harmonicPpvBC and harmonicPpvCA in updateHarmonicPpv.
     */
    private static final tCdcORef[] HARMONIC_PPV_REFS = {
        BreakerDataRefs.mhaiHPPVPhsABHar,
        BreakerDataRefs.mhaiHPPVPhsBCHar,
        BreakerDataRefs.mhaiHPPVPhsCAHar
    };
    /**
     * Same layout as HARMONIC_AMP_REFS, but for the max tables. processPhaseA fills these tables
     * and their types are resolved through CmvWordCodesLegacy.
     */
    private static final tCdcORef[] MAX_HARMONIC_AMP_REFS = {
        BreakerDataRefs.maxMhaiHAPhsAHar,
        BreakerDataRefs.maxMhaiHAPhsBHar,
        BreakerDataRefs.maxMhaiHAPhsCHar,
        BreakerDataRefs.maxMhaiHANeutHar
    };
    /**
     * Paired by index with the three max voltage tables in updateMaxHarmonicVoltage.
     * MAX_HARMONIC_PPV_REFS follows the same rule for the max ppv tables.
     */
    private static final tCdcORef[] MAX_HARMONIC_VOLT_REFS = {
        BreakerDataRefs.maxMhaiHPhVPhsAHar,
        BreakerDataRefs.maxMhaiHPhVPhsBHar,
        BreakerDataRefs.maxMhaiHPhVPhsCHar
    };
    private static final tCdcORef[] MAX_HARMONIC_PPV_REFS = {
        BreakerDataRefs.maxMhaiHPPVPhsABHar,
        BreakerDataRefs.maxMhaiHPPVPhsBCHar,
        BreakerDataRefs.maxMhaiHPPVPhsCAHar
    };

    /**
     * While false, dispatchNext calls initCmvs before its next plain cycle, which zeroes the
     * harmonic counters and builds new tables. Both harmonic branches clear it after every call,
     * so the first plain dispatch after harmonic mode starts from empty tables.
     */
    private boolean initialized;
    /**
     * Each needed flag is recomputed by updatePublishNeeds from publisher.DoINeedToPublish and
     * gates one group of steps in dispatchNext. The flags stay false until tick sees a readers
     * version different from readersVersion.
     */
    private boolean vrmsNeeded;
    private boolean urmsNeeded;
    private boolean irmsNeeded;
    private boolean groundNeeded;
    private boolean networkNeeded;
    private boolean dvratNeeded;
    private boolean powerNeeded;
    private boolean unbNeeded;
    private boolean fthdNeeded;
    private boolean rthdNeeded;
    /**
     * When any of these three is true, dispatchNext runs only processPhaseB. The plain section
     * cycle and the rotating per-order request are skipped for that call.
     */
    private boolean harmonicCurrentNeeded;
    private boolean harmonicVoltageNeeded;
    private boolean harmonicPpvNeeded;
    /**
     * Checked only after the three non-max harmonic flags are all false, so processPhaseA never
     * runs while a non-max harmonic group is still needed.
     */
    private boolean maxHarmonicCurrentNeeded;
    private boolean maxHarmonicVoltageNeeded;
    private boolean maxHarmonicPpvNeeded;
    private boolean demandCurrentNeeded;
    private boolean demandActiveNeeded;
    private boolean demandReactiveNeeded;
    private boolean demandApparentNeeded;
    /**
     * Cleared only inside step 2 of either processor, when no voltage order has arrived yet but at
     * least 20 current orders have. From then on voltage sweeps and voltage re-requests stop. Only
     * resetState sets it again; initCmvs leaves it alone.
     */
    private boolean firstPass;

    /**
     * Step cursor shared by three machines. dispatchNext walks 0 to 35 and parks at -1; the
     * harmonic processors walk 0 to 15 and wrap to 0. After a mode switch the new machine resumes
     * from whatever value the other one left.
     */
    private int phase;
    /**
     * Number of tick calls to skip before dispatching again. dispatchNext sets it to 1 on each
     * call and lowers it to 0 when a cycle ends or an idle step runs, so the next tick dispatches
     * at once in those cases.
     */
    private int pendingDelay;
    /**
     * Last value read from source.readValue(). Any different value makes tick search the channel
     * items for a new key.
     */
    private int sourceVersion;
    /**
     * Largest address value among channel items whose type has bit 0x2 set; 0 means no key.
     * dispatchNext does nothing while it is not positive. onCoefficients ignores replies whose
     * frameIndex differs from it, apart from the trailing dispatch.
     */
    private int currentSourceKey;
    /**
     * Last publisher readers version seen by tick. resetState puts it back to 0, so needs are
     * recomputed on the next tick whenever the publisher's version is not 0.
     */
    private int readersVersion;
    /**
     * Position in the rotating per-order request, advanced once per plain dispatch.
     * nextRotatingIndex wraps it to 0 once it reaches the total list size plus 2.
     */
    private int rotateIndex = 0;
    /**
     * Count of distinct orders stored in the phase A (or AB) table of each block. It rises only
     * when an order's slot was still null on arrival. Max and non-max updaters share these
     * counters.
     */
    private int ampFilled = -1;
    /**
     * Sweep position returned by writeRange. Below 40 the sweep step for that block keeps writing;
     * once all three counters reach 40, step 2 re-requests only orders still unset.
     */
    private int ampProgress = 0;
    private int voltageFilled = -1;
    private int voltageProgress = 0;
    private int ppvFilled = -1;
    private int ppvProgress = 0;

    /**
     * Zero-based orders (order - 1) for which the publisher wants at least one phase of the
     * matching per-order reference. collectRequestedHarmonics rebuilds them and nextRotatingIndex
     * walks them.
     */
    private List<Integer> requestedAmpHarmonics = new ArrayList<>();
    private List<Integer> requestedVoltageHarmonics = new ArrayList<>();
    private List<Integer> requestedPpvHarmonics = new ArrayList<>();

    private iPdmPublisher publisher;
    private HarmonicsChannel source;

    /**
     * Keyed by the number passed as each header's first argument. The four entries with a null
     * family use the same numbers as the demand headers built in resetState.
     */
    private HashMap<Integer, MeteringSetup> meteringMap;

    /**
     * Baseline header for each requested section. resetState builds them and onCoefficients
     * replaces a field with the incoming section once its type matches, so later replies compare
     * against the last values received. Because a field is only replaced after a type match, each
     * field keeps its type.
     */
    private SectionHeader irmsSection;
    private SectionHeader groundSectionA;
    private SectionHeader groundSectionB;
    private SectionHeader networkSection1;
    private SectionHeader networkSection2;
    private SectionHeader networkSection3;
    private SectionHeader networkSection4;
    private SectionHeader networkSection5;
    private SectionHeader dvratSection1;
    private SectionHeader dvratSection2;
    private SectionHeader urmsSection;
    private SectionHeader vrmsSection;
    private SectionHeader powerSection1;
    private SectionHeader powerSection2;
    private SectionHeader powerSection3;
    private SectionHeader unbSection1;
    private SectionHeader unbSection2;
    private SectionHeader unbSection3;
    private SectionHeader dpfSection;
    private SectionHeader demandCurrentSection1;
    private SectionHeader demandCurrentSection2;
    private SectionHeader demandSection;
    private SectionHeader reactiveDemandSection;
    private SectionHeader apparentDemandSection;
    private SectionHeader fthdSection1;
    private SectionHeader fthdSection2;
    private SectionHeader ufthdSection1;
    private SectionHeader ufthdSection2;
    private SectionHeader vfthdSection1;
    private SectionHeader vfthdSection2;
    private SectionHeader irthdSection1;
    private SectionHeader irthdSection2;
    private SectionHeader urthdSection1;
    private SectionHeader urthdSection2;
    private SectionHeader vrthdSection1;
    private SectionHeader vrthdSection2;

    /**
     * Last single values built from replies. Each is null until the first matching section
     * arrives, or when that section's 256 bit is clear. resetState nulls them so the next reply
     * rebuilds them.
     */
    private tCdcMv demandAvgAmp;
    private tCdcMv activeDemand;
    private tCdcMv reactiveDemand;
    private tCdcMv apparentDemand;
    private tCdcMv avgAmpA;
    private tCdcMv avgPpv;
    private tCdcMv frequency;
    private tCdcMv totalPf;
    private tCdcEnsPhsRot phaseRotation;
    private tCdcMv avgPpvDvRat;
    private tCdcMv frequencyDvRat;
    private tCdcMv totalActive;
    private tCdcMv totalReactive;
    private tCdcMv totalApparent;
    private tCdcMv currentUnbalance;
    private tCdcMv ppvUnbalance;
    private tCdcMv pnvUnbalance;
    private tCdcMv totalDpf;
    private tCdcMv avgThdA;
    private tCdcMv avgThdPpv;
    private tCdcMv avgThdPnv;
    private tCdcMv avgHarmonicRmsA;
    private tCdcMv avgHarmonicRmsPpv;
    private tCdcMv avgHarmonicRmsPnv;

    /**
     * Per-phase values built from multi-float sections. Count bits 256, 512, 1024 and 2048 decide
     * whether elements 0 to 3 produce a value or null.
     */
    private tCdcCmv ampA;
    private tCdcCmv ampB;
    private tCdcCmv ampC;
    private tCdcCmv ampNeutral;
    private tCdcCmv groundCurrent;
    private tCdcCmv earthCurrent;
    private tCdcCmv ppvAB;
    private tCdcCmv ppvBC;
    private tCdcCmv ppvCA;
    private tCdcCmv pnvA;
    private tCdcCmv pnvB;
    private tCdcCmv pnvC;

    private tCdcCmv demandAmpA;
    private tCdcCmv demandAmpB;
    private tCdcCmv demandAmpC;
    private tCdcCmv demandAmpNeutral;

    private tCdcCmv thdA;
    private tCdcCmv thdB;
    private tCdcCmv thdC;
    private tCdcCmv thdNeutral;

    private tCdcCmv thdPpvAB;
    private tCdcCmv thdPpvBC;
    private tCdcCmv thdPpvCA;

    private tCdcCmv thdPnvA;
    private tCdcCmv thdPnvB;
    private tCdcCmv thdPnvC;

    private tCdcCmv harmonicRmsA;
    private tCdcCmv harmonicRmsB;
    private tCdcCmv harmonicRmsC;
    private tCdcCmv harmonicRmsNeutral;

    private tCdcCmv harmonicRmsPpvAB;
    private tCdcCmv harmonicRmsPpvBC;
    private tCdcCmv harmonicRmsPpvCA;

    private tCdcCmv harmonicRmsPnvA;
    private tCdcCmv harmonicRmsPnvB;
    private tCdcCmv harmonicRmsPnvC;

    /**
     * Per-order tables of 40 entries, recreated by initCmvs. publishHarmonics writes one order at
     * a time and republishes the whole table.
     */
    private TCdcHCmv harmonicCurrentA;
    private TCdcHCmv harmonicCurrentB;
    private TCdcHCmv harmonicCurrentC;
    private TCdcHCmv harmonicCurrentNeutral;
    private TCdcHCmv harmonicVoltageA;
    private TCdcHCmv harmonicVoltageB;
    private TCdcHCmv harmonicVoltageC;
    private TCdcHCmv harmonicPpvAB;
    private TCdcHCmv harmonicPpvBC;
    private TCdcHCmv harmonicPpvCA;
    private TCdcHCmv maxHarmonicCurrentA;
    private TCdcHCmv maxHarmonicCurrentB;
    private TCdcHCmv maxHarmonicCurrentC;
    private TCdcHCmv maxHarmonicCurrentNeutral;
    private TCdcHCmv maxHarmonicVoltageA;
    private TCdcHCmv maxHarmonicVoltageB;
    private TCdcHCmv maxHarmonicVoltageC;
    private TCdcHCmv maxHarmonicPpvAB;
    private TCdcHCmv maxHarmonicPpvBC;
    private TCdcHCmv maxHarmonicPpvCA;

    /**
     * Each Slot array describes one payload shape. The same array instance is passed to several
     * headers below.
     */
    public MeteringPublisher() {
        Slot[] oneShort = new Slot[]{new ShortArrayValue(22, new short[1])};
        Slot[] oneFloat = new Slot[]{new FloatArrayValue(22, new float[1])};
        Slot[] threeFloat = new Slot[]{new FloatArrayValue(22, new float[3])};
        Slot[] fourFloat = new Slot[]{new FloatArrayValue(22, new float[4])};
        Slot[] oneLong = new Slot[]{new LongArrayValue(22, new long[1])};
        meteringMap = new HashMap<>();
        // Every key equals the first SectionHeader argument of its entry, so a lookup by that
        // number finds the header built with it.
        meteringMap.put(285151488, new MeteringSetup(new SectionHeader(285151488, 16777221, 3841, fourFloat), null, null, MeteringFamily.IRMS));
        meteringMap.put(285147393, new MeteringSetup(new SectionHeader(285147393, 16777245, 257, oneFloat), null, null, MeteringFamily.IGIVIGI));
        meteringMap.put(285147649, new MeteringSetup(new SectionHeader(285147649, 16777245, 257, oneFloat), null, null, MeteringFamily.IGIVIGI));
        meteringMap.put(285159680, new MeteringSetup(new SectionHeader(285159680, 16777245, 1793, threeFloat), null, null, MeteringFamily.URMS));
        meteringMap.put(285155584, new MeteringSetup(new SectionHeader(285155584, 16777245, 1793, threeFloat), null, null, MeteringFamily.VRMS));
        meteringMap.put(285147137, new MeteringSetup(new SectionHeader(285147137, 16777249, 257, oneFloat), null, null, MeteringFamily.NETWORK));
        meteringMap.put(285149697, new MeteringSetup(new SectionHeader(285149697, 16777318, 257, oneFloat), null, null, MeteringFamily.DVRAT));
        meteringMap.put(285159691, new MeteringSetup(new SectionHeader(285159691, 16777245, 257, oneFloat), null, null, MeteringFamily.NETWORK));
        meteringMap.put(285150481, new MeteringSetup(new SectionHeader(285150481, 16777318, 257, oneFloat), null, null, MeteringFamily.DVRAT));
        meteringMap.put(285151499, new MeteringSetup(new SectionHeader(285151499, 16777221, 257, oneFloat), null, null, MeteringFamily.NETWORK));
        meteringMap.put(285175817, new MeteringSetup(new SectionHeader(285175817, 16777318, 257, oneFloat), null, null, MeteringFamily.NETWORK));
        meteringMap.put(285171721, new MeteringSetup(new SectionHeader(285171721, 16777278, 257, oneFloat), null, null, MeteringFamily.POWER));
        meteringMap.put(285171977, new MeteringSetup(new SectionHeader(285171977, 16777279, 257, oneFloat), null, null, MeteringFamily.POWER));
        meteringMap.put(285172233, new MeteringSetup(new SectionHeader(285172233, 16777277, 257, oneFloat), null, null, MeteringFamily.POWER));
        meteringMap.put(285148161, new MeteringSetup(new SectionHeader(285148161, 16777217, 272, oneShort), null, null, MeteringFamily.NETWORK));
        meteringMap.put(285167625, new MeteringSetup(new SectionHeader(285167625, 16777288, 306, oneLong), null, null, MeteringFamily.ENERGY));
        meteringMap.put(285168905, new MeteringSetup(new SectionHeader(285168905, 16777288, 306, oneLong), null, null, MeteringFamily.INOUT_ENERGY));
        meteringMap.put(285168649, new MeteringSetup(new SectionHeader(285168649, 16777288, 306, oneLong), null, null, MeteringFamily.INOUT_ENERGY));
        meteringMap.put(285167881, new MeteringSetup(new SectionHeader(285167881, 16777289, 306, oneLong), null, null, MeteringFamily.ENERGY));
        meteringMap.put(285169417, new MeteringSetup(new SectionHeader(285169417, 16777289, 306, oneLong), null, null, MeteringFamily.INOUT_ENERGY));
        meteringMap.put(285169161, new MeteringSetup(new SectionHeader(285169161, 16777289, 306, oneLong), null, null, MeteringFamily.INOUT_ENERGY));
        meteringMap.put(285168137, new MeteringSetup(new SectionHeader(285168137, 16777287, 306, oneLong), null, null, MeteringFamily.ENERGY));
        meteringMap.put(285152783, new MeteringSetup(new SectionHeader(285152783, 16777318, 257, oneFloat), null, null, MeteringFamily.UNB));
        meteringMap.put(285160975, new MeteringSetup(new SectionHeader(285160975, 16777318, 257, oneFloat), null, null, MeteringFamily.UNB));
        meteringMap.put(285156879, new MeteringSetup(new SectionHeader(285156879, 16777318, 257, oneFloat), null, null, MeteringFamily.UNB));
        meteringMap.put(285176073, new MeteringSetup(new SectionHeader(285176073, 16777318, 257, oneFloat), null, null, MeteringFamily.DPF));
        meteringMap.put(285151744, new MeteringSetup(new SectionHeader(285151744, 16777217, 3841, fourFloat), null, null, MeteringFamily.IFTHD));
        meteringMap.put(285151755, new MeteringSetup(new SectionHeader(285151755, 16777217, 257, oneFloat), null, null, MeteringFamily.IFTHD));
        meteringMap.put(285159936, new MeteringSetup(new SectionHeader(285159936, 16777217, 1793, threeFloat), null, null, MeteringFamily.UFTHD));
        meteringMap.put(285159947, new MeteringSetup(new SectionHeader(285159947, 16777217, 257, oneFloat), null, null, MeteringFamily.UFTHD));
        meteringMap.put(285155840, new MeteringSetup(new SectionHeader(285155840, 16777217, 1793, threeFloat), null, null, MeteringFamily.VFTHD));
        meteringMap.put(285155851, new MeteringSetup(new SectionHeader(285155851, 16777217, 257, oneFloat), null, null, MeteringFamily.VFTHD));
        meteringMap.put(285152000, new MeteringSetup(new SectionHeader(285152000, 16777217, 3841, fourFloat), null, null, MeteringFamily.IRTHD));
        meteringMap.put(285152011, new MeteringSetup(new SectionHeader(285152011, 16777217, 257, oneFloat), null, null, MeteringFamily.IRTHD));
        meteringMap.put(285160192, new MeteringSetup(new SectionHeader(285160192, 16777217, 1793, threeFloat), null, null, MeteringFamily.URTHD));
        meteringMap.put(285160203, new MeteringSetup(new SectionHeader(285160203, 16777217, 257, oneFloat), null, null, MeteringFamily.URTHD));
        meteringMap.put(285156096, new MeteringSetup(new SectionHeader(285156096, 16777217, 1793, threeFloat), null, null, MeteringFamily.VRTHD));
        meteringMap.put(285156107, new MeteringSetup(new SectionHeader(285156107, 16777217, 257, oneFloat), null, null, MeteringFamily.VRTHD));
        meteringMap.put(285153280, new MeteringSetup(new SectionHeader(285153280, 16777221, 3841, fourFloat), null, null, null));
        meteringMap.put(285153291, new MeteringSetup(new SectionHeader(285153291, 16777221, 257, oneFloat), null, null, null));
        meteringMap.put(285173769, new MeteringSetup(new SectionHeader(285173769, 16777278, 257, oneFloat), null, null, null));
        meteringMap.put(285174281, new MeteringSetup(new SectionHeader(285174281, 16777279, 257, oneFloat), null, null, null));
        meteringMap.put(285174793, new MeteringSetup(new SectionHeader(285174793, 16777277, 257, oneFloat), null, null, null));
        // Builds the live section headers and empty harmonic tables, so the object is consistent
        // before any reply arrives. publisher and source are still null at this point.
        resetState();
    }

    /**
     * Sends at most one plain section request per call plus one rotating per-order request, or
     * hands the call to a harmonic processor. Returns true when a request went out or a cycle
     * boundary was passed. Returns false in harmonic mode and when no key or channel is available.
     */
    private boolean dispatchNext() {
        // Before tick has chosen a key, or before a channel is attached, nothing is written and
        // pendingDelay keeps its value.
        if (currentSourceKey <= 0 || source == null) {
            return false;
        }
        boolean published = false;
        // Default wait of one tick after this call. The end-of-cycle and idle paths, here and in
        // the processors, lower it to 0.
        pendingDelay = 1;

        // Harmonic mode. The processor's return value is discarded and false goes back to tick;
        // the plain cycle and the rotating request do not run.
        if (harmonicCurrentNeeded || harmonicPpvNeeded || harmonicVoltageNeeded) {
            processPhaseB(false);
            // Forces initCmvs on the first plain dispatch after harmonic mode ends. A direct
            // switch to the max branch keeps the counters, because initCmvs is reached only on the
            // plain path.
            initialized = false;
            return published;
        }
        if (maxHarmonicCurrentNeeded || maxHarmonicPpvNeeded || maxHarmonicVoltageNeeded) {
            processPhaseA();
            initialized = false;
            return published;
        }

        // initCmvs runs only here and from resetState, and it sets initialized itself.
        if (!initialized) {
            initCmvs();
        }

        // Request the next needed section, one per call
        while (!published && phase < 36) {
            // Each case tests one needed flag. A false flag breaks, and phase++ moves to the next
            // case within the same call, so only a real request ends the loop. Example: with only
            // powerNeeded and urmsNeeded set, a call starting at 0 skips steps 0 to 5, requests
            // powerSection1 at 6 and leaves phase at 7.
            switch (phase) {
                case 0:
                    if (irmsNeeded) {
                        // A request writes the kept header's type on channel 1 under
                        // currentSourceKey. The reply comes back through onCoefficients, which
                        // calls dispatchNext again.
                        source.writeValue(currentSourceKey, 1, irmsSection.getType());
                        published = true;
                    }
                    break;
                case 1:
                    if (networkNeeded) {
                        source.writeValue(currentSourceKey, 1, networkSection1.getType());
                        published = true;
                    }
                    break;
                case 2:
                    if (networkNeeded) {
                        source.writeValue(currentSourceKey, 1, networkSection2.getType());
                        published = true;
                    }
                    break;
                case 3:
                    if (networkNeeded) {
                        source.writeValue(currentSourceKey, 1, networkSection3.getType());
                        published = true;
                    }
                    break;
                case 4:
                    if (networkNeeded) {
                        source.writeValue(currentSourceKey, 1, networkSection4.getType());
                        published = true;
                    }
                    break;
                // This network step asks for the one-short header. Its reply takes the short-array
                // path in onCoefficients, which produces the phase rotation value.
                case 5:
                    if (networkNeeded) {
                        source.writeValue(currentSourceKey, 1, networkSection5.getType());
                        published = true;
                    }
                    break;
                case 6:
                    if (powerNeeded) {
                        source.writeValue(currentSourceKey, 1, powerSection1.getType());
                        published = true;
                    }
                    break;
                case 7:
                    if (powerNeeded) {
                        source.writeValue(currentSourceKey, 1, powerSection2.getType());
                        published = true;
                    }
                    break;
                case 8:
                    if (powerNeeded) {
                        source.writeValue(currentSourceKey, 1, powerSection3.getType());
                        published = true;
                    }
                    break;
                case 9:
                    if (urmsNeeded) {
                        source.writeValue(currentSourceKey, 1, urmsSection.getType());
                        published = true;
                    }
                    break;
                // Two ground steps, one for each single-float ground header kept at address
                // 16777221.
                case 10:
                    if (groundNeeded) {
                        source.writeValue(currentSourceKey, 1, groundSectionA.getType());
                        published = true;
                    }
                    break;
                case 11:
                    if (groundNeeded) {
                        source.writeValue(currentSourceKey, 1, groundSectionB.getType());
                        published = true;
                    }
                    break;
                case 12:
                    if (vrmsNeeded) {
                        source.writeValue(currentSourceKey, 1, vrmsSection.getType());
                        published = true;
                    }
                    break;
                case 13:
                    if (dvratNeeded) {
                        source.writeValue(currentSourceKey, 1, dvratSection1.getType());
                        published = true;
                    }
                    break;
                case 14:
                    if (dvratNeeded) {
                        source.writeValue(currentSourceKey, 1, dvratSection2.getType());
                        published = true;
                    }
                    break;
                case 15:
                    if (unbNeeded) {
                        source.writeValue(currentSourceKey, 1, unbSection1.getType());
                        published = true;
                    }
                    break;
                case 16:
                    if (unbNeeded) {
                        source.writeValue(currentSourceKey, 1, unbSection2.getType());
                        published = true;
                    }
                    break;
                case 17:
                    if (unbNeeded) {
                        source.writeValue(currentSourceKey, 1, unbSection3.getType());
                        published = true;
                    }
                    break;
                // dpfSection is requested under unbNeeded because updatePublishNeeds counts
                // mmxuTotDPF among the references that set unbNeeded.
                case 18:
                    if (unbNeeded) {
                        source.writeValue(currentSourceKey, 1, dpfSection.getType());
                        published = true;
                    }
                    break;
                // Six consecutive fthd steps cover the current, ufthd and vfthd families. Each
                // family has a multi-value header followed by its single-value average header.
                case 19:
                    if (fthdNeeded) {
                        source.writeValue(currentSourceKey, 1, fthdSection1.getType());
                        published = true;
                    }
                    break;
                case 20:
                    if (fthdNeeded) {
                        source.writeValue(currentSourceKey, 1, fthdSection2.getType());
                        published = true;
                    }
                    break;
                case 21:
                    if (fthdNeeded) {
                        source.writeValue(currentSourceKey, 1, ufthdSection1.getType());
                        published = true;
                    }
                    break;
                case 22:
                    if (fthdNeeded) {
                        source.writeValue(currentSourceKey, 1, ufthdSection2.getType());
                        published = true;
                    }
                    break;
                case 23:
                    if (fthdNeeded) {
                        source.writeValue(currentSourceKey, 1, vfthdSection1.getType());
                        published = true;
                    }
                    break;
                case 24:
                    if (fthdNeeded) {
                        source.writeValue(currentSourceKey, 1, vfthdSection2.getType());
                        published = true;
                    }
                    break;
                // Six rthd steps follow the same pattern for the irthd, urthd and vrthd headers.
                case 25:
                    if (rthdNeeded) {
                        source.writeValue(currentSourceKey, 1, irthdSection1.getType());
                        published = true;
                    }
                    break;
                case 26:
                    if (rthdNeeded) {
                        source.writeValue(currentSourceKey, 1, irthdSection2.getType());
                        published = true;
                    }
                    break;
                case 27:
                    if (rthdNeeded) {
                        source.writeValue(currentSourceKey, 1, urthdSection1.getType());
                        published = true;
                    }
                    break;
                case 28:
                    if (rthdNeeded) {
                        source.writeValue(currentSourceKey, 1, urthdSection2.getType());
                        published = true;
                    }
                    break;
                case 29:
                    if (rthdNeeded) {
                        source.writeValue(currentSourceKey, 1, vrthdSection1.getType());
                        published = true;
                    }
                    break;
                case 30:
                    if (rthdNeeded) {
                        source.writeValue(currentSourceKey, 1, vrthdSection2.getType());
                        published = true;
                    }
                    break;
                // Demand steps come last. Current demand has two headers, while the active,
                // reactive and apparent demand steps have one each.
                case 31:
                    if (demandCurrentNeeded) {
                        source.writeValue(currentSourceKey, 1, demandCurrentSection1.getType());
                        published = true;
                    }
                    break;
                case 32:
                    if (demandCurrentNeeded) {
                        source.writeValue(currentSourceKey, 1, demandCurrentSection2.getType());
                        published = true;
                    }
                    break;
                case 33:
                    if (demandActiveNeeded) {
                        source.writeValue(currentSourceKey, 1, demandSection.getType());
                        published = true;
                    }
                    break;
                case 34:
                    if (demandReactiveNeeded) {
                        source.writeValue(currentSourceKey, 1, reactiveDemandSection.getType());
                        published = true;
                    }
                    break;
                case 35:
                    if (demandApparentNeeded) {
                        source.writeValue(currentSourceKey, 1, apparentDemandSection.getType());
                        published = true;
                    }
                    break;
                // Reached only for the -1 left by the end of a previous cycle. It counts as a
                // step, clears pendingDelay and moves phase to 0 for the next call.
                default:
                    pendingDelay = 0;
                    published = true;
                    break;
            }
            phase++;
        }
        // The whole cycle is done. Parking at -1 makes the next call spend one step in the default
        // case before starting again at 0.
        if (phase >= 36) {
            pendingDelay = 0;
            phase = -1;
        }
        // Runs on every plain dispatch, even one that requested no section, so requested orders
        // keep cycling independently of the section cycle.
        int location = nextRotatingIndex();
        if (location != -1) {
            source.writeValue(currentSourceKey, 1, location);
        }
        // Advanced even when -1 came back; nextRotatingIndex does the wrapping.
        rotateIndex++;
        return published;
    }

    /**
     * Phase machine for the per-order tables using CmvWordCodes. Steps 5, 10 and 15 sweep current,
     * voltage and ppv orders in groups of five until each progress counter reaches 40. Step 2 then
     * re-requests orders still unset. Any other phase value is an idle step that ends the call.
     * dispatchNext passes false for requestAll.
     */
    private boolean processPhaseB(boolean requestAll) {
        // With requestAll true the loop never runs, and only the wrap check below can change
        // phase.
        boolean active = requestAll;
        // The loop ends at the first step that sent something or at the first idle step. A phase
        // of 31 to 35 inherited from the plain cycle skips the loop and is wrapped to 0 below.
        while (!active && phase < 31) {
            switch (phase) {
                case 2:
                    // Re-request pass, entered only after all three sweeps have reached 40. For
                    // each block still needed whose filled count is below 40, the codec lists the
                    // orders whose phase A (or AB) slot is still null.
                    if (ampProgress >= 40 && ppvProgress >= 40 && voltageProgress >= 40) {
                        List<Integer> ampMissing = new ArrayList<>();
                        List<Integer> voltageMissing = new ArrayList<>();
                        List<Integer> ppvMissing = new ArrayList<>();
                        if (harmonicCurrentNeeded && ampFilled < 40) {
                            ampMissing = CmvWordCodes.unsetCmvValueIndexes(harmonicCurrentA, CmvWordCodes.DBlockBlockIndex1());
                        }
                        // Voltage re-requests stop for good when none has arrived while current
                        // has. Example: voltageFilled 0 and ampFilled 23 clear firstPass instead
                        // of building a voltage list.
                        if (firstPass && harmonicVoltageNeeded && voltageFilled < 40) {
                            if (voltageFilled == 0 && ampFilled >= 20) {
                                firstPass = false;
                            } else {
                                voltageMissing = CmvWordCodes.unsetCmvValueIndexes(harmonicVoltageA, CmvWordCodes.DBlockBlockIndex2());
                            }
                        }
                        if (harmonicPpvNeeded && ppvFilled < 40) {
                            ppvMissing = CmvWordCodes.unsetCmvValueIndexes(harmonicPpvAB, CmvWordCodes.DBlockBlockIndex3());
                        }
                        List<Integer> batch = new ArrayList<>();
                        int queued = 0;
                        if (!ampMissing.isEmpty()) {
                            // A list of 8 entries is cut to its first 6; lists of 6 or fewer go
                            // out whole.
                            if (ampMissing.size() > 5) {
                                ampMissing = ampMissing.subList(0, 6);
                            }
                            batch.addAll(ampMissing);
                            // writeAll returns a count that is added to both ampProgress and
                            // queued. The budget checks below use that count, not the list size.
                            int count = CmvWordCodes.writeAll(ampMissing, source, currentSourceKey);
                            ampProgress += count;
                            queued += count;
                        }
                        // Voltage gets the remaining budget, 5 - queued, plus one when its list is
                        // longer than that. Example: queued 2 and 7 missing voltage orders give
                        // topLimit 3, raised to 4, so the first 4 go out.
                        if (queued < 5 && !voltageMissing.isEmpty()) {
                            int remaining = voltageMissing.size();
                            int topLimit = 5 - queued;
                            if (remaining > topLimit) {
                                topLimit++;
                                voltageMissing = voltageMissing.subList(0, topLimit);
                            }
                            batch.addAll(voltageMissing);
                            int count = CmvWordCodes.writeAll(voltageMissing, source, currentSourceKey);
                            voltageProgress += count;
                            queued += count;
                        }
                        // Same budget rule for ppv. Example: with queued 5, ppv is skipped
                        // entirely; with queued 4 and 3 missing, topLimit 1 rises to 2.
                        if (queued < 5 && !ppvMissing.isEmpty()) {
                            int remaining = ppvMissing.size();
                            int topLimit = 5 - queued;
                            if (remaining > topLimit) {
                                topLimit++;
                                ppvMissing = ppvMissing.subList(0, topLimit);
                            }
                            batch.addAll(ppvMissing);
                            int count = CmvWordCodes.writeAll(ppvMissing, source, currentSourceKey);
                            ppvProgress += count;
                            queued += count;
                        }
                        // active becomes true only if something was counted as written. When every
                        // list was empty, the loop continues to the idle step at 3.
                        if (!batch.isEmpty()) {
                            active = queued > 0;
                        }
                    }
                    // Moves to the next phase in the same call, whether or not anything was sent.
                    phase++;
                    continue;
                // First sweep of current orders. writeRange writes from the 40 per-order types of
                // block 1, starting at ampProgress with a group size of 5, and returns the new
                // position. An unchanged position means nothing was sent.
                case 5:
                    if (harmonicCurrentNeeded && ampProgress < 40) {
                        List<Integer> indexes = CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex1());
                        int next = CmvWordCodes.writeRange(indexes, 5, source, currentSourceKey, ampProgress);
                        if (next != ampProgress) {
                            ampProgress = next;
                            active = true;
                        }
                        // initCmvs has normally set this to 0 already; this branch only lifts the
                        // -1 field default.
                        if (ampFilled == -1) {
                            ampFilled++;
                        }
                    } else {
                        // Nothing to sweep for current, so jump to 9 and let the phase++ below
                        // land on the voltage step 10 in this same call.
                        phase += 4;
                    }
                    phase++;
                    continue;
                case 10:
                    // The voltage sweep also requires firstPass, so it stops once step 2 has
                    // cleared that flag.
                    if (harmonicVoltageNeeded && firstPass && voltageProgress < 40) {
                        List<Integer> indexes = CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex2());
                        int next = CmvWordCodes.writeRange(indexes, 5, source, currentSourceKey, voltageProgress);
                        if (next != voltageProgress) {
                            voltageProgress = next;
                            active = true;
                        }
                        if (voltageFilled == -1) {
                            voltageFilled++;
                        }
                    } else {
                        // Jump to 14 so the phase++ below lands on the ppv step.
                        phase += 4;
                    }
                    phase++;
                    continue;
                case 15:
                    // Ppv sweep, same scheme as the current sweep but over block 3 types and
                    // ppvProgress.
                    if (harmonicPpvNeeded && ppvProgress < 40) {
                        List<Integer> indexes = CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex3());
                        int next = CmvWordCodes.writeRange(indexes, 5, source, currentSourceKey, ppvProgress);
                        if (next != ppvProgress) {
                            ppvProgress = next;
                            active = true;
                        }
                        if (ppvFilled == -1) {
                            ppvFilled++;
                        }
                    } else {
                        // When no ppv request is due, the machine loops back instead of ending the
                        // cycle. It goes to step 2 if any progress counter is at least 40,
                        // otherwise to step 5, because phase is incremented right after. Only a
                        // pass through the ppv request reaches phase 16, which the wrap below
                        // turns into 0.
                        phase = ampProgress >= 40 || ppvProgress >= 40 || voltageProgress >= 40 ? 1 : 4;
                        // With no delay, the next tick continues the loop-back immediately.
                        pendingDelay = 0;
                    }
                    phase++;
                    continue;
                // Idle step for every other phase value. It counts as progress, ends this call and
                // advances phase by one, so the active steps 2, 5, 10 and 15 are separated by idle
                // calls.
                default:
                    pendingDelay = 0;
                    active = true;
                    phase++;
                    continue;
            }
        }
        // A phase of 16 or more comes from the ppv sweep or from a high value inherited from the
        // plain cycle. Either way the machine restarts at idle step 0 with no delay.
        if (phase >= 16) {
            pendingDelay = 0;
            phase = 0;
        }
        return active;
    }

    /**
     * Same steps, caps and limits as processPhaseB, applied to the max tables through
     * CmvWordCodesLegacy. It shares phase, the progress and filled counters, and firstPass with
     * processPhaseB.
     */
    private boolean processPhaseA() {
        boolean progressed = false;
        while (!progressed && phase < 31) {
            switch (phase) {
                case 2:
                    if (ampProgress >= 40 && ppvProgress >= 40 && voltageProgress >= 40) {
                        List<Integer> ampMissing = new ArrayList<>();
                        List<Integer> voltageMissing = new ArrayList<>();
                        List<Integer> ppvMissing = new ArrayList<>();
                        // ampFilled counts max-table orders here because updateMaxHarmonicCurrent
                        // increments the same field.
                        if (maxHarmonicCurrentNeeded && ampFilled < 40) {
                            ampMissing = CmvWordCodesLegacy.unsetCmvValueIndexes(maxHarmonicCurrentA, CmvWordCodesLegacy.DBlockBlockIndex1());
                        }
                        if (firstPass && maxHarmonicVoltageNeeded && voltageFilled < 40) {
                            if (voltageFilled == 0 && ampFilled >= 20) {
                                firstPass = false;
                            } else {
                                voltageMissing = CmvWordCodesLegacy.unsetCmvValueIndexes(maxHarmonicVoltageA, CmvWordCodesLegacy.DBlockBlockIndex2());
                            }
                        }
                        if (maxHarmonicPpvNeeded && ppvFilled < 40) {
                            ppvMissing = CmvWordCodesLegacy.unsetCmvValueIndexes(maxHarmonicPpvAB, CmvWordCodesLegacy.DBlockBlockIndex3());
                        }
                        List<Integer> batch = new ArrayList<>();
                        int queued = 0;
                        if (!ampMissing.isEmpty()) {
                            if (ampMissing.size() > 5) {
                                ampMissing = ampMissing.subList(0, 6);
                            }
                            batch.addAll(ampMissing);
                            int count = CmvWordCodesLegacy.writeAll(ampMissing, source, currentSourceKey);
                            ampProgress += count;
                            queued += count;
                        }
                        if (queued < 5 && !voltageMissing.isEmpty()) {
                            int remaining = voltageMissing.size();
                            int topLimit = 5 - queued;
                            if (remaining > topLimit) {
                                topLimit++;
                                voltageMissing = voltageMissing.subList(0, topLimit);
                            }
                            batch.addAll(voltageMissing);
                            int count = CmvWordCodesLegacy.writeAll(voltageMissing, source, currentSourceKey);
                            voltageProgress += count;
                            queued += count;
                        }
                        if (queued < 5 && !ppvMissing.isEmpty()) {
                            int remaining = ppvMissing.size();
                            int topLimit = 5 - queued;
                            if (remaining > topLimit) {
                                topLimit++;
                                ppvMissing = ppvMissing.subList(0, topLimit);
                            }
                            batch.addAll(ppvMissing);
                            int count = CmvWordCodesLegacy.writeAll(ppvMissing, source, currentSourceKey);
                            ppvProgress += count;
                            queued += count;
                        }
                        if (!batch.isEmpty()) {
                            progressed = queued > 0;
                        }
                    }
                    phase++;
                    continue;
                case 5:
                    if (maxHarmonicCurrentNeeded && ampProgress < 40) {
                        List<Integer> indexes = CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex1());
                        int next = CmvWordCodesLegacy.writeRange(indexes, 5, source, currentSourceKey, ampProgress);
                        if (next != ampProgress) {
                            ampProgress = next;
                            progressed = true;
                        }
                        if (ampFilled == -1) {
                            ampFilled++;
                        }
                    } else {
                        phase += 4;
                    }
                    phase++;
                    continue;
                case 10:
                    if (maxHarmonicVoltageNeeded && firstPass && voltageProgress < 40) {
                        List<Integer> indexes = CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex2());
                        int next = CmvWordCodesLegacy.writeRange(indexes, 5, source, currentSourceKey, voltageProgress);
                        if (next != voltageProgress) {
                            voltageProgress = next;
                            progressed = true;
                        }
                        if (voltageFilled == -1) {
                            voltageFilled++;
                        }
                    } else {
                        phase += 4;
                    }
                    phase++;
                    continue;
                case 15:
                    if (maxHarmonicPpvNeeded && ppvProgress < 40) {
                        List<Integer> indexes = CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex3());
                        int next = CmvWordCodesLegacy.writeRange(indexes, 5, source, currentSourceKey, ppvProgress);
                        if (next != ppvProgress) {
                            ppvProgress = next;
                            progressed = true;
                        }
                        if (ppvFilled == -1) {
                            ppvFilled++;
                        }
                    } else {
                        // Same loop-back as in processPhaseB: step 2 when any counter is at least
                        // 40, otherwise step 5, after the phase++ below.
                        phase = ampProgress >= 40 || ppvProgress >= 40 || voltageProgress >= 40 ? 1 : 4;
                        pendingDelay = 0;
                    }
                    phase++;
                    continue;
                default:
                    pendingDelay = 0;
                    progressed = true;
                    phase++;
                    continue;
            }
        }
        if (phase >= 16) {
            pendingDelay = 0;
            phase = 0;
        }
        return progressed;
    }

    /**
     * For orders 1 to 40, asks the publisher whether any phase of each per-order reference is
     * needed. The reference is the base reference's text plus "_" and the order. A hit adds the
     * zero-based order once per group. Example: a need for only phase B current at order 3 adds 2
     * to requestedAmpHarmonics. Max references are not queried, so rotation covers only the three
     * non-max groups.
     */
    private void collectRequestedHarmonics() {
        // Cleared first so orders no longer needed drop out. The lists are rebuilt each time
        // updatePublishNeeds runs.
        requestedAmpHarmonics.clear();
        requestedPpvHarmonics.clear();
        requestedVoltageHarmonics.clear();
        for (int order = 1; order <= 40; order++) {
            // The reference is concatenated through its string form. The chain stops at the first
            // phase found to be needed.
            if (publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHAPhsAHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHAPhsBHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHAPhsCHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHANeutHar + "_" + order), null)) {
                requestedAmpHarmonics.add(order - 1);
            }
            if (publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHPhVPhsAHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHPhVPhsBHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHPhVPhsCHar + "_" + order), null)) {
                requestedVoltageHarmonics.add(order - 1);
            }
            if (publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHPPVPhsABHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHPPVPhsBCHar + "_" + order), null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, new tCdcORef(BreakerDataRefs.mhaiHPPVPhsCAHar + "_" + order), null)) {
                requestedPpvHarmonics.add(order - 1);
            }
        }
    }

    /**
     * Cycles through the individually requested harmonic orders; returns the section type to request, or -1.
     */
    private int nextRotatingIndex() {
        // The walk covers amp orders first, then voltage, then ppv, then two extra positions that
        // return -1.
        int total = requestedAmpHarmonics.size() + requestedPpvHarmonics.size() + requestedVoltageHarmonics.size();
        if (total == 0) {
            return -1;
        }
        // Example: 2 amp, 1 voltage and 0 ppv orders give a total of 3. rotateIndex 0 and 1 pick
        // amp and 2 picks voltage; 3 and 4 fall past the empty ppv list and return -1; 5 resets to
        // 0.
        if (rotateIndex >= total + 2) {
            rotateIndex = 0;
        }
        int index = rotateIndex;
        // Starts in the amp list and subtracts each list's size while the index lies past it.
        List<Integer> list = requestedAmpHarmonics;
        int block = CmvWordCodes.DBlockBlockIndex1();
        if (index >= requestedAmpHarmonics.size()) {
            index -= requestedAmpHarmonics.size();
            block = CmvWordCodes.DBlockBlockIndex2();
            list = requestedVoltageHarmonics;
            if (index >= list.size()) {
                index -= requestedVoltageHarmonics.size();
                block = CmvWordCodes.DBlockBlockIndex3();
                list = requestedPpvHarmonics;
            }
        }
        // Catches the two trailing positions and an index that lands in an empty ppv list.
        if (index >= list.size()) {
            return -1;
        }
        // The stored zero-based order selects the matching type from the block's 40-entry word
        // list. dispatchNext writes that type to the channel.
        return (Integer) CmvWordCodes.createCmvIndexWords(block).get(list.get(index).intValue());
    }

    /**
     * Stores only sections whose type is one of block 1's per-order types. fromDBlockIndex8544
     * turns the type back into a table index. A null phase A slot on arrival counts the order once
     * in ampFilled; later arrivals for the same order overwrite without counting again.
     */
    private void updateHarmonicCurrent(SectionHeader section, float[] values) {
        if (CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex1()).contains(section.getType())) {
            int order = CmvWordCodes.fromDBlockIndex8544(section.getType());
            if (harmonicCurrentA.getCmvValues()[order] == null) {
                ampFilled++;
            }
            publishHarmonics(new TCdcHCmv[]{harmonicCurrentA, harmonicCurrentB, harmonicCurrentC, harmonicCurrentNeutral},
                    HARMONIC_AMP_REFS, values, order);
        }
    }

    /**
     * Same scheme for block 3, with its own conversion method and ppvFilled as the counter.
     */
    private void updateHarmonicPpv(SectionHeader section, float[] values) {
        if (CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex3()).contains(section.getType())) {
            int order = CmvWordCodes.fromDBlockIndex8540(section.getType());
            if (harmonicPpvAB.getCmvValues()[order] == null) {
                ppvFilled++;
            }
            publishHarmonics(new TCdcHCmv[]{harmonicPpvAB, harmonicPpvBC, harmonicPpvCA}, HARMONIC_PPV_REFS, values, order);
        }
    }

    /**
     * Same scheme for block 2, counted in voltageFilled, which step 2 uses for its firstPass
     * decision.
     */
    private void updateHarmonicVoltage(SectionHeader section, float[] values) {
        if (CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex2()).contains(section.getType())) {
            int order = CmvWordCodes.fromDBlockIndex8541(section.getType());
            if (harmonicVoltageA.getCmvValues()[order] == null) {
                voltageFilled++;
            }
            publishHarmonics(new TCdcHCmv[]{harmonicVoltageA, harmonicVoltageB, harmonicVoltageC}, HARMONIC_VOLT_REFS, values, order);
        }
    }

    /**
     * Max variant. It uses the legacy codec's word list and its single fromDBlockIndex conversion,
     * and counts in the ampFilled field shared with the non-max tables.
     */
    private void updateMaxHarmonicCurrent(SectionHeader section, float[] values) {
        if (CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex1()).contains(section.getType())) {
            int order = CmvWordCodesLegacy.fromDBlockIndex(section.getType());
            if (maxHarmonicCurrentA.getCmvValues()[order] == null) {
                ampFilled++;
            }
            publishHarmonics(new TCdcHCmv[]{maxHarmonicCurrentA, maxHarmonicCurrentB, maxHarmonicCurrentC, maxHarmonicCurrentNeutral},
                    MAX_HARMONIC_AMP_REFS, values, order);
        }
    }

    /**
     * Max ppv variant. It counts in ppvFilled, so max and non-max arrivals add to the same total.
     */
    private void updateMaxHarmonicPpv(SectionHeader section, float[] values) {
        if (CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex3()).contains(section.getType())) {
            int order = CmvWordCodesLegacy.fromDBlockIndex(section.getType());
            if (maxHarmonicPpvAB.getCmvValues()[order] == null) {
                ppvFilled++;
            }
            publishHarmonics(new TCdcHCmv[]{maxHarmonicPpvAB, maxHarmonicPpvBC, maxHarmonicPpvCA}, MAX_HARMONIC_PPV_REFS, values, order);
        }
    }

    private void updateMaxHarmonicVoltage(SectionHeader section, float[] values) {
        if (CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex2()).contains(section.getType())) {
            int order = CmvWordCodesLegacy.fromDBlockIndex(section.getType());
            if (maxHarmonicVoltageA.getCmvValues()[order] == null) {
                voltageFilled++;
            }
            publishHarmonics(new TCdcHCmv[]{maxHarmonicVoltageA, maxHarmonicVoltageB, maxHarmonicVoltageC},
                    MAX_HARMONIC_VOLT_REFS, values, order);
        }
    }

    /**
     * Writes values[i] into slot order of cmvs[i] and republishes that whole table, passing 30000L
     * where plain values pass 0L. Taking the smaller length handles mismatches: a three-float
     * section given to the four current tables updates A, B and C and leaves the neutral table as
     * it was.
     */
    private void publishHarmonics(TCdcHCmv[] cmvs, tCdcORef[] refs, float[] values, int order) {
        int count = Math.min(cmvs.length, values.length);
        for (int i = 0; i < count; i++) {
            cmvs[i].getCmvValues()[order] = new tCdcCmv(refs[i], values[i]);
            publisher.publishCdc(cmvs[i], 30000L);
        }
    }

    /**
     * Recomputes every group flag from DoINeedToPublish, using the type and reference each group
     * publishes, then rebuilds the per-order lists. Without a publisher nothing changes. tick
     * calls it whenever the publisher's readers version moves.
     */
    private void updatePublishNeeds() {
        if (publisher != null) {
            irmsNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuAPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuAPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuAPhsC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuANeut, null);
            groundNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuAGnd, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuAEarth, null);
            urmsNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuPPVPhsAB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuPPVPhsBC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuPPVPhsCA, null);
            vrmsNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuPNVPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuPNVPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuPNVPhsC, null);
            // lphdPhsRot belongs to this group. It is served by the networkSection5 step and the
            // short-array reply path.
            networkNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuAvPPVPhs, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuAvAPhs, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuHz, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuTotPF, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.lphdPhsRot, null);
            dvratNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuHzDvRat, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuAvDvRatPPVPhs, null);
            powerNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuTotW, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuTotVAr, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuTotVA, null);
            // mmxuTotDPF sits in this group, which is why the dpfSection step is gated by
            // unbNeeded.
            unbNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.qiubMaxAVa, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.qvubMaxPPVVa, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.qvubMaxPNVVa, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuTotDPF, null);
            // One flag covers all thirteen references of the three fthd families, so any one of
            // them makes dispatchNext request all six fthd headers.
            fthdNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdAPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdAPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdAPhsC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdANeut, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mhaiAvThdA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdPPVPhsAB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdPPVPhsBC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdPPVPhsCA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mhaiAvThdPPV, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdPNVPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdPNVPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiThdPNVPhsC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mhaiAvThdPNV, null);
            // rthd works the same way: thirteen references switch on all six irthd, urthd and
            // vrthd steps together.
            rthdNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsAPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsAPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsAPhsC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsANeut, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mhaiAvHRmsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsPPVPhsAB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsPPVPhsBC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsPPVPhsCA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mhaiAvHRmsPPV, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsPNVPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsPNVPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mhaiHRmsPNVPhsC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mhaiAvHRmsPNV, null);
            // The three harmonic flags test the table references themselves, with type TCdcHCmv.
            // Any of them being true switches dispatchNext into harmonic mode.
            harmonicCurrentNeeded = publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHAPhsAHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHAPhsBHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHAPhsCHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHANeutHar, null);
            harmonicVoltageNeeded = publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHPhVPhsAHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHPhVPhsBHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHPhVPhsCHar, null);
            harmonicPpvNeeded = publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHPPVPhsABHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHPPVPhsBCHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.mhaiHPPVPhsCAHar, null);
            maxHarmonicCurrentNeeded = publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHAPhsAHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHAPhsBHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHAPhsCHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHANeutHar, null);
            maxHarmonicVoltageNeeded = publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHPhVPhsAHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHPhVPhsBHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHPhVPhsCHar, null);
            maxHarmonicPpvNeeded = publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHPPVPhsABHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHPPVPhsBCHar, null)
                    || publisher.DoINeedToPublish(ePdmType.TCdcHCmv, BreakerDataRefs.maxMhaiHPPVPhsCAHar, null);
            demandCurrentNeeded = publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuDmdAPhsA, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuDmdAPhsB, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuDmdAPhsC, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcCmv, BreakerDataRefs.mmxuDmdANeut, null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuDmdAAvAPhs, null);
            // Each demand power flag has a single reference and gates exactly one step.
            demandActiveNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuPDmdTotW, null);
            demandReactiveNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuQDmdTotVAr, null);
            demandApparentNeeded = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuSDmdTotVA, null);
            // Runs last, so the per-order lists are rebuilt in the same call that recomputes the
            // flags.
            collectRequestedHarmonics();
        }
    }

    /**
     * Returns all harmonic state to empty: progress and filled counters to 0 and twenty new
     * 40-entry tables. Tables already passed to publishCdc are replaced by new objects, not
     * cleared.
     */
    private void initCmvs() {
        ampProgress = 0;
        ampFilled = 0;
        ppvProgress = 0;
        ppvFilled = 0;
        voltageProgress = 0;
        voltageFilled = 0;
        harmonicCurrentA = new TCdcHCmv(BreakerDataRefs.mhaiHAPhsAHar, 40);
        harmonicCurrentB = new TCdcHCmv(BreakerDataRefs.mhaiHAPhsBHar, 40);
        harmonicCurrentC = new TCdcHCmv(BreakerDataRefs.mhaiHAPhsCHar, 40);
        harmonicCurrentNeutral = new TCdcHCmv(BreakerDataRefs.mhaiHANeutHar, 40);
        harmonicVoltageA = new TCdcHCmv(BreakerDataRefs.mhaiHPhVPhsAHar, 40);
        harmonicVoltageB = new TCdcHCmv(BreakerDataRefs.mhaiHPhVPhsBHar, 40);
        harmonicVoltageC = new TCdcHCmv(BreakerDataRefs.mhaiHPhVPhsCHar, 40);
        harmonicPpvAB = new TCdcHCmv(BreakerDataRefs.mhaiHPPVPhsABHar, 40);
        harmonicPpvBC = new TCdcHCmv(BreakerDataRefs.mhaiHPPVPhsBCHar, 40);
        harmonicPpvCA = new TCdcHCmv(BreakerDataRefs.mhaiHPPVPhsCAHar, 40);
        maxHarmonicCurrentA = new TCdcHCmv(BreakerDataRefs.maxMhaiHAPhsAHar, 40);
        maxHarmonicCurrentB = new TCdcHCmv(BreakerDataRefs.maxMhaiHAPhsBHar, 40);
        maxHarmonicCurrentC = new TCdcHCmv(BreakerDataRefs.maxMhaiHAPhsCHar, 40);
        maxHarmonicCurrentNeutral = new TCdcHCmv(BreakerDataRefs.maxMhaiHANeutHar, 40);
        maxHarmonicVoltageA = new TCdcHCmv(BreakerDataRefs.maxMhaiHPhVPhsAHar, 40);
        maxHarmonicVoltageB = new TCdcHCmv(BreakerDataRefs.maxMhaiHPhVPhsBHar, 40);
        maxHarmonicVoltageC = new TCdcHCmv(BreakerDataRefs.maxMhaiHPhVPhsCHar, 40);
        maxHarmonicPpvAB = new TCdcHCmv(BreakerDataRefs.maxMhaiHPPVPhsABHar, 40);
        maxHarmonicPpvBC = new TCdcHCmv(BreakerDataRefs.maxMhaiHPPVPhsBCHar, 40);
        maxHarmonicPpvCA = new TCdcHCmv(BreakerDataRefs.maxMhaiHPPVPhsCAHar, 40);
        initialized = true;
    }

    /**
     * Restores start-up state: phase 0 with a one-tick delay, all published values null, fresh
     * headers with zero-filled slots, new harmonic tables, firstPass set and no source key. It
     * leaves publisher, source, the needed flags, the per-order lists and rotateIndex untouched.
     */
    public final void resetState() {
        Slot[] oneShort = new Slot[]{new ShortArrayValue(22, new short[1])};
        Slot[] oneFloat = new Slot[]{new FloatArrayValue(22, new float[1])};
        Slot[] threeFloat = new Slot[]{new FloatArrayValue(22, new float[3])};
        Slot[] fourFloat = new Slot[]{new FloatArrayValue(22, new float[4])};
        // With readersVersion back at 0, the next tick recomputes needs whenever the publisher's
        // version is not 0.
        readersVersion = 0;
        phase = 0;
        pendingDelay = 1;
        // Nulling published values makes the next matching reply rebuild them, even when its
        // numbers equal the baseline values.
        ampA = null;
        ampB = null;
        ampC = null;
        ampNeutral = null;
        groundCurrent = null;
        earthCurrent = null;
        // Headers are rebuilt with the same type numbers as before, so findSection and
        // onCoefficients match the same types after a reset.
        irmsSection = new SectionHeader(285151488, 16777221, 3841, fourFloat);
        groundSectionA = new SectionHeader(285147393, 16777245, 257, oneFloat);
        groundSectionB = new SectionHeader(285147649, 16777245, 257, oneFloat);
        demandAmpA = null;
        demandAmpB = null;
        demandAmpC = null;
        demandAmpNeutral = null;
        demandCurrentSection1 = new SectionHeader(285153280, 16777221, 3841, fourFloat);
        demandAvgAmp = null;
        demandCurrentSection2 = new SectionHeader(285153291, 16777221, 257, oneFloat);
        activeDemand = null;
        demandSection = new SectionHeader(285173769, 16777278, 257, oneFloat);
        reactiveDemand = null;
        reactiveDemandSection = new SectionHeader(285174281, 16777279, 257, oneFloat);
        apparentDemand = null;
        apparentDemandSection = new SectionHeader(285174793, 16777277, 257, oneFloat);
        ppvAB = null;
        ppvBC = null;
        ppvCA = null;
        urmsSection = new SectionHeader(285159680, 16777245, 1793, threeFloat);
        pnvA = null;
        pnvB = null;
        pnvC = null;
        vrmsSection = new SectionHeader(285155584, 16777245, 1793, threeFloat);
        frequency = null;
        frequencyDvRat = null;
        avgPpv = null;
        avgPpvDvRat = null;
        totalPf = null;
        avgAmpA = null;
        networkSection1 = new SectionHeader(285147137, 16777249, 257, oneFloat);
        dvratSection1 = new SectionHeader(285149697, 16777318, 257, oneFloat);
        networkSection2 = new SectionHeader(285159691, 16777245, 257, oneFloat);
        dvratSection2 = new SectionHeader(285150481, 16777318, 257, oneFloat);
        networkSection3 = new SectionHeader(285151499, 16777221, 257, oneFloat);
        networkSection4 = new SectionHeader(285175817, 16777318, 257, oneFloat);
        totalActive = null;
        totalReactive = null;
        totalApparent = null;
        phaseRotation = null;
        powerSection1 = new SectionHeader(285171721, 16777278, 257, oneFloat);
        powerSection2 = new SectionHeader(285171977, 16777279, 257, oneFloat);
        powerSection3 = new SectionHeader(285172233, 16777277, 257, oneFloat);
        networkSection5 = new SectionHeader(285148161, 16777217, 272, oneShort);
        currentUnbalance = null;
        ppvUnbalance = null;
        pnvUnbalance = null;
        totalDpf = null;
        unbSection1 = new SectionHeader(285152783, 16777318, 257, oneFloat);
        unbSection2 = new SectionHeader(285160975, 16777318, 257, oneFloat);
        unbSection3 = new SectionHeader(285156879, 16777318, 257, oneFloat);
        dpfSection = new SectionHeader(285176073, 16777318, 257, oneFloat);
        thdA = null;
        thdB = null;
        thdC = null;
        thdNeutral = null;
        avgThdA = null;
        fthdSection1 = new SectionHeader(285151744, 16777217, 3841, fourFloat);
        fthdSection2 = new SectionHeader(285151755, 16777217, 257, oneFloat);
        thdPpvAB = null;
        thdPpvBC = null;
        thdPpvCA = null;
        avgThdPpv = null;
        thdPnvA = null;
        thdPnvB = null;
        thdPnvC = null;
        avgThdPnv = null;
        ufthdSection1 = new SectionHeader(285159936, 16777217, 1793, threeFloat);
        ufthdSection2 = new SectionHeader(285159947, 16777217, 257, oneFloat);
        vfthdSection1 = new SectionHeader(285155840, 16777217, 1793, threeFloat);
        vfthdSection2 = new SectionHeader(285155851, 16777217, 257, oneFloat);
        harmonicRmsA = null;
        harmonicRmsB = null;
        harmonicRmsC = null;
        harmonicRmsNeutral = null;
        avgHarmonicRmsA = null;
        irthdSection1 = new SectionHeader(285152000, 16777217, 3841, fourFloat);
        irthdSection2 = new SectionHeader(285152011, 16777217, 257, oneFloat);
        harmonicRmsPpvAB = null;
        harmonicRmsPpvBC = null;
        harmonicRmsPpvCA = null;
        avgHarmonicRmsPpv = null;
        harmonicRmsPnvA = null;
        harmonicRmsPnvB = null;
        harmonicRmsPnvC = null;
        avgHarmonicRmsPnv = null;
        urthdSection1 = new SectionHeader(285160192, 16777217, 1793, threeFloat);
        urthdSection2 = new SectionHeader(285160203, 16777217, 257, oneFloat);
        vrthdSection1 = new SectionHeader(285156096, 16777217, 1793, threeFloat);
        vrthdSection2 = new SectionHeader(285156107, 16777217, 257, oneFloat);
        // initCmvs also sets initialized, so the first plain dispatch does not reinitialise the
        // tables again.
        initCmvs();
        firstPass = true;
        // Zeroing both fields makes tick search for a key on its next read, unless the channel
        // value read is itself 0.
        sourceVersion = 0;
        currentSourceKey = 0;
    }

    /**
     * Needs are not recomputed here. tick does that once GetReadersNeedsVersion differs from
     * readersVersion.
     */
    public final void setPublisher(iPdmPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public final byte[] getBytes() {
        return REQUEST_BYTES;
    }

    /**
     * Looks up a kept header by type, on channel 1 only. Fields are tested in a fixed order and
     * the first match wins. A type held by none of the fields tested here gives null, as does any
     * other channel.
     */
    @Override
    public final SectionHeader findSection(int channel, int type) {
        if (channel != 1) {
            return null;
        }
        if (irmsSection != null && irmsSection.getType() == type) {
            return irmsSection;
        }
        if (urmsSection != null && urmsSection.getType() == type) {
            return urmsSection;
        }
        if (vrmsSection != null && vrmsSection.getType() == type) {
            return vrmsSection;
        }
        if (networkSection1 != null && networkSection1.getType() == type) {
            return networkSection1;
        }
        if (networkSection2 != null && networkSection2.getType() == type) {
            return networkSection2;
        }
        if (networkSection3 != null && networkSection3.getType() == type) {
            return networkSection3;
        }
        if (networkSection4 != null && networkSection4.getType() == type) {
            return networkSection4;
        }
        if (powerSection1 != null && powerSection1.getType() == type) {
            return powerSection1;
        }
        if (powerSection2 != null && powerSection2.getType() == type) {
            return powerSection2;
        }
        if (powerSection3 != null && powerSection3.getType() == type) {
            return powerSection3;
        }
        if (fthdSection1 != null && fthdSection1.getType() == type) {
            return fthdSection1;
        }
        if (fthdSection2 != null && fthdSection2.getType() == type) {
            return fthdSection2;
        }
        if (ufthdSection1 != null && ufthdSection1.getType() == type) {
            return ufthdSection1;
        }
        if (ufthdSection2 != null && ufthdSection2.getType() == type) {
            return ufthdSection2;
        }
        if (vfthdSection1 != null && vfthdSection1.getType() == type) {
            return vfthdSection1;
        }
        if (vfthdSection2 != null && vfthdSection2.getType() == type) {
            return vfthdSection2;
        }
        if (irthdSection1 != null && irthdSection1.getType() == type) {
            return irthdSection1;
        }
        if (irthdSection2 != null && irthdSection2.getType() == type) {
            return irthdSection2;
        }
        if (urthdSection1 != null && urthdSection1.getType() == type) {
            return urthdSection1;
        }
        if (urthdSection2 != null && urthdSection2.getType() == type) {
            return urthdSection2;
        }
        if (vrthdSection1 != null && vrthdSection1.getType() == type) {
            return vrthdSection1;
        }
        if (vrthdSection2 != null && vrthdSection2.getType() == type) {
            return vrthdSection2;
        }
        if (demandCurrentSection1 != null && demandCurrentSection1.getType() == type) {
            return demandCurrentSection1;
        }
        if (demandCurrentSection2 != null && demandCurrentSection2.getType() == type) {
            return demandCurrentSection2;
        }
        if (demandSection != null && demandSection.getType() == type) {
            return demandSection;
        }
        if (reactiveDemandSection != null && reactiveDemandSection.getType() == type) {
            return reactiveDemandSection;
        }
        if (apparentDemandSection != null && apparentDemandSection.getType() == type) {
            return apparentDemandSection;
        }
        return null;
    }

    @Override
    public final byte[] processSection(int channel, byte[] payload) {
        // The result depends only on whether FRAME_TAGS[0] appears anywhere in a channel 1
        // payload. An empty payload or another channel yields a new empty array.
        boolean marker = false;
        if (channel == 1) {
            for (int i = payload.length - 1; i >= 0; --i) {
                if (payload[i] != FRAME_TAGS[0]) {
                    continue;
                }
                marker = true;
                break;
            }
        }
        return marker ? FRAME_TAGS : new byte[0];
    }

    /**
     * Registers this object as listener only when a different channel is attached; attaching the
     * same one again does nothing. This must happen before the first tick, which reads source
     * without a null check.
     */
    @Override
    public final void onAttached(HarmonicsChannel source) {
        if (this.source != source) {
            this.source = source;
            source.setListener(this);
        }
    }

    /**
     * Handles one section reply. It checks that the reply belongs to the current key, sorts it by
     * payload kind, address and value count, and updates and publishes the matching values. It
     * ends with dispatchNext, so each reply triggers the next request. Replies that fail the first
     * check still reach dispatchNext.
     */
    @Override
    public final void onCoefficients(int frameIndex, int variant, int tag, int marker, SectionHeader section) {
        // variant must be 1 and frameIndex must equal currentSourceKey. Replies for any other
        // frameIndex are ignored apart from the dispatch at the end.
        if (publisher != null && section != null && variant == 1 && currentSourceKey == frameIndex) {
            // The low byte selects the payload kind: 1 for floats, 16 for shorts, 0 for an error
            // byte. Bits 256, 512, 1024 and 2048 decide whether elements 0 to 3 produce a value.
            // Example: 769 (0x301) is a float payload whose elements 0 and 1 produce values, while
            // elements 2 and 3 become null.
            int flags = section.getCount();
            Slot slot = section.getSlots()[0];
            int payloadId = slot.getId();
            CdcEnsErrorCU error = null;

            // Float path. Branches are chosen by value count and address in this else-if order, so
            // the order matters. A three-float 16777217 section reaches the ufthd branch and never
            // the single-value branches.
            if ((flags & 255) == 1 && payloadId == 0 && slot instanceof FloatArrayValue) {
                float[] values = ((FloatArrayValue) slot).getValues();
                // Multi-value sections at 16777221: irms and the first demand current header.
                // Every section of this shape also passes through both current table updaters.
                if (values.length >= 3 && section.getAddress() == 16777221) {
                    if (section.getType() == irmsSection.getType()) {
                        // Baseline values come from the last stored irms header. A field is
                        // rebuilt only when its value differs or the field is still null;
                        // otherwise the previous object is published again.
                        float[] previous = ((FloatArrayValue) irmsSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || ampA == null) {
                            ampA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuAPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || ampB == null) {
                            ampB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuAPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || ampC == null) {
                            ampC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuAPhsC, values[2]);
                        }
                        // The neutral value is rebuilt only when the section has a fourth element;
                        // a three-float reply leaves ampNeutral as it was.
                        if (values.length >= 4 && (values[3] != previous[3] || ampNeutral == null)) {
                            ampNeutral = (flags & 2048) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuANeut, values[3]);
                        }
                        // The incoming section becomes the new baseline, after the comparisons
                        // above have used the old one.
                        irmsSection = section;
                        // All four values are published on every matching reply, changed or not,
                        // including any left null.
                        publisher.publishCdc(ampA, 0L);
                        publisher.publishCdc(ampB, 0L);
                        publisher.publishCdc(ampC, 0L);
                        publisher.publishCdc(ampNeutral, 0L);
                    } else if (section.getType() == demandCurrentSection1.getType()) {
                        float[] previous = ((FloatArrayValue) demandCurrentSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || demandAmpA == null) {
                            demandAmpA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuDmdAPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || demandAmpB == null) {
                            demandAmpB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuDmdAPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || demandAmpC == null) {
                            demandAmpC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuDmdAPhsC, values[2]);
                        }
                        // Same fourth-element rule as for ampNeutral, applied to the neutral
                        // demand current.
                        if (values.length >= 4 && (values[3] != previous[3] || demandAmpNeutral == null)) {
                            demandAmpNeutral = (flags & 2048) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuDmdANeut, values[3]);
                        }
                        demandCurrentSection1 = section;
                        publisher.publishCdc(demandAmpA, 0L);
                        publisher.publishCdc(demandAmpB, 0L);
                        publisher.publishCdc(demandAmpC, 0L);
                        publisher.publishCdc(demandAmpNeutral, 0L);
                    }
                    // Runs for every section in this branch, whatever its type. Each updater
                    // stores only types from its own block, so other types pass through unchanged.
                    updateHarmonicCurrent(section, values);
                    updateMaxHarmonicCurrent(section, values);
                } else if (values.length >= 4 && section.getAddress() == 16777217) {
                    if (section.getType() == fthdSection1.getType()) {
                        float[] previous = ((FloatArrayValue) fthdSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || thdA == null) {
                            thdA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdAPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || thdB == null) {
                            thdB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdAPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || thdC == null) {
                            thdC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdAPhsC, values[2]);
                        }
                        // No length guard is needed here because the branch already requires at
                        // least four values.
                        if (values[3] != previous[3] || thdNeutral == null) {
                            thdNeutral = (flags & 2048) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdANeut, values[3]);
                        }
                        fthdSection1 = section;
                        publisher.publishCdc(thdA, 0L);
                        publisher.publishCdc(thdB, 0L);
                        publisher.publishCdc(thdC, 0L);
                        publisher.publishCdc(thdNeutral, 0L);
                    } else if (section.getType() == irthdSection1.getType()) {
                        float[] previous = ((FloatArrayValue) irthdSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || harmonicRmsA == null) {
                            harmonicRmsA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsAPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || harmonicRmsB == null) {
                            harmonicRmsB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsAPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || harmonicRmsC == null) {
                            harmonicRmsC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsAPhsC, values[2]);
                        }
                        if (values[3] != previous[3] || harmonicRmsNeutral == null) {
                            harmonicRmsNeutral = (flags & 2048) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsANeut, values[3]);
                        }
                        irthdSection1 = section;
                        publisher.publishCdc(harmonicRmsA, 0L);
                        publisher.publishCdc(harmonicRmsB, 0L);
                        publisher.publishCdc(harmonicRmsC, 0L);
                        publisher.publishCdc(harmonicRmsNeutral, 0L);
                    }
                } else if (values.length == 3 && section.getAddress() == 16777245) {
                    if (section.getType() == urmsSection.getType()) {
                        float[] previous = ((FloatArrayValue) urmsSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || ppvAB == null) {
                            ppvAB = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuPPVPhsAB, values[0]);
                        }
                        if (values[1] != previous[1] || ppvBC == null) {
                            ppvBC = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuPPVPhsBC, values[1]);
                        }
                        if (values[2] != previous[2] || ppvCA == null) {
                            ppvCA = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuPPVPhsCA, values[2]);
                        }
                        urmsSection = section;
                        publisher.publishCdc(ppvAB, 0L);
                        publisher.publishCdc(ppvBC, 0L);
                        publisher.publishCdc(ppvCA, 0L);
                    } else if (section.getType() == vrmsSection.getType()) {
                        float[] previous = ((FloatArrayValue) vrmsSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || pnvA == null) {
                            pnvA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuPNVPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || pnvB == null) {
                            pnvB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuPNVPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || pnvC == null) {
                            pnvC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuPNVPhsC, values[2]);
                        }
                        vrmsSection = section;
                        publisher.publishCdc(pnvA, 0L);
                        publisher.publishCdc(pnvB, 0L);
                        publisher.publishCdc(pnvC, 0L);
                    }
                    updateHarmonicVoltage(section, values);
                    updateHarmonicPpv(section, values);
                    updateMaxHarmonicVoltage(section, values);
                    updateMaxHarmonicPpv(section, values);
                } else if (values.length >= 3 && section.getAddress() == 16777217) {
                    if (section.getType() == ufthdSection1.getType()) {
                        float[] previous = ((FloatArrayValue) ufthdSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || thdPpvAB == null) {
                            thdPpvAB = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdPPVPhsAB, values[0]);
                        }
                        if (values[1] != previous[1] || thdPpvBC == null) {
                            thdPpvBC = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdPPVPhsBC, values[1]);
                        }
                        if (values[2] != previous[2] || thdPpvCA == null) {
                            thdPpvCA = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdPPVPhsCA, values[2]);
                        }
                        ufthdSection1 = section;
                        publisher.publishCdc(thdPpvAB, 0L);
                        publisher.publishCdc(thdPpvBC, 0L);
                        publisher.publishCdc(thdPpvCA, 0L);
                    } else if (section.getType() == vfthdSection1.getType()) {
                        float[] previous = ((FloatArrayValue) vfthdSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || thdPnvA == null) {
                            thdPnvA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdPNVPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || thdPnvB == null) {
                            thdPnvB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdPNVPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || thdPnvC == null) {
                            thdPnvC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiThdPNVPhsC, values[2]);
                        }
                        vfthdSection1 = section;
                        publisher.publishCdc(thdPnvA, 0L);
                        publisher.publishCdc(thdPnvB, 0L);
                        publisher.publishCdc(thdPnvC, 0L);
                    } else if (section.getType() == urthdSection1.getType()) {
                        float[] previous = ((FloatArrayValue) urthdSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || harmonicRmsPpvAB == null) {
                            harmonicRmsPpvAB = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsPPVPhsAB, values[0]);
                        }
                        if (values[1] != previous[1] || harmonicRmsPpvBC == null) {
                            harmonicRmsPpvBC = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsPPVPhsBC, values[1]);
                        }
                        if (values[2] != previous[2] || harmonicRmsPpvCA == null) {
                            harmonicRmsPpvCA = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsPPVPhsCA, values[2]);
                        }
                        urthdSection1 = section;
                        publisher.publishCdc(harmonicRmsPpvAB, 0L);
                        publisher.publishCdc(harmonicRmsPpvBC, 0L);
                        publisher.publishCdc(harmonicRmsPpvCA, 0L);
                    } else if (section.getType() == vrthdSection1.getType()) {
                        float[] previous = ((FloatArrayValue) vrthdSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || harmonicRmsPnvA == null) {
                            harmonicRmsPnvA = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsPNVPhsA, values[0]);
                        }
                        if (values[1] != previous[1] || harmonicRmsPnvB == null) {
                            harmonicRmsPnvB = (flags & 512) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsPNVPhsB, values[1]);
                        }
                        if (values[2] != previous[2] || harmonicRmsPnvC == null) {
                            harmonicRmsPnvC = (flags & 1024) == 0 ? null : new tCdcCmv(BreakerDataRefs.mhaiHRmsPNVPhsC, values[2]);
                        }
                        vrthdSection1 = section;
                        publisher.publishCdc(harmonicRmsPnvA, 0L);
                        publisher.publishCdc(harmonicRmsPnvB, 0L);
                        publisher.publishCdc(harmonicRmsPnvC, 0L);
                    }
                } else if (section.getAddress() == 16777221) {
                    if (section.getType() == networkSection3.getType()) {
                        float[] previous = ((FloatArrayValue) networkSection3.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgAmpA == null) {
                            avgAmpA = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuAvAPhs, values[0]);
                        }
                        networkSection3 = section;
                        publisher.publishCdc(avgAmpA, 0L);
                    } else if (section.getType() == demandCurrentSection2.getType()) {
                        float[] previous = ((FloatArrayValue) demandCurrentSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || demandAvgAmp == null) {
                            demandAvgAmp = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuDmdAAvAPhs, values[0]);
                        }
                        demandCurrentSection2 = section;
                        publisher.publishCdc(demandAvgAmp, 0L);
                    } else if (section.getType() == groundSectionA.getType()) {
                        float[] previous = ((FloatArrayValue) groundSectionA.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || groundCurrent == null) {
                            groundCurrent = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuAGnd, values[0]);
                        }
                        groundSectionA = section;
                        publisher.publishCdc(groundCurrent, 0L);
                    } else if (section.getType() == groundSectionB.getType()) {
                        float[] previous = ((FloatArrayValue) groundSectionB.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || earthCurrent == null) {
                            earthCurrent = (flags & 256) == 0 ? null : new tCdcCmv(BreakerDataRefs.mmxuAEarth, values[0]);
                        }
                        groundSectionB = section;
                        publisher.publishCdc(earthCurrent, 0L);
                    }
                } else if (section.getAddress() == 16777245) {
                    if (section.getType() == networkSection2.getType()) {
                        float[] previous = ((FloatArrayValue) networkSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgPpv == null) {
                            avgPpv = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuAvPPVPhs, values[0]);
                        }
                        networkSection2 = section;
                        publisher.publishCdc(avgPpv, 0L);
                    }
                } else if (section.getAddress() == 16777249) {
                    if (section.getType() == networkSection1.getType()) {
                        float[] previous = ((FloatArrayValue) networkSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || frequency == null) {
                            frequency = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuHz, values[0]);
                        }
                        networkSection1 = section;
                        // Frequency is published with 9000L, as is frequencyDvRat further down,
                        // while the other plain values use 0L.
                        publisher.publishCdc(frequency, 9000L);
                    }
                } else if (section.getAddress() == 16777318 || section.getAddress() == 16777217) {
                    if (section.getAddress() == 16777318) {
                        // Values of address 16777318 are divided by 100 in place before comparing;
                        // for example 4250.0 becomes 42.5. The scaled slot is what gets stored as
                        // the baseline, so later comparisons are between scaled values.
                        values[0] = values[0] / 100.0f;
                    }
                    if (section.getType() == networkSection4.getType()) {
                        float[] previous = ((FloatArrayValue) networkSection4.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || totalPf == null) {
                            totalPf = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuTotPF, values[0]);
                        }
                        networkSection4 = section;
                        publisher.publishCdc(totalPf, 0L);
                    } else if (section.getType() == dvratSection1.getType()) {
                        float[] previous = ((FloatArrayValue) dvratSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || frequencyDvRat == null) {
                            frequencyDvRat = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuHzDvRat, values[0]);
                        }
                        dvratSection1 = section;
                        publisher.publishCdc(frequencyDvRat, 9000L);
                    } else if (section.getType() == dvratSection2.getType()) {
                        float[] previous = ((FloatArrayValue) dvratSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgPpvDvRat == null) {
                            avgPpvDvRat = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuAvDvRatPPVPhs, values[0]);
                        }
                        dvratSection2 = section;
                        publisher.publishCdc(avgPpvDvRat, 0L);
                    } else if (section.getType() == unbSection1.getType()) {
                        float[] previous = ((FloatArrayValue) unbSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || currentUnbalance == null) {
                            currentUnbalance = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.qiubMaxAVa, values[0]);
                        }
                        unbSection1 = section;
                        publisher.publishCdc(currentUnbalance, 0L);
                    } else if (section.getType() == unbSection2.getType()) {
                        float[] previous = ((FloatArrayValue) unbSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || ppvUnbalance == null) {
                            ppvUnbalance = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.qvubMaxPPVVa, values[0]);
                        }
                        unbSection2 = section;
                        publisher.publishCdc(ppvUnbalance, 0L);
                    } else if (section.getType() == unbSection3.getType()) {
                        float[] previous = ((FloatArrayValue) unbSection3.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || pnvUnbalance == null) {
                            pnvUnbalance = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.qvubMaxPNVVa, values[0]);
                        }
                        unbSection3 = section;
                        publisher.publishCdc(pnvUnbalance, 0L);
                    } else if (section.getType() == dpfSection.getType()) {
                        float[] previous = ((FloatArrayValue) dpfSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || totalDpf == null) {
                            totalDpf = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuTotDPF, values[0]);
                        }
                        dpfSection = section;
                        publisher.publishCdc(totalDpf, 0L);
                    } else if (section.getType() == fthdSection2.getType()) {
                        float[] previous = ((FloatArrayValue) fthdSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgThdA == null) {
                            avgThdA = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mhaiAvThdA, values[0]);
                        }
                        fthdSection2 = section;
                        publisher.publishCdc(avgThdA, 0L);
                    } else if (section.getType() == ufthdSection2.getType()) {
                        float[] previous = ((FloatArrayValue) ufthdSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgThdPpv == null) {
                            avgThdPpv = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mhaiAvThdPPV, values[0]);
                        }
                        ufthdSection2 = section;
                        publisher.publishCdc(avgThdPpv, 0L);
                    } else if (section.getType() == vfthdSection2.getType()) {
                        float[] previous = ((FloatArrayValue) vfthdSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgThdPnv == null) {
                            avgThdPnv = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mhaiAvThdPNV, values[0]);
                        }
                        vfthdSection2 = section;
                        publisher.publishCdc(avgThdPnv, 0L);
                    } else if (section.getType() == irthdSection2.getType()) {
                        float[] previous = ((FloatArrayValue) irthdSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgHarmonicRmsA == null) {
                            avgHarmonicRmsA = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mhaiAvHRmsA, values[0]);
                        }
                        irthdSection2 = section;
                        publisher.publishCdc(avgHarmonicRmsA, 0L);
                    } else if (section.getType() == urthdSection2.getType()) {
                        float[] previous = ((FloatArrayValue) urthdSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgHarmonicRmsPpv == null) {
                            avgHarmonicRmsPpv = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mhaiAvHRmsPPV, values[0]);
                        }
                        urthdSection2 = section;
                        publisher.publishCdc(avgHarmonicRmsPpv, 0L);
                    } else if (section.getType() == vrthdSection2.getType()) {
                        float[] previous = ((FloatArrayValue) vrthdSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || avgHarmonicRmsPnv == null) {
                            avgHarmonicRmsPnv = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mhaiAvHRmsPNV, values[0]);
                        }
                        vrthdSection2 = section;
                        publisher.publishCdc(avgHarmonicRmsPnv, 0L);
                    } else {
                        dispatchNext();
                        return;
                    }
                } else if (section.getAddress() == 16777254 || section.getAddress() == 16777278) {
                    if (section.getType() == powerSection1.getType()) {
                        float[] previous = ((FloatArrayValue) powerSection1.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || totalActive == null) {
                            totalActive = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuTotW, values[0]);
                        }
                        powerSection1 = section;
                        publisher.publishCdc(totalActive, 0L);
                    } else if (section.getType() == demandSection.getType()) {
                        float[] previous = ((FloatArrayValue) demandSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || activeDemand == null) {
                            activeDemand = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuPDmdTotW, values[0]);
                        }
                        demandSection = section;
                        publisher.publishCdc(activeDemand, 0L);
                    }
                } else if (section.getAddress() == 16777279) {
                    if (section.getType() == powerSection2.getType()) {
                        float[] previous = ((FloatArrayValue) powerSection2.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || totalReactive == null) {
                            totalReactive = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuTotVAr, values[0]);
                        }
                        powerSection2 = section;
                        publisher.publishCdc(totalReactive, 0L);
                    } else if (section.getType() == reactiveDemandSection.getType()) {
                        float[] previous = ((FloatArrayValue) reactiveDemandSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || reactiveDemand == null) {
                            reactiveDemand = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuQDmdTotVAr, values[0]);
                        }
                        reactiveDemandSection = section;
                        publisher.publishCdc(reactiveDemand, 0L);
                    }
                } else if (section.getAddress() == 16777277) {
                    if (section.getType() == powerSection3.getType()) {
                        float[] previous = ((FloatArrayValue) powerSection3.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || totalApparent == null) {
                            totalApparent = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuTotVA, values[0]);
                        }
                        powerSection3 = section;
                        publisher.publishCdc(totalApparent, 0L);
                    } else if (section.getType() == apparentDemandSection.getType()) {
                        float[] previous = ((FloatArrayValue) apparentDemandSection.getSlots()[0]).getValues();
                        if (values[0] != previous[0] || apparentDemand == null) {
                            apparentDemand = (flags & 256) == 0 ? null : new tCdcMv(BreakerDataRefs.mmxuSDmdTotVA, values[0]);
                        }
                        apparentDemandSection = section;
                        publisher.publishCdc(apparentDemand, 0L);
                    }
                }
            } else if ((flags & 255) == 16 && payloadId == 0 && slot instanceof ShortArrayValue) {
                short[] values = ((ShortArrayValue) slot).getValues();
                if (section.getType() == networkSection5.getType()) {
                    short[] previous = ((ShortArrayValue) networkSection5.getSlots()[0]).getValues();
                    if (values[0] != previous[0] || phaseRotation == null) {
                        phaseRotation = (flags & 256) == 0 ? null : new tCdcEnsPhsRot(BreakerDataRefs.lphdPhsRot, values[0]);
                    }
                    networkSection5 = section;
                    publisher.publishCdc(phaseRotation, 0L);
                }
            } else if ((flags & 255) == 0 && payloadId != 0 && slot instanceof ByteValue) {
                if (CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex2()).contains(section.getType())) {
                    error = new CdcEnsErrorCU(BreakerDataRefs.mhaiHPhVError, slot.getId());
                } else if (CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex3()).contains(section.getType())) {
                    error = new CdcEnsErrorCU(BreakerDataRefs.mhaiHPPVError, slot.getId());
                } else if (CmvWordCodes.createCmvIndexWords(CmvWordCodes.DBlockBlockIndex1()).contains(section.getType())) {
                    error = new CdcEnsErrorCU(BreakerDataRefs.mhaiHAError, slot.getId());
                } else if (CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex2()).contains(section.getType())) {
                    error = new CdcEnsErrorCU(BreakerDataRefs.maxMhaiHPhVError, slot.getId());
                } else if (CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex3()).contains(section.getType())) {
                    error = new CdcEnsErrorCU(BreakerDataRefs.maxMhaiHPPVError, slot.getId());
                } else if (CmvWordCodesLegacy.createCmvIndexWords(CmvWordCodesLegacy.DBlockBlockIndex1()).contains(section.getType())) {
                    error = new CdcEnsErrorCU(BreakerDataRefs.maxMhaiHAError, slot.getId());
                }
                if (error != null) {
                    slot.getId();
                    publisher.publishCdc(error, 0L);
                }
            }
            // Every accepted reply, of any kind, ends by asking for the next request.
            dispatchNext();
            return;
        }
        // Rejected replies also advance dispatch; dispatchNext itself returns early while no key
        // is set.
        dispatchNext();
    }

    /**
     * Periodic driver. Returns dispatchNext's result, or false when no items exist after a channel
     * change or the delay counter is still running.
     */
    public final boolean tick() {
        int current = source.readValue();
        // A changed channel value starts a new key search. resetState runs first only when no key
        // is held, so an existing key is replaced without resetting published values.
        if (sourceVersion != current) {
            if (currentSourceKey == 0) {
                resetState();
            }
            // sourceVersion is updated before the items check. An empty item list is therefore not
            // retried until the channel value changes again, and currentSourceKey stays 0 until
            // then.
            sourceVersion = current;
            currentSourceKey = 0;
            source.register();
            Endpoint[] items = source.getItems();
            if (items == null || items.length == 0) {
                return false;
            }
            // Keeps the largest address value among items whose type has bit 0x2 set. Example:
            // qualifying items with values 3 and 7 give 7. If none qualify, the key stays 0 and
            // dispatchNext does nothing.
            for (int i = items.length - 1; i >= 0; --i) {
                if ((items[i].getType() & 0x2) == 0) {
                    continue;
                }
                int kind = items[i].getAddress().getValue();
                if (currentSourceKey < kind) {
                    currentSourceKey = kind;
                }
            }
        }
        // A moved readers version triggers a full needs refresh. GetReadersNeedsVersion is called
        // twice: one result is compared and the other is stored.
        if (publisher != null && readersVersion != publisher.GetReadersNeedsVersion()) {
            readersVersion = publisher.GetReadersNeedsVersion();
            updatePublishNeeds();
        }
        // Waits out the one-tick pause that dispatchNext leaves after each request.
        if (pendingDelay > 0) {
            --pendingDelay;
            return false;
        }
        return dispatchNext();
    }
}
