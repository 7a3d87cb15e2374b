/*
 * Submits setting changes for one setting group control block. Settings queued in pendingSettings
 * are merged over the latest edited block, or the current block if there is none, and sent as a
 * single edited command that a CommandValidator tracks. Incoming blocks from the same source
 * arrive through onSgcbUpdated. Edited ones become pendingSgcb and either report reverted values
 * or finish the command in flight. Non-edited ones replace currentSgcb and report changed
 * settings. State allows only one submission at a time; settings queued in the meantime go out
 * once the answer has been handled.
 */
package com.welvibex.ui.utils.protectiontransactions;

import android.util.ArrayMap;

import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CommandValidator;

import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitManager {

    public interface SettingListener {
        void onSettingChanged(tCdcCommon newValue);

        void onSettingReverted(tCdcCommon newValue);

        void onSettingApplied(tCdcCommon newValue);
    }


    private final CommandSender sender;
    private CommandValidator commandValidator;

    /**
     * Settings waiting to be sent, keyed by reference; a later value for the same key replaces an
     * earlier one.
     */
    private final Map<tCdcORef, tCdcCommon> pendingSettings = new ArrayMap<>();
    /**
     * One listener per reference; a second registration for the same key replaces the first.
     */
    private final ArrayMap<tCdcORef, SettingListener> listeners;

    /**
     * currentSgcb holds the last non-edited block; pendingSgcb holds the last edited block and
     * stays null until one arrives.
     */
    private tCdcSgcb currentSgcb;
    private tCdcSgcb pendingSgcb;

    private State state;

    public SubmitManager(tCdcSgcb initialData, CommandSender sender) {
        this.currentSgcb = initialData;
        this.sender = sender;
        // Sized to the number of settings in the initial block.
        this.listeners = new ArrayMap<>(initialData.getSettings().length);
        this.state = State.IDLE;
    }

    /**
     * Takes source, time, quality and group names from currentSgcb, so built blocks follow its
     * latest values.
     */
    private tCdcSgcb createSgcb(tCdcCommon[] commons, int activeSettingGroup, int editSettingGroup, boolean edited) {
        return new tCdcSgcb(
                PhoneProtocolConstants.PROT_SET,
                this.currentSgcb.getSrc(),
                this.currentSgcb.getTime(),
                this.currentSgcb.getQuality(),
                this.currentSgcb.getSettingGroupNames(),
                commons,
                activeSettingGroup,
                editSettingGroup,
                edited);
    }

    private tCdcSgcb createSgcbWithActiveGroups(tCdcCommon[] commons, boolean edited) {
        return createSgcb(commons, this.currentSgcb.getActiveSettingGroup(), this.currentSgcb.getEditSettingGroup(), edited);
    }


    private void handleEditedAnswer(tCdcSgcb updatedSgcb) {
        this.commandValidator.update(updatedSgcb);

        // The command stays in flight and the state stays waiting until the validator gives a
        // result other than MUST_WAIT.
        if (this.commandValidator.getResult() == CommandValidator.Result.MUST_WAIT) {
            return;
        }

        final tCdcSgcb localSgcb = (tCdcSgcb) this.commandValidator.getCommand();
        final tCdcCommon[] localSettings = localSgcb.getSettings();
        final tCdcCommon[] incomingSettings = updatedSgcb.getSettings();

        // Code to notify validation here
        for (tCdcCommon local : localSettings) {
            for (tCdcCommon target : incomingSettings) {
                if (local.getSrc().equalsIgnoreLdName(target.getSrc())) {
                    if (!CdcSourceFilters.isSameSettingState(local, target)) {
                        final SettingListener listener = this.listeners.get(target.getSrc());
                        if (listener != null) listener.onSettingApplied(local);

                        // A queued value is dropped only if it already matches what the breaker
                        // reported.
                        if (CdcSourceFilters.isSameSettingState(target, this.pendingSettings.get(target.getSrc()))) {
                            this.pendingSettings.remove(target.getSrc());
                        }
                    }
                    break;
                }
            }
        }

        // Clears the command and returns to IDLE before resubmitting, so the state guard in
        // submitPendingSettings lets the queued settings through.
        this.commandValidator = null;
        this.state = State.IDLE ;

        if (hasPendingSettings()) {
            submitPendingSettings();
        }
    }

    private void handleNonEditedUpdate(tCdcSgcb updatedSgcb) {
        final tCdcCommon[] sgcbTarget = updatedSgcb.getSettings();

        // Each incoming setting that differs from its match in currentSgcb is reported with its
        // new value; settings without a match are ignored.
        for (tCdcCommon target : sgcbTarget) {
            for (tCdcCommon other : this.currentSgcb.getSettings()) {
                if (target.getSrc().equalsIgnoreLdName(other.getSrc())) {
                    if (!CdcSourceFilters.isSameSettingState(target, other)) {
                        final SettingListener listener = this.listeners.get(other.getSrc());
                        if (listener != null) listener.onSettingChanged(target);
                    }
                    break;
                }
            }
        }

        currentSgcb = updatedSgcb;
    }

    private boolean hasPendingSettings() {
        return !this.pendingSettings.isEmpty();
    }

    /** Submits the pending settings merged over the edited or current settings **/
    private void submitPendingSettings() {
        // While a command is in flight, queued settings stay in the map and are sent after the
        // answer.
        if (this.state != State.IDLE) return;
        this.state = State.WAITING_SUBMIT_ANSWER ;

        final tCdcSgcb baseSgcb = this.pendingSgcb != null
                ? this.pendingSgcb : this.currentSgcb;

        final tCdcCommon[] newSettings = new tCdcCommon[baseSgcb.getSettings().length];

        for (int i = 0; i < newSettings.length; ++i) {
            tCdcCommon base = baseSgcb.getSettings()[i];

            // Removing entries as they are merged empties the queue; example: base [a=1, b=2] with
            // {b:5} queued sends [a=1, b=5]. Only exact keys match, and entries that match no base
            // setting stay queued.
            final tCdcCommon candidate = this.pendingSettings.remove(base.getSrc());
            if (candidate != null) base = candidate;

            newSettings[i] = base;
        }

        final tCdcSgcb sentSgcb = createSgcbWithActiveGroups(newSettings, true);

        // A copy with the same content and the edited flag set, given to the validator along with
        // the command.
        final tCdcSgcb refClone = new tCdcSgcb(sentSgcb.getDst(),sentSgcb.getSrc(), sentSgcb.getTime(), sentSgcb.getQuality(),
                sentSgcb.getSettingGroupNames(), sentSgcb.getSettings() ,
                sentSgcb.getActiveSettingGroup() ,sentSgcb.getEditSettingGroup(), true);

        // Assigned before sending, so onSgcbUpdated sends the next edited block to
        // handleEditedAnswer.
        this.commandValidator = new CommandValidator(sentSgcb, refClone, 2, 10_000L);
        this.sender.send(sentSgcb);
    }

    /**
     * The reference must be among currentSgcb's settings, since getSettingPair otherwise returns
     * null; the listener first gets the current value, then the edited value if it differs.
     */
    public void registerListener(tCdcORef ref, SettingListener listener) {
        this.listeners.put(ref, listener);
        final SettingPair pair = this.getSettingPair(ref);
        listener.onSettingChanged(pair.getOriginal());

        if (pair.hasEdited()) {
            listener.onSettingReverted(pair.getEdited());
        }
    }


    /**
     * Only pairs whose state differs are kept, in currentSgcb order; the map is empty when no
     * edited block has arrived.
     */
    Map<tCdcCommon, tCdcCommon> getPendingDiffs() {
        final Map<tCdcCommon, tCdcCommon> map = new LinkedHashMap<>();

        if (this.pendingSgcb == null) return map;

        for (tCdcCommon target : this.currentSgcb.getSettings()) {
            for (tCdcCommon other: this.pendingSgcb.getSettings()) {
                if (target.getSrc().equalsIgnoreLdName(other.getSrc())) {
                    if (!CdcSourceFilters.isSameSettingState(target, other)) {
                        map.put(target, other);
                    }

                    break;
                }
            }
        }

        return map;
    }

    /*
      Return the sgcb being submitted, else the pending edited settings
     */
    tCdcSgcb buildPendingSgcb() {
        // Prefers the command in flight, then an edited block built from pendingSgcb's settings,
        // else null.
        return this.commandValidator != null
                ? (tCdcSgcb) this.commandValidator.getCommand()
                : (this.pendingSgcb == null ? null : createSgcbWithActiveGroups(this.pendingSgcb.getSettings(), true));
    }

    /*
     * Map each current setting to its counterpart in the pending edited settings
     */
    Map<tCdcCommon, tCdcCommon> getDiffsWithEdit() {
        final Map<tCdcCommon, tCdcCommon> map = new LinkedHashMap<>();

        if (this.pendingSgcb == null) return map;

        for (tCdcCommon target : this.currentSgcb.getSettings()) {
            for (tCdcCommon other: this.pendingSgcb.getSettings()) {
                if (target.getSrc().equalsIgnoreLdName(other.getSrc())) {
                    map.put(target, other);
                    break;
                }
            }
        }

        return map;
    }

    tCdcSgcb buildCurrentSgcb() {
        return createSgcbWithActiveGroups(this.currentSgcb.getSettings(), false);
    }

    /**
     * Edited stays null when there is no edited block or its value has the same state; null is
     * returned when no current setting matches the reference.
     */
    public SettingPair getSettingPair(tCdcORef ref) {
        for (tCdcCommon target : this.currentSgcb.getSettings()) {
            if (ref.equalsIgnoreLdName(target.getSrc())) {
                if (this.pendingSgcb == null) {
                    return new SettingPair(target, null);
                }

                for (tCdcCommon other : this.pendingSgcb.getSettings()) {
                    if (ref.equalsIgnoreLdName(other.getSrc())) {
                        if (CdcSourceFilters.isSameSettingState(target, other)) {
                            return new SettingPair(target, null);
                        }

                        return new SettingPair(target, other);
                    }
                }
            }
        }

        return null;
    }

    /*
     * Return the pending edited settings as a non-edited sgcb
     */
    tCdcSgcb buildEditSgcb() {
        return this.pendingSgcb == null
                ? null
                : createSgcbWithActiveGroups(this.pendingSgcb.getSettings(), false) ;
    }

    /**
     * Both group indices are set to one past the number of names; with two names both become 3.
     */
    tCdcSgcb buildDefaultSgcb() {
        final tCdcSgcb editSgcb = createSgcb(this.currentSgcb.getSettings(),
                this.currentSgcb.getSettingGroupNames().length + 1,
                this.currentSgcb.getSettingGroupNames().length + 1,
                false);
        return editSgcb;
    }

    public tCdcSgcb getCurrentSgcb() {
        return currentSgcb;
    }

    public boolean isIdle() {
        return this.state == State.IDLE;
    }

    public boolean isNothingPending() {
        // With no edited block, nothing is pending only when the queue is empty and no command is
        // in flight; otherwise the answer depends on pendingSgcb's quality being 0.
        return this.pendingSgcb == null ? (!hasPendingSettings() && isIdle()) : pendingSgcb.getQuality() == 0;
    }

    public void cancelCommand() {
        // Only resets the validator; the state and the queue are left as they are.
        if (this.commandValidator != null) this.commandValidator.reset();
    }

    void onSgcbUpdated(tCdcSgcb updatedSgcb) {
        // Blocks from another source are ignored.
        if (!this.currentSgcb.getSrc().equalsIgnoreLdName(updatedSgcb.getSrc())) return;

        if (updatedSgcb.isEdited()) {
            this.pendingSgcb = updatedSgcb;

            // With no command in flight, each listener gets its setting from the edited block
            // through onSettingReverted.
            if (this.commandValidator == null) {
                for (tCdcCommon common : updatedSgcb.getSettings()) {
                    final SettingListener listener = this.listeners.get(common.getSrc());
                    if (listener != null) listener.onSettingReverted(common);
                }
            } else {
                this.handleEditedAnswer(updatedSgcb);
            }

            return;
        }

        this.handleNonEditedUpdate(updatedSgcb);
    }
    public void unregisterListener(tCdcORef ref) {
        this.listeners.remove(ref);
    }

    public void submitIfChanged() {
        // Queuing every current setting replaces queued entries with the same key, so the sent
        // block carries the current values wherever the references match.
        if (!this.pendingSettings.isEmpty() || this.commandValidator != null || !this.getPendingDiffs().isEmpty()) {
            for (tCdcCommon common : this.currentSgcb.getSettings()) {
                this.pendingSettings.put(common.getSrc(), common);
            }

            this.submitPendingSettings();
        }
    }

    public void submitSetting(tCdcCommon common) {
        // If a command is already in flight, the setting waits in the queue.
        this.pendingSettings.put(common.getSrc(), common);
        this.submitPendingSettings();
    }

    public void submitAllSettings() {
        // Like submitIfChanged without its condition: every current setting is queued and
        // submitted.
        for (tCdcCommon target: this.currentSgcb.getSettings()) {
            this.pendingSettings.put(target.getSrc(), target);
        }

        this.submitPendingSettings();
    }

    private enum State {
        IDLE, WAITING_SUBMIT_ANSWER
    }

}
