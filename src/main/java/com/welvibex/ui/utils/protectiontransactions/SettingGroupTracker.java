/*
 * Tracks the active, edit and available setting groups across several watched setting group
 * control block references. It reads its starting state from the shared cache, then reacts to
 * blocks passed to onSgcbChanged. setEditGroup marks the tracker as awaiting sync and sends an
 * edit-group command for each watched reference. Later updates that still show an edit in progress
 * or another edit group trigger a resend for that block. Once every cached block agrees, listeners
 * get onEditGroupSynced. New listeners are given the current active and available groups at once,
 * and group B is hidden unless the mode flag in the cache is set.
 */
package com.welvibex.ui.utils.protectiontransactions;

import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.breaker.data.refs.BreakerDataRefs;

public class SettingGroupTracker {

    public interface SettingGroupListener {
        void onEditGroupSynced(SettingGroup editGroup);

        void onAvailableGroupsChanged(SettingGroup[] available);

        void onEditGroupChanged(SettingGroup targetEditGroup);

        void onActiveGroupChanged(SettingGroup newActiveGroup);
    }


    private final List<SettingGroupListener> listeners;
    private final CommandSender sender;
    /**
     * References whose cached blocks are read, sent to and matched against incoming updates.
     */
    private final List<tCdcORef> watchedRefs;

    /**
     * True from setEditGroup until every cached watched block reports the chosen edit group and no
     * edit in progress.
     */
    private boolean awaitingSync;

    private SettingGroup activeGroup;
    private SettingGroup editGroup;

    private SettingGroup[] availableGroups;

    public SettingGroupTracker(CommandSender sender, List<tCdcORef> watchedRefs) {
        this.sender = sender;
        this.listeners = new ArrayList<>();
        this.watchedRefs = watchedRefs;

        // Loads cached state first so that an active group found there can become the starting
        // edit group; no listeners are registered yet, so the change notification reaches none,
        // but the commands are still sent.
        this.loadInitialState();

        if (this.activeGroup != null) {
            setEditGroup(this.activeGroup);
        }
    }

    private void updateActiveGroup(tCdcSgcb update) {
        final SettingGroup targetActiveGroup = SettingGroup.getActiveGroup(update);

        // A null group from the update is ignored, keeping the last known one; listeners hear only
        // of real changes.
        if (targetActiveGroup != null && targetActiveGroup != this.activeGroup) {
            this.activeGroup = targetActiveGroup;

            for (SettingGroupListener listener: this.listeners) {
                listener.onActiveGroupChanged(this.activeGroup);
            }
        }
    }

    /**
     * Sets the field without notifying anyone; only loadInitialState calls it.
     */
    private void updateEditGroup(tCdcSgcb update) {
        final SettingGroup targetEditGroup = SettingGroup.getEditGroup(update);
        if (targetEditGroup != null && targetEditGroup != this.editGroup) {
            this.editGroup = targetEditGroup;
        }
    }

    private void updateAvailableGroups(tCdcSgcb update) {
        final List<SettingGroup> settingGroups = new ArrayList<>();

        // Example: names A and B with the mode flag unset give [A]; with the flag set they give
        // [A, B].
        for (int i = 0; i < update.getNbSettingGroups(); ++i) {
            settingGroups.add(SettingGroup.fromName(update.getSettingGroupNames()[i]));
        }

        //No B group unless the flag is set
        if (!readSpsFlag()) {
            final Iterator<SettingGroup> iterator = settingGroups.iterator();

            while (iterator.hasNext()) {
                final SettingGroup current = iterator.next();

                if (current == SettingGroup.SETTING_GROUP_B) {
                    iterator.remove();
                }
            }
        }

        final SettingGroup[] updated = settingGroups.toArray(new SettingGroup[0]);

        // The first result always notifies; after that, only a change in content does.
        if (this.availableGroups == null || !Arrays.equals(updated, this.availableGroups)) {
            this.availableGroups = updated;

            for (SettingGroupListener listener: this.listeners) {
                listener.onAvailableGroupsChanged(this.availableGroups);
            }
        }

    }

    private void checkSyncComplete() {
        if (!this.awaitingSync) return;

        final CommonCache cache = CommonCache.getInstance();

        // Watched references with nothing cached are skipped, so they do not hold up the sync.
        for (tCdcORef ref:this.watchedRefs) {
            final tCdcSgcb targetSgcb = (tCdcSgcb) cache.get(ref);
            if (targetSgcb != null) {
                // One cached block still edited, or on another edit group, keeps the tracker
                // waiting.
                if (targetSgcb.isEdited()
                    || SettingGroup.getEditGroup(targetSgcb) != this.editGroup) return;
            }
        }

        this.awaitingSync = false;

        for (SettingGroupListener listener : this.listeners) {
            listener.onEditGroupSynced(this.editGroup);
        }
    }

