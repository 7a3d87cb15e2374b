package com.welvibex.ui.utils.protectiontransactions;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.breaker.data.refs.BreakerDataRefs;

/**
 * The protection-setting edit transaction: one SubmitManager per setting-group control block of
 * the edited screen, all sending through the screen's CommandSender. At most one transaction
 * exists. Edits reach the device as edited blocks through the managers; confirm takes a block's
 * edits into the transaction, submitChanges commits them, and the transaction ends once the
 * device reports every committed value, or when the screen leaves edition through setBlocked.
 */
public class ProtectionTransactions {

    public interface TransactionCallback {
        void onStateChanged(boolean active);

        void onCommonValidated(tCdcCommon common);

        void onCommonInvalidated(tCdcCommon common);

        void onRecoveryStarted();

        void onSessionRecovered(boolean success);

        void onSessionRecoveryFailed();

        default void onRequestResult(boolean passed) {
        }
    }

    /**
     * The protection setting-group control blocks that a transaction can edit.
     */
    private static final List<tCdcORef> REFS = Arrays.asList(
            BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.piocSgcb,
            BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtoc2Sgcb, BreakerDataRefs.efPtocSgcb,
            BreakerDataRefs.efPtoc2Sgcb, BreakerDataRefs.vPtocSgcb, BreakerDataRefs.vMinPtuvSgcb,
            BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMinPtovSgcb,
            BreakerDataRefs.pdopSgcb, BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptofSgcb,
            BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.rvPtocSgcb,
            BreakerDataRefs.fwdRvPtocSgcb, BreakerDataRefs.unbPtocSgcb, BreakerDataRefs.mjPtocSgcb,
            BreakerDataRefs.pmssSgcb);

    private static ProtectionTransactions instance;
    private static boolean blocked = true;

    private final CommandSender sender;
    private final TransactionCallback callback;
    private final Map<tCdcORef, SubmitManager> managers = new LinkedHashMap<>();
    private final Set<tCdcORef> confirmed = new LinkedHashSet<>();
    /**
     * Values committed by submitChanges, current to edited, until the device reports each one.
     */
    private final Map<tCdcCommon, tCdcCommon> committed = new LinkedHashMap<>();
    private boolean editMode = true;
    private boolean submitted;
    /**
     * The screen answers onStateChanged(true) by blocking edition once; only later setBlocked
     * calls leave the transaction.
     */
    private boolean activationAcknowledged;
    /**
     * Set by a writeAll start: the cached values are committed once every block has answered.
     */
    private boolean commitWhenLocked;
    /**
     * Set once the device has answered a block of the transaction with its edited values, which
     * grants the edit request.
     */
    private boolean granted;
    /**
     * Set for a screen whose host writes the settings itself (no live link): once the device side
     * holds every committed value, the session cannot be recovered there and the host takes over.
     */
    private boolean host;

    private ProtectionTransactions(CommandSender sender, SettingGroup group, List<tCdcORef> refs,
                                   TransactionCallback callback) {
        this.sender = sender;
        this.callback = callback;
        final CommonCache cache = CommonCache.getInstance();
        for (tCdcORef ref : refs) {
            tCdcSgcb sgcb = group == SettingGroup.NO_GROUP ? null : (tCdcSgcb) cache.getForGroup(ref, group);
            if (sgcb == null) sgcb = (tCdcSgcb) cache.get(ref);
            if (sgcb != null) managers.put(ref, new SubmitManager(sgcb, sender));
        }
    }

    /**
     * Starts a transaction over the blocks of refs that are cached, replacing any running one.
     * With writeAll, every cached value of those blocks is sent and confirmed at once, as when
     * stored settings are written to the device.
     */
    public static void startTransaction(CommandSender sender, SettingGroup group, List<tCdcORef> refs,
                                        boolean writeAll, boolean host, TransactionCallback callback) {
        instance = new ProtectionTransactions(sender, group, refs, callback);
        instance.host = host;
        blocked = false;
        callback.onStateChanged(true);
        if (writeAll) {
            instance.commitWhenLocked = true;
            for (Map.Entry<tCdcORef, SubmitManager> entry : instance.managers.entrySet()) {
                entry.getValue().submitAllSettings();
                instance.confirmed.add(entry.getKey());
            }
        }
    }

