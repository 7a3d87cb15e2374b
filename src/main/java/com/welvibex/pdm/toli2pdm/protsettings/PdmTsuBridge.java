/*
 * Connects the PDM bus to TSU setting-group sessions. Bus CDCs enter through TakeNewCdc. LPHD ARtg
 * analogue settings update the shared SetMagnitude, other settings go to every SettingHelperGroup,
 * and single-point controls on the session reference open or close a session. The TSU side reads
 * and writes group records through loadRecords and storeRecords. Activation callbacks from the
 * SettingGroupSource publish the edited snapshots as a setting-group CDC and then clear them. Most
 * session methods dereference sessionHolder without a null check, so setSource has to run before
 * session traffic.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges PDM bus settings and TSU record sessions. It holds one SettingHelperGroup per group label,
 * mirrors published settings into them, and turns session open/close commands into group
 * activation.
 */
public class PdmTsuBridge implements RecordStore, iPdmReader, ProtectionListener {

    /**
     * Together with the ARtg name check in TakeNewCdc, this filter picks out the one LPHD analogue
     * setting that feeds SetMagnitude instead of the groups.
     */
    private static tCdcFilter lphdFilter = new tCdcFilter(null, null, "LPHD", 1, null, ePdmType.tCdcAsg, true);

    private iPdm2TsuStub tsuStub;
    private iPdmPublisher publisher;
    /**
     * Keyed by group label; the constructor replaces this map with the groups from
     * SettingGroupController.createGroups.
     */
    private Map<Number, SettingHelperGroup> groups = new HashMap<>();
    /**
     * Compared with equalsIgnoreLdName, so a session command on this address is recognised under
     * any logical device name.
     */
    private static tCdcORef breakerSessionRef = new tCdcORef("/Breaker/SGCB1.ULSession");
    private SettingGroupSource sessionHolder = null;
    /**
     * The session status instance this bridge published last; when the bus echoes that same
     * instance back, TakeNewCdc treats it as an ordinary setting rather than a session command.
     */
    private tCdcCommon lastPublished = null;

