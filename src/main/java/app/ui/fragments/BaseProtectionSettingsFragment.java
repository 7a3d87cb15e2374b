/*
 * Holds protection settings that arrive in setting-group messages, keeps each one in a typed field
 * and passes it to the chart view. dispatchSettings walks an sgcb's settings array and sorts each
 * entry by runtime type (tCdcAsg, tCdcEng or tCdcSps) and by a mode number. Along the way it calls
 * onCommonRead, which hands the setting's time to onTimeUpdated and then calls the subclass's
 * refreshSettings. Outgoing edits take the opposite path: publishEdited builds a new sgcb and
 * gives it to send, which either publishes it over bleLink or only raises pendingPublish. The
 * setting fields are shared state for subclasses; nothing in this class resets them, so each keeps
 * its last value between calls.
 */
package app.ui.fragments;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.ble.listeners.ConnectionProvider;

import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.lanrotec.ui.views.ProtectionChartView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.protectiontransactions.CommandSender;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * Base fragment for protection settings
 */
public abstract class BaseProtectionSettingsFragment extends BaseScreenFragment implements CommandSender {

    /**
     * Must be set before dispatchSettings runs, because every matched setting and the final
     * refreshThrottled call go to it without a null check.
     */
    public ProtectionChartView protectionView;
    public ConnectionProvider connectionProvider;
    /**
     * The four gptoc1 fields are filled only by mode 1 of dispatchSettings: the two tCdcAsg ones
     * from asg entries and gptoc1Crv and gptoc1Mod from eng entries.
     */
    public tCdcAsg gptoc1StrVal;
    public tCdcAsg gptoc1OpDiTm;
    public tCdcEng gptoc1Crv;
    public tCdcEng gptoc1Mod;
    public tCdcAsg auxSetting1;
    public tCdcAsg auxSetting2;
    public tCdcAsg auxSetting3;
    /**
     * The efPtoc2 fields are filled only in mode 6 and the gfPtoc2 fields below only in mode 5.
     */
    public tCdcEng efPtoc2Mod;
    public tCdcAsg efPtoc2StrVal;
    public tCdcAsg efPtoc2OpDlTm;
    public tCdcEng gfPtoc2Mod;
    public tCdcAsg gfPtoc2StrVal;
    public tCdcAsg gfPtoc2OpDlTm;
    public tCdcEng ltPtoc1Crv;
    public tCdcSgcb auxGroup1;
    public tCdcSps auxTripSetting1;
    public tCdcSps auxTripSetting2;
    public tCdcSps auxTripSetting3;
    public tCdcSgcb auxGroup2;
    public tCdcSps auxTripSetting4;
    public tCdcSps auxTripSetting5;
    public tCdcSps auxTripSetting6;
    public tCdcSgcb auxGroup3;
    public tCdcSps auxTripSetting7;
    public tCdcSps auxTripSetting8;
    public tCdcSps auxTripSetting9;
    public tCdcSgcb auxGroup4;
    public tCdcSps auxTripSetting10;
    public tCdcSps auxTripSetting11;
    public tCdcSps auxTripSetting12;
    /**
     * While null, send does not publish and only raises pendingPublish.
     */
    public CommunicationLayer bleLink = null;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public boolean timeChanged = false;
    public tCdcTime currentTime = null;
    public Boolean coefficientMode = false;
    /**
     * Set by send when no link exists. Nothing in this class clears it, so it stays true even
     * after a later send publishes.
     */
    public boolean pendingPublish;
    // LT Group ePDM
    public tCdcAsg ltPtoc1StrVal;
    /**
     * Filled by mode 0 of dispatchSettings, together with the ST and pioc1 fields below.
     * ltPtoc1Crv is not assigned anywhere in that method.
     */
    public tCdcAsg ltPtoc1OpDlTm;
    // ST Group ePDM
    public tCdcAsg stPtoc1StrVal;
    public tCdcAsg stPtoc1OpDlTm;
    public tCdcEng stPtoc1Crv;
    // Voltage Protection Group ePDM
    public tCdcSps vMinPtuv1TripAct;
    /**
     * Filled only by mode 3. The start values and delays come from tCdcAsg entries, the two modes
     * from tCdcEng entries and the trip actions from tCdcSps entries.
     */
    public tCdcSps vMaxPtov1TripAct;
    public tCdcAsg vMinPtuv1StrVal;
    public tCdcAsg vMaxPtov1StrVal;
    public tCdcEng vMinPtuv1Mod;
    public tCdcEng vMaxPtov1Mod;
    public tCdcAsg vMinPtuv1OpDlTm;
    public tCdcAsg vMaxPtov1OpDlTm;
    // SP Group ePDM
    public tCdcSps vMaxPtuv1TripAct;
    /**
     * Filled only by mode 4, split across the three entry types in the same way as the mode 3
     * fields above.
     */
    public tCdcSps vMinPtov1TripAct;
    public tCdcAsg vMaxPtuv1StrVal;
    public tCdcAsg vMinPtov1StrVal;
    public tCdcEng vMaxPtuv1Mod;
    public tCdcEng vMinPtov1Mod;
    public tCdcAsg vMaxPtuv1OpDlTm;
    public tCdcAsg vMinPtov1OpDlTm;
    // PioC ePDM
    public tCdcAsg pioc1StrVal;
    /**
     * Filled by mode 0. The start value comes from a tCdcAsg entry, and the delay behaviour and
     * mode come from tCdcEng entries.
     */
    public tCdcEng pioc1OpDlBeh;
    public tCdcEng pioc1Mod;
    public int tabIndex = 0;
    public int curveType;
    /**
     * The ptuf1 and ptof1 fields are filled only by mode 7. They match by equality of getSrc()
     * with BreakerDataRefs constants rather than through CdcSourceFilters.
     */
    public tCdcSps ptuf1TripAct;
    public tCdcSps ptof1TripAct;
    public tCdcEng ptuf1Mod;
    public tCdcEng ptof1Mod;
    public tCdcAsg ptuf1StrVal;
    public tCdcAsg ptuf1OpDlTm;
    public tCdcAsg ptof1StrVal;
    public tCdcAsg ptof1OpDlTm;
    /**
     * Filled only by mode 8, matched by src equality like the mode 7 fields.
     */
    public tCdcSps fwdPtocTripAct;
    public tCdcSps rvPtocTripAct;
    public tCdcEng fwdPtocMod;
    public tCdcEng rvPtocMod;
    public tCdcAsg fwdPtocStrVal;
    public tCdcAsg fwdPtocOpDlTm;
    public tCdcAsg rvPtocStrVal;
    public tCdcAsg rvPtocOpDlTm;

