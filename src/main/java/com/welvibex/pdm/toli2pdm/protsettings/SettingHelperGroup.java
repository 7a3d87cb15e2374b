/*
 * Gathers the SettingHelpers of one setting group together with its label, label mask and group
 * reference. Bus CDCs enter through handleCdc: each helper may accept the CDC into its published
 * snapshot, and the accepting helper's published record is then offered to every other helper,
 * which is published if it changes. TSU records enter through applyRecords and leave through
 * getRecords; getCdcs supplies the array for the group CDC. handleCdc calls the publisher without
 * a null check, so setPublisher has to run first.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcSgcb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class SettingHelperGroup {

    private iPdmPublisher publisher;
    private int label;
    private int labelMask;
    private tCdcORef ref;
    private ArrayList<SettingHelper> helpers;
    private boolean needsPublish;
    /**
     * Only read and written through isEdited and setEdited.
     */
    private boolean edited = false;

    public SettingHelperGroup(int label, int labelMask, tCdcORef ref) {
        super();
        this.label = label;
        this.labelMask = labelMask;
        this.ref = ref;
        this.helpers = new ArrayList<>();

        reset();
    }

    public final boolean handleCdc(tCdcCommon cdc) {
        // Group CDCs are ignored, and the result is always false.
        if (!(cdc instanceof tCdcSgcb)) {
            for (SettingHelper head : helpers) {
                if (head.accept(cdc, false)) {
                    boolean isLocal = false;
                    // check other helpers for more changes
                    for (SettingHelper tail : helpers) {
                        if (head != tail) {
                            // take changes and propagate
                            if (tail.takeSnapshot(head.getRecord(isLocal), isLocal)) {
                                publisher.publishCdc(tail.getCdc(isLocal));
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void addSetting(tCdcCommon setting, int label, boolean localOnly) {
        if (setting != null) {
            addHelper(new SettingHelper(setting, label, localOnly));
        }
    }

    public final void addHelper(SettingHelper helper) {
        helpers.add(helper);
    }

    public final tCdcCommon[] getCdcs(boolean isEdited) {
        // Two passes size the array exactly; its order follows the helper list.
        int size = 0;
        for (SettingHelper helper : helpers) {
            if ((helper.getCdc(isEdited)) != null) {
                size++;
            }
        }

        tCdcCommon[] settings = new tCdcCommon[size];
        int idx = 0;
        for (SettingHelper helper : helpers) {
            if ((helper.getCdc(isEdited)) != null) {
                settings[idx] = helper.getCdc(isEdited);
                idx++;
            }
        }

        return settings;
    }

    public final List<SettingHelper> findHelpers(tCdcFilter filter) {
        List<SettingHelper> helperList = new ArrayList<>();
        for (SettingHelper helper : helpers) {
            if (filter.DoWeKeep(helper.getPdmType(), helper.getSrc(), null)) {
                helperList.add(helper);
            }
        }
        return helperList;
    }

    public final int getLabelMask() {
        return labelMask;
    }

    public final int getLabel() {
        return label;
    }

    /**
     * Records are keyed by label, so a duplicate label keeps the last helper's record, and the
     * output order follows HashMap iteration. A terminator record is always appended last, so an
     * empty group returns just that one element.
     */
    public final InfoElement[] getRecords(boolean isEdited) {
        Map<Number, InfoElement> records = new HashMap<>();
        // fill
        for (SettingHelper setting : helpers) {
            if (setting.getCdc(isEdited) != null) {
                records.put(setting.getLabel(), setting.getRecord(isEdited));
                // add timestamp if valid
                long timeMSE = setting.getTimestamp();
                if (!isEdited && timeMSE != 0) {
                    // The timestamp record label ORs fixed bits with the length code shifted left
                    // by 8; a length code of 3 gives 0x8342.
                    int oorLabel = 0x00008000 | 0x40 | 2 | (InfoElement.extractLengthCode(setting.getLabel()) << 8);
                    records.put(oorLabel, new InfoElement(oorLabel, timeMSE));
                }
            }
        }

        // terminating record without value
        InfoElement[] infoDrus = new InfoElement[records.size() + 1];
        int idx = 0;
        for (InfoElement element : records.values()) {
            infoDrus[idx] = element;
            idx++;
        }

        infoDrus[idx] = new InfoElement(0x0a020000, null);

        return infoDrus;
    }

    public final tCdcORef getRef() {
        return ref;
    }

    public boolean isEdited() {
        return edited;
    }

    public final boolean isPublishNeeded() {
        return needsPublish;
    }

    public final void updatePublishNeeded() {
        this.needsPublish = false;
        if (null != publisher) {
            for (SettingHelper aHelper : helpers) {
                // The loop stops at the first helper that needs publishing, and the group
                // reference can still set the flag afterwards.
                this.needsPublish = publisher.DoINeedToPublish(aHelper.getPdmType(), aHelper.getSrc(), null);
                if (this.needsPublish) {
                    break;
                }
            }
            if (null != getRef()) {
                this.needsPublish |= publisher.DoINeedToPublish(ePdmType.tCdcSgcb, getRef(), null);
            }
        }
    }

    public final void reset() {
        this.needsPublish = false;
    }

    public final void resetHelpers(boolean isEdited) {
        for (SettingHelper helper : helpers) {
            helper.clear(isEdited);
        }
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public final void setPublisher(iPdmPublisher publisher) {
        this.publisher = publisher;
    }

    public final boolean applyRecords(InfoElement[] infos, int label, int labelMask, boolean isEditedSession) {

        // A label mismatch leaves the group untouched and returns false; the labelMask argument is
        // not used.
        boolean rightGroup = this.label == label;

        if (rightGroup) {

            // Clearing first makes every old record null, so each matching record counts as a
            // change.
            resetHelpers(isEditedSession);
            // notify the helpers of the new settings
            ArrayList<tCdcCommon> settingsToUpdate = new ArrayList<>();
            HashSet<SettingHelper> changedHelpers = new HashSet<>();

            // Every record is offered to every helper, and each helper keeps only the records that
            // match its label.
            for (InfoElement setting : infos) {
                for (SettingHelper helper : helpers) {
                    if (helper.takeSnapshot(setting, isEditedSession)) {
                        if (helper.getCdc(isEditedSession) != null) {
                            // The set keeps a helper hit by several records from being published
                            // twice.
                            changedHelpers.add(helper);
                        }
                    }
                }
            }

            // Update changedHelpers but don't publish settings if this is an edited
            // session
            for (SettingHelper helper : changedHelpers) {
                settingsToUpdate.add(helper.getCdc(isEditedSession));
            }

            // Edited sessions only store their records; only published sessions are sent out, with
            // configuration revision 0.
            if (isEditedSession != true && publisher != null) {
                for (tCdcCommon aSetting : settingsToUpdate) {
                    publisher.publishCdc(aSetting, 0);
                }
            }
        }

        return rightGroup;
    }
}
