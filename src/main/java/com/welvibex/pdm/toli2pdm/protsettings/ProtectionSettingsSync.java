/*
 * Keeps a set of breaker protection and alarm models in step with a device reached through
 * TsuDevice and with the PDM bus reached through the publisher. poll is called repeatedly: it
 * rescans the device list when its state version changes, then either handles one model from
 * pendingQueue or walks the protection types in turn, requesting settings. Replies come back
 * through onSettingsResult and onSettingChanged, which apply the configs to the models and publish
 * their CDCs. SGCB and ASG data from the bus arrive through TakeNewCdc and tryRun, which open,
 * drive and close an edit session keyed by activeSessionId. initGroups rebuilds every model and
 * drops the session state, and the pendingQueue monitor serializes it with SGCB handling.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.toli2pdm.basicprotcfg.EarthFaultAlarmModel;
import com.welvibex.pdm.toli2pdm.basicprotcfg.EarthFaultModel;
import com.welvibex.pdm.toli2pdm.basicprotcfg.GroundFaultAlarmModel;
import com.welvibex.pdm.toli2pdm.basicprotcfg.GroundFaultProtCfg;
import com.welvibex.pdm.toli2pdm.basicprotcfg.InstantaneousProtCfg;
import com.welvibex.pdm.toli2pdm.basicprotcfg.LongDelayProtCfg;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionBase;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ShortDelayProtection;
import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import app.status.StatusNotifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ProtectionSettingsSync implements SettingsRetrievalListener, iPdmReader, SessionProxy {

    private iPdmPublisher publisher;

    /**
     * Highest address among device endpoints whose type has bit value 2 set; 0 means none was
     * found, and poll and tryRun then skip their work.
     */
    private int maxAddress = 0;
    private TsuDevice tsuDevice;
    /**
     * Selects the ASG data point whose float set magnitude TakeNewCdc copies into every model; the
     * filter is static, so all instances share it.
     */
    private static tCdcFilter filter = new tCdcFilter(null, null, "LPHD", 1, "ARtg", ePdmType.tCdcAsg, true);
    /**
     * Position 0 to 4 in the type sequence of currentType; poll advances it and wraps it to 0 once
     * it passes 4.
     */
    private int typeIndex = 0;
    /**
     * Last value seen from publisher.GetReadersNeedsVersion; a change makes poll call
     * updatePublishStates.
     */
    private int readersVersion;
    /**
     * Models whose settings must be read back from the device; poll removes one per call. The
     * queue allows duplicates, so a model added twice is read twice, and its monitor also guards
     * initGroups and the SGCB branch of TakeNewCdc.
     */
    private Queue<ProtectionBase> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Filled by initGroups with one model per breaker type for each of the four known groups, plus
     * the earth-fault model: 17 models.
     */
    private List<ProtectionBase> protections = new ArrayList<>();
    /**
     * Holds the ground-fault and earth-fault alarm models, which are handled apart from
     * protections in applySgcb, onSettingChanged and the odd-index step of poll.
     */
    private List<ProtectionBase> alarms = new ArrayList<>();
    /**
     * Union of protections followed by alarms, used wherever every model must be visited.
     */
    private List<ProtectionBase> allItems = new ArrayList<>();
    /**
     * Last magnitude taken from a filtered ASG; it survives initGroups, so rebuilt models start
     * with it.
     */
    private float lastSetMag = 0;
    /**
     * Device state version seen at the last rescan; a mismatch in poll triggers a new one.
     */
    private int stateVersion = 0;
    /**
     * Key of the open edit session on the device, or -1 when none is open; it is passed to
     * requestSettings and writeSetting to read or write inside that session.
     */
    private int activeSessionId = -1;
    /**
     * The four setting groups for which initGroups creates one model of each breaker type;
     * groupsFor hands this array to every type other than the earth-fault and alarm types.
     */
    private static final ProtectionConfig.SettingGroup[] knownGroups = new ProtectionConfig.SettingGroup[]{
            ProtectionConfig.SettingGroup.SETTING_GROUP_A,
            ProtectionConfig.SettingGroup.SETTING_GROUP_B,
            ProtectionConfig.SettingGroup.SETTING_GROUP_ERMS,
            ProtectionConfig.SettingGroup.SETTING_GROUP_FALLBACK};
    /**
     * Single-entry group list that groupsFor gives to the earth-fault and both alarm types.
     */
    private static final ProtectionConfig.SettingGroup[] unknownGroups = new ProtectionConfig.SettingGroup[]{ProtectionConfig.SettingGroup.UNKNOWN};
    private SessionControl sessionControl;
    /**
     * Callback of a tryRun call that opened a session and waits for its read-backs;
     * handleReadError or initGroups completes and clears it.
     */
    private SessionCallback pendingCallback;
    /**
     * SGCBs handed to the pending tryRun call; handleReadError removes one per matching keyed
     * reply and calls pendingCallback.onFailure once the list is empty.
     */
    private ArrayList<tCdcSgcb> pendingSgcbs;
    private SessionManager sessionManager;
    /**
     * Set once applySgcb has reported an alarm edit as opened to the session manager; cleared when
     * no alarm is edited any more and by initGroups.
     */
    private boolean openNotified;

    /**
     * Builds the models at once; publisher is still null here, so the models hold a null publisher
     * until SetThePublisher or a later initGroups.
     */
    public ProtectionSettingsSync() {
        initGroups();
    }

    /**
     * Lets each model recompute whether it needs publishing; does nothing until a publisher is
     * set.
     */
    private final void updatePublishStates() {
        if (publisher != null) {
            for (ProtectionBase item : allItems) {
                item.updatePublishState();
            }
        }
    }

    /**
     * Runs one step of the device synchronization and returns false on every path. setDevice must
     * have been called first, since tsuDevice is used at once.
     */
    public final boolean poll() {
        int currVer = tsuDevice.getStateVersion();
        // On a new device state version the endpoints are rescanned; if no address was known the
        // models are rebuilt first, and the stateVersion that initGroups zeroes is then
        // overwritten with currVer.
        if (stateVersion != currVer) {
            if (maxAddress == 0) {
                initGroups();
            }
            stateVersion = currVer;
            // Zeroed before the scan so that a device that disappeared leaves it at 0, which turns
            // off the synchronization branch below.
            maxAddress = 0;
            tsuDevice.refreshDevices();
            Endpoint[] eps = tsuDevice.getDevices();
            // With no endpoints the method returns with maxAddress 0; stateVersion is already
            // updated, so the next rescan waits for another version change.
            if (eps == null) {
                return false;
            }
            if (eps.length == 0) {
                return false;
            }
            // Keeps the largest address among endpoints with the type bit set; for example
            // addresses 3 and 7, both flagged, give 7.
            for (int i = eps.length - 1; i >= 0; i--) {
                if ((eps[i].getType() & 2) != 0) {
                    int address = eps[i].getAddress().getValue();
                    if (maxAddress < address) {
                        maxAddress = address;
                    }
                }
            }
            // Tells the session manager this proxy can serve requests; initGroups reports the
            // opposite.
            if (maxAddress > 0) {
                if (sessionManager != null) {
                    sessionManager.updateProxyResult(this, true);
                }
            }
        }
        if (publisher != null && readersVersion != publisher.GetReadersNeedsVersion()) {
            readersVersion = publisher.GetReadersNeedsVersion();
            updatePublishStates();
        }

        // With a known address, a non-empty queue is served first, one model per call; only an
        // empty queue lets the type scan below run.
        if (maxAddress > 0) {
            if (pendingQueue.isEmpty()) {
                if (typeIndex > 4) {
                    typeIndex = 0;
                }
                ProtectionConfig.Type currentType = currentType();
                // For the current type, alldone turns false at the first disabled model and no
                // read is sent for the type; needToPublish collects publish needs; a model with
                // negative set magnitude that is not exhausted clears doNothingHelp and becomes
                // emergency, replacing any earlier pick.
                boolean alldone = true;
                boolean needToPublish = false;
                boolean doNothingHelp = true;
                ProtectionBase emergency = null;
                for (ProtectionBase item : protections) {
                    if (item.getType() == currentType) {
                        if (!item.isEnabled()) {
                            alldone = false;
                            break;
                        } else {
                            needToPublish |= item.isPublishNeeded();
                            if (item.getSetMag(false) < 0 && !item.isExhausted()) {
                                doNothingHelp = false;
                                emergency = item;
                            }
                            // Until such a model is found, emergency is the first model whose
                            // group equals its resolved group, or, when the group is still
                            // UNKNOWN, whose isGroupMatch holds.
                            if (emergency == null) {
                                boolean hasCfg = item.getResolvedGroup() != ProtectionConfig.SettingGroup.UNKNOWN;
                                if (hasCfg && item.getGroup() == item.getResolvedGroup() || !hasCfg && item.isGroupMatch()) {
                                    emergency = item;
                                }
                            }
                        }
                    }
                }
                if (currentType != null) {
                    // Current settings are read only if every model of the type is enabled and
                    // there is a reason: a publish need, a model waiting for its magnitude, or a
                    // StatusNotifier that is not fresh.
                    if (alldone && (needToPublish || !doNothingHelp || !StatusNotifier.getInstance().isFresh())) {
                        ProtectionConfig.SettingGroup g = ProtectionConfig.SettingGroup.CURRENT_SETTINGS;
                        tsuDevice.requestSettings(maxAddress, currentType, g, -1);
                        StatusNotifier.getInstance().markRefreshed();
                        // The chosen model also gets a read of its own group: inside the session
                        // when it is edited and a session is open, outside it when its group does
                        // not match.
                        if (emergency != null) {
                            emergency.incrementCounter();
                            if (emergency.isEdited()) {
                                if (activeSessionId != -1) {
                                    tsuDevice.requestSettings(maxAddress, emergency.getType(), emergency.getGroup(), activeSessionId);
                                }
                            } else if (!emergency.isGroupMatch()) {
                                tsuDevice.requestSettings(maxAddress, emergency.getType(), emergency.getGroup(), -1);
                            }
                        }
                    }
                } else {
                    typeIndex = 0;
                }
                // Odd indices are ShortDelay and GroundFault, so alarm models get counted and
                // reset on every other type step, unless their set magnitude is negative and they
                // are exhausted.
                if (typeIndex % 2 == 1) {
                    for (ProtectionBase protectionBase : alarms) {
                        if (protectionBase.isEnabled() && protectionBase.isPublishNeeded() && (!(protectionBase.getSetMag(false) < 0) || !protectionBase.isExhausted())) {
                            protectionBase.incrementCounter();
                            tsuDevice.resetType(maxAddress, protectionBase.getType());
                        }
                    }
                }
                // typeIndex advances only once some model has a non-negative set magnitude or is
                // exhausted; before that the same type is retried on each poll.
                boolean anyConnected = false;
                for (ProtectionBase item : allItems) {
                    if (item.getSetMag(false) >= 0 || item.isExhausted()) {
                        anyConnected = true;
                        break;
                    }
                }

                if (anyConnected) {
                    typeIndex++;
                }
                // Moves on to the first type, starting at the current index, whose models are all
                // enabled; for example a disabled ShortDelay model at index 1 moves it to 2. If
                // none qualifies it ends at 5 and is wrapped to 0 on the next poll.
                for (; typeIndex <= 4; typeIndex++) {
                    currentType = currentType();
                    boolean typeAllOk = true;
                    for (ProtectionBase item : allItems) {
                        if (item.getType() == currentType) {
                            if (!item.isEnabled()) {
                                typeAllOk = false;
                            }
                        }
                    }
                    if (typeAllOk) {
                        break;
                    }
                }
            } else {
                // A queued protection model first gets a current-settings read; unedited it needs
                // nothing more, and edited with a session open it gets a read of its own group in
                // that session.
                ProtectionBase pe = pendingQueue.remove();
                if (protections.contains(pe)) {
                    tsuDevice.requestSettings(maxAddress, pe.getType(), ProtectionConfig.SettingGroup.CURRENT_SETTINGS, -1);
                    if (!pe.isEdited()) {
                        if (alarms.contains(pe)) {
                            tsuDevice.resetType(maxAddress, pe.getType());
                        }
                        return false;
                    } else if (activeSessionId != -1) {
                        tsuDevice.requestSettings(maxAddress, pe.getType(), pe.getGroup(), activeSessionId);
                        return false;
                    }
                }
                // Reached for alarm models and for edited protection models with no session open:
                // a plain read of the model's group.
                tsuDevice.requestSettings(maxAddress, pe.getType(), pe.getGroup(), -1);
            }
        }
        return false;
    }

    /**
     * Discards every model and all session state, then rebuilds the models; it holds the
     * pendingQueue monitor so SGCB handling in TakeNewCdc cannot run at the same time.
     */
    public final void initGroups() {
    	synchronized (pendingQueue) {
    	
        readersVersion = 0;
        stateVersion = 0;
        maxAddress = 0;
        // A waiting tryRun callback is completed, an open session is reported to the manager as
        // failed, and the proxy is reported unavailable until poll finds an address again.
        if (pendingCallback != null) {
            pendingCallback.onSuccess();
            pendingCallback = null;
        }
        if (sessionManager != null) {
            if (activeSessionId != -1) {
                sessionManager.onSessionError(activeSessionId);
            }
            sessionManager.updateProxyResult(this, false);
        }
        // A new list replaces the old one rather than clearing it.
        pendingSgcbs = new ArrayList<>();
        openNotified = false;
        activeSessionId = -1;
        typeIndex = 0;
        pendingQueue.clear();
        protections.clear();
        alarms.clear();
        allItems.clear();

        ProtectionConfig.SettingGroup[] groups = knownGroups;
        int groupCount = groups.length;

        // Four breaker types for each of the four known groups give 16 models; with the
        // earth-fault model, protections ends with 17 entries and allItems with 19.
        for (int index = 0; index < groupCount; index++) {
            ProtectionConfig.SettingGroup group = groups[index];
            LongDelayProtCfg longDelays = new LongDelayProtCfg(group);
            ShortDelayProtection shortDelays = new ShortDelayProtection(group);
            InstantaneousProtCfg instant = new InstantaneousProtCfg(group);
            GroundFaultProtCfg groundFault = new GroundFaultProtCfg(group);
            this.protections.add(longDelays);
            this.protections.add(shortDelays);
            this.protections.add(instant);
            this.protections.add(groundFault);
        }

        EarthFaultModel earthProt = new EarthFaultModel();
        this.protections.add(earthProt);
        GroundFaultAlarmModel groundFlt = new GroundFaultAlarmModel();
        this.alarms.add(groundFlt);
        EarthFaultAlarmModel earthFlt = new EarthFaultAlarmModel();
        this.alarms.add(earthFlt);
        // Each model gets the current publisher and the group list and names from groupsFor, so
        // the earth-fault and alarm models carry only UNKNOWN.
        Iterator iterator = this.protections.iterator();

        ProtectionBase protectionBase;
        while (iterator.hasNext()) {
            protectionBase = (ProtectionBase) iterator.next();
            protectionBase.setPublisher(this.publisher);
            protectionBase.setSettingGroups(groupsFor(protectionBase.getType()));
            protectionBase.setSettingNames(settingNamesFor(protectionBase.getType()));
        }

        iterator = this.alarms.iterator();

        while (iterator.hasNext()) {
            protectionBase = (ProtectionBase) iterator.next();
            protectionBase.setPublisher(this.publisher);
            protectionBase.setSettingGroups(groupsFor(protectionBase.getType()));
            protectionBase.setSettingNames(settingNamesFor(protectionBase.getType()));
        }

        this.allItems.addAll(this.protections);
        this.allItems.addAll(this.alarms);
        // The new models keep the rating that the breaker last reported; it is not sent again.
        for (ProtectionBase item : allItems) {
            item.setSetMag(lastSetMag);
        }
        }
    }

    /**
     * Returns the names of groupsFor(type) in the same order; for EarthFault that is the one name
     * of UNKNOWN.
     */
    public static String[] settingNamesFor(ProtectionConfig.Type type) {
        ProtectionConfig.SettingGroup[] groups = groupsFor(type);
        String[] names = new String[groups.length];

        for (int i = 0; i < groups.length; i++) {
            names[i] = groups[i].getName();
        }

        return names;
    }

    /**
     * Returns one of the two shared static arrays itself rather than a copy, so every model of a
     * kind receives the same array.
     */
    public static ProtectionConfig.SettingGroup[] groupsFor(ProtectionConfig.Type type) {
        return type == ProtectionConfig.Type.EarthFault || type == ProtectionConfig.Type.GroundFaultAlarm || type == ProtectionConfig.Type.EarthFaultAlarm ? unknownGroups : knownGroups;
    }

    /**
     * Declines every CDC it is offered.
     */
    @Override
    public final boolean AreYouInterrestIn(ePdmType pdmType, tCdcORef cdcRef, tCdcORef sgcbRef) {
        return false;
    }

    /**
     * Only protection models get the new publisher here, and a non-null publisher gets this object
     * registered as a reader.
     */
    @Override
    public final void SetThePublisher(iPdmPublisher publisher) {
        if (this.publisher != publisher) {
            this.publisher = publisher;
            for (ProtectionBase pr : protections) {
                pr.setPublisher(this.publisher);
            }
            if (this.publisher != null) {
                publisher.AddPdmReader(this);
            }
        }
    }

    /**
     * A filtered ASG updates the set magnitude of every model when the value changes. An SGCB is
     * matched against the protection models to drive the device edit session, then passed to
     * applySgcb for the alarms, and the session is finished once no model is edited any more.
     */
    @Override
    public void TakeNewCdc(tCdcCommon con, long time) {
        if (filter.DoWeKeep(con) && (con instanceof tCdcAsg)) {
            float setMag = ((tCdcAsg) con).getFloatSetMag();
            if (lastSetMag != setMag) {
                lastSetMag = setMag;
                for (ProtectionBase item : allItems) {
                    item.setSetMag(setMag);
                }
            }
        } else {
            if (con instanceof tCdcSgcb) {
                tCdcSgcb sgcb = (tCdcSgcb) con;
                // an edited SGCB whose active group is the fallback group is ignored
                if ((ProtectionConfig.SettingGroup.SETTING_GROUP_FALLBACK.getName().equals(sgcb.anySettingGroupName(sgcb.getActiveSettingGroup()))) && (sgcb.isEdited())) {
                    return;
                }
                synchronized (pendingQueue) {

                    boolean anyItemOpen = false;
                    for (ProtectionBase pb : protections) {

                        // A model whose group resolves from this SGCB to its own group is queued
                        // for read-back.
                        if (pb.resolveGroup(sgcb.getDst(), sgcb.getEditSettingGroup())) {
                            if (pb.getResolvedGroup() == pb.getGroup()) {
                                pendingQueue.add(pb);
                            }
                        }


                        // Per matched model there are three cases: the kept SGCB is missing,
                        // changed its edit group, or is edited with a resolved group other than
                        // its own; the new SGCB is edited; or the edit has ended.
                        if (pb.getRef().equalsIgnoreLdName(sgcb.getDst())) {
                            tCdcSgcb keptSgcb = pb.toSgcb();
                            boolean keptEdited = keptSgcb != null && keptSgcb.isEdited();
                            boolean newEdited = sgcb.isEdited();
                            if ((keptEdited && (pb.getResolvedGroup() != pb.getGroup())) || (keptSgcb == null) || (keptSgcb.getEditSettingGroup() != sgcb.getEditSettingGroup())) {

                                // An edited model with a session open is reset and its config
                                // written into that session, then queued so the device state is
                                // read back.
                                if (pb.isEdited()) {
                                    if (sessionControl != null) {
                                        if (activeSessionId != -1) {
                                            pb.reset(true);
                                            ProtectionConfig config = pb.toConfig(false);
                                            tsuDevice.writeSetting(maxAddress,
                                                    config, activeSessionId);
                                            pendingQueue.add(pb);
                                        }
                                    }
                                }


                                if ((pb.getType() == ProtectionConfig.Type.LongDelay) && newEdited) {
                                    // read a group change, need to update current magnitude on ALL long delay groups.
                                    float newMag;
                                    // getSetMag(true) is used when positive, otherwise
                                    // getSetMag(false); for example 0 and 400 give 400. Every
                                    // protection model whose edited trip value changes is then
                                    // marked edited and queued.
                                    if (pb.getSetMag(true) > 0) {
                                        newMag = pb.getSetMag(true);
                                    } else {
                                        newMag = pb.getSetMag(false);
                                    }
                                    for (ProtectionBase ldb : protections) {
                                        float oldTrip = ldb.getFloat(true);
                                        ldb.applyGroupMag(newMag, pb.getGroup(), true);
                                        if (oldTrip != ldb.getFloat(true)) {
                                            ldb.setEdited(true);
                                            pendingQueue.add(ldb);
                                        }
                                    }
                                }
                            } else if (newEdited) {
                                // A new edit is applied to the model; with no session open,
                                // requestGroupChange asks session control for one, otherwise the
                                // change is written at once in the open session.
                                ProtectionConfig config = pb.buildConfigFromSgcb(sgcb, false);
                                if (config != null) {
                                    pb.applyConfig(config, true);

                                    updateTimer(16, publisher, sgcb);

                                    if(sessionControl != null) {
                                        if (activeSessionId == -1) {
                                            requestGroupChange(pb, config, con);
                                        } else {
                                            applyChange(pb, config, con);
                                        }
                                    }
                                }
                            } else {
                                // The edit has ended: session control is told with the current id,
                                // the manager hears opened(-1) or closed, the session id is
                                // cleared, and each edited protection is reset and queued for
                                // read-back. sessionControl must be set for this path.
                                if(keptEdited) {
                                    updateTimer(16, publisher, sgcb);
                                    sessionControl.begin(activeSessionId);
                                    if (sessionManager != null) {
                                        if (openNotified) {
                                            sessionManager.onSessionOpened(-1);
                                        } else {
                                            sessionManager.onSessionClosed(activeSessionId);
                                        }
                                    }
                                    activeSessionId = -1;
                                    TimerService timer = TimerService.instance;
                                    if (timer != null) {
                                        timer.clear();
                                    }
                                    for (ProtectionBase pd : protections) {
                                        if (pd.isEdited()) {
                                            pd.reset(false);
                                            pendingQueue.add(pd);
                                        }
                                    }
                                }
                            }
                        }
                    }
                
                // Alarm models are handled after the protections, still inside the monitor.
                applySgcb(sgcb);
                for (ProtectionBase pb : allItems) {
                    if (pb.isEdited()) {
                        anyItemOpen = true;
                        break;
                    }
                }
                        // With no model edited any more but a session still open, the session is
                        // finished and the manager notified; publisher must be set here whenever a
                        // TimerService instance exists.
                        if (!anyItemOpen && (activeSessionId != -1)) {
                            if(TimerService.instance != null){
                                iPdmUserMngt userMngt= publisher.GetPdmUserMngt();
                                if(userMngt instanceof app.cdc.session.SessionManager){
                                    int	activeSessionKey= ((app.cdc.session.SessionManager)userMngt ).getSessionKey(con.getSrc());
                                    TimerService.instance.setValue(16, activeSessionKey);
                                }
                            }
                        sessionControl.finish(activeSessionId);
                            TimerService timer = TimerService.instance;
                            if (timer != null) {
                                timer.clear();
                                }
                            if (sessionManager != null) {
                                if (openNotified) {
                                    sessionManager.onSessionOpened(-1);
                                } else {
                                    sessionManager.onSessionClosed(activeSessionId);
                                }
                            }
                            activeSessionId = -1;
                        }
                }
            }
        }
    }


    /**
     * Sets the timer for the session key of the SGCB's source; does nothing unless a timer and a
     * publisher exist and user management is the app SessionManager.
     */
    private void updateTimer(int duration, iPdmPublisher publisher, tCdcSgcb sgcb) {
        TimerService timer = TimerService.instance;
        if (timer != null && publisher != null) {
            iPdmUserMngt userMngt= publisher.GetPdmUserMngt();
    		if(userMngt instanceof app.cdc.session.SessionManager){
    			int	activeSessionKey= ((app.cdc.session.SessionManager)userMngt ).getSessionKey(sgcb.getSrc());
            	timer.setValue(duration, activeSessionKey);
			}
        }
    }

    /**
     * Asks session control for the model's group. onComplete resets the model and publishes its
     * SGCB; onFailure receives a session id, stores it, writes the change in that session and
     * reports the session as opened.
     */
    private void requestGroupChange(final ProtectionBase protection, final ProtectionConfig config, final tCdcCommon con) {
        SessionControl.SessionCallback cb = new SessionControl.SessionCallback() {
            @Override
            public void onComplete() {
                protection.reset(true);
                publisher.publishCdc(protection.toSgcb(), 0);
            }

            @Override
            public void onFailure(int id) {
                activeSessionId = id;
                applyChange(protection, config, con);
                if (sessionManager != null) {
                    sessionManager.onSessionOpened(activeSessionId);
                }
            }
        };
        sessionControl.requestGroup(protection.getGroup(), cb);
    }

    @Override
    public synchronized boolean tryRun(int key, List<tCdcSgcb> list, SessionCallback cb) {
        if (maxAddress == 0) {
            return false;
        }
        // An edit already in progress makes the call succeed at once without doing anything.
        if (pendingCallback != null || activeSessionId != -1) {
            cb.onSuccess();
            return true;
        }
        boolean valid = true;
        boolean asg = false;
        boolean sgcb = false;
        for (tCdcSgcb c : list) {
            boolean tmpSgcb = false;
            boolean tmpAsg = false;
            for (ProtectionBase pb : protections) {
                if (c.getDst().equals(pb.getRef())) {
                    tmpSgcb = true;
                    sgcb = true;
                    break;
                }
            }
            for (ProtectionBase pb : alarms) {
                if (c.getDst().equals(pb.getRef())) {
                    tmpAsg = true;
                    asg = true;
                    break;
                }
            }
            if (!tmpSgcb && !tmpAsg) {
                if (asg || sgcb) {
                    cb.onSuccess();
                    return true;
                }
                return false;
            }
        }
        if (!asg && !sgcb) {
            return false;
        }
        // A protection edit needs session control that is set and not busy and a real key. The key
        // then becomes the session id, cb waits in pendingCallback, each targeted model is marked
        // edited and read in the session, and the list is kept for handleReadError.
        if (sgcb) {
            if (sessionControl == null) {
                cb.onSuccess();
                return true;
            }
            if (sessionControl.isBusy()) {
                cb.onSuccess();
                return true;
            }
            if (key == -1) {
                cb.onSuccess();
                return true;
            }
            pendingCallback = cb;
            sessionControl.isOwnedBy(key, ProtectionConfig.SettingGroup.UNKNOWN);
            activeSessionId = key;
            for (tCdcSgcb c : list) {
                for (ProtectionBase pb : protections) {
                    if (c.getDst().equals(pb.getRef())) {
                        pb.setEdited(true);
                        tsuDevice.requestSettings(maxAddress, pb.getType(), pb.getGroup(), key);
                        break;
                    }
                }
            }
            pendingSgcbs.addAll(list);
        }
        // Alarm entries are fed through TakeNewCdc as if they came from the bus; with key -1 cb
        // gets onFailure. valid never changes, so this path returns true.
        if (asg) {
            for (tCdcSgcb c : list) {
                TakeNewCdc(c, 0);
            }
            if (key == -1) {
                cb.onFailure();
            }
        }
        return valid;
    }

    @Override
    public void onSettingsResult(int addr, ProtectionConfig cfg, ProtectionConfig.SettingGroup group, int key, iPdm2TsuStub.TsuGetSettingsSessionError error) {

        boolean isReply;
        boolean publish;
        if (cfg != null && (addr <= 0 || addr == maxAddress) && (activeSessionId == key || key == -1)) {
            if (pendingCallback != null && key == activeSessionId && key != -1) {
                handleReadError(cfg, error);
            }
            isReply = key != -1;
            // Only current-settings results report the fallback state to StatusNotifier and set
            // each matching model's current group.
            if (group == ProtectionConfig.SettingGroup.CURRENT_SETTINGS) {
                StatusNotifier.getInstance().setState(cfg.getSettingGroup() == ProtectionConfig.SettingGroup.SETTING_GROUP_FALLBACK);
            }
            // Negative addresses still update the models but suppress publishing their SGCBs
            // below.
            publish = addr >= 0;
            for (ProtectionBase protection : protections) {

                if (group == ProtectionConfig.SettingGroup.CURRENT_SETTINGS && protection.getType() == cfg.getType()) {
                    protection.setCurrentGroup(cfg.getSettingGroup());
                }
                if (protection.applyConfig(cfg, isReply)) {
                    if (publisher != null) {
                        if (protection.getSetMag(false) >= 0) {
                            // A long-delay result spreads its pickup current to every protection
                            // model for that group, since all long-delay groups share one
                            // magnitude.
                            if (protection.getType() == ProtectionConfig.Type.LongDelay) {
                                float actualTrip = cfg.getPickupCurrent();
                                for (ProtectionBase ldb : protections) {
                                    ldb.applyGroupMag(actualTrip, protection.getGroup(), isReply);
                                }
                            }

                            if (protection.isGroupMatch() && !isReply) {
                                for (tCdcCommon cdc : protection.getCommons(false)) {
                                    publisher.publishCdc(cdc, 0);
                                }
                            }
                            // The SGCB is published only when its edited flag equals isReply, so
                            // session reads publish edited SGCBs and plain reads unedited ones; a
                            // model with an unrelated resolved group stays silent.
                            if (publish && (protection.getResolvedGroup() == ProtectionConfig.SettingGroup.UNKNOWN
                                    || protection.getResolvedGroup() == protection.getGroup())
                                    && protection.toSgcb().isEdited() == isReply) {
                                publisher.publishCdc(protection.toSgcb(), 0);
                            }
                        }
                    }
                }
            }
        } else if (error != iPdm2TsuStub.TsuGetSettingsSessionError.OtherULPError && pendingCallback != null) {
            // A rejected result ends a waiting tryRun only through the session errors handled in
            // handleReadError.
            handleReadError(null, error);
        }
    }

    /**
     * InvalidSessionKey or NoSessionOpen abandons the session: the callback gets onSuccess, the
     * session is dropped and every model is marked unedited. Otherwise a config finds the
     * protection of its type and group, and the last pending SGCB aimed at it is removed; when
     * none remain, onFailure ends the tryRun call.
     */
    private void handleReadError(ProtectionConfig cfg, iPdm2TsuStub.TsuGetSettingsSessionError error) {
        if (error == iPdm2TsuStub.TsuGetSettingsSessionError.InvalidSessionKey || error == iPdm2TsuStub.TsuGetSettingsSessionError.NoSessionOpen) {
            pendingCallback.onSuccess();
            pendingCallback = null;
            pendingSgcbs.clear();
            activeSessionId = -1;
            sessionControl.reset();
            for (ProtectionBase protectionBase : allItems) {
                protectionBase.setEdited(false);
            }
        } else if (cfg != null) {
            ProtectionBase prot = null;
            for (ProtectionBase item : protections) {
                if (item.getType() == cfg.getType() && item.getGroup() == cfg.getSettingGroup()) {
                    prot = item;
                    break;
                }
            }
            if (prot == null) {
                return;
            }
            tCdcSgcb sgcb = null;
            for (tCdcSgcb it : pendingSgcbs) {
                if (it.getDst().equalsIgnoreLdName(prot.getRef())) {
                    sgcb = it;
                }
            }
            if (sgcb != null) {
                pendingSgcbs.remove(sgcb);
                if (pendingSgcbs.isEmpty()) {
                    pendingCallback.onFailure();
                    pendingCallback = null;
                }
            }
        }
    }

    @Override
    public void setDevice(TsuDevice tsuDevice) {
        if (this.tsuDevice != tsuDevice) {
            this.tsuDevice = tsuDevice;
            tsuDevice.setCallback(this);
        }
    }

    @Override
    public final void onSettingChanged(int addr, ProtectionConfig cfg) {
        if (cfg != null) {
            if (addr <= 0 || addr == maxAddress) {
                for (ProtectionBase ar : alarms) {
                    if (ar.getType() == cfg.getType()) {
                        ar.setCurrentGroup(cfg.getSettingGroup());
                    }
                    if (ar.applyConfig(cfg, false)) {
                        if (publisher != null && ar.getSetMag(false) >= 0) {
                            for (tCdcCommon con : ar.getCommons(false)) {
                                publisher.publishCdc(con, 0);
                            }
                            publisher.publishCdc(ar.toSgcb(), 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void attach(SessionManager mgr) {
        sessionManager = mgr;
    }

    /**
     * Sends each edited model's config to the device and queues it for read-back; applySgcb uses
     * it for alarms when an edit ends.
     */
    private void queueEdited(List<ProtectionBase> prots) {
        for (ProtectionBase prot : prots) {
            if (prot.isEdited()) {
                queueConfig(prot, true, false);
            }
        }
    }

    /**
     * The config is built before the reset, so it carries the model's state as it was; override is
     * passed on to reset.
     */
    private void queueConfig(ProtectionBase prot, boolean resetOrg, boolean override) {
        ProtectionConfig config = prot.toConfig(resetOrg);
        tsuDevice.isValid(maxAddress, config);
        pendingQueue.add(prot);
        prot.reset(override);
    }

    /**
     * Maps typeIndex 0 to 4 onto the five protection types in this fixed order; any other value
     * gives null. The order makes indices 1 and 3, the odd ones, ShortDelay and GroundFault.
     */
    private ProtectionConfig.Type currentType() {
        switch (typeIndex) {
            case 0:
                return ProtectionConfig.Type.LongDelay;
            case 1:
                return ProtectionConfig.Type.ShortDelay;
            case 2:
                return ProtectionConfig.Type.Instantaneous;
            case 3:
                return ProtectionConfig.Type.GroundFault;
            case 4:
                return ProtectionConfig.Type.EarthFault;
        }
        return null;
    }

    /**
     * Without session control, protection edits in tryRun complete at once and TakeNewCdc opens no
     * session.
     */
    public final void setSessionControl(SessionControl control) {
        sessionControl = control;
    }

    /**
     * Writes the config in the session held in activeSessionId, marks the model edited and queues
     * it for read-back; publisher must be set whenever a TimerService instance exists.
     */
    public void applyChange(ProtectionBase prot, ProtectionConfig config, tCdcCommon con) {
        if (TimerService.instance != null) {
            iPdmUserMngt userMngt = publisher.GetPdmUserMngt();
            if (userMngt instanceof app.cdc.session.SessionManager) {
                int activeSessionKey = ((app.cdc.session.SessionManager) userMngt).getSessionKey(con.getSrc());
                TimerService.instance.setValue(16, activeSessionKey);
            }
        }

        tsuDevice.writeSetting(maxAddress, config, activeSessionId);
        prot.setEdited(true);
        pendingQueue.add(prot);
        // As in TakeNewCdc, a long-delay change is spread to every protection model, and each
        // model whose edited trip value changes is queued too.
        if (prot.getType() == ProtectionConfig.Type.LongDelay) {
            // need to update target magnitude on ALL long delay groups.
            float newMag;
            if (prot.getSetMag(true) > 0) {
                newMag = prot.getSetMag(true);
            } else {
                newMag = prot.getSetMag(false);
            }
            for (ProtectionBase ldb : protections) {
                float oldTrip = ldb.getFloat(true);
                ldb.applyGroupMag(newMag, prot.getGroup(), true);
                if (oldTrip != ldb.getFloat(true)) {
                    ldb.setEdited(true);
                    pendingQueue.add(ldb);
                }
            }
        }
        TimerService timer = TimerService.instance;
        if (timer != null) {
            timer.clear();
        }
    }

    /**
     * Handles an SGCB for the alarm models without a device session: edits are applied and
     * published locally, and the session manager is told once through openNotified.
     */
    private void applySgcb(tCdcSgcb sgcb) {

        for (ProtectionBase pb : alarms) {

            if (pb.resolveGroup(sgcb.getDst(), sgcb.getEditSettingGroup())) {
                if (pb.getResolvedGroup() == pb.getGroup()) {
                    pendingQueue.add(pb);
                }
            }


            if (pb.getRef().equalsIgnoreLdName(sgcb.getDst())) {
                tCdcSgcb keptSgcb = pb.toSgcb();
                boolean keptEdited = keptSgcb != null && keptSgcb.isEdited();
                boolean newEdited = sgcb.isEdited();
                // An edited alarm whose kept edit group differs from the new one is reset and its
                // SGCB published again.
                if (keptEdited && ((keptSgcb == null) || (keptSgcb.getEditSettingGroup() != sgcb.getEditSettingGroup()))) {
                    pb.reset(true);
                    if (publisher != null) {
                        publisher.publishCdc(pb.toSgcb(), 0);
                    }
                } else if (newEdited) {
                    // A new edit is applied and published; the first one reports an opened session
                    // with id -1 when no device session is open.
                    ProtectionConfig config = pb.buildConfigFromSgcb(sgcb, true);
                    if (config != null) {
                        if (!openNotified) {
                            if (sessionManager != null) {
                                openNotified = true;
                                if (activeSessionId == -1) {
                                    sessionManager.onSessionOpened(activeSessionId);
                                }
                            }
                        }
                        pb.applyConfig(config, true);
                        pb.setEdited(true);
                        if (publisher != null) {
                            publisher.publishCdc(pb.toSgcb(), 0);
                        }
                    }
                } else {
                    // The edit has ended: edited alarms are written back through queueEdited and
                    // the manager hears closed when no device session is open.
                    if(keptEdited) {
                        updateTimer(16, publisher, sgcb);
                        queueEdited(alarms);
                        openNotified = false;
                        if (activeSessionId == -1 && sessionManager != null) {
                            sessionManager.onSessionClosed(activeSessionId);
                        }
                        TimerService timer = TimerService.instance;
                        if (timer != null) {
                            timer.clear();
                        }
                    }
                }
                // Once no alarm remains edited, openNotified is cleared so the next edit reports
                // the opening again.
                if (openNotified) {
                    boolean anyProtOpened = false;
                    for (ProtectionBase alarm : alarms) {
                        anyProtOpened |= alarm.isEdited();
                    }
                    if (!anyProtOpened) {
                        openNotified = false;
                        if (activeSessionId == -1 && sessionManager != null) {
                            sessionManager.onSessionClosed(activeSessionId);
                        }
                    }
                }
            }
        }
    }
}