    /**
     * Without a link, the sgcb is not kept. Only pendingPublish records that a publish was asked
     * for.
     */
    @Override
    public void send(tCdcSgcb sgcb) {
        // bleLink is checked on every call, so once a link is assigned the next send publishes. An
        // sgcb sent while the link was null is not kept and is never resent.
        if (bleLink != null) {
            bleLink.publishCdc(sgcb);
        } else {
            pendingPublish = true;
        }
    }

    /**
     * Called from onCommonRead, onCommonsRead and the end of dispatchSettings. For an unedited
     * sgcb holding three non-null tCdcAsg entries it runs four times: once per entry and once at
     * the end.
     */
    public abstract void refreshSettings();

    /**
     * Stores the value as given, with no range check.
     */
    public void setCurveType(int group) {
        this.curveType = group;
    }

    /**
     * Returns bitmap of current protection curve
     */
    public Bitmap captureCurve() {
        // Returns null if getCurveBitmap returns null or throws. Any exception is swallowed,
        // including one from a null protectionView, so callers must handle null.
        Bitmap bitmap = null;

        try {
            bitmap = protectionView.getCurveBitmap();
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Empty hook that subclasses may override; here it does nothing.
     */
    public void onTabSelected(int tab2) {
    }

    /**
     * Empty hook that subclasses may override; here it does nothing.
     */
    public void onNoSettings() {
    }

    /**
     * Arguments are forwarded by position to getByFields.
     */
    public tCdcCommon readCommon(String ld, String ln, String lnClass, int lnInst, String attr) {
        // Looks the value up in the shared CommonCache singleton, so it returns whatever other
        // code has stored there.
        return CommonCache.getInstance().getByFields(ld, ln, lnClass, lnInst, attr);
    }

    /**
     * lnClass is the second parameter here but the third in readCommon. Arguments are forwarded by
     * position to getByFieldsAndGroup, so callers must follow this order.
     */
    public tCdcCommon readCommonTimed(String ld, String lnClass, String ln, int lnInst, String attr,
                                      int timeFilter2) {
        // timeFilter2 is passed through unchanged as the sixth argument.
        return CommonCache.getInstance().getByFieldsAndGroup(ld, lnClass, ln, lnInst, attr, timeFilter2);
    }

    /**
     * A null setting is ignored. Otherwise the time update and a full refreshSettings run once per
     * call.
     */
    public void onCommonRead(tCdcCommon common) {
        // A non-null setting whose getTime() is null still reaches onTimeUpdated, and the subclass
        // must cope with that.
        if (common != null) {
            // onTimeUpdated runs before refreshSettings, so a subclass that stores the time there
            // already has it when refreshSettings runs.
            onTimeUpdated(common.getTime());
            refreshSettings();
        }
    }

    /**
     * Receives getTime() from every non-null setting passed to onCommonRead, and from every
     * non-null entry passed to onCommonsRead.
     */
    public abstract void onTimeUpdated(tCdcTime time);

    /**
     * Stores each matching setting of the given mode in its field and pushes it to protectionView.
     * Mode 0 covers lt/st/pioc1, 1 covers gptoc1, 3 covers vMinPtuv1/vMaxPtov1, 4 covers
     * vMaxPtuv1/vMinPtov1, 5 covers gfPtoc2, 6 covers efPtoc2, 7 covers ptuf/ptof and 8 covers
     * fwd/rv. Any other mode stores nothing. For an edited sgcb nothing is stored and only the
     * curve refresh at the end runs.
     */
    public void dispatchSettings(tCdcSgcb sgcb, int mode) {
        // sgcb and its settings array must be non-null. A null entry passes through onCommonRead
        // without effect and fails every instanceof check.
        for (int i = 0; i < sgcb.getSettings().length; i++) {
            // The array is fetched through getSettings on every loop test and every index, so the
            // loop follows whatever that getter returns each time.
            tCdcCommon setting = sgcb.getSettings()[i];

            // This runs before the field for this setting is assigned below. refreshSettings
            // therefore still sees the previous value of the current setting.
            if (!sgcb.isEdited()) {
                // This runs for every unedited setting whether or not the mode handles it. In mode
                // 2 or an unknown mode, refreshSettings therefore still runs once per non-null
                // setting, even though no field changes.
                onCommonRead(setting);
            }

            // Entries are sorted by runtime type first and by mode second. Within a mode the first
            // matching filter wins, so a setting that matches two filters fills only the earlier
            // field.
            if (setting instanceof tCdcAsg) {
                tCdcAsg asgSetting = (tCdcAsg) setting;

                // Every check on isEdited below repeats the one already made, so an edited sgcb
                // never reaches any assignment.
                if (mode == 1) {

                    if (!sgcb.isEdited()) {
                        // Example: in mode 1, a tCdcAsg that passes matchesGPtocStrVal is stored
                        // in gptoc1StrVal and drawn. One that matches neither filter is left
                        // alone, but it has already gone through onCommonRead above.
                        if (CdcSourceFilters.matchesGPtocStrVal(asgSetting)) {
                            gptoc1StrVal = asgSetting;
                            protectionView.setGPTOC1StrVal(asgSetting);
                        } else if (CdcSourceFilters.isGptoc1OpDlTm(asgSetting)) {
                            gptoc1OpDiTm = asgSetting;
                            protectionView.setGPTOC1OpDITm(asgSetting);
                        }
                    }
                } else if (mode == 5) {
                    if (!sgcb.isEdited()) {
                        // Which field receives the value is decided by this pairing of filter and
                        // field, whatever the filter's name suggests.
                        if (CdcSourceFilters.isCurrentSettingB(asgSetting)) {
                            gfPtoc2StrVal = asgSetting;
                            protectionView.setgfPTOC2StrVal(asgSetting);
                        } else if (CdcSourceFilters.isGfPtoc2OpDlTm(asgSetting)) {
                            gfPtoc2OpDlTm = asgSetting;
                            protectionView.setgfPTOC2OpDlTm(asgSetting);
                        }
                    }
                } else if (mode == 6) {
                    if (!sgcb.isEdited()) {
                        if (CdcSourceFilters.isAmpSettingY(asgSetting)) {
                            efPtoc2StrVal = asgSetting;
                            protectionView.setefPTOC2StrVal(asgSetting);
                        } else if (CdcSourceFilters.matchesEfPtoc2OpDlTm(asgSetting)) {
                            efPtoc2OpDlTm = asgSetting;
                            protectionView.setefPTOC2OpDlTm(asgSetting);
                        }
                    }
                } else if (mode == 0) {
                    if (!sgcb.isEdited()) {
                        // Mode 0 tries five filters in a fixed order: LT start, LT delay, ST
                        // start, ST delay, then pioc1 start. Only the first match is stored.
                        if (CdcSourceFilters.matchesLtPtocStrVal(asgSetting)) {
                            ltPtoc1StrVal = asgSetting;
                            protectionView.setLtPTOC1StrVal(asgSetting);
                        } else if (CdcSourceFilters.matchesLtPtocOpDlTm(asgSetting)) {
                            ltPtoc1OpDlTm = asgSetting;
                            protectionView.setLtPTOC1OpDlTm(asgSetting);
                        } else if (CdcSourceFilters.matchesStPtocStrVal(asgSetting)) {
                            stPtoc1StrVal = asgSetting;
                            protectionView.setStPTOC1StrVal(asgSetting);
                        } else if (CdcSourceFilters.isStPtoc1OpDlTm(asgSetting)) {
                            stPtoc1OpDlTm = asgSetting;
                            protectionView.setStPTOC1OpDlTm(asgSetting);
                        } else if (CdcSourceFilters.matchesPiocStrVal(asgSetting)) {
                            pioc1StrVal = asgSetting;
                            protectionView.setPIOC1StrVal(asgSetting);
                        }
                    }
                } else if (mode == 3) {
                    if (!sgcb.isEdited()) {
                        if (CdcSourceFilters.matchesVMinPtuvStrVal(asgSetting)) {
                            vMinPtuv1StrVal = asgSetting;
                            protectionView.setvMinPtuv1StrVal(asgSetting);
                        } else if (CdcSourceFilters.matchesVMinPtuvOpDlTm(asgSetting)) {
                            vMinPtuv1OpDlTm = asgSetting;
                            protectionView.setvMinPtuv1OpDlTm(asgSetting);
                        } else if (CdcSourceFilters.matchesVMaxPtovStrVal(asgSetting)) {
                            vMaxPtov1StrVal = asgSetting;
                            protectionView.setvMaxPtov1StrVal(asgSetting);
                        } else if (CdcSourceFilters.matchesVMaxPtovOpDlTm(asgSetting)) {
                            vMaxPtov1OpDlTm = asgSetting;
                            protectionView.setvMaxPtov1OpDlTm(asgSetting);
                        }
                    }
                } else if (mode == 4) {
                    if (!sgcb.isEdited()) {
                        if (CdcSourceFilters.matchesVMaxPtuvStrVal(asgSetting)) {
                            if (!sgcb.isEdited()) {
                                vMaxPtuv1StrVal = asgSetting;
                                protectionView.setvMaxPtuv1StrVal(asgSetting);
                            }
                        } else if (CdcSourceFilters.matchesVMaxPtuvOpDlTm(asgSetting)) {
                            if (!sgcb.isEdited()) {
                                vMaxPtuv1OpDlTm = asgSetting;
                                protectionView.setvMaxPtuv1OpDlTm(asgSetting);
                            }
                        } else if (CdcSourceFilters.matchesVMinPtovStrVal(asgSetting)) {
                            if (!sgcb.isEdited()) {
                                vMinPtov1StrVal = asgSetting;
                                protectionView.setvMinPtov1StrVal(asgSetting);
                            }
                        } else if (CdcSourceFilters.matchesVMinPtovOpDlTm(asgSetting)) {
                            if (!sgcb.isEdited()) {
                                vMinPtov1OpDlTm = asgSetting;
                                protectionView.setvMinPtov1OpDlTm(asgSetting);
                            }
                        }
                    }
                } else if (mode == 7) {
                    if (!sgcb.isEdited()) {

                        // Modes 7 and 8 match by comparing getSrc() with BreakerDataRefs instead
                        // of using CdcSourceFilters. A null src throws here.
                        if (asgSetting.getSrc().equals(BreakerDataRefs.ptufStrVal)) {
                            ptuf1StrVal = asgSetting;
                            protectionView.setPTUF1StrVal(asgSetting);
                        } else if (asgSetting.getSrc().equals(BreakerDataRefs.ptufOpDlTm)) {
                            ptuf1OpDlTm = asgSetting;
                            protectionView.setPTUF1OpDlTm(asgSetting);
                        } else if (asgSetting.getSrc().equals(BreakerDataRefs.ptofStrVal)) {
                            ptof1StrVal = asgSetting;
                            protectionView.setPTOF1StrVal(asgSetting);
                        } else if (asgSetting.getSrc().equals(BreakerDataRefs.ptofOpDlTm)) {
                            ptof1OpDlTm = asgSetting;
                            protectionView.setPTOF1OpDlTm(asgSetting);
                        }
                    }
                } else if (mode == 8) {
                    if (!sgcb.isEdited()) {

                        if (asgSetting.getSrc().equals(BreakerDataRefs.fwdPtocStrVal)) {
                            fwdPtocStrVal = asgSetting;
                            protectionView.setFwdPtocStrVal(asgSetting);
                        } else if (asgSetting.getSrc().equals(BreakerDataRefs.fwdPtocOpDlTm)) {
                            fwdPtocOpDlTm = asgSetting;
                            protectionView.setFwdPtocOpDlTm(asgSetting);
                        } else if (asgSetting.getSrc().equals(BreakerDataRefs.rvPtocStrVal)) {
                            rvPtocStrVal = asgSetting;
                            protectionView.setRvPtocStrVal(asgSetting);
                        } else if (asgSetting.getSrc().equals(BreakerDataRefs.rvPtocOpDlTm)) {
                            rvPtocOpDlTm = asgSetting;
                            protectionView.setRvPtocOpDlTm(asgSetting);
                        }
                    }
                }
            } else if (setting instanceof tCdcEng) {
                // Same scheme as the tCdcAsg branch, but for the curve, mode and behaviour
                // settings. Modes with no eng case, such as mode 2, ignore these entries.
                tCdcEng engSetting = (tCdcEng) setting;

                if (mode == 1) {
                    if (!sgcb.isEdited()) {
                        if (CdcSourceFilters.matchesGPtocCrv(engSetting)) {
                            gptoc1Crv = engSetting;
                            protectionView.setmGPTOC1Crv(engSetting);
                        } else if (CdcSourceFilters.matchesGPtocMod(engSetting)) {
                            gptoc1Mod = engSetting;
                            protectionView.setGPTOC1Mod(engSetting);
                        }
                    }
                } else if (mode == 5) {
                    // Here the source is tested before isEdited. The outcome is the same as in the
                    // other modes.
                    if (CdcSourceFilters.matchesGPtoc2Mod(engSetting)) {
                        if (!sgcb.isEdited()) {
                            gfPtoc2Mod = engSetting;
                            protectionView.setgfPTOC2Mod(engSetting);
                        }
                    }
                } else if (mode == 6) {
                    if (CdcSourceFilters.isEfPtoc2Mod(engSetting)) {
                        if (!sgcb.isEdited()) {
                            efPtoc2Mod = engSetting;
                            protectionView.setefPTOC2Mod(engSetting);
                        }
                    }
                } else if (mode == 0) {
                    if (!sgcb.isEdited()) {
                        // Mode 0 fills only stPtoc1Crv, pioc1OpDlBeh and pioc1Mod from eng
                        // entries. No LT curve is taken from the sgcb here.
                        if (CdcSourceFilters.matchesStPtocCrv(engSetting)) {
                            stPtoc1Crv = engSetting;
                            protectionView.setStPTOC1Crv(engSetting);
                        } else if (CdcSourceFilters.matchesPiocOpDlBeh(engSetting)) {
                            pioc1OpDlBeh = engSetting;
                            protectionView.setPIOC1OpDlBeh(engSetting);
                        } else if (CdcSourceFilters.matchesPiocMod(engSetting)) {
                            pioc1Mod = engSetting;
                            protectionView.setPIOC1Mod(engSetting);
                        }
                    }
                } else if (mode == 3) {
                    if (!sgcb.isEdited()) {
                        if (CdcSourceFilters.matchesVMinPtuvMod(engSetting)) {
                            vMinPtuv1Mod = engSetting;
                            protectionView.setvMinPtuv1Mod(engSetting);
                        } else if (CdcSourceFilters.matchesVMaxPtovMod(engSetting)) {
                            vMaxPtov1Mod = engSetting;
                            protectionView.setvMaxPtov1Mod(engSetting);
                        }
                    }
                } else if (mode == 4) {
                    if (!sgcb.isEdited()) {
                        if (CdcSourceFilters.matchesVMaxPtuvMod(engSetting)) {
                            vMaxPtuv1Mod = engSetting;
                            protectionView.setvMaxPtuv1Mod(engSetting);
                        } else if (CdcSourceFilters.matchesVMinPtovMod(engSetting)) {
                            vMinPtov1Mod = engSetting;
                            protectionView.setvMinPtov1Mod(engSetting);
                        }
                    }
                } else if (mode == 7) {
                    if (!sgcb.isEdited()) {
                        // Src equality here needs getSrc() to be non-null, as in the tCdcAsg
                        // branch of modes 7 and 8.
                        if (engSetting.getSrc().equals(BreakerDataRefs.ptufMod)) {
                            ptuf1Mod = engSetting;
                            protectionView.setPTUF1Mod(engSetting);
                        } else if (engSetting.getSrc().equals(BreakerDataRefs.ptofMod)) {
                            ptof1Mod = engSetting;
                            protectionView.setPTOF1Mod(engSetting);
                        }
                    }
                } else if (mode == 8) {
                    if (!sgcb.isEdited()) {
                        if (engSetting.getSrc().equals(BreakerDataRefs.fwdPtocMod)) {
                            fwdPtocMod = engSetting;
                            protectionView.setFwdPtocMod(engSetting);
                        } else if (engSetting.getSrc().equals(BreakerDataRefs.rvPtocMod)) {
                            rvPtocMod = engSetting;
                            protectionView.setRvPtocMod(engSetting);
                        }
                    }
                }
            } else if (setting instanceof tCdcSps) {
                // Trip actions are handled only in modes 3, 4, 7 and 8. An unmatched one hits
                // continue and skips the second onCommonRead below.
                tCdcSps spsSetting = (tCdcSps) setting;
                // Unlike the other two branches, isEdited is checked before the mode here. Either
                // way, an edited sgcb skips all handling.
                if (!sgcb.isEdited()) {
                    if (mode == 3) {
                        // Example: in mode 3, a tCdcSps that passes matchesVMinPtuvTripAct is
                        // stored, drawn and then passed to onCommonRead a second time, so
                        // refreshSettings runs twice for it in one pass.
                        if (CdcSourceFilters.matchesVMinPtuvTripAct(spsSetting)) {
                            vMinPtuv1TripAct = spsSetting;
                            protectionView.setvMinPtuv1TripAct(spsSetting);
                        } else if (CdcSourceFilters.matchesVMaxPtovTripAct(spsSetting)) {
                            vMaxPtov1TripAct = spsSetting;
                            protectionView.setvMaxPtov1TripAct(spsSetting);
                        } else {
                            continue;
                        }
                    } else if (mode == 4) {
                        if (CdcSourceFilters.matchesVMaxPtuvTripAct(spsSetting)) {
                            vMaxPtuv1TripAct = spsSetting;
                            protectionView.setvMaxPtuv1TripAct(spsSetting);
                        } else if (CdcSourceFilters.matchesVMinPtovTripAct(spsSetting)) {
                            vMinPtov1TripAct = spsSetting;
                            protectionView.setvMinPtov1TripAct(spsSetting);
                        } else {
                            continue;
                        }
                    } else if (mode == 7) {
                        if (spsSetting.getSrc().equals(BreakerDataRefs.ptufTripAct)) {
                            ptuf1TripAct = spsSetting;
                            protectionView.setPTUF1TripAct(spsSetting);
                        } else if (spsSetting.getSrc().equals(BreakerDataRefs.ptofTripAct)) {
                            ptof1TripAct = spsSetting;
                            protectionView.setPTOF1TripAct(spsSetting);
                        } else {
                            continue;
                        }
                    } else if (mode == 8) {
                        if (spsSetting.getSrc().equals(BreakerDataRefs.fwdPtocTripAct)) {
                            fwdPtocTripAct = spsSetting;
                            protectionView.setFwdPtocTripAct(spsSetting);
                        } else if (spsSetting.getSrc().equals(BreakerDataRefs.rvPtocTripAct)) {
                            rvPtocTripAct = spsSetting;
                            protectionView.setRvPtocTripAct(spsSetting);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // Only a matched trip action is read again here
                    onCommonRead(spsSetting);
                }
            }
        }

        // This final refresh is skipped for an edited sgcb as well, so such an sgcb never triggers
        // refreshSettings anywhere in this method.
        if (!sgcb.isEdited()) {
            refreshSettings();
        }

        // Runs once after the loop, even when nothing matched or the sgcb was edited.
        protectionView.refreshThrottled();
    }

    /**
     * Null entries are skipped. refreshSettings runs once even for an empty array, and a null
     * array throws.
     */
    public void onCommonsRead(tCdcCommon[] settings) {
        // Unlike dispatchSettings, only onTimeUpdated runs per entry. Five non-null entries give
        // five time updates but a single refreshSettings call.
        for (tCdcCommon setting : settings) {
            if (setting != null) {
                onTimeUpdated(setting.getTime());
            }
        }

        refreshSettings();
    }

    /**
     * Builds a new sgcb addressed back to the sender of originalSgcb. Group names, time and active
     * group are copied, and the edit group is replaced by groupIndex. The message goes through
     * send, so without a link it is not published.
     */
    public void publishEdited(tCdcCommon[] settings, tCdcSgcb originalSgcb, int groupIndex, boolean isEdited) {
        // A fresh builder is created on each call, so no fields carry over between publishes.
        tCdcSgcb.Builder sgcb = tCdcSgcb.newBuilder();
        // originalSgcb must be non-null, since four of its getters feed the builder. The given
        // settings array replaces the original's settings as a whole and is not merged with them.
        sgcb.setSrc(PhoneProtocolConstants.PROT_SET)
                .setDst(originalSgcb.getSrc())
                .setSettings(settings)
                .setSettingGroupNames(originalSgcb.getSettingGroupNames())
                .setTime(originalSgcb.getTime())
                .setActiveSettingGroup(originalSgcb.getActiveSettingGroup())
                .setEditSettingGroup(groupIndex)
                .setIsEdited(isEdited);
        // The message goes through send rather than straight to bleLink. With no link, only
        // pendingPublish is raised and this built message is dropped.
        send(sgcb.build());
    }
}