    public static ProtectionTransactions getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return instance != null;
    }

    public static boolean isEnabled() {
        return instance != null && instance.editMode;
    }

    /**
     * Edition is offered only while no block waits for a device answer.
     */
    public static boolean isReady() {
        return isEnabled() && instance.isLocked();
    }

    /**
     * The edit-group tracker leaves the blocks alone while a transaction edits them.
     */
    public static boolean isSyncSuspended() {
        return instance != null;
    }

    public static List<tCdcORef> getRefs() {
        return REFS;
    }

    /**
     * An edit is under way: the cards' headers open their edit popups instead of their curves.
     */
    public static boolean isEditionBlocked() {
        return instance != null;
    }

    /**
     * Blocks or unblocks edition; past the screen's answer to the activation, this also leaves the
     * running transaction, sending each block that holds uncommitted edits back to its current
     * values.
     */
    public static void setBlocked(boolean block) {
        blocked = block;
        if (instance == null) return;
        if (!instance.activationAcknowledged) {
            instance.activationAcknowledged = true;
            return;
        }
        for (SubmitManager manager : instance.managers.values()) {
            if (!manager.getPendingDiffs().isEmpty()) instance.sender.send(manager.buildCurrentSgcb());
        }
        instance.end();
    }

    private void end() {
        if (instance == this) instance = null;
        callback.onStateChanged(false);
    }

    public SubmitManager getSubmitManager(tCdcORef ref) {
        for (Map.Entry<tCdcORef, SubmitManager> entry : managers.entrySet()) {
            if (entry.getKey().equalsIgnoreLdName(ref)) return entry.getValue();
        }
        return null;
    }

    /**
     * Opens a manager for a block that the transaction does not hold yet.
     */
    public SubmitManager createManager(tCdcSgcb sgcb) {
        final SubmitManager manager = new SubmitManager(sgcb, sender);
        managers.put(sgcb.getSrc(), manager);
        return manager;
    }

    /**
     * Takes the edits of the given blocks into the transaction.
     */
    public void confirm(tCdcORef... refs) {
        for (tCdcORef ref : refs) {
            if (getSubmitManager(ref) != null) confirmed.add(ref);
        }
    }

    /**
     * Current value to edited value of every confirmed block, in block order.
     */
    public Map<tCdcCommon, tCdcCommon> getEditedValues() {
        final Map<tCdcCommon, tCdcCommon> edited = new LinkedHashMap<>();
        for (tCdcORef ref : confirmed) {
            edited.putAll(getSubmitManager(ref).getPendingDiffs());
        }
        return edited;
    }

    public boolean hasPendingChanges() {
        return !getEditedValues().isEmpty();
    }

    public boolean isLocked() {
        for (SubmitManager manager : managers.values()) {
            if (!manager.isIdle()) return false;
        }
        return true;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean canSubmit() {
        return editMode && !submitted && isLocked() && hasPendingChanges();
    }

    /**
     * Freezes the edits: nothing more is taken into the transaction.
     */
    public void submit() {
        submitted = true;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    /**
     * Commits the edited values of the confirmed blocks: each is sent as a non-edited block.
     */
    public void submitChanges() {
        submitted = true;
        committed.putAll(getEditedValues());
        for (tCdcORef ref : confirmed) {
            final SubmitManager manager = getSubmitManager(ref);
            final tCdcSgcb edit = manager.buildEditSgcb();
            if (edit != null) sender.send(edit);
        }
        if (committed.isEmpty()) end();
    }

    /**
     * Sends again, as edits, every committed value that the device has not reported yet; the next
     * submitChanges commits them.
     */
    public void applyChanges() {
        for (tCdcCommon edited : new ArrayList<>(committed.values())) {
            for (SubmitManager manager : managers.values()) {
                if (manager.getSettingPair(edited.getSrc()) != null) manager.submitSetting(edited);
            }
        }
    }

    /**
     * Hands a block update to its manager, then reports each committed value that the device now
     * holds as validated, or as invalidated when a non-edited block shows another value.
     */
    public void onSgcbUpdated(tCdcSgcb sgcb) {
        final SubmitManager manager = getSubmitManager(sgcb.getSrc());
        if (manager == null) return;
        manager.onSgcbUpdated(sgcb);
        if (!granted && sgcb.isEdited()) {
            granted = true;
            callback.onRequestResult(true);
        }
        if (commitWhenLocked && isLocked()) {
            commitWhenLocked = false;
            for (SubmitManager written : managers.values()) {
                for (tCdcCommon common : written.getCurrentSgcb().getSettings()) committed.put(common, common);
            }
            submitChanges();
            return;
        }
        if (sgcb.isEdited() || committed.isEmpty()) return;
        for (tCdcCommon reported : sgcb.getSettings()) {
            for (Map.Entry<tCdcCommon, tCdcCommon> entry : new ArrayList<>(committed.entrySet())) {
                if (!entry.getValue().getSrc().equalsIgnoreLdName(reported.getSrc())) continue;
                if (CdcSourceFilters.isSameSettingState(entry.getValue(), reported)) {
                    committed.remove(entry.getKey());
                    callback.onCommonValidated(entry.getKey());
                } else {
                    callback.onCommonInvalidated(entry.getKey());
                }
            }
        }
        if (committed.isEmpty()) {
            end();
            if (host) callback.onSessionRecoveryFailed();
        }
    }
}
