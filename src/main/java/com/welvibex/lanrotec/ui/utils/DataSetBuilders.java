/*
 * Appends fixed sets of CDC data filters to a list that the caller passes in, for the caller to
 * use as a request for data. Each entry pairs an ePdmType with a RefFilter. Most RefFilters are
 * built from literal LN prefix, LN class, LN instance and DO name strings. A few sets instead pass
 * tCdcORef constants from BreakerDataRefs through toDataRef. No state is kept between calls, so
 * the builders can be called in any order and combined freely; each call appends in source order
 * and never checks for entries already in the list.
 */
package com.welvibex.lanrotec.ui.utils;

import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.List;

/**
 * Holds static builders only and declares no fields. Every add method writes into the list it is
 * given, so that list must be non-null and modifiable: a null list throws NullPointerException on
 * the first add, and an unmodifiable list throws UnsupportedOperationException. Because nothing is
 * removed or de-duplicated, calling two overlapping builders, or one builder twice, leaves
 * repeated entries in the list.
 */
public class DataSetBuilders {

	/**
	 * Appends six tCdcCmv entries on MMXU instance 1. The three PPV pairs come first (AB, BC, CA),
	 * then the three PNV phases (A, B, C). The dotted names such as "PPV.PhsAB" are passed whole
	 * in the DO-name position. addPhaseVoltageMinMaxEntries requests the same six names again
	 * under the Min and Max prefixes.
	 */
	public static void addPhaseVoltageMmxuEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "PPV.PhsAB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "PPV.PhsBC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "PPV.PhsCA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "PNV.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "PNV.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "PNV.PhsC"), null));
	}

	// Builds a filter reference from the parts of a CDC object reference.
	public static RefFilter toDataRef(tCdcORef oRef) {
		// Passes the getters' results in the same positional order the literal builders use: LD
		// name, LN prefix, LN class, LN instance, DO name. A literal call with null first
		// therefore carries no LD name, where this one carries whatever the constant holds. A null
		// oRef throws NullPointerException at getLDName, and each call builds a new RefFilter.
		return new RefFilter(oRef.getLDName(), oRef.getLNPrefix(), oRef.getLNClass(), oRef.getLNInstance(), oRef.getDOName());
	}

	/**
	 * Appends seven entries on PTUV instance 1 under prefix "VMin", in the order StrVal, OpDlTm,
	 * InhByDiIn, Mod, TripAct, IsBasedOnVLN, Sgcb. The same seven DO names recur in the three
	 * neighbouring voltage builders. Those builders differ in prefix, class or CDC type, so a DO
	 * added here is not picked up by them.
	 */
	public static void addUndervoltageMinEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMin", "PTUV", 1, "StrVal"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMin", "PTUV", 1, "OpDlTm"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMin", "PTUV", 1, "InhByDiIn"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "VMin", "PTUV", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMin", "PTUV", 1, "TripAct"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMin", "PTUV", 1, "IsBasedOnVLN"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "VMin", "PTUV", 1, "Sgcb"), null));
	}

	/**
	 * Uses the same seven DO names in the same order as addUndervoltageMinEntries, but under
	 * prefix "VMax" on PTUV instance 1. Each CDC type is written out per entry, so it must be
	 * checked entry by entry rather than assumed from the VMin set.
	 */
	public static void addUndervoltageMaxEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMax", "PTUV", 1, "StrVal"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMax", "PTUV", 1, "OpDlTm"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMax", "PTUV", 1, "InhByDiIn"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "VMax", "PTUV", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMax", "PTUV", 1, "TripAct"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMax", "PTUV", 1, "IsBasedOnVLN"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "VMax", "PTUV", 1, "Sgcb"), null));
	}


	/**
	 * Shares prefix "VMax" with addUndervoltageMaxEntries but targets LN class PTOV. The two sets
	 * therefore name different references even though their prefix, instance and DO names all
	 * match. Seven entries are appended.
	 */
	public static void addOvervoltageMaxEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMax", "PTOV", 1, "StrVal"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMax", "PTOV", 1, "OpDlTm"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMax", "PTOV", 1, "InhByDiIn"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "VMax", "PTOV", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMax", "PTOV", 1, "TripAct"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMax", "PTOV", 1, "IsBasedOnVLN"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "VMax", "PTOV", 1, "Sgcb"), null));
	}



	/**
	 * Completes the grid of prefix (VMin or VMax) by class (PTUV or PTOV) formed by the four
	 * voltage builders. This cell is "VMin" on PTOV, and it appends seven entries in the same DO
	 * order as the other three.
	 */
	public static void addOvervoltageMinEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMin", "PTOV", 1, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "VMin", "PTOV", 1, "OpDlTm"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMin", "PTOV", 1, "InhByDiIn"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "VMin", "PTOV", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMin", "PTOV", 1, "TripAct"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "VMin", "PTOV", 1, "IsBasedOnVLN"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "VMin", "PTOV", 1, "Sgcb"), null));
	}

	/**
	 * Appends two tCdcIns entries on CALH instance 1, AlmHighCnt then AlmMedCnt. The alarm list
	 * itself is requested separately by addAlarmListEntries, so a caller can take the counts
	 * without it.
	 */
	public static void addAlarmCountEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcIns,
				new RefFilter(null, "", "CALH", 1, "AlmHighCnt"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcIns,
				new RefFilter(null, "", "CALH", 1, "AlmMedCnt"), null));
	}

	/**
	 * Appends one tCdcAlmList entry on CALH instance 1, the same LN reference that
	 * addAlarmCountEntries uses.
	 */
	public static void addAlarmListEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcAlmList,
				new RefFilter(null, "", "CALH", 1, "AlmList"), null));
	}

	/**
	 * Appends 22 entries on MHAI instance 1. The groups are: the four ThdA channels plus five ThdA
	 * aggregates (9 entries), three ThdPPV channels plus AvThdPPV (13), three ThdPNV channels plus
	 * AvThdPNV (17), Min/Max of AvThdPNV (19), Min/Max of AvThdPPV (21), and the ThdA.Reset entry
	 * (22). Each entry whose DO name carries a phase, Neut, Gnd or Earth part is typed tCdcCmv,
	 * and the single-valued aggregates are tCdcMv.
	 */
	public static void addHarmonicThdEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdA.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdA.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdA.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdA.Neut"), null));

		// Both the prefix and the DO name select the aggregate. "Min" with MinThdA and "Min" with
		// AvThdA are two separate references, as are "Max" with MaxThdA and "Max" with AvThdA.
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MHAI", 1, "AvThdA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "MinThdA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "MaxThdA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "AvThdA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "AvThdA"), null));

		// Phase-to-phase channels follow, in the same AB, BC, CA order used by
		// addPhaseVoltageMmxuEntries.
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdPPV.PhsAB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdPPV.PhsBC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdPPV.PhsCA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MHAI", 1, "AvThdPPV"), null));
		// Phase-to-neutral channels follow, then their average with an empty prefix. The Min and
		// Max forms of both voltage averages come after this group.
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdPNV.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdPNV.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "ThdPNV.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MHAI", 1, "AvThdPNV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "AvThdPNV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "AvThdPNV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "AvThdPPV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "AvThdPPV"), null));
		// This tCdcSpc entry is the only one in the method that is not tCdcMv or tCdcCmv, and it
		// is requested under prefix "Min". addHarmonicRmsEntries appends the identical entry, so
		// calling both builders puts it in the list twice.
		dataFilter.add(new CdcFilter(ePdmType.tCdcSpc,
				new RefFilter(null, "Min", "MHAI", 1, "ThdA.Reset"), null));
	}

	/**
	 * Appends five tCdcMv entries, all with prefix "" and instance 1, across three LN classes. The
	 * two MMXU averages come first, then one QIUB entry and two QVUB entries. The MMXU averages
	 * also appear under Min and Max prefixes in addVoltageMinMaxEntries.
	 */
	public static void addMaxValueEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "AvPPVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "AvPNVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "QIUB", 1, "MaxAVa"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "QVUB", 1, "MaxPPVVa"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "QVUB", 1, "MaxPNVVa"), null));
	}

	/**
	 * Appends seven MMXU instance 1 entries: six tCdcCmv current channels (PhsA, PhsB, PhsC, Neut,
	 * Gnd, Earth) followed by the tCdcMv average AvAPhs. addCurrentMinMaxEntries requests each of
	 * these seven under both Min and Max, giving 14 entries.
	 */
	public static void addCurrentPhaseEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "A.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "A.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "A.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "A.Neut"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "A.Gnd"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MMXU", 1, "A.Earth"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "AvAPhs"), null));
	}

	/**
	 * Appends 30 entries on LFWM, Beh for instances 1 to 15 first, then FwNam for instances 1 to
	 * 15. The runs are not interleaved. For example, for instance 7 the Beh entry is the 7th entry
	 * this call adds and the FwNam entry is the 22nd (15 + 7). Changing how many instances are
	 * covered means editing both runs.
	 */
	public static void addBehaviourAndFirmwareEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 1, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 2, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 3, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 4, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 5, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 6, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 7, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 8, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 9, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 10, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 11, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 12, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 13, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 14, "Beh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns,
				new RefFilter(null, "", "LFWM", 15, "Beh"), null));
		// FwNam entries are typed tCdcDpl, while the Beh run above uses tCdcEns for every
		// instance.
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 1, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 2, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 3, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 4, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 5, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 6, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 7, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 8, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 9, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 10, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 11, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 12, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 13, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 14, "FwNam"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcDpl,
				new RefFilter(null, "", "LFWM", 15, "FwNam"), null));

	}

	/**
	 * Appends four entries for prefix "Ef" on PTOC instance 2, in the order OpDlTm, StrVal, Mod,
	 * Sgcb. addEarthFaultGroup1Entries is the same list on instance 1.
	 */
	public static void addEarthFaultGroup2Entries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Ef", "PTOC", 2, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Ef", "PTOC", 2, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "Ef", "PTOC", 2, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "Ef", "PTOC", 2, "Sgcb"), null));
	}

	/**
	 * Mirrors addEarthFaultGroup2Entries with LN instance 1 in place of 2. The DO names, types and
	 * order are otherwise identical.
	 */
	public static void addEarthFaultGroup1Entries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Ef", "PTOC", 1, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Ef", "PTOC", 1, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "Ef", "PTOC", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "Ef", "PTOC", 1, "Sgcb"), null));

	}

	/**
	 * Appends six entries whose references come from the fwdPtoc constants in BreakerDataRefs
	 * through toDataRef, so their LD name, prefix, class and instance are whatever those constants
	 * hold. The CDC type is still chosen here, not taken from the reference, so it must match the
	 * constant's data object by hand. If any constant is null, toDataRef throws
	 * NullPointerException.
	 */
	public static void addReferencedSettingsSetA(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.fwdPtocStrVal), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.fwdPtocOpDlTm), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, toDataRef(BreakerDataRefs.fwdPtocInhByDiIn), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, toDataRef(BreakerDataRefs.fwdPtocTripAct), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, toDataRef(BreakerDataRefs.fwdPtocMod), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, toDataRef(BreakerDataRefs.fwdPtocSgcb), null));

	}

	/**
	 * Appends four entries for prefix "G" on PTOC instance 2: OpDlTm, StrVal, Mod, Sgcb. Unlike
	 * addGroundFaultGroup1Entries, it requests no Crv entry.
	 */
	public static void addGroundFaultGroup2Entries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "G", "PTOC", 2, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "G", "PTOC", 2, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "G", "PTOC", 2, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "G", "PTOC", 2, "Sgcb"), null));

	}

	/**
	 * Appends five entries for prefix "G" on PTOC instance 1. It has the same four DO names as the
	 * instance 2 set, plus a tCdcEng Crv entry placed between StrVal and Mod.
	 */
	public static void addGroundFaultGroup1Entries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "G", "PTOC", 1, "OpDlTm"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "G", "PTOC", 1, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "G", "PTOC", 1, "Crv"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "G", "PTOC", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "G", "PTOC", 1, "Sgcb"), null));
	}

	/**
	 * Appends nine entries from the idmtlPtoc constants through toDataRef. The first six follow
	 * the DO layout of addReferencedSettingsSetA, with Crv inserted after Mod. RsCrv (tCdcEng) and
	 * RsDlTm (tCdcAsg) follow, and Sgcb comes last.
	 */
	public static void addReferencedSettingsSetB(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.idmtlPtocStrVal), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.idmtlPtocOpDlTm), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, toDataRef(BreakerDataRefs.idmtlPtocInhByDiIn), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, toDataRef(BreakerDataRefs.idmtlPtocTripAct), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, toDataRef(BreakerDataRefs.idmtlPtocMod), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, toDataRef(BreakerDataRefs.idmtlPtocCrv), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, toDataRef(BreakerDataRefs.idmtlPtocRsCrv), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.idmtlPtocRsDlTm), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, toDataRef(BreakerDataRefs.idmtlPtocSgcb), null));

	}

	/**
	 * Appends 14 entries spread over three LN references: prefix "Lt" on PTOC 1, prefix "St" on
	 * PTOC 1, and PIOC 1 with prefix "". The entries are grouped by DO name rather than by LN.
	 * Counted per LN, Lt gets OpDlTm, StrVal, Crv, Mod and Sgcb (5), St gets the same 5, and PIOC
	 * gets StrVal, OpDlBeh, Mod and Sgcb (4), for 14 in total.
	 */
	public static void addStartTripEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Lt", "PTOC", 1, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "St", "PTOC", 1, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Lt", "PTOC", 1, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "St", "PTOC", 1, "StrVal"), null));
		// PIOC has no OpDlTm or Crv entry in this set. Its only entries are StrVal here and
		// OpDlBeh, Mod and Sgcb below.
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PIOC", 1, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "St", "PTOC", 1, "Crv"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "Lt", "PTOC", 1, "Crv"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "", "PIOC", 1, "OpDlBeh"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "", "PIOC", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "Lt", "PTOC", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "St", "PTOC", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "Lt", "PTOC", 1, "Sgcb"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "St", "PTOC", 1, "Sgcb"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "", "PIOC", 1, "Sgcb"), null));
	}

	/**
	 * Appends 14 MMXU instance 1 entries as Min-then-Max pairs for each quantity added by
	 * addCurrentPhaseEntries. The six channels are tCdcCmv (12 entries), and the AvAPhs pair at
	 * the end is tCdcMv.
	 */
	public static void addCurrentMinMaxEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Min", "MMXU", 1, "A.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Max", "MMXU", 1, "A.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Min", "MMXU", 1, "A.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Max", "MMXU", 1, "A.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Min", "MMXU", 1, "A.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Max", "MMXU", 1, "A.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Min", "MMXU", 1, "A.Neut"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Max", "MMXU", 1, "A.Neut"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Min", "MMXU", 1, "A.Gnd"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Max", "MMXU", 1, "A.Gnd"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Min", "MMXU", 1, "A.Earth"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "Max", "MMXU", 1, "A.Earth"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MMXU", 1, "AvAPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MMXU", 1, "AvAPhs"), null));
	}

	/**
	 * Appends nine tCdcMv entries on MMXU instance 1. Six are Min-then-Max pairs for AvPPVPhs,
	 * AvPNVPhs and Hz. The last three are unbalance values requested only under the "Max" prefix,
	 * with no Min counterpart.
	 */
	public static void addVoltageMinMaxEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "AvPPVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "AvPPVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "AvPNVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "AvPNVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "Hz"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "Hz"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "MaxUnbPPVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "MaxUnbPNVPhs"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "MaxUnbAPhs"), null));
	}

	/**
	 * Appends ten tCdcMv entries on MMXU instance 1 as Min-then-Max pairs. Three pairs cover the
	 * power totals (TotW, TotVAr, TotVA), followed by a blank line and two pairs for PFTtl and
	 * DPFTtl.
	 */
	public static void addTotalPowerMinMaxEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "TotW"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "TotW"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "TotVAr"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "TotVAr"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "TotVA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "TotVA"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "PFTtl"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "PFTtl"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Min", "MMXU", 1, "DPFTtl"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null,
				"Max", "MMXU", 1, "DPFTtl"), null));
	}

	/**
	 * Appends 12 tCdcCmv entries on MMXU instance 1, a Min-then-Max pair for each of the six
	 * voltages that addPhaseVoltageMmxuEntries requests with an empty prefix. The phase-to-phase
	 * pairs come first, then the phase-to-neutral pairs.
	 */
	public static void addPhaseVoltageMinMaxEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Min", "MMXU", 1, "PPV.PhsAB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Max", "MMXU", 1, "PPV.PhsAB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Min", "MMXU", 1, "PPV.PhsBC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Max", "MMXU", 1, "PPV.PhsBC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Min", "MMXU", 1, "PPV.PhsCA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Max", "MMXU", 1, "PPV.PhsCA"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Min", "MMXU", 1, "PNV.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Max", "MMXU", 1, "PNV.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Min", "MMXU", 1, "PNV.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Max", "MMXU", 1, "PNV.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Min", "MMXU", 1, "PNV.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null,
				"Max", "MMXU", 1, "PNV.PhsC"), null));
	}

	/**
	 * Appends five tCdcMv entries on MMXU instance 1 with an empty prefix, in the order TotW,
	 * TotVAr, TotVA, TotPF, TotDPF.
	 */
	public static void addTotalPowerEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "TotW"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "TotVAr"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "TotVA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "TotPF"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MMXU", 1, "TotDPF"), null));

	}

	/**
	 * Appends six entries from the rvPtoc constants through toDataRef, with the same DO layout and
	 * CDC types as addReferencedSettingsSetA. The two sets differ only in which BreakerDataRefs
	 * constants supply the references.
	 */
	public static void addReferencedSettingsSetC(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.rvPtocStrVal), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, toDataRef(BreakerDataRefs.rvPtocOpDlTm), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, toDataRef(BreakerDataRefs.rvPtocInhByDiIn), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, toDataRef(BreakerDataRefs.rvPtocTripAct), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, toDataRef(BreakerDataRefs.rvPtocMod), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, toDataRef(BreakerDataRefs.rvPtocSgcb), null));
	}

	/**
	 * Appends six entries on PDOP instance 1 with an empty prefix. The order is StrVal, OpDlTm,
	 * InhByDiIn, Mod, TripAct, Sgcb, the same DO order as each block of addFrequencyEntries.
	 */
	public static void addDirectionalPowerEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PDOP", 1, "StrVal"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PDOP", 1, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "PDOP", 1, "InhByDiIn"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "PDOP", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "PDOP", 1, "TripAct"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "", "PDOP", 1, "Sgcb"), null));
	}

	/**
	 * Appends 22 entries on MHAI instance 1, laid out group for group like addHarmonicThdEntries
	 * with HRms names in place of Thd names. The cumulative counts are 9 after the current group,
	 * 13 after phase-to-phase, 17 after phase-to-neutral and 21 after the Min/Max voltage
	 * averages.
	 */
	public static void addHarmonicRmsEntries(List<CdcFilter> dataFilter) {

		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsA.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsA.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsA.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsA.Neut"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MHAI", 1, "AvHRmsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "MinHRmsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "MaxHRmsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "AvHRmsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "AvHRmsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsPPV.PhsAB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsPPV.PhsBC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsPPV.PhsCA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MHAI", 1, "AvHRmsPPV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsPNV.PhsA"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsPNV.PhsB"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcCmv,
				new RefFilter(null, "", "MHAI", 1, "HRmsPNV.PhsC"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "", "MHAI", 1, "AvHRmsPNV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "AvHRmsPNV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "AvHRmsPNV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Min", "MHAI", 1, "AvHRmsPPV"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcMv,
				new RefFilter(null, "Max", "MHAI", 1, "AvHRmsPPV"), null));
		// This is the same tCdcSpc ThdA.Reset entry under prefix "Min" that addHarmonicThdEntries
		// ends with, so a list filled by both methods holds it twice.
		dataFilter.add(new CdcFilter(ePdmType.tCdcSpc,
				new RefFilter(null, "Min", "MHAI", 1, "ThdA.Reset"), null));
	}

	/**
	 * Appends 12 entries as two blocks of six on instance 1 with an empty prefix: PTUF first, then
	 * PTOF. Each block follows the order StrVal, OpDlTm, InhByDiIn, Mod, TripAct, Sgcb.
	 */
	public static void addFrequencyEntries(List<CdcFilter> dataFilter) {
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PTUF", 1, "StrVal"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PTUF", 1, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "PTUF", 1, "InhByDiIn"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcEng, new RefFilter(null, "", "PTUF", 1, "Mod"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "PTUF", 1, "TripAct"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "", "PTUF", 1, "Sgcb"), null));

		// The PTOF block starts here, at the 7th entry this call adds, and ends at the 12th with
		// Sgcb.
		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PTOF", 1, "StrVal"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "PTOF", 1, "OpDlTm"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "PTOF", 1, "InhByDiIn"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "PTOF", 1, "Mod"), null));

		dataFilter.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "PTOF", 1, "TripAct"), null));
		dataFilter.add(new CdcFilter(ePdmType.tCdcSgcb, new RefFilter(null, "", "PTOF", 1, "Sgcb"), null));
	}
}
