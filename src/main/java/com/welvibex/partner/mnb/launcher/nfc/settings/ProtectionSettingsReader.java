/*
 * Holds a set of protection settings as bus records, analog values (tCdcAsg) and mode entries
 * (tCdcEng) sorted into six tCdcSgcb setting groups, and moves them between NFC byte frames and an
 * iPdmPublisher. Settings enter from a list through acceptSettings, or through parseSettingFrames
 * and parseTagData, which decode frames using the scale table filled by checkCommands and
 * republish every record and group. Group edits arriving on the bus reach TakeNewCdc, which merges
 * them into the stored fields. buildSendFrame and buildReadFrame then encode those fields back
 * into frames, adding a random seed and result flags when qualityFlag is set. parseCommandFrame
 * and parseTagData read the outcome of a write, and on rejection the groups are restored from the
 * readGroup snapshots taken by parseSettingFrames.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import com.welvibex.partner.mnb.launcher.nfc.NfcCode;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcWriteError;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import app.breaker.data.refs.BreakerDataRefs;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * All state lives in instance fields that every method reads and writes without synchronization.
 * SetThePublisher must run before the public parse methods, which return early or report an error
 * while no publisher is set.
 */
public class ProtectionSettingsReader implements iPdmReader {

  /**
   * The only setting-group name, passed to every tCdcSgcb built here, so each group is created
   * with a one-entry name array.
   */
  private static final String[] settingGroupNames = new String[] { ProtectionConfig.SettingGroup.UNKNOWN.getName() };
  /**
   * Value array handed to every default tCdcEng built by reset and the load methods; the same
   * shared array instance is passed each time.
   */
  private static final int[] defaultEngValues = new int[] { 2, 3 };

  /**
   * One filter per live group; TakeNewCdc tests an incoming tCdcSgcb against them to pick the
   * apply method that merges it. The filters differ in their second argument, and pmssFilter alone
   * uses an empty one together with a different third argument.
   */
  private static final tCdcFilter ltFilter = new tCdcFilter(null, "Lt", "PTOC", 1, "Sgcb", ePdmType.tCdcSgcb, false);
  private static final tCdcFilter stFilter = new tCdcFilter(null, "St", "PTOC", 1, "Sgcb", ePdmType.tCdcSgcb, false);
  private static final tCdcFilter gFilter = new tCdcFilter(null, "G", "PTOC", 1, "Sgcb", ePdmType.tCdcSgcb, false);
  private static final tCdcFilter unbFilter = new tCdcFilter(null, "Unb", "PTOC", 1, "Sgcb", ePdmType.tCdcSgcb, false);
  private static final tCdcFilter mjFilter = new tCdcFilter(null, "Mj", "PTOC", 1, "Sgcb", ePdmType.tCdcSgcb, false);
  private static final tCdcFilter pmssFilter = new tCdcFilter(null, "", "PMSS", 1, "Sgcb", ePdmType.tCdcSgcb, false);

  /**
   * Filled by checkCommands; the parse methods read its CRC state and its scale entries by index,
   * and getTagInfo returns its report.
   */
  private ScaleConfigTable scaleTable;
  /**
   * Set through SetThePublisher; every publishCdc call goes through it, and the public parse
   * methods refuse to work while it is null.
   */
  private iPdmPublisher publisher;

  /**
   * Report texts of the last parsed frames, set by the parse methods and set to null when the
   * matching frame fails to parse; reset leaves them untouched.
   */
  private String pdmStatusText;
  private String readStatusText;
  private String cardStatusText;
  private String tagStatusText;
  private String areaStatusText;
  private String tagErrorText;
  private String tagErrorDetail;

  /**
   * Set from outside through setQuality2. It selects the extended over the basic encoding in the
   * build methods, blocks parseSettingFrames while a random is pending, and makes publishGroup use
   * quality 1 instead of 0.
   */
  private boolean qualityFlag;
  /**
   * True from the moment a build method draws a seed until the unchanged-frame path, a result-flag
   * build, releaseRandom, a rejection in parseTagData or reset clears it; while true the same seed
   * is reused.
   */
  private boolean randomPending;
  /**
   * Set true at the start of each apply method and cleared on its reset and edited paths; while
   * true, the build methods send the result flag and drop any pending random.
   */
  private boolean resultPending;
  /**
   * Set true only on the reset path of an apply method; together with qualityFlag it makes both
   * build methods send an all-zero extended frame carrying only the seed.
   */
  private boolean settingsUnchanged;
  /**
   * Seed placed in extended frames; drawn by generateRandom, never -1 once drawn, and zeroed by
   * reset.
   */
  private int randomSeed;

  /**
   * Current value of each analog setting. The code here only ever replaces these fields, with
   * clones or newly built records, and each group holds whatever records its settings array was
   * built with.
   */
  private tCdcAsg nominalCurrent;
  private tCdcAsg nominalVoltage;
  private tCdcAsg ratedPower;
  private tCdcAsg ratedFrequency;
  private tCdcAsg overcurrentSetting;
  private tCdcAsg shortCircuitSetting;
  private tCdcAsg earthFaultSetting;
  private tCdcAsg phaseCurrentSetting;
  private tCdcAsg phaseTimeSetting;
  private tCdcAsg voltageSetting;
  private tCdcAsg voltageTimeSetting;
  private tCdcAsg frequencySetting;
  private tCdcAsg thermalSetting;
  private tCdcAsg thermalTimeSetting;
  private tCdcAsg reverseSetting;
  private tCdcAsg reverseTimeSetting;

  /**
   * Mode entries for the Phase, Thermal and Reverse groups; reset and the load methods give them a
   * default instead of null, and the build methods treat a status value of 3 as on.
   */
  private tCdcEng phaseEngine;
  private tCdcEng thermalEngine;
  private tCdcEng reverseEngine;

  /**
   * The sgcbGroup fields hold the live groups that bus edits change and that this class publishes;
   * the readGroup fields hold the snapshots last built by parseSettingFrames, from which the load
   * methods restore the live ones.
   */
  private tCdcSgcb sgcbGroupEngE;
  private tCdcSgcb sgcbGroupOc;
  private tCdcSgcb readGroupVolt;
  private tCdcSgcb readGroupEngE;
  private tCdcSgcb readGroupPhase;
  private tCdcSgcb readGroupOc;
  private tCdcSgcb sgcbGroupPhase;
  private tCdcSgcb sgcbGroupVolt;
  private tCdcSgcb sgcbGroupThermal;
  private tCdcSgcb sgcbGroupReverse;
  private tCdcSgcb readGroupReverse;
  private tCdcSgcb readGroupThermal;
  /**
   * Created once and handed out by getNfcHandler; nothing else here uses it.
   */
  private final NfcCode nfcCode;

  /**
   * Builds the scale table and the NFC handler, then runs reset so that the engines start with
   * defaults and every setting field starts null; no publisher is set yet.
   */
  public ProtectionSettingsReader() {
    super();
    this.scaleTable = new ScaleConfigTable();
    this.nfcCode = new NfcCode();
    this.reset();
  }