    public PdmTsuBridge() {
        // The groups must exist before the default settings below are fed through TakeNewCdc,
        // because that call fans them out to the groups.
        groups = SettingGroupController.createGroups();

        /*
         * This following code describe the mapping between TSU settings and PDM settings
         */
        int[] subSetOfStVal0 = new int[]{2, 3};

        tCdcSgcb sgcb = tCdcSgcb.newBuilder()
                .addSetting(new tCdcSps(BreakerDataRefs.fwdPtocInhByDiIn, false))
                .addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.fwdPtocMod, 0), subSetOfStVal0))
                .addSetting(new tCdcSps(BreakerDataRefs.fwdPtocTripAct, false))
                .addSetting(new tCdcAsg(BreakerDataRefs.fwdPtocStrVal, new tCdcScaledValueConfig(1.0f), 0, 5, null, (float) 0.5, 1, 10, 0))
                .addSetting(new tCdcAsg(BreakerDataRefs.fwdPtocOpDlTm, new tCdcScaledValueConfig(0.01f), 2, 4, null, (float) 0.1, (float) 0.1, (float) 0.4, 0))
                .setSrc(BreakerDataRefs.fwdPtocSgcb)
                .setDst(null).build();
        // SettingHelperGroup.handleCdc skips tCdcSgcb instances, so each contained setting is also
        // fed in separately by the loop, with configuration revision 0.
        TakeNewCdc(sgcb, 0);
        for (tCdcCommon setting : sgcb.getSettings()) {
            TakeNewCdc(setting, 0);
        }

        sgcb = tCdcSgcb.newBuilder()
                .addSetting(new tCdcSps(BreakerDataRefs.rvPtocInhByDiIn, false))
                .addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.rvPtocMod, 0), subSetOfStVal0))
                .addSetting(new tCdcSps(BreakerDataRefs.rvPtocTripAct, false))
                .addSetting(new tCdcAsg(BreakerDataRefs.rvPtocStrVal, new tCdcScaledValueConfig(1.0f), 0, 29, null, (float) 0.0, 1, 15, 0))
                .addSetting(new tCdcAsg(BreakerDataRefs.rvPtocOpDlTm, new tCdcScaledValueConfig(0.01f), 2, 4, null, (float) 0.15, (float) 0.05, (float) 24, 0))
                .setSrc(BreakerDataRefs.rvPtocSgcb)
                .setDst(null).build();
        TakeNewCdc(sgcb, 0);
        for (tCdcCommon setting : sgcb.getSettings()) {
            TakeNewCdc(setting, 0);
        }

        sgcb = tCdcSgcb.newBuilder()
                .addSetting(new tCdcAsg(BreakerDataRefs.fwdRvPtocModAng, new tCdcScaledValueConfig(1.0f), 0, 1, null, 30, (float) 15.0, 60, 0))
                .setSrc(BreakerDataRefs.fwdRvPtocSgcb)
                .setDst(null).build();
        TakeNewCdc(sgcb, 0);
        for (tCdcCommon setting : sgcb.getSettings()) {
            TakeNewCdc(setting, 0);
        }
    }

    @Override
    public boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef src, tCdcORef dst) {
        // Every CDC is accepted here; selection happens later in each helper's own filter.
        return true;
    }

    @Override
    public final void SetThePublisher(iPdmPublisher aPublisher) {
        if (aPublisher != null) {
            // Registration as a reader and hand-over to the groups happen only when the publisher
            // actually changes, so repeated calls don't register twice. A null publisher clears
            // only this field, and the groups keep theirs.
            if (this.publisher != aPublisher) {
                this.publisher = aPublisher;
                aPublisher.AddPdmReader(this);
                for (SettingHelperGroup sgcb : groups.values()) {
                    sgcb.setPublisher(aPublisher);
                }
            }
        } else {
            this.publisher = null;
        }
    }

    @Override
    public void TakeNewCdc(tCdcCommon cdc, long configRev) {
        // Anything not addressed to the session reference, or the exact instance this bridge last
        // published, is handled as a setting published within PDM.
        if (!cdc.getSrc().equalsIgnoreLdName(breakerSessionRef) || cdc == lastPublished) {

            /*
             * Not a session command on the setting session address (or our own session status): a setting published within PDM
             */
            if (lphdFilter.DoWeKeep(cdc) && cdc.getSrc().getDOName().equalsIgnoreCase("ARtg")) {
                // The cast relies on lphdFilter having been built for tCdcAsg.
                SetMagnitude.getInstance().updateFromAsg((tCdcAsg) cdc);
            } else {
                // Each group sees every setting; the helper filters inside decide which one takes
                // it.
                for (SettingHelperGroup settingGroup : groups.values()) {
                    settingGroup.handleCdc(cdc);
                }
            }
        } else if (cdc.getPdmType() == ePdmType.tCdcSpc) {

            /*
             * Change session status!
             */
            if (((tCdcSpc) cdc).getStVal()) {

                /*
                 * Activate setting group
                 */
                getCurrentCount();
                sessionHolder.getGroupNumber(ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
            } else {

                /*
                 * Deactivate setting group
                 */
                hasEntry(sessionHolder.getGroupNumber(ProtectionConfig.SettingGroup.CURRENT_SETTINGS));
            }
        }
    }

    @Override
    public void clearEntry(int index) {
        // Forwards the index to the source as its new active group.
        sessionHolder.setActiveGroup(index);
    }

    @Override
    public void setStub(iPdm2TsuStub stub) {
        // The new stub is told that this bridge is its record store, but only when the stub
        // changes.
        if (this.tsuStub != stub) {
            this.tsuStub = stub;
            stub.setSession(this);
        }
    }

    @Override
    public int countItems(int ownerID) {
        // Always reports zero items, whatever the owner.
        return 0;
    }

    @Override
    public void onActivated(int index) {
        // Only activation of the index the source gives for SettingGroup.UNKNOWN publishes
        // anything; other indices are ignored.
        if (index == sessionHolder.getGroupNumber(ProtectionConfig.SettingGroup.UNKNOWN)) {
            // activated
            for (SettingHelperGroup group : groups.values()) {
                boolean isEdited = true;
                if (group != null && publisher != null) {
                    // Collects only helpers that hold an edited CDC; an empty result publishes
                    // nothing but still clears the edits below.
                    tCdcCommon[] settings = group.getCdcs(isEdited);

                    if (settings != null && settings.length != 0) {
                        tCdcSgcb aSgcb = new tCdcSgcb(SettingGroupController.groupNames, settings, group.getRef(), 0, 0, false);
                        // Reapplying the edited records as a non-edited session copies them into
                        // the published snapshots and publishes each changed setting on its own,
                        // before the group CDC goes out.
                        group.applyRecords(group.getRecords(isEdited), group.getLabel(), group.getLabelMask(), false);
                        publisher.publishCdc(aSgcb);
                    }
                    // Edited snapshots are discarded after activation, even when nothing was
                    // published.
                    group.resetHelpers(isEdited);
                }
            }
        }
    }

    @Override
    public void onDeactivated(int index) {
        // Uses the same index rule as onActivated; deactivation drops the edits without publishing
        // them.
        if (index == sessionHolder.getGroupNumber(ProtectionConfig.SettingGroup.UNKNOWN)) {

            // deactivated
            boolean isEdited = true;
            for (SettingHelperGroup group : groups.values()) {
                if (group != null && publisher != null) {
                    group.resetHelpers(isEdited);
                }
            }
        }
    }

    @Override
    public void storeRecords(int groupLabel, int groupLabelMask, int index, InfoElement[] infoElements) {

        // The int label is boxed to Integer, so the lookup only finds Integer keys of equal value.
        SettingHelperGroup target = groups.get(groupLabel);

        if (target != null && infoElements != null) {
            // Records for any other index are silently dropped; stored records only ever reach the
            // edited snapshots.
            if (index == sessionHolder.getGroupNumber(ProtectionConfig.SettingGroup.UNKNOWN)) {
                boolean isEdited = true;
                target.applyRecords(infoElements, groupLabel, groupLabelMask, isEdited);
            }
        }
    }

    @Override
    public int getCurrentCount() {

        // With no source, -1 is returned and nothing is published.
        int index = (sessionHolder != null) ? sessionHolder.getActiveGroup() : -1;
        if (index == -1) {
            // nothing to do
        } else if (publisher != null) {

            // immediately publish the new session ref
            lastPublished = new tCdcSpc(breakerSessionRef, true);
            publisher.publishCdc(lastPublished);
        }
        return index;
    }

    @Override
    public void setSource(SettingGroupSource proxy) {
        if (sessionHolder != proxy) {

            sessionHolder = proxy;
            if (proxy != null) {
                proxy.addListener(this);
            }
        }
    }

    @Override
    public InfoElement[] loadRecords(int groupLabel, int groupMask, int index) {
        InfoElement[] infoElements = null;

        // Index -1 reads the published snapshots without touching sessionHolder, thanks to
        // short-circuit evaluation; the edit index reads the edited ones; any other index returns
        // null.
        if (index != -1 && sessionHolder.getGroupNumber(ProtectionConfig.SettingGroup.UNKNOWN) != index) {
            return null;
        }

        boolean isEdited = index != -1;
        // The top 16 bits of the label must be 0x0a00 and the mask must match exactly; for
        // example, 0x0a000123 >> 16 is 0x0a00 and passes.
        if ((groupLabel >> 16) == 0xa00 && groupMask == 0x0a01fe00) {
            SettingHelperGroup sg = groups.get(groupLabel);
            if (sg != null) {
                infoElements = sg.getRecords(isEdited);
            }
        }

        return infoElements;
    }

    @Override
    public boolean hasEntry(int defaultGroupIdx) {
        int index = defaultGroupIdx;
        // The validity of the index is returned whether or not a publisher is set.
        boolean validGroup = sessionHolder.isValidGroup(index);

        if (validGroup && publisher != null) {

            // immediately publish the new session ref
            lastPublished = new tCdcSpc(breakerSessionRef, false);
            publisher.publishCdc(lastPublished);
        }
        return validGroup;
    }
}