    private boolean readSpsFlag() {
        final tCdcSps sgcbMod = (tCdcSps) CommonCache.getInstance().get(BreakerDataRefs.sgcbMod);
        // A missing flag counts as false.
        return sgcbMod != null && sgcbMod.getStVal();
    }

    private void sendEditGroup(tCdcORef ref) {
        final CommonCache cache = CommonCache.getInstance();

        final tCdcSgcb baseRef = (tCdcSgcb) cache.get(ref);
        // Nothing is sent if the block is not cached yet or no edit group has been chosen.
        if (baseRef == null || this.editGroup == null) return;

        // Copies the cached block but swaps in the edit group's position among that block's names
        // and clears the edited flag.
        final tCdcSgcb toSend = new tCdcSgcb(
                baseRef.getSettingGroupNames(),
                baseRef.getSettings(),
                PhoneProtocolConstants.PROT_SET,
                baseRef.getSrc(),
                baseRef.getTime(),
                baseRef.getActiveSettingGroup(),
                SettingGroup.indexOfName(this.editGroup, baseRef.getSettingGroupNames()),
                false
        );

        this.sender.send(toSend);
    }

    private boolean isWatched(tCdcSgcb update) {
        for (tCdcORef ref : this.watchedRefs) {
            // Matches on source while ignoring the logical device name.
            if (update.getSrc().equalsIgnoreLdName(ref)) return true;
        }

        return false;
    }

    /**
     * Replays the current active and available groups to only the newly added listeners.
     */
    public void addListeners(List<SettingGroupListener> listeners) {
        this.listeners.addAll(listeners);

        if (this.activeGroup != null) {
            for (SettingGroupListener listener: listeners) {
                listener.onActiveGroupChanged(this.activeGroup);
            }
        }

        if (this.availableGroups != null) {
            for (SettingGroupListener listener: listeners) {
                listener.onAvailableGroupsChanged(this.availableGroups);
            }
        }
    }

    public SettingGroup getActiveGroup() {
        return this.activeGroup == null ? SettingGroup.NO_GROUP : this.activeGroup;
    }

    public SettingGroup getEditGroup() {
        return this.editGroup == null ? getActiveGroup() : this.editGroup;
    }


    public SettingGroup[] getAvailableGroups() {
        // Null until a block has been seen; the stored array itself is returned.
        return availableGroups;
    }

    public boolean isAwaitingSync() {
        return awaitingSync;
    }

    public void onSgcbChanged(tCdcSgcb update) {
        // Updates from unwatched sources change nothing.
        if (!isWatched(update)) return;

        this.updateActiveGroup(update);
        this.updateAvailableGroups(update);

        // While sync is suspended, the group fields still update but nothing is resent and sync is
        // not checked.
        if (!ProtectionTransactions.isSyncSuspended()) {
            if (update.isEdited() || SettingGroup.getEditGroup(update) != this.editGroup) {
                // Resends the edit group only to the block that still disagrees.
                this.sendEditGroup(update.getSrc());
            } else {
                this.checkSyncComplete();
            }
        }
    }

    public void removeListeners(List<SettingGroupListener> listeners) {
        for (SettingGroupListener listener: listeners) {
            this.listeners.remove(listener);
        }
    }


    public void setEditGroup(SettingGroup editGroup) {
        // Set before the commands go out, so the answers they produce are counted toward the sync.
        this.awaitingSync = true;
        this.editGroup = editGroup;

        for (SettingGroupListener listener : this.listeners) {
            listener.onEditGroupChanged(this.editGroup);
        }

        for (tCdcORef ref: this.watchedRefs) {
            sendEditGroup(ref);
        }

    }

    public void loadInitialState() {
        final CommonCache cache = CommonCache.getInstance();

        // Takes state from the first watched reference that is cached and ignores the rest.
        for (tCdcORef ref:this.watchedRefs) {
            final tCdcSgcb sgcb = (tCdcSgcb) cache.get(ref);
            if (sgcb != null) {
                this.updateActiveGroup(sgcb);
                this.updateEditGroup(sgcb);
                this.updateAvailableGroups(sgcb);
                break;
            }
        }
    }
}