  /**
   * Returns false for every type and reference passed in.
   */
  @Override
  public final boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef srcGeneric, tCdcORef srcSpecific) {
    return false;
  }

  /**
   * Seeds all settings from a list of bus records and publishes them. Returns false with nothing
   * published when there is no publisher or when any of the sixteen analog settings is missing;
   * because it resets first, a false return still leaves the earlier state cleared.
   */
  public boolean acceptSettings(List<tCdcCommon> settings) {
    if (this.publisher == null) {
      return false;
    }
    // Clearing first means a record missing from this list cannot survive from an earlier call,
    // and the engines fall back to their defaults.
    this.reset();
    tCdcDpl pIRNewStatusWritten = null;
    // Records are matched on their source reference ignoring the logical-device name; when two
    // records match the same reference the later one wins, and records of other types or
    // references are skipped.
    for (tCdcCommon setData : settings) {
      if (setData instanceof tCdcAsg) {
        tCdcAsg set = (tCdcAsg) setData;
        if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdARtg)) {
          this.nominalCurrent = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocStrVal)) {
          this.nominalVoltage = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocOpDlTm)) {
          this.ratedPower = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocAlmDlTm)) {
          this.ratedFrequency = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocStrVal)) {
          this.overcurrentSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocOpDlTm)) {
          this.shortCircuitSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocStrVal)) {
          this.earthFaultSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocStrVal)) {
          this.phaseCurrentSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocOpDlTm)) {
          this.phaseTimeSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.unbPtocStrVal)) {
          this.voltageSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.unbPtocOpDlTm)) {
          this.voltageTimeSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.unbPtocPwrOnOpDlTm)) {
          this.frequencySetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.mjPtocStrVal)) {
          this.thermalSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.mjPtocOpDlTm)) {
          this.thermalTimeSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.pmssStrVal)) {
          this.reverseSetting = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.pmssOpDlTm)) {
          this.reverseTimeSetting = set;
        }
      } else if (setData instanceof tCdcEng) {
        // The engine checks below cannot fail, since reset already gave each engine a default that
        // only a matching record replaces.
        tCdcEng set = (tCdcEng) setData;
        if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocMod)) {
          this.phaseEngine = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.mjPtocMod)) {
          this.thermalEngine = set;
        } else if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.pmssMod)) {
          this.reverseEngine = set;
        }
      } else if (setData instanceof tCdcDpl) {
        // Only a tCdcDpl with the lphdPhyNam source is kept; it is published along with the
        // settings but joins no group.
        tCdcDpl set = (tCdcDpl) setData;
        if (set.getSrc().equalsIgnoreLdName(BreakerDataRefs.lphdPhyNam)) {
          pIRNewStatusWritten = set;
        }
      }
    }
    // The list is rejected if any analog setting is still null after the scan.
    if (this.nominalCurrent == null || this.nominalVoltage == null || this.ratedPower == null || this.ratedFrequency == null) {
      return false;
    } else if (this.overcurrentSetting == null || this.shortCircuitSetting == null || this.earthFaultSetting == null || this.phaseCurrentSetting == null || this.phaseTimeSetting == null
        || this.voltageSetting == null || this.voltageTimeSetting == null || this.frequencySetting == null || this.thermalSetting == null
        || this.thermalTimeSetting == null || this.reverseSetting == null || this.reverseTimeSetting == null) {
      return false;
    } else if (this.phaseEngine == null || this.thermalEngine == null || this.reverseEngine == null) {
      return false;
    }
    // The Oc group holds one setting, Volt two, Reverse, Phase and Thermal two settings plus their
    // engine, and EngE only the ratedFrequency record. nominalCurrent, nominalVoltage, ratedPower,
    // shortCircuitSetting, earthFaultSetting and frequencySetting belong to no group. The
    // readGroup snapshots are not set here, so the load methods have nothing to restore until
    // parseSettingFrames runs.
    tCdcCommon[] settg = new tCdcCommon[] { this.overcurrentSetting };
    this.sgcbGroupOc = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.stPtocSgcb);
    settg = new tCdcCommon[] { this.voltageSetting, this.voltageTimeSetting };
    this.sgcbGroupVolt = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.unbPtocSgcb);
    settg = new tCdcCommon[] { this.reverseSetting, this.reverseTimeSetting, this.reverseEngine };
    this.sgcbGroupReverse = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.pmssSgcb);
    settg = new tCdcCommon[] { this.phaseCurrentSetting, this.phaseTimeSetting, this.phaseEngine };
    this.sgcbGroupPhase = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.gPtocSgcb);
    settg = new tCdcCommon[] { this.thermalSetting, this.thermalTimeSetting, this.thermalEngine };
    this.sgcbGroupThermal = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.mjPtocSgcb);
    settg = new tCdcCommon[] { this.ratedFrequency };
    this.sgcbGroupEngE = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.ltPtocSgcb);
    // Every individual record, the lphdPhyNam entry included, is published before any of the six
    // groups.
    this.publisher.publishCdc(this.nominalCurrent);
    this.publisher.publishCdc(this.nominalVoltage);
    this.publisher.publishCdc(this.ratedPower);
    this.publisher.publishCdc(this.ratedFrequency);
    this.publisher.publishCdc(this.overcurrentSetting);
    this.publisher.publishCdc(this.shortCircuitSetting);
    this.publisher.publishCdc(this.earthFaultSetting);
    this.publisher.publishCdc(this.phaseCurrentSetting);
    this.publisher.publishCdc(this.phaseTimeSetting);
    this.publisher.publishCdc(this.voltageSetting);
    this.publisher.publishCdc(this.voltageTimeSetting);
    this.publisher.publishCdc(this.frequencySetting);
    this.publisher.publishCdc(this.thermalSetting);
    this.publisher.publishCdc(this.thermalTimeSetting);
    this.publisher.publishCdc(this.reverseSetting);
    this.publisher.publishCdc(this.reverseTimeSetting);
    this.publisher.publishCdc(this.phaseEngine);
    this.publisher.publishCdc(this.thermalEngine);
    this.publisher.publishCdc(this.reverseEngine);
    this.publisher.publishCdc(pIRNewStatusWritten);
    this.publisher.publishCdc(this.sgcbGroupOc);
    this.publisher.publishCdc(this.sgcbGroupVolt);
    this.publisher.publishCdc(this.sgcbGroupReverse);
    this.publisher.publishCdc(this.sgcbGroupPhase);
    this.publisher.publishCdc(this.sgcbGroupThermal);
    this.publisher.publishCdc(this.sgcbGroupEngE);
    return true;
  }

  /**
   * Stores qualityFlag, which takes effect on the next build, publishGroup or parseSettingFrames
   * call; reset clears it again.
   */
  public void setQuality2(boolean q) {
    this.qualityFlag = q;
  }

  /**
   * Merges an Oc group arriving from the bus. An out-of-range edit or active index restores the
   * read snapshot and marks the settings unchanged. Otherwise the incoming magnitude is cloned
   * into the stored setting's format. An edited incoming group becomes the new stored, edited
   * group, while an unedited one commits and publishes the value only if the stored group was
   * edited. Every path ends by republishing the stored group.
   */
  private void applyOvercurrentGroup(tCdcSgcb sgcbNew) {

    tCdcAsg stCurr = this.overcurrentSetting;
    // Both flags start as if a result is still owed; only the reset and edited paths clear
    // resultPending, so an unedited incoming group leaves it true.
    this.settingsUnchanged = false;
    this.resultPending = true;

    // An index equal to or above the group count is taken as a reset request; for example an edit
    // index of 1 against a count of 1 fails the check and restores the snapshot.
    if (sgcbNew.getEditSettingGroup() >= sgcbNew.getNbSettingGroups() || sgcbNew.getActiveSettingGroup() >= sgcbNew.getNbSettingGroups()) {
      // reset settings to default
      this.loadOvercurrentGroup();
      this.settingsUnchanged = true;
      this.resultPending = false;
    } else {
      // The value is taken from the incoming group only when it carries a tCdcAsg under the
      // expected reference; otherwise the current stored setting is kept.
      tCdcCommon sg = findSetting(sgcbNew, BreakerDataRefs.stPtocStrVal);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stCurr = (tCdcAsg) sg;
      }
      // The new record is derived from the stored setting through cloneFormatedAsg, with only the
      // magnitude taken from the chosen value.
      if (this.overcurrentSetting != null) {
        stCurr = this.overcurrentSetting.cloneFormatedAsg(stCurr.getFloatSetMag());
      }
      // An unedited incoming group after an edited stored one commits the value: it is stored and
      // published, and the group is rebuilt with edit flag false and both indices 0.
      if (!sgcbNew.isEdited()) {
        if (this.sgcbGroupOc != null && this.sgcbGroupOc.isEdited()) {
          tCdcCommon[] settg = new tCdcCommon[] { stCurr };
          this.overcurrentSetting = stCurr;
          this.publisher.publishCdc(this.overcurrentSetting);
          this.sgcbGroupOc = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.stPtocSgcb, 0, 0, false);
        }
      } else {
        // An edited incoming group only replaces the stored value and group; the setting itself is
        // not published here, and resultPending is cleared.
        tCdcCommon[] settg = new tCdcCommon[] { stCurr };
        this.overcurrentSetting = stCurr;
        this.sgcbGroupOc = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.stPtocSgcb, 0, 0, true);
        this.resultPending = false;
      }
    }
    // Published with the quality chosen by qualityFlag; on the reset path this is the restored
    // snapshot, which publishGroup skips when it is null.
    this.publishGroup(this.sgcbGroupOc);
  }

  /**
   * Same merge as applyOvercurrentGroup for the Volt group, with two analog settings that are each
   * looked up and reformatted on their own but committed together.
   */
  private void applyVoltageGroup(tCdcSgcb sgcbNew) {
    // default values
    tCdcAsg stVolt = this.voltageSetting;
    tCdcAsg stVoltTime = this.voltageTimeSetting;
    this.settingsUnchanged = false;
    this.resultPending = true;

    // The reset test is the same as in applyOvercurrentGroup, against this incoming group's own
    // count.
    if (sgcbNew.getEditSettingGroup() >= sgcbNew.getNbSettingGroups() || sgcbNew.getActiveSettingGroup() >= sgcbNew.getNbSettingGroups()) {
      // reset settings to default
      this.loadVoltageGroup();
      this.settingsUnchanged = true;
      this.resultPending = false;
    } else {
      tCdcCommon sg = findSetting(sgcbNew, BreakerDataRefs.unbPtocStrVal);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stVolt = (tCdcAsg) sg;
      }
      sg = findSetting(sgcbNew, BreakerDataRefs.unbPtocOpDlTm);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stVoltTime = (tCdcAsg) sg;
      }
      if (this.voltageSetting != null) {
        stVolt = this.voltageSetting.cloneFormatedAsg(stVolt.getFloatSetMag());
      }
      if (this.voltageTimeSetting != null) {
        stVoltTime = this.voltageTimeSetting.cloneFormatedAsg(stVoltTime.getFloatSetMag());
      }
      // Both values are stored, published and bundled in one step, so the group never pairs a new
      // value with an old one.
      if (!sgcbNew.isEdited()) {
        if (this.sgcbGroupVolt != null && this.sgcbGroupVolt.isEdited()) {
          tCdcCommon[] settg = new tCdcCommon[] { stVolt, stVoltTime };
          this.voltageSetting = stVolt;
          this.voltageTimeSetting = stVoltTime;
          this.publisher.publishCdc(this.voltageSetting);
          this.publisher.publishCdc(this.voltageTimeSetting);
          this.sgcbGroupVolt = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.unbPtocSgcb, 0, 0, false);
        }
      } else {
        tCdcCommon[] settg = new tCdcCommon[] { stVolt, stVoltTime };
        this.voltageSetting = stVolt;
        this.voltageTimeSetting = stVoltTime;
        this.sgcbGroupVolt = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.unbPtocSgcb, 0, 0, true);
        this.resultPending = false;
      }
    }
    this.publishGroup(this.sgcbGroupVolt);
  }

  /**
   * Same merge for the Reverse group, which also carries an engine; the engine is taken from the
   * incoming group when it holds a tCdcEng under pmssMod, and it is used as is without
   * reformatting.
   */
  private void applyReverseGroup(tCdcSgcb sgcbNew) {
    tCdcAsg stReverse = this.reverseSetting;
    tCdcAsg stReverseTime = this.reverseTimeSetting;
    tCdcEng stReverseEng = this.reverseEngine;
    this.settingsUnchanged = false;
    this.resultPending = true;

    if (sgcbNew.getEditSettingGroup() >= sgcbNew.getNbSettingGroups() || sgcbNew.getActiveSettingGroup() >= sgcbNew.getNbSettingGroups()) {
      // reset settings to default
      this.loadReverseGroup();
      this.settingsUnchanged = true;
      this.resultPending = false;
    } else {
      tCdcCommon sg = findSetting(sgcbNew, BreakerDataRefs.pmssStrVal);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stReverse = (tCdcAsg) sg;
      }
      sg = findSetting(sgcbNew, BreakerDataRefs.pmssOpDlTm);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stReverseTime = (tCdcAsg) sg;
      }
      // The engine needs a tCdcEng type match, while the two analog settings need tCdcAsg.
      sg = findSetting(sgcbNew, BreakerDataRefs.pmssMod);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcEng)) {
        stReverseEng = (tCdcEng) sg;
      }
      if (this.reverseSetting != null) {
        stReverse = this.reverseSetting.cloneFormatedAsg(stReverse.getFloatSetMag());
      }
      if (this.reverseTimeSetting != null) {
        stReverseTime = this.reverseTimeSetting.cloneFormatedAsg(stReverseTime.getFloatSetMag());
      }
      if (!sgcbNew.isEdited()) {
        if (this.sgcbGroupReverse != null && this.sgcbGroupReverse.isEdited()) {
          tCdcCommon[] settg = new tCdcCommon[] { stReverse, stReverseTime, stReverseEng };
          this.reverseSetting = stReverse;
          this.reverseTimeSetting = stReverseTime;
          this.reverseEngine = stReverseEng;
          this.publisher.publishCdc(this.reverseSetting);
          this.publisher.publishCdc(this.reverseTimeSetting);
          this.publisher.publishCdc(this.reverseEngine);
          this.sgcbGroupReverse = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.pmssSgcb, 0, 0, false);
        }
      } else {
        tCdcCommon[] settg = new tCdcCommon[] { stReverse, stReverseTime, stReverseEng };
        this.reverseSetting = stReverse;
        this.reverseTimeSetting = stReverseTime;
        this.reverseEngine = stReverseEng;
        this.sgcbGroupReverse = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.pmssSgcb, 0, 0, true);
        this.resultPending = false;
      }
    }
    this.publishGroup(this.sgcbGroupReverse);
  }

  /**
   * Same merge for the Phase group. Here the local stTime holds the gPtocStrVal setting and stCurr
   * the gPtocOpDlTm one, and they are written back to phaseCurrentSetting and phaseTimeSetting
   * respectively.
   */
  private void applyPhaseGroup(tCdcSgcb sgcbNew) {
    tCdcAsg stTime = this.phaseCurrentSetting;
    tCdcAsg stCurr = phaseTimeSetting;
    tCdcEng stCurrEng = this.phaseEngine;
    this.settingsUnchanged = false;
    this.resultPending = true;

    if (sgcbNew.getEditSettingGroup() >= sgcbNew.getNbSettingGroups() || sgcbNew.getActiveSettingGroup() >= sgcbNew.getNbSettingGroups()) {
      // reset settings to default
      this.loadPhaseGroup();
      this.settingsUnchanged = true;
      this.resultPending = false;
    } else {
      tCdcCommon sg = findSetting(sgcbNew, BreakerDataRefs.gPtocStrVal);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stTime = (tCdcAsg) sg;
      }
      sg = findSetting(sgcbNew, BreakerDataRefs.gPtocOpDlTm);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stCurr = (tCdcAsg) sg;
      }
      sg = findSetting(sgcbNew, BreakerDataRefs.gPtocMod);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcEng)) {
        stCurrEng = (tCdcEng) sg;
      }
      if (this.phaseCurrentSetting != null) {
        stTime = this.phaseCurrentSetting.cloneFormatedAsg(stTime.getFloatSetMag());
      }
      if (this.phaseTimeSetting != null) {
        stCurr = this.phaseTimeSetting.cloneFormatedAsg(stCurr.getFloatSetMag());
      }
      if (!sgcbNew.isEdited()) {
        if (this.sgcbGroupPhase != null && this.sgcbGroupPhase.isEdited()) {
          tCdcCommon[] settg = new tCdcCommon[] { stTime, stCurr, stCurrEng };
          this.phaseCurrentSetting = stTime;
          this.phaseTimeSetting = stCurr;
          this.phaseEngine = stCurrEng;
          this.publisher.publishCdc(this.phaseCurrentSetting);
          this.publisher.publishCdc(this.phaseTimeSetting);
          this.publisher.publishCdc(this.phaseEngine);
          this.sgcbGroupPhase = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.gPtocSgcb, 0, 0, false);
        }
      } else {
        tCdcCommon[] settg = new tCdcCommon[] { stTime, stCurr, stCurrEng };
        this.phaseCurrentSetting = stTime;
        this.phaseTimeSetting = stCurr;
        this.phaseEngine = stCurrEng;
        this.sgcbGroupPhase = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.gPtocSgcb, 0, 0, true);
        this.resultPending = false;
      }
    }
    this.publishGroup(this.sgcbGroupPhase);
  }

  /**
   * Same merge for the Thermal group with the mjPtoc references; stTime holds thermalSetting and
   * stCurr thermalTimeSetting.
   */
  private void applyThermalGroup(tCdcSgcb sgcbNew) {
    tCdcAsg stTime = this.thermalSetting;
    tCdcAsg stCurr = this.thermalTimeSetting;
    tCdcEng stCurrEng = this.thermalEngine;
    this.settingsUnchanged = false;
    this.resultPending = true;

    if (sgcbNew.getEditSettingGroup() >= sgcbNew.getNbSettingGroups() || sgcbNew.getActiveSettingGroup() >= sgcbNew.getNbSettingGroups()) {
      // reset settings to default
      this.loadThermalGroup();
      this.settingsUnchanged = true;
      this.resultPending = false;
    } else {
      tCdcCommon sg = findSetting(sgcbNew, BreakerDataRefs.mjPtocStrVal);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stTime = (tCdcAsg) sg;
      }
      sg = findSetting(sgcbNew, BreakerDataRefs.mjPtocOpDlTm);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stCurr = (tCdcAsg) sg;
      }
      sg = findSetting(sgcbNew, BreakerDataRefs.mjPtocMod);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcEng)) {
        stCurrEng = (tCdcEng) sg;
      }
      if (this.thermalSetting != null) {
        stTime = this.thermalSetting.cloneFormatedAsg(stTime.getFloatSetMag());
      }
      if (this.thermalTimeSetting != null) {
        stCurr = this.thermalTimeSetting.cloneFormatedAsg(stCurr.getFloatSetMag());
      }
      if (!sgcbNew.isEdited()) {
        if (this.sgcbGroupThermal != null && this.sgcbGroupThermal.isEdited()) {
          tCdcCommon[] settg = new tCdcCommon[] { stTime, stCurr, stCurrEng };
          this.thermalSetting = stTime;
          this.thermalTimeSetting = stCurr;
          this.thermalEngine = stCurrEng;
          this.publisher.publishCdc(this.thermalSetting);
          this.publisher.publishCdc(this.thermalTimeSetting);
          this.publisher.publishCdc(this.thermalEngine);
          this.sgcbGroupThermal = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.mjPtocSgcb, 0, 0, false);
        }
      } else {
        tCdcCommon[] settg = new tCdcCommon[] { stTime, stCurr, stCurrEng };
        this.thermalSetting = stTime;
        this.thermalTimeSetting = stCurr;
        this.thermalEngine = stCurrEng;
        this.sgcbGroupThermal = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.mjPtocSgcb, 0, 0, true);
        this.resultPending = false;
      }
    }
    this.publishGroup(this.sgcbGroupThermal);
  }

  /**
   * Same merge for the EngE group, whose single setting is the ltPtocAlmDlTm record held in
   * ratedFrequency.
   */
  private void applyEarthGroup(tCdcSgcb sgcbNew) {
    // default values
    tCdcAsg stVolt = this.ratedFrequency;
    this.settingsUnchanged = false;
    this.resultPending = true;

    if (sgcbNew.getEditSettingGroup() >= sgcbNew.getNbSettingGroups() || sgcbNew.getActiveSettingGroup() >= sgcbNew.getNbSettingGroups()) {
      // reset settings to default
      this.loadEarthGroup();
      this.settingsUnchanged = true;
      this.resultPending = false;
    } else {
      tCdcCommon sg = findSetting(sgcbNew, BreakerDataRefs.ltPtocAlmDlTm);
      if (sg != null && sg.getPdmType().equals(ePdmType.tCdcAsg)) {
        stVolt = (tCdcAsg) sg;
      }
      if (this.ratedFrequency != null) {
        stVolt = this.ratedFrequency.cloneFormatedAsg(stVolt.getFloatSetMag());
      }
      if (!sgcbNew.isEdited()) {
        if (this.sgcbGroupEngE != null && this.sgcbGroupEngE.isEdited()) {
          tCdcCommon[] settg = new tCdcCommon[] { stVolt };
          this.ratedFrequency = stVolt;
          this.publisher.publishCdc(this.ratedFrequency);
          this.sgcbGroupEngE = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.ltPtocSgcb, 0, 0, false);
        }
      } else {
        tCdcCommon[] settg = new tCdcCommon[] { stVolt };
        this.ratedFrequency = stVolt;
        this.sgcbGroupEngE = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.ltPtocSgcb, 0, 0, true);
        this.resultPending = false;
      }
    }
    this.publishGroup(this.sgcbGroupEngE);
  }

  /**
   * Called from parseCommandFrame with the negated busy state: when doLoad is false and a random
   * is pending, the pending flag is cleared and every live group is restored from its snapshot; in
   * all other cases nothing changes.
   */
  private void releaseRandom(boolean doLoad) {
    if (!doLoad && this.randomPending) {
      this.randomPending = false;
      this.loadAllGroups();
    }
  }

  /**
   * Clears every setting, every live group, the flags and the seed, and gives the engines defaults
   * instead of null. The readGroup snapshots, status texts, scale table and publisher keep their
   * values, so a later load still restores the last frames parsed.
   */
  public final void reset() {
    this.nominalCurrent = null;
    this.nominalVoltage = null;
    this.ratedPower = null;
    this.ratedFrequency = null;
    this.overcurrentSetting = null;
    this.shortCircuitSetting = null;
    this.earthFaultSetting = null;
    this.phaseCurrentSetting = null;
    this.phaseTimeSetting = null;
    this.voltageSetting = null;
    this.voltageTimeSetting = null;
    this.frequencySetting = null;
    this.thermalSetting = null;
    this.thermalTimeSetting = null;
    this.reverseSetting = null;
    this.reverseTimeSetting = null;
    // The same source and value 2 that the load methods use when a snapshot lacks an engine.
    this.phaseEngine = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.gPtocMod, 2),
        defaultEngValues);
    this.thermalEngine = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.mjPtocMod, 2),
        defaultEngValues);
    this.reverseEngine = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.pmssMod, 2),
        defaultEngValues);
    this.sgcbGroupEngE = null;
    this.sgcbGroupOc = null;
    this.sgcbGroupPhase = null;
    this.sgcbGroupVolt = null;
    this.sgcbGroupThermal = null;
    this.sgcbGroupReverse = null;
    this.randomSeed = 0;
    this.randomPending = false;
    this.qualityFlag = false;
    this.resultPending = false;
    this.settingsUnchanged = false;
  }

  /**
   * Publishes an alarm list with no entries under calhAlmList; a publisher has to be set before
   * this is called.
   */
  public void sendAlarmList() {
    tCdcAlm[] newBuild = new tCdcAlm[] { };
    this.publisher.publishCdc(new tCdcAlmList(BreakerDataRefs.calhAlmList, newBuild));
  }

  /**
   * True when every live group is null or not edited, so it is also true right after reset when
   * all are null. The build methods use its negation to decide whether to send the random flag.
   */
  private boolean allGroupsUnedited() {
    return !((this.sgcbGroupEngE != null && this.sgcbGroupEngE.isEdited())
              || (this.sgcbGroupOc != null && this.sgcbGroupOc.isEdited())
              || (this.sgcbGroupPhase != null && this.sgcbGroupPhase.isEdited())
              || (this.sgcbGroupVolt != null && this.sgcbGroupVolt.isEdited())
              || (this.sgcbGroupThermal != null && this.sgcbGroupThermal.isEdited())
              || (this.sgcbGroupReverse != null && this.sgcbGroupReverse.isEdited()));
  }

  /**
   * Draws a random int until it differs from -1, so -1 never becomes the seed; 0 can still be
   * drawn.
   */
  private void generateRandom() {
    int random = 0;
    while ((random = ThreadLocalRandom.current().nextInt()) == -1) {
    }
    this.randomSeed = random;
  }

  /**
   * Encodes the Oc and Phase values into a frame, or returns null when a needed setting is missing
   * or a nominal is below 0.001. With qualityFlag set it uses the extended encoding with seed and
   * flags, otherwise the basic one.
   */
  public final byte[] buildSendFrame() {
    // After an apply method restored a snapshot, and with qualityFlag set, an all-zero extended
    // frame is sent with only the boolean that follows the gfOn position set, and randomPending is
    // cleared so that the next edit draws a fresh seed.
    if (this.settingsUnchanged && this.qualityFlag) {
      this.randomPending = false;
      return ExtendedProtectionSettings.encodeExtended(0, 0, 0, this.randomSeed, false, true, false, false);
    } else if (this.overcurrentSetting == null || this.phaseCurrentSetting == null || this.phaseTimeSetting == null
        || this.nominalVoltage == null || this.nominalCurrent == null) {
      return null;
    }
    // The two nominal magnitudes are divisors below, so values under 0.001 return null rather than
    // yield huge or infinite per-unit values.
    float nominalIrms = this.nominalVoltage.getFloatSetMag();
    float nominalIn = this.nominalCurrent.getFloatSetMag();
    if (nominalIrms < 0.001f || nominalIn < 0.001f) {
      return null;
    }
    // Currents go out as multiples of the nominals: for example 2000 over a nominalVoltage of 400
    // sends 5.0 for Isd, and 120 over a nominalCurrent of 100 sends 1.2 for Ig; the time is sent
    // as stored.
    float sendIsd = this.overcurrentSetting.getFloatSetMag() / nominalIrms;
    float sendIg = this.phaseCurrentSetting.getFloatSetMag() / nominalIn;
    float sendTg = this.phaseTimeSetting.getFloatSetMag();
    // Only a status value of exactly 3 counts as on.
    boolean gfOn = this.phaseEngine.getStVal() == 3;
    if (this.qualityFlag) {
      boolean randomFlag = false;
      boolean resultFlag = false;
      // A pending result takes priority: the result flag is sent without the random flag, and the
      // pending random is dropped.
      if (this.resultPending) {
        // Extended command no reset, result required
        this.randomPending = false;
        randomFlag = false;
        resultFlag = true;
      } else {
        // Settings have been edited, result required
        if (!this.allGroupsUnedited()) {
          if (!this.randomPending) {
            this.generateRandom();
            this.randomPending = true;
          }
          randomFlag = true;
        }
      }
      return ExtendedProtectionSettings.encodeExtended(sendIsd, sendIg, sendTg, this.randomSeed, gfOn, false,
          randomFlag, resultFlag);
    }
    // The basic encoding carries no seed or flags.
    return ExtendedProtectionSettings.encodeBasic(sendIsd, sendIg, sendTg, gfOn);
  }

  /**
   * Encodes the Volt, Reverse, Thermal and EngE values the same way as buildSendFrame;
   * nominalVoltage is the only divisor needed, and the unbalance value and all times are sent
   * unscaled.
   */
  public final byte[] buildReadFrame() {
    // Same unchanged-frame path as buildSendFrame, with zeros for all seven values and only the
    // boolean after the two mode positions set.
    if (this.settingsUnchanged && this.qualityFlag) {
      this.randomPending = false;
      return ExtendedUnbalanceProtectionSettings.encodeExtended(0, 0, 0, 0, 0, 0, 0, this.randomSeed, false, false, true, false,
          false);
    } else if (this.nominalVoltage == null || this.voltageSetting == null || this.voltageTimeSetting == null
        || this.reverseSetting == null
        || this.reverseTimeSetting == null || this.thermalSetting == null || this.thermalTimeSetting == null
        || this.ratedFrequency == null
        || this.thermalEngine == null || this.reverseEngine == null) {
      return null;
    }
    // Below 0.001 the nominal cannot serve as a divisor, so no frame is built.
    float nominalIrms = this.nominalVoltage.getFloatSetMag();
    if (nominalIrms < 0.001f) {
      return null;
    }
    float sendIunbal = this.voltageSetting.getFloatSetMag();
    float sendTunbal = this.voltageTimeSetting.getFloatSetMag();
    // Reverse and thermal currents are divided by nominalVoltage: 800 over 400 sends 2.0.
    // parseCommandFrame multiplies by the same magnitude when storing a result.
    float sendIdl = this.reverseSetting.getFloatSetMag() / nominalIrms;
    float sendTdl = this.reverseTimeSetting.getFloatSetMag();
    float sendIjam = this.thermalSetting.getFloatSetMag() / nominalIrms;
    float sendTjam = this.thermalTimeSetting.getFloatSetMag();
    float sendSdTime = this.ratedFrequency.getFloatSetMag();
    // Each of the two modes is on only at status value 3.
    boolean jamOn = this.thermalEngine.getStVal() == 3;
    boolean dlOn = this.reverseEngine.getStVal() == 3;
    // The seed and flag choice repeats buildSendFrame's and shares randomPending and randomSeed,
    // so whichever build runs first draws the seed and the other reuses it.
    if (this.qualityFlag) {
      boolean randomFlag = false;
      boolean resultFlag = false;
      if (this.resultPending) {
        // Extended command no reset, result required
        this.randomPending = false;
        randomFlag = false;
        resultFlag = true;
      } else {
        // Settings have been edited, result required
        if (!this.allGroupsUnedited()) {
          if (!this.randomPending) {
            this.generateRandom();
            this.randomPending = true;
          }
          randomFlag = true;
        }
      }
      return ExtendedUnbalanceProtectionSettings.encodeExtended(sendIunbal, sendTunbal, sendIdl, sendTdl, sendIjam, sendTjam,
          sendSdTime, this.randomSeed, jamOn, dlOn, false, randomFlag, resultFlag);
    }
    return ExtendedUnbalanceProtectionSettings.encodeBasic(sendIunbal, sendTunbal, sendIdl, sendTdl, sendIjam, sendTjam, sendSdTime,
        jamOn, dlOn);
  }

  /**
   * Restores the EngE live group and its setting from the snapshot; with no snapshot both become
   * null.
   */
  private void loadEarthGroup() {
    this.ratedFrequency = (tCdcAsg) this.findSetting(this.readGroupEngE, BreakerDataRefs.ltPtocAlmDlTm);
    this.sgcbGroupEngE = this.readGroupEngE;
  }

  /**
   * Restores the Oc setting and group from the snapshot; both become null when no snapshot exists.
   */
  private void loadOvercurrentGroup() {
    this.overcurrentSetting = (tCdcAsg) this.findSetting(this.readGroupOc, BreakerDataRefs.stPtocStrVal);
    this.sgcbGroupOc = this.readGroupOc;
  }

  /**
   * Restores the Phase settings from the snapshot. A missing engine falls back to the reset
   * default, which keeps phaseEngine non-null for the build methods, while missing analog settings
   * stay null.
   */
  private void loadPhaseGroup() {
    this.phaseCurrentSetting = (tCdcAsg) this.findSetting(this.readGroupPhase, BreakerDataRefs.gPtocStrVal);
    this.phaseTimeSetting = (tCdcAsg) this.findSetting(this.readGroupPhase, BreakerDataRefs.gPtocOpDlTm);
    this.phaseEngine = (tCdcEng) this.findSetting(this.readGroupPhase, BreakerDataRefs.gPtocMod);
    if (this.phaseEngine == null) {
      this.phaseEngine = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.gPtocMod, 2),
          defaultEngValues);
    }
    this.sgcbGroupPhase = this.readGroupPhase;
  }

  /**
   * The Volt group has no engine, so only its two analog settings and the group come back, null
   * when the snapshot is missing.
   */
  private void loadVoltageGroup() {
    this.voltageSetting = (tCdcAsg) this.findSetting(this.readGroupVolt, BreakerDataRefs.unbPtocStrVal);
    this.voltageTimeSetting = (tCdcAsg) this.findSetting(this.readGroupVolt, BreakerDataRefs.unbPtocOpDlTm);
    this.sgcbGroupVolt = this.readGroupVolt;
  }

  /**
   * Like loadPhaseGroup, with the pmss references.
   */
  private void loadReverseGroup() {
    this.reverseSetting = (tCdcAsg) this.findSetting(this.readGroupReverse, BreakerDataRefs.pmssStrVal);
    this.reverseTimeSetting = (tCdcAsg) this.findSetting(this.readGroupReverse, BreakerDataRefs.pmssOpDlTm);
    this.reverseEngine = (tCdcEng) this.findSetting(this.readGroupReverse, BreakerDataRefs.pmssMod);
    if (this.reverseEngine == null) {
      this.reverseEngine = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.pmssMod, 2),
          defaultEngValues);
    }
    this.sgcbGroupReverse = this.readGroupReverse;
  }

  /**
   * Like loadPhaseGroup, with the mjPtoc references.
   */
  private void loadThermalGroup() {
    this.thermalSetting = (tCdcAsg) this.findSetting(this.readGroupThermal, BreakerDataRefs.mjPtocStrVal);
    this.thermalTimeSetting = (tCdcAsg) this.findSetting(this.readGroupThermal, BreakerDataRefs.mjPtocOpDlTm);
    this.thermalEngine = (tCdcEng) this.findSetting(this.readGroupThermal, BreakerDataRefs.mjPtocMod);
    if (this.thermalEngine == null) {
      this.thermalEngine = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.mjPtocMod, 2),
          defaultEngValues);
    }
    this.sgcbGroupThermal = this.readGroupThermal;
  }

  /**
   * Returns the first non-null entry of the group's settings whose source equals the reference
   * exactly, unlike acceptSettings, which ignores the logical-device name; returns null for a null
   * group, null settings or no match.
   */
  private tCdcCommon findSetting(tCdcSgcb sgcb, tCdcORef data) {
    tCdcCommon result = null;
    if (sgcb != null && sgcb.getSettings() != null) {
      for (tCdcCommon user : sgcb.getSettings()) {
        if (user != null && user.getSrc().equals(data)) {
          result = user;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Restores all six live groups and their settings from the snapshots; used when a random is
   * dropped or the device rejects a write.
   */
  private void loadAllGroups() {
    this.loadPhaseGroup();
    this.loadEarthGroup();
    this.loadThermalGroup();
    this.loadReverseGroup();
    this.loadOvercurrentGroup();
    this.loadVoltageGroup();
  }

  /**
   * Republishes every snapshot's settings and then a copy of the snapshot carrying the given edit
   * flag; the snapshot fields themselves are not reassigned, and null snapshots are skipped.
   */
  private void publishAllGroups(boolean edited) {
    for (tCdcSgcb group : new tCdcSgcb[] { this.readGroupOc, this.readGroupPhase, this.readGroupReverse, this.readGroupThermal,
        this.readGroupVolt, this.readGroupEngE }) {
      if (group != null) {
        tCdcSgcb.Builder builder = tCdcSgcb.newBuilder(group).setIsEdited(edited);
        // Each setting goes out before the group copy that bundles it.
        for (tCdcCommon set : group.getSettings()) {
          this.publisher.publishCdc(set);
        }
        this.publisher.publishCdc(builder.build());
      }
    }
  }

  /**
   * The published group carries quality 1 when qualityFlag is set, else 0. The stored group field
   * is not reassigned. A group that a reset left null, as nothing was read yet, is not published.
   */
  private void publishGroup(tCdcSgcb group) {
    if (group == null) {
      return;
    }
    if (this.qualityFlag) {
      this.publisher.publishCdc(tCdcSgcb.newBuilder(group).setQuality(1).build());
    } else {
      this.publisher.publishCdc(tCdcSgcb.newBuilder(group).setQuality(0).build());
    }
  }

  /**
   * Does nothing when the same publisher is passed again, so the reader registers once per
   * distinct publisher; passing null stores null without registering anything.
   */
  @Override
  public final void SetThePublisher(iPdmPublisher publisher) {
    if (this.publisher == publisher) {
      return;
    }
    this.publisher = publisher;
    if (this.publisher != null) {
      this.publisher.AddPdmReader(this);
    }
  }

  /**
   * Routes an incoming group to the first apply method whose filter keeps it and whose live group
   * already exists. Other record types, and groups arriving before their live group is built, are
   * skipped. At most one apply method runs per record.
   */
  @Override
  public final void TakeNewCdc(tCdcCommon setData, long timestamp) {
    if (setData instanceof tCdcSgcb) {
      tCdcSgcb set = (tCdcSgcb) setData;
      if (this.sgcbGroupOc != null && stFilter.DoWeKeep(set)) {
        this.applyOvercurrentGroup(set);
      } else if (this.sgcbGroupVolt != null && unbFilter.DoWeKeep(set)) {
        this.applyVoltageGroup(set);
      } else if (this.sgcbGroupReverse != null && pmssFilter.DoWeKeep(set)) {
        this.applyReverseGroup(set);
      } else if (this.sgcbGroupPhase != null && gFilter.DoWeKeep(set)) {
        this.applyPhaseGroup(set);
      } else if (this.sgcbGroupThermal != null && mjFilter.DoWeKeep(set)) {
        this.applyThermalGroup(set);
      } else if (this.sgcbGroupEngE != null && ltFilter.DoWeKeep(set)) {
        this.applyEarthGroup(set);
      }
    }
  }

  /**
   * Parses the scale frame into scaleTable and returns its result. parseSettingFrames and
   * parseTagData take their CRC check and scale entries from the table parsed here, so this call
   * comes first for them to see new scales.
   */
  public final boolean checkCommands(byte[] bitString) {
    return this.scaleTable.parse(bitString);
  }

  /**
   * Checks that the nominal values decoded from a frame match the stored ones within 0.001.
   * Returns null on a match, or an error for a missing publisher, an unparsable frame or the first
   * mismatch.
   */
  public NfcWriteError checkNominalValues(byte[] bitString) {
    if (this.publisher == null) {
      return new NfcWriteError("The PDM bus is not initialized.");
    }
    ProtectionSettings c3A = ProtectionSettings.parse(bitString);
    if (c3A == null) {
      return new NfcWriteError("The android app has not successfully read the NFC area");
    }
    // the nominal values read from the tag must match the ones already known
    if (this.nominalCurrent == null
        || Math.abs(c3A.getIn(this.scaleTable) - this.nominalCurrent.getFloatSetMag()) > 0.001f) {
      // A missing stored nominalCurrent also reports as a mismatch, carrying the decoded value;
      // for example 630.0005 against 630 passes, while 630.01 fails.
      return new NfcWriteError.NfcInSettingError(c3A.getIn(this.scaleTable));
    }
    // Checked only after nominalCurrent matched, so at most one error is returned.
    if (this.nominalVoltage == null
        || Math.abs(c3A.getIr(this.scaleTable) - this.nominalVoltage.getFloatSetMag()) > 0.001f) {
      return new NfcWriteError.NfcIrSettingError(c3A.getIr(this.scaleTable));
    }
    return null;
  }

  /**
   * These getters return the report texts as last stored by the parse methods, null when the
   * matching frame did not parse or was never parsed.
   */
  public String getAreaStatus() {
    return this.areaStatusText;
  }

  public String getCardStatus() {
    return this.cardStatusText;
  }

  public String getPdmStatus() {
    return this.pdmStatusText;
  }

  public String getReadStatus() {
    return this.readStatusText;
  }

  public String getTagError() {
    return this.tagErrorText;
  }

  /**
   * Report of the scale table as last parsed by checkCommands.
   */
  public final String getTagInfo() {
    return this.scaleTable.getReport();
  }

  public String getTagErrorDetail() {
    return this.tagErrorDetail;
  }

  public String getTagStatus() {
    return this.tagStatusText;
  }

  public NfcCode getNfcHandler() {
    return this.nfcCode;
  }

  /**
   * True between a build method drawing a seed and whichever event clears randomPending.
   */
  public boolean isPendingRandom() {
    return this.randomPending;
  }

  /**
   * Decodes two alarm frames and publishes their alarm list. Returns true only when an alarm list
   * was produced and published; an unparsable frame clears both error texts and returns false.
   */
  public boolean parseAlarmFrame(byte[] bitString, byte[] bitString2) {
    boolean result = false;
    if (this.publisher == null) {
      return false;
    }
    AlarmLog log = null;
    log = AlarmLog.parse(bitString, bitString2);
    if (log == null) {
      this.tagErrorText = null;
      this.tagErrorDetail = null;
    } else {
      this.tagErrorText = log.getSummary();
      this.tagErrorDetail = log.getLogText();
      tCdcAlmList list = log.toAlarmList();
      if (list != null) {
        this.publisher.publishCdc(list);
        result = true;
      }
    }
    return result;
  }

  /**
   * Decodes the two command frames written back, stores their reports and publishes whether either
   * is valid. With acceptVolt and usable nominals, each valid frame's values overwrite the
   * matching settings and groups, scaled back from per-unit by the nominals. When both frames
   * parsed, any set break, simulate or stnc bit leads to an error.
   */
  public NfcWriteError parseCommandFrame(byte[] bitString, byte[] bitString2, boolean acceptVolt) {
    if (this.publisher == null) {
      return new NfcWriteError("The PDM bus is not initialized.");
    }
    ExtendedProtectionSettings c34 = null;
    ExtendedUnbalanceProtectionSettings c35 = null;
    c34 = ExtendedProtectionSettings.parse(bitString);
    if (c34 == null) {
      this.cardStatusText = null;
    } else {
      this.cardStatusText = c34.getReport();
    }
    c35 = ExtendedUnbalanceProtectionSettings.parse(bitString2);
    if (c35 == null) {
      this.tagStatusText = null;
    } else {
      this.tagStatusText = c35.getReport();
    }
    boolean c33 = false;
    if (c34 != null && c34.isValid()) {
      c33 = true;
    }
    boolean c31unb = false;
    if (c35 != null && c35.isValid()) {
      c31unb = true;
    }
    boolean publishSet = false;
    publishSet = c33 || c31unb;
    // SETTINGS_VALID is published on every call that has a publisher, true when at least one frame
    // parsed and is valid, before any nominal check can return.
    tCdcSps setSgf = new tCdcSps(BreakerDataRefs.SETTINGS_VALID, publishSet);
    this.publisher.publishCdc(setSgf);
    if (acceptVolt) {
      // Returning here on a missing or tiny nominal also skips the command-bit check at the end.
      if (this.nominalVoltage == null) {
        return null;
      } else if (this.nominalCurrent == null) {
        return null;
      }
      float isNominal = this.nominalCurrent.getFloatSetMag();
      float irms = this.nominalVoltage.getFloatSetMag();
      if (irms < 0.001f || isNominal < 0.001) {
        return null;
      }
      // Isd is scaled by nominalVoltage and Ig by nominalCurrent, which inverts buildSendFrame: a
      // decoded Isd of 5.0 with 400 gives 2000. The existing settings act as templates for
      // cloneFormatedAsg, so they must be non-null here.
      if (c33) {
        // The mode is set to 1 or 0 from the ground-fault bit.
        this.phaseEngine = this.phaseEngine.createNewCdcEng(c34.isGroundFaultOn() ? 1 : 0);
        this.overcurrentSetting = this.overcurrentSetting.cloneFormatedAsg(c34.getIsd() * irms);
        this.phaseCurrentSetting = this.phaseCurrentSetting.cloneFormatedAsg(c34.getIg() * isNominal);
        this.phaseTimeSetting = this.phaseTimeSetting.cloneFormatedAsg(c34.getTg());
        this.publisher.publishCdc(this.phaseEngine);
        this.publisher.publishCdc(this.overcurrentSetting);
        this.publisher.publishCdc(this.phaseCurrentSetting);
        this.publisher.publishCdc(this.phaseTimeSetting);
        // The rebuilt groups use the three-argument constructor as acceptSettings does; the
        // readGroup snapshots are left untouched.
        tCdcCommon[] settgOc = new tCdcCommon[] { this.overcurrentSetting };
        this.sgcbGroupOc = new tCdcSgcb(settingGroupNames, settgOc, BreakerDataRefs.stPtocSgcb);
        this.publisher.publishCdc(this.sgcbGroupOc);
        tCdcCommon[] settg = new tCdcCommon[] { this.phaseCurrentSetting, this.phaseTimeSetting, this.phaseEngine };
        this.sgcbGroupPhase = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.gPtocSgcb);
        this.publisher.publishCdc(this.sgcbGroupPhase);
      }
      // The unbalance current and all times are stored unscaled, and the reverse and jam currents
      // are scaled by nominalVoltage, mirroring buildReadFrame.
      if (c31unb) {
        this.thermalEngine = this.thermalEngine.createNewCdcEng(c35.isJamOn() ? 1 : 0);
        this.reverseEngine = this.reverseEngine.createNewCdcEng(c35.isDlOn() ? 1 : 0);
        this.voltageSetting = this.voltageSetting.cloneFormatedAsg(c35.getUnbalanceCurrent());
        this.voltageTimeSetting = this.voltageTimeSetting.cloneFormatedAsg(c35.getUnbalanceTime());
        this.reverseSetting = this.reverseSetting.cloneFormatedAsg(c35.getDlCurrent() * irms);
        this.reverseTimeSetting = this.reverseTimeSetting.cloneFormatedAsg(c35.getDlTime());
        this.thermalSetting = this.thermalSetting.cloneFormatedAsg(c35.getJamCurrent() * irms);
        this.thermalTimeSetting = this.thermalTimeSetting.cloneFormatedAsg(c35.getJamTime());
        this.ratedFrequency = this.ratedFrequency.cloneFormatedAsg(c35.getSdtTime());
        this.publisher.publishCdc(this.thermalEngine);
        this.publisher.publishCdc(this.reverseEngine);
        this.publisher.publishCdc(this.voltageSetting);
        this.publisher.publishCdc(this.voltageTimeSetting);
        this.publisher.publishCdc(this.reverseSetting);
        this.publisher.publishCdc(this.reverseTimeSetting);
        this.publisher.publishCdc(this.thermalSetting);
        this.publisher.publishCdc(this.thermalTimeSetting);
        this.publisher.publishCdc(this.ratedFrequency);
        tCdcCommon[] settg = new tCdcCommon[] { this.voltageSetting, this.voltageTimeSetting };
        this.sgcbGroupVolt = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.unbPtocSgcb);
        this.publisher.publishCdc(this.sgcbGroupVolt);
        settg = new tCdcCommon[] { this.reverseSetting, this.reverseTimeSetting, this.reverseEngine };
        this.sgcbGroupReverse = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.pmssSgcb);
        this.publisher.publishCdc(this.sgcbGroupReverse);
        settg = new tCdcCommon[] { this.thermalSetting, this.thermalTimeSetting, this.thermalEngine };
        this.sgcbGroupThermal = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.mjPtocSgcb);
        this.publisher.publishCdc(this.sgcbGroupThermal);
        settg = new tCdcCommon[] { this.ratedFrequency };
        this.sgcbGroupEngE = new tCdcSgcb(settingGroupNames, settg, BreakerDataRefs.ltPtocSgcb);
        this.publisher.publishCdc(this.sgcbGroupEngE);
      }
    }
    // The busy check needs both frames; if either failed to parse, no error is returned and
    // randomPending is left alone.
    if (c35 != null && c34 != null) {
      boolean isBusy = false;
      isBusy = c35.isBreakOn() || c35.isSimulate() || c35.isStnc() || c34.isBreakOn() || c34.isSimulate()
          || c34.isStnc();
      // releaseRandom gets the negated busy state, so it restores the snapshots only when a bit is
      // set and a random is pending.
      this.releaseRandom(!isBusy);
      if (isBusy) {
        return new NfcWriteError("Command bits have not been reset, probably due to missing pocket battery");
      }
    }
    return null;
  }

  /**
   * Decodes the status frame read back after a submit. Every rejection drops the pending random,
   * restores and republishes the snapshots as unedited, and returns an error. An accepted status
   * with valid CRCs rebuilds every setting and group from the frame as edited and publishes them.
   * The final result is a CRC error when the status CRC fails, else null.
   */
  public NfcWriteError parseTagData(byte[] bitString) {
    if (this.publisher == null) {
      return new NfcWriteError("The PDM bus is not initialized.");
    }
    // Clearing both before any check means that even an unparsable frame ends the unchanged-frame
    // path and any owed result in the build methods.
    this.settingsUnchanged = false;
    this.resultPending = false;
    ProtectionStatus status = null;
    status = ProtectionStatus.parse(bitString);
    if (status == null) {
      this.areaStatusText = null;
      return new NfcWriteError("The data read on the NFC area was unexpected");
    } else {
      this.areaStatusText = status.getReport();
    }
    // A status without the sd bit returns before the rejection checks, so the pending random and
    // live groups stay as they are.
    if (!status.isSd()) {
      return new NfcWriteError("An NFC area could not be read because it is not ready for read operations");
    }
    // The three rejection branches differ only in their message and are tested in this order, so a
    // status with several bits set reports the first one.
    if (status.isUnauthorized()) {
      this.randomPending = false;
      this.loadAllGroups();
      this.publishAllGroups(false);
      return new NfcWriteError("Submit was not accepted because no user password is set");
    }
    if (status.isFailure()) {
      this.randomPending = false;
      this.loadAllGroups();
      this.publishAllGroups(false);
      return new NfcWriteError("Submit was not accepted because of a communication error");
    }
    if (status.isErr()) {
      this.randomPending = false;
      this.loadAllGroups();
      this.publishAllGroups(false);
      return new NfcWriteError("Settings submitted have been rejected");
    }
    // Tag has been read, and settings are accepted
    float c4_actualNominalPhase = status.getNominalCurrent();
    // One nominal is decoded through the scale table and the other read directly from the status;
    // both multiply the relative settings below.
    float c5_actualNominalVoltage = status.getIrCurrent(this.scaleTable);
    // When either CRC fails nothing is rebuilt or published, but the status report is already
    // stored and the method still reaches the CRC result.
    if (!this.scaleTable.isCrcValid() || !status.isCrcValid()) {
      // bad CRC
    } else {
      // Each setting takes its scale, unit and limits from a fixed scaleTable index, the same
      // index that parseSettingFrames uses for that setting.
      ScaleConfig _scaleEscl0 = this.scaleTable.getScaleConfig(4);
      ScaleConfig _scaleInom = this.scaleTable.getScaleConfig(7);
      ScaleConfig _scaleSdTreverse = this.scaleTable.getScaleConfig(9);
      ScaleConfig _scaleSdTunbal = this.scaleTable.getScaleConfig(19);
      ScaleConfig _scaleNominalVoltage = this.scaleTable.getScaleConfig(5);
      ScaleConfig _scaleRatedPower = this.scaleTable.getScaleConfig(6);
      ScaleConfig _ScaleIsd = this.scaleTable.getScaleConfig(8);
      ScaleConfig _ScaleTimeG = this.scaleTable.getScaleConfig(15);
      ScaleConfig _scaleIgoffset = this.scaleTable.getScaleConfig(14);
      ScaleConfig _scaleIunbal = this.scaleTable.getScaleConfig(10);
      ScaleConfig _scaleTunbal = this.scaleTable.getScaleConfig(11);
      ScaleConfig _scaleIdl = this.scaleTable.getScaleConfig(12);
      ScaleConfig _scaleIjam = this.scaleTable.getScaleConfig(16);
      ScaleConfig _scaleTdl = this.scaleTable.getScaleConfig(13);
      ScaleConfig _scaleTjam = this.scaleTable.getScaleConfig(17);
      ScaleConfig _scaleSdTtripContact = this.scaleTable.getScaleConfig(18);
      // The three engines keep their source and take only a 1 or 0 set value and quality 0 from
      // the status bits.
      this.phaseEngine = tCdcEng.newBuilder(this.phaseEngine).setSetVal(status.isGfOn() ? 1 : 0).setQuality(0).build();
      this.nominalCurrent = new tCdcAsg(BreakerDataRefs.lphdARtg, _scaleEscl0.getScale(), c4_actualNominalPhase,
          _scaleEscl0.getUnitCode());
      // nominalVoltage, ratedPower, earthFaultSetting, shortCircuitSetting and frequencySetting
      // get a one-point range, with minimum and maximum both equal to the decoded value.
      this.nominalVoltage = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.ltPtocStrVal).setSVC(_scaleNominalVoltage.getScale())
          .setFloatSetMag(c5_actualNominalVoltage).setUnit(_scaleNominalVoltage.getUnitCode())
          .setMinVal(c5_actualNominalVoltage)
          .setMaxVal(c5_actualNominalVoltage).build();
      this.ratedPower = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.ltPtocOpDlTm).setSVC(_scaleRatedPower.getScale())
          .setFloatSetMag(status.getTrTime()).setUnit(_scaleRatedPower.getUnitCode()).setMinVal(status.getTrTime())
          .setMaxVal(status.getTrTime()).build();
      this.earthFaultSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.piocStrVal).setSVC(_scaleInom.getScale())
          .setFloatSetMag(status.getPhaseCurrent()).setUnit(_scaleInom.getUnitCode())
          .setMinVal(status.getPhaseCurrent())
          .setMaxVal(status.getPhaseCurrent()).build();
      this.shortCircuitSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.stPtocOpDlTm).setSVC(_scaleSdTreverse.getScale())
          .setFloatSetMag(status.getStartDelay()).setUnit(_scaleSdTreverse.getUnitCode())
          .setMinVal(status.getStartDelay())
          .setMaxVal(status.getStartDelay()).build();
      this.frequencySetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.unbPtocPwrOnOpDlTm).setSVC(_scaleSdTunbal.getScale())
          .setFloatSetMag(status.getUnbalStartingPhase()).setUnit(_scaleSdTunbal.getUnitCode())
          .setMinVal(status.getUnbalStartingPhase()).setMaxVal(status.getUnbalStartingPhase()).build();
      // Relative currents scale the value, the scale factor, the limits and the step by the
      // nominal: with a table minimum of 1.5, a maximum of 10 and a nominalVoltage of 400, the
      // range becomes 600 to 4000.
      this.overcurrentSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.stPtocStrVal)
          .setSVC(new tCdcScaledValueConfig(_ScaleIsd.getScale().getScaleFactor() * c5_actualNominalVoltage))
          .setFloatSetMag(status.getIsd() * c5_actualNominalVoltage).setUnit(_ScaleIsd.getUnitCode()).setQuality(0)
          .setMinVal(
              _ScaleIsd.getMin() * c5_actualNominalVoltage)
          .setMaxVal(_ScaleIsd.getMax() * c5_actualNominalVoltage)
          .setStepSize(_ScaleIsd.getStep() * c5_actualNominalVoltage).build();
      // Ig and its limits scale by the other nominal, c4_actualNominalPhase, rather than by
      // nominalVoltage.
      this.phaseCurrentSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.gPtocStrVal)
          .setSVC(new tCdcScaledValueConfig(_scaleIgoffset.getScale().getScaleFactor() * c4_actualNominalPhase))
          .setFloatSetMag(status.getIgOrBackup() * c4_actualNominalPhase).setUnit(_scaleIgoffset.getUnitCode())
          .setQuality(0)
          .setMinVal(_scaleIgoffset.getMin() * c4_actualNominalPhase)
          .setMaxVal(_scaleIgoffset.getMax() * c4_actualNominalPhase)
          .setStepSize(_scaleIgoffset.getStep() * c4_actualNominalPhase).build();
      this.phaseTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.gPtocOpDlTm).setSVC(_ScaleTimeG.getScale())
          .setFloatSetMag(status.getTg()).setUnit(_ScaleTimeG.getUnitCode()).setQuality(0).setMinVal(_ScaleTimeG
              .getMin())
          .setMaxVal(_ScaleTimeG.getMax()).setStepSize(_ScaleTimeG.getStep()).build();
      this.thermalEngine = tCdcEng.newBuilder(this.thermalEngine).setSetVal(status.isJamOn() ? 1 : 0).setQuality(0)
          .build();
      this.reverseEngine = tCdcEng.newBuilder(this.reverseEngine).setSetVal(status.isDlOn() ? 1 : 0).setQuality(0)
          .build();
      // The unbalance current and all times keep the table's limits and step unscaled.
      this.voltageSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.unbPtocStrVal).setSVC(_scaleIunbal.getScale())
          .setFloatSetMag(status.getUnbalCurrent()).setUnit(_scaleIunbal.getUnitCode()).setQuality(0)
          .setMinVal(_scaleIunbal.getMin()).setMaxVal(_scaleIunbal.getMax()).setStepSize(_scaleIunbal.getStep())
          .build();
      this.voltageTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.unbPtocOpDlTm).setSVC(_scaleTunbal.getScale())
          .setFloatSetMag(status.getUnbalTime()).setUnit(_scaleTunbal.getUnitCode()).setQuality(0)
          .setMinVal(_scaleTunbal.getMin()).setMaxVal(_scaleTunbal.getMax()).setStepSize(_scaleTunbal.getStep())
          .build();
      this.reverseTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.pmssOpDlTm).setSVC(_scaleTdl.getScale())
          .setFloatSetMag(status.getDlTime()).setUnit(_scaleTdl.getUnitCode()).setQuality(0)
          .setMinVal(_scaleTdl.getMin())
          .setMaxVal(_scaleTdl.getMax()).setStepSize(_scaleTdl.getStep()).build();
      this.thermalTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.mjPtocOpDlTm)
          .setSVC(_scaleTjam.getScale()).setFloatSetMag(status.getJamTime())
          .setUnit(_scaleTjam.getUnitCode()).setQuality(0)
          .setMinVal(_scaleTjam.getMin()).setMaxVal(_scaleTjam.getMax()).setStepSize(_scaleTjam.getStep()).build();
      this.ratedFrequency = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.ltPtocAlmDlTm)
          .setSVC(_scaleSdTtripContact.getScale()).setFloatSetMag(status.getSdtTime())
          .setUnit(_scaleSdTtripContact.getUnitCode()).setQuality(0)
          .setMinVal(_scaleSdTtripContact.getMin()).setMaxVal(_scaleSdTtripContact.getMax())
          .setStepSize(_scaleSdTtripContact.getStep())
          .build();
      // Reverse and thermal currents scale by nominalVoltage in the same way as
      // overcurrentSetting.
      this.reverseSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.pmssStrVal)
          .setSVC(new tCdcScaledValueConfig(_scaleIdl.getScale().getScaleFactor() * c5_actualNominalVoltage))
          .setFloatSetMag(status.getDlCurrent() * c5_actualNominalVoltage).setUnit(_scaleIdl.getUnitCode()).setQuality(0)
          .setMinVal(_scaleIdl.getMin()
              * c5_actualNominalVoltage)
          .setMaxVal(
              _scaleIdl.getMax() * c5_actualNominalVoltage)
          .setStepSize(_scaleIdl.getStep() * c5_actualNominalVoltage).build();
      this.thermalSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.mjPtocStrVal)
          .setSVC(new tCdcScaledValueConfig(_scaleIjam.getScale().getScaleFactor() * c5_actualNominalVoltage))
          .setFloatSetMag(status.getJamCurrent() * c5_actualNominalVoltage).setUnit(_scaleIjam.getUnitCode())
          .setQuality(0)
          .setMinVal(_scaleIjam.getMin()
              * c5_actualNominalVoltage)
          .setMaxVal(
              _scaleIjam.getMax() * c5_actualNominalVoltage)
          .setStepSize(_scaleIjam.getStep() * c5_actualNominalVoltage).build();
      // Settings go out before the groups; thermalSetting is the only record whose publication
      // depends on a condition.
      this.publisher.publishCdc(this.nominalCurrent);
      this.publisher.publishCdc(this.earthFaultSetting);
      this.publisher.publishCdc(this.shortCircuitSetting);
      this.publisher.publishCdc(this.frequencySetting);
      this.publisher.publishCdc(this.nominalVoltage);
      this.publisher.publishCdc(this.ratedPower);
      this.publisher.publishCdc(this.overcurrentSetting);
      this.publisher.publishCdc(this.phaseCurrentSetting);
      this.publisher.publishCdc(this.phaseTimeSetting);
      this.publisher.publishCdc(this.voltageSetting);
      this.publisher.publishCdc(this.voltageTimeSetting);
      this.publisher.publishCdc(this.reverseSetting);
      this.publisher.publishCdc(this.reverseTimeSetting);
      // Only a motor starter's tag holds a jam pickup; its presence marks the tag as one.
      if (status.getJamCurrent() > 0) {
        this.publisher.publishCdc(this.thermalSetting);
      }
      this.publisher.publishCdc(this.thermalTimeSetting);
      this.publisher.publishCdc(this.ratedFrequency);
      this.publisher.publishCdc(this.thermalEngine);
      this.publisher.publishCdc(this.reverseEngine);
      this.publisher.publishCdc(this.phaseEngine);
      // Unlike parseSettingFrames, these groups are built as edited with both indices 0, and the
      // readGroup snapshots are not updated, so a later rejection still restores the frames last
      // parsed by parseSettingFrames.
      this.sgcbGroupEngE = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
          .setSettings(new tCdcCommon[] { this.ratedFrequency })
          .setSrc(BreakerDataRefs.ltPtocSgcb).setQuality(0).setActiveSettingGroup(0).setEditSettingGroup(0).setIsEdited(true)
          .build();
      this.publisher.publishCdc(this.sgcbGroupEngE);
      this.sgcbGroupPhase = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
          .setSettings(
              new tCdcCommon[] { this.phaseCurrentSetting, this.phaseTimeSetting, this.phaseEngine })
          .setSrc(BreakerDataRefs.gPtocSgcb).setQuality(0).setActiveSettingGroup(0).setEditSettingGroup(0).setIsEdited(true)
          .build();
      this.publisher.publishCdc(this.sgcbGroupPhase);
      this.sgcbGroupOc = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
          .setSettings(new tCdcCommon[] { this.overcurrentSetting })
          .setSrc(BreakerDataRefs.stPtocSgcb).setQuality(0).setActiveSettingGroup(0).setEditSettingGroup(0).setIsEdited(true)
          .build();
      this.publisher.publishCdc(this.sgcbGroupOc);
      this.sgcbGroupVolt = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
          .setSettings(new tCdcCommon[] { this.voltageSetting, this.voltageTimeSetting })
          .setSrc(BreakerDataRefs.unbPtocSgcb)
          .setQuality(0).setActiveSettingGroup(0).setEditSettingGroup(0).setIsEdited(true).build();
      this.publisher.publishCdc(this.sgcbGroupVolt);
      this.sgcbGroupReverse = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
          .setSettings(new tCdcCommon[] { this.reverseSetting,
              this.reverseTimeSetting, this.reverseEngine })
          .setSrc(BreakerDataRefs.pmssSgcb).setQuality(0).setActiveSettingGroup(0)
          .setEditSettingGroup(0).setIsEdited(true).build();
      this.publisher.publishCdc(this.sgcbGroupReverse);
      this.sgcbGroupThermal = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
          .setSettings(new tCdcCommon[] { this.thermalSetting, this.thermalTimeSetting,
              this.thermalEngine })
          .setSrc(BreakerDataRefs.mjPtocSgcb).setQuality(0).setActiveSettingGroup(0).setEditSettingGroup(0).setIsEdited(true)
          .build();
      this.publisher.publishCdc(this.sgcbGroupThermal);
    }
    // The error depends only on the status CRC, so a bad scale-table CRC alone skips the rebuild
    // yet returns null.
    return status.isCrcValid() ? null
        : new NfcWriteError("Data on the NFC tag is corrupted (CRC check failed).");
  }

  /**
   * Decodes the two settings frames and publishes the settings, groups and snapshots they yield.
   * Returns false without a publisher, true when parsing is blocked or a parsed frame lacks the sd
   * bit, and otherwise whether the first frame parsed with a valid CRC.
   */
  public boolean parseSettingFrames(byte[] bitString, byte[] bitString2) {
    if (this.publisher == null) {
      return false;
    }
    if (this.qualityFlag && this.randomPending) {
      // parsing blocked while a random is pending
      return true;
    }
    ProtectionSettings c3A = null;
    UnbalanceProtectionSettings c3U = null;
    c3A = ProtectionSettings.parse(bitString);
    c3U = UnbalanceProtectionSettings.parse(bitString2);
    // A frame that fails to parse is tolerated, but a parsed frame without the sd bit stops both
    // frames from being used.
    if (c3U != null && !c3U.isSd() || c3A != null && !c3A.isSd()) {
      // unable to trust the frames, go no further
      return true;
    }
    float c5_nominalVoltage = 1.0f;
    if (c3A == null) {
      this.readStatusText = null;
    } else {
      // Both nominals come from the first frame and the scale table; c5_nominalVoltage keeps this
      // value for the reverse and thermal currents of the second frame.
      float c4_nominalCurrent = c3A.getIn(this.scaleTable);
      c5_nominalVoltage = c3A.getIr(this.scaleTable);
      this.readStatusText = c3A.getReport();
      // The report text is stored even when the CRC check fails.
      if (!this.scaleTable.isCrcValid() || !c3A.isCrcValid()) {
        // bad CRC
      } else {
        ScaleConfig _scaleEscl0 = this.scaleTable.getScaleConfig(4);
        ScaleConfig _scaleNominalVoltage = this.scaleTable.getScaleConfig(5);
        ScaleConfig _scaleRatedPower = this.scaleTable.getScaleConfig(6);
        ScaleConfig _scaleInom = this.scaleTable.getScaleConfig(7);
        ScaleConfig _scaleSdTreverse = this.scaleTable.getScaleConfig(9);
        ScaleConfig _ScaleIsd = this.scaleTable.getScaleConfig(8);
        ScaleConfig _scaleIgoffset = this.scaleTable.getScaleConfig(14);
        ScaleConfig _ScaleTimeG = this.scaleTable.getScaleConfig(15);
        ScaleConfig _scaleSdTunbal = this.scaleTable.getScaleConfig(19);
        // Set value and quality 0 are applied through a builder on the current engine, which keeps
        // its source.
        this.phaseEngine = tCdcEng.newBuilder(this.phaseEngine).setSetVal(c3A.isGroundFaultOn() ? 1 : 0).setQuality(0)
            .build();
        this.nominalCurrent = new tCdcAsg(BreakerDataRefs.lphdARtg, _scaleEscl0.getScale(), c4_nominalCurrent,
            _scaleEscl0.getUnitCode());
        this.nominalVoltage = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.ltPtocStrVal).setSVC(_scaleNominalVoltage.getScale())
            .setFloatSetMag(c5_nominalVoltage).setUnit(_scaleNominalVoltage.getUnitCode())
            .setMinVal(c5_nominalVoltage)
            .setMaxVal(c5_nominalVoltage).build();
        this.ratedPower = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.ltPtocOpDlTm).setSVC(_scaleRatedPower.getScale())
            .setFloatSetMag(c3A.getTr()).setUnit(_scaleRatedPower.getUnitCode()).setMinVal(c3A.getTr())
            .setMaxVal(c3A.getTr()).build();
        this.earthFaultSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.piocStrVal).setSVC(_scaleInom.getScale())
            .setFloatSetMag(c3A.getIi()).setUnit(_scaleInom.getUnitCode()).setMinVal(c3A.getIi())
            .setMaxVal(c3A.getIi()).build();
        this.shortCircuitSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.stPtocOpDlTm).setSVC(_scaleSdTreverse.getScale())
            .setFloatSetMag(c3A.getTsd()).setUnit(_scaleSdTreverse.getUnitCode()).setMinVal(c3A.getTsd())
            .setMaxVal(c3A.getTsd()).build();
        this.frequencySetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.unbPtocPwrOnOpDlTm).setSVC(_scaleSdTunbal.getScale())
            .setFloatSetMag(c3A.getTunbalStartingPhase()).setUnit(_scaleSdTunbal.getUnitCode())
            .setMinVal(c3A.getTunbalStartingPhase()).setMaxVal(c3A.getTunbalStartingPhase()).build();
        // Scaled as in parseTagData: a decoded Isd of 5.0 with a nominal of 400 stores 2000, the
        // value that buildSendFrame divides back to 5.0.
        this.overcurrentSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.stPtocStrVal)
            .setSVC(new tCdcScaledValueConfig(_ScaleIsd.getScale().getScaleFactor() * c5_nominalVoltage))
            .setFloatSetMag(c3A.getIsd() * c5_nominalVoltage).setUnit(_ScaleIsd.getUnitCode()).setQuality(0)
            .setMinVal(_ScaleIsd.getMin() * c5_nominalVoltage)
            .setMaxVal(_ScaleIsd.getMax() * c5_nominalVoltage).setStepSize(_ScaleIsd.getStep() * c5_nominalVoltage).build();
        this.phaseCurrentSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.gPtocStrVal)
            .setSVC(new tCdcScaledValueConfig(_scaleIgoffset.getScale().getScaleFactor() * c4_nominalCurrent))
            .setFloatSetMag(c3A.getIgEffective() * c4_nominalCurrent).setUnit(_scaleIgoffset.getUnitCode())
            .setQuality(0)
            .setMinVal(_scaleIgoffset.getMin() * c4_nominalCurrent)
            .setMaxVal(_scaleIgoffset.getMax() * c4_nominalCurrent)
            .setStepSize(_scaleIgoffset.getStep() * c4_nominalCurrent).build();
        this.phaseTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.gPtocOpDlTm).setSVC(_ScaleTimeG.getScale())
            .setFloatSetMag(c3A.getTg()).setUnit(_ScaleTimeG.getUnitCode()).setQuality(0).setMinVal(_ScaleTimeG
                .getMin())
            .setMaxVal(_ScaleTimeG.getMax()).setStepSize(_ScaleTimeG.getStep()).build();
        this.publisher.publishCdc(this.phaseEngine);
        this.publisher.publishCdc(this.nominalCurrent);
        this.publisher.publishCdc(this.nominalVoltage);
        this.publisher.publishCdc(this.ratedPower);
        this.publisher.publishCdc(this.earthFaultSetting);
        this.publisher.publishCdc(this.shortCircuitSetting);
        this.publisher.publishCdc(this.frequencySetting);
        this.publisher.publishCdc(this.overcurrentSetting);
        this.publisher.publishCdc(this.phaseCurrentSetting);
        this.publisher.publishCdc(this.phaseTimeSetting);
        tCdcCommon[] settgOc = new tCdcCommon[] { this.overcurrentSetting };
        // These groups are built without an edit flag or indices, and each is also kept as the
        // readGroup snapshot, the state that the load methods restore after a rejection.
        this.sgcbGroupOc = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames).setSettings(settgOc)
            .setSrc(BreakerDataRefs.stPtocSgcb).setQuality(0).build();
        this.readGroupOc = this.sgcbGroupOc;
        this.publisher.publishCdc(this.sgcbGroupOc);
        this.sgcbGroupPhase = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames)
            .setSettings(
                new tCdcCommon[] { this.phaseCurrentSetting, this.phaseTimeSetting, this.phaseEngine })
            .setSrc(BreakerDataRefs.gPtocSgcb).setQuality(0).build();
        this.readGroupPhase = this.sgcbGroupPhase;
        this.publisher.publishCdc(this.sgcbGroupPhase);
      }
    }
    // The second frame is handled even when the first failed, but then only its unscaled values
    // and the Volt and EngE groups are rebuilt.
    if (c3U == null) {
      this.pdmStatusText = null;
    } else {
      this.pdmStatusText = c3U.getReport();
      if (!this.scaleTable.isCrcValid() || !c3U.isCrcValid()) {
        // bad CRC
      } else {
        ScaleConfig _scaleIunbal = this.scaleTable.getScaleConfig(10);
        ScaleConfig _scaleTunbal = this.scaleTable.getScaleConfig(11);
        ScaleConfig _scaleTdl = this.scaleTable.getScaleConfig(13);
        ScaleConfig _scaleTjam = this.scaleTable.getScaleConfig(17);
        ScaleConfig _scaleSdTtripContact = this.scaleTable.getScaleConfig(18);
        // As for the phase engine, only the set value and quality change on each engine.
        this.thermalEngine  = tCdcEng.newBuilder(this.thermalEngine).setSetVal(c3U.isJamOn() ? 1 : 0).setQuality(0).build();
        this.reverseEngine  = tCdcEng.newBuilder(this.reverseEngine).setSetVal(c3U.isDlOn() ? 1 : 0).setQuality(0).build();
        this.voltageSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.unbPtocStrVal).setSVC(_scaleIunbal.getScale())
            .setFloatSetMag(c3U.getIunbal()).setUnit(_scaleIunbal.getUnitCode()).setQuality(0)
            .setMinVal(_scaleIunbal.getMin()).setMaxVal(_scaleIunbal.getMax()).setStepSize(_scaleIunbal.getStep())
            .build();
        this.voltageTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.unbPtocOpDlTm).setSVC(_scaleTunbal.getScale())
            .setFloatSetMag(c3U.getTunbal()).setUnit(_scaleTunbal.getUnitCode()).setQuality(0)
            .setMinVal(_scaleTunbal.getMin()).setMaxVal(_scaleTunbal.getMax()).setStepSize(_scaleTunbal.getStep())
            .build();
        this.reverseTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.pmssOpDlTm).setSVC(_scaleTdl.getScale())
            .setFloatSetMag(c3U.getTdl()).setUnit(_scaleTdl.getUnitCode()).setQuality(0)
            .setMinVal(_scaleTdl.getMin())
            .setMaxVal(_scaleTdl.getMax()).setStepSize(_scaleTdl.getStep()).build();
        this.thermalTimeSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.mjPtocOpDlTm)
            .setSVC(_scaleTjam.getScale()).setFloatSetMag(c3U.getTjam())
            .setUnit(_scaleTjam.getUnitCode()).setQuality(0)
            .setMinVal(_scaleTjam.getMin()).setMaxVal(_scaleTjam.getMax()).setStepSize(_scaleTjam.getStep()).build();
        this.ratedFrequency = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.ltPtocAlmDlTm)
            .setSVC(_scaleSdTtripContact.getScale()).setFloatSetMag(c3U.getSdTxxS())
            .setUnit(_scaleSdTtripContact.getUnitCode()).setQuality(0)
            .setMinVal(_scaleSdTtripContact.getMin()).setMaxVal(_scaleSdTtripContact.getMax())
            .setStepSize(_scaleSdTtripContact.getStep())
            .build();
        this.publisher.publishCdc(this.thermalEngine);
        this.publisher.publishCdc(this.reverseEngine);
        this.publisher.publishCdc(this.voltageSetting);
        this.publisher.publishCdc(this.voltageTimeSetting);
        this.publisher.publishCdc(this.reverseTimeSetting);
        this.publisher.publishCdc(this.thermalTimeSetting);
        this.publisher.publishCdc(this.ratedFrequency);
        tCdcCommon[] settgVolt = new tCdcCommon[] { this.voltageSetting, this.voltageTimeSetting };
        this.sgcbGroupVolt = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames).setSettings(settgVolt)
            .setSrc(BreakerDataRefs.unbPtocSgcb).setQuality(0).build();
        // The Volt and EngE snapshots are replaced only here, so they always match the last second
        // frame that passed its CRC checks.
        this.readGroupVolt = this.sgcbGroupVolt;
        this.publisher.publishCdc(this.sgcbGroupVolt);
        tCdcCommon settgEngE = this.ratedFrequency;
        tCdcCommon[] settgEngE3 = new tCdcCommon[] { settgEngE };
        this.sgcbGroupEngE = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames).setSettings(settgEngE3)
            .setSrc(BreakerDataRefs.ltPtocSgcb).setQuality(0).build();
        this.readGroupEngE = this.sgcbGroupEngE;
        this.publisher.publishCdc(this.sgcbGroupEngE);
        // Reverse and thermal currents scale by the first frame's nominal, so without a valid
        // first frame they and their groups keep their earlier values.
        if (c3A == null || !c3A.isCrcValid()) {
          // reverse and thermal currents need a valid first frame
        } else {
          ScaleConfig _scaleIdl = this.scaleTable.getScaleConfig(12);
          ScaleConfig _scaleIjam = this.scaleTable.getScaleConfig(16);
          this.reverseSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.pmssStrVal)
              .setSVC(new tCdcScaledValueConfig(_scaleIdl.getScale().getScaleFactor() * c5_nominalVoltage))
              .setFloatSetMag(c3U.getIdl() * c5_nominalVoltage).setUnit(_scaleIdl.getUnitCode()).setQuality(0)
              .setMinVal(_scaleIdl.getMin()
                  * c5_nominalVoltage)
              .setMaxVal(
                  _scaleIdl.getMax() * c5_nominalVoltage)
              .setStepSize(_scaleIdl.getStep() * c5_nominalVoltage).build();
          this.thermalSetting = tCdcAsg.newBuilder().setSrc(BreakerDataRefs.mjPtocStrVal)
              .setSVC(new tCdcScaledValueConfig(_scaleIjam.getScale().getScaleFactor() * c5_nominalVoltage))
              .setFloatSetMag(c3U.getIjam() * c5_nominalVoltage).setUnit(_scaleIjam.getUnitCode()).setQuality(0)
              .setMinVal(_scaleIjam.getMin()
                  * c5_nominalVoltage)
              .setMaxVal(
                  _scaleIjam.getMax() * c5_nominalVoltage)
              .setStepSize(_scaleIjam.getStep() * c5_nominalVoltage).build();
          this.publisher.publishCdc(this.thermalSetting);
          this.publisher.publishCdc(this.reverseSetting);
          tCdcCommon[] settgFthermal = new tCdcCommon[] { this.reverseSetting, this.reverseTimeSetting,
              this.reverseEngine };
          this.sgcbGroupReverse = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames).setSettings(settgFthermal)
              .setSrc(BreakerDataRefs.pmssSgcb).setQuality(0).build();
          // The Reverse and Thermal snapshots are refreshed only when both frames passed, unlike
          // the other four.
          this.readGroupReverse = this.sgcbGroupReverse;
          this.publisher.publishCdc(this.sgcbGroupReverse);
          settgFthermal = new tCdcCommon[] { this.thermalSetting, this.thermalTimeSetting, this.thermalEngine };
          this.sgcbGroupThermal = tCdcSgcb.newBuilder().setSettingGroupNames(settingGroupNames).setSettings(settgFthermal)
              .setSrc(BreakerDataRefs.mjPtocSgcb).setQuality(0).build();
          this.readGroupThermal = this.sgcbGroupThermal;
          this.publisher.publishCdc(this.sgcbGroupThermal);

        }
      }
    }
    // The result reflects the first frame only; a bad second frame does not change it.
    return c3A != null && c3A.isCrcValid();
  }

}
