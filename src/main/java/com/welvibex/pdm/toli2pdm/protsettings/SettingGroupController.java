/*
 * Mirrors protection setting groups between a publish/subscribe CDC bus and a device stub, and
 * runs edit sessions on them. createGroups builds a fixed table of setting groups. poll walks that
 * table round-robin and asks the stub for each group's base copy and, during a session, its edit
 * copy; onDataRead turns the stub's answers into tCdcSgcb objects published on the bus. TakeNewCdc
 * handles sgcbs coming back from the bus: edited ones open or feed a session and reach the stub
 * through storeRecords, while unedited ones close it. The shared state is activeSettingGroup (-1
 * when no session is open), m_sessionKey (0 until poll finds a device), pendingSession and
 * pendingSgcbs, and reset clears all of it.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import app.breaker.data.refs.BreakerDataRefs;
import app.status.StatusNotifier;
import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance fills every role named here: it reads from the bus as iPdmReader, receives stub
 * answers as TsuStubListener, and serves session calls from the editor and the SessionManager
 * listener. Only tryRun is synchronized; the other methods take no lock.
 */
public class SettingGroupController implements RecordStore
	,TsuStubListener, iPdmReader, SessionProxy
{

	private static final Logger log = LoggerFactory.getLogger(SettingGroupController.class);

    /**
     * There is only one name, so the range check in TakeNewCdc accepts just index 0 for both the
     * active and the edit group. The whole array is also passed into every tCdcSgcb built here.
     */
    static final String[] groupNames = new String[]{
        "NoGroup"
    };

    //ScaleFactor defs ---------------------------------------------------------------------------------------------------
    static final tCdcScaledValueConfig unitScale = new tCdcScaledValueConfig(1.0f);
    /**
     * These three scale factors go into the tCdcAsg settings below: unitScale for the frequency,
     * overcurrent and slope pickups, tenthScale for the two voltage pickups, and hundredthScale
     * for every delay and the multiplier.
     */
    static final tCdcScaledValueConfig tenthScale = new tCdcScaledValueConfig(0.1f);
    static final tCdcScaledValueConfig hundredthScale = new tCdcScaledValueConfig(0.01f);
    /**
     * These are the allowed value lists for tCdcEng enumeration settings. protModeIds goes with
     * every mode setting, and the two curve lists go only with the two curve settings of the
     * directional overcurrent group.
     */
    protected static final int[] protModeIds = new int[]{2, 3};
    protected static final int[] ptocCurveIds = new int[]{6, 8, 4, 3, 2, 1};
    protected static final int[] ptocCurveIdsAlt = new int[]{7, 5};
    //ScaleFactors defs ---> END

    private int activeSettingGroup = -1;

    /**
     * This is null until SetThePublisher runs; refreshGroupSubscriptions and the publishing steps
     * skip their work while it is null.
     */
    private iPdmPublisher m_pdm;
    /**
     * Holds the keys of m_groups in the map's own iteration order. poll uses positions in this
     * list to visit groups in turn, and TakeNewCdc writes such a position into nextPollIndex so
     * that the next poll visits the group it just handled.
     */
    private List<Number> m_groupKeys = new ArrayList<Number>();

    // Builds every setting group, keyed by its label
    public static Map<Number, SettingHelperGroup> createGroups() {
        // Each group gets the same number as its first constructor argument and as its map key
        // below, and all groups share the second argument. The third argument is the bus reference
        // that sgcbs are matched against. The aux group passes null, so TakeNewCdc never matches
        // it, and onDataRead applies its records but publishes nothing for it.
        final SettingHelperGroup group_auxProtect = new SettingHelperGroup(0xA008000, 0xA01FE00, null);
        group_auxProtect.addSetting(new tCdcSps(BreakerDataRefs.auxHwMode, false), 0x810, true);
        group_auxProtect.addSetting(new tCdcSps(BreakerDataRefs.auxSwMode, false), 0x810, true);
        group_auxProtect.addSetting(new tCdcSps(BreakerDataRefs.auxTripConditioning, false), 0x810, true);
        group_auxProtect.addSetting(new tCdcSps(BreakerDataRefs.auxWatchdog, false), 0x810, true);

        // The frequency and voltage groups share one five-setting layout: a boolean, a mode
        // enumeration limited to protModeIds, a second boolean, a scaled pickup, and a delay in
        // hundredthScale.
        final SettingHelperGroup group_frequencyStart = new SettingHelperGroup(0xA004010, 0xA01FE00, BreakerDataRefs.frequencyStart);
        group_frequencyStart.addSetting(new tCdcSps(BreakerDataRefs.frequencyStartHwMode, false), 0x310, true);
        group_frequencyStart.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.frequencyStartMode, 0), protModeIds), 0x110, true);
        group_frequencyStart.addSetting(new tCdcSps(BreakerDataRefs.frequencyStartBlock, false), 0x210, true);
        group_frequencyStart.addSetting(new tCdcAsg(BreakerDataRefs.frequencyStartPickup, unitScale, 0, 29, null, 20.0f, 1.0f, 1200, 0), 0x601, true);
        group_frequencyStart.addSetting(new tCdcAsg(BreakerDataRefs.frequencyStartDelay, hundredthScale, 0, 4, null, 0, .05f, 300, 0), 0x701, true);

        final SettingHelperGroup group_underfrequencyTrip = new SettingHelperGroup(0xA00402A, 0xA01FE00, BreakerDataRefs.ptufSgcb);
        group_underfrequencyTrip.addSetting(new tCdcSps(BreakerDataRefs.ptufTripAct, false), 0x310, true);
        group_underfrequencyTrip.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.ptufMod, 0), protModeIds), 0x110, true);
        group_underfrequencyTrip.addSetting(new tCdcSps(BreakerDataRefs.ptufInhByDiIn, false), 0x210, true);
        group_underfrequencyTrip.addSetting(new tCdcAsg(BreakerDataRefs.ptufStrVal, unitScale, 0, 29, null, 20.0f, 1.0f, 1200, 0), 0x601, true);
        group_underfrequencyTrip.addSetting(new tCdcAsg(BreakerDataRefs.ptufOpDlTm, hundredthScale, 0, 4, null, 0, .05f, 300, 0), 0x701, true);

        final SettingHelperGroup group_overfrequencyTrip = new SettingHelperGroup(0xA00402B, 0xA01FE00, BreakerDataRefs.ptofSgcb);
        group_overfrequencyTrip.addSetting(new tCdcSps(BreakerDataRefs.ptofTripAct, false), 0x310, true);
        group_overfrequencyTrip.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.ptofMod, 0), protModeIds), 0x110, true);
        group_overfrequencyTrip.addSetting(new tCdcSps(BreakerDataRefs.ptofInhByDiIn, false), 0x210, true);
        group_overfrequencyTrip.addSetting(new tCdcAsg(BreakerDataRefs.ptofStrVal, unitScale, 0, 29, null, 20.0f, 1.0f, 1200, 0), 0x601, true);
        group_overfrequencyTrip.addSetting(new tCdcAsg(BreakerDataRefs.ptofOpDlTm, hundredthScale, 0, 4, null, 0, .05f, 300, 0), 0x701, true);

        final SettingHelperGroup group_underfrequencyStart = new SettingHelperGroup(0xA004011, 0xA01FE00, BreakerDataRefs.underfrequencyStart);
        group_underfrequencyStart.addSetting(new tCdcSps(BreakerDataRefs.underfrequencyStartHwMode, false), 0x310, true);
        group_underfrequencyStart.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.underfrequencyStartMode, 0), protModeIds), 0x110, true);
        group_underfrequencyStart.addSetting(new tCdcSps(BreakerDataRefs.underfrequencyStartBlock, false), 0x210, true);
        group_underfrequencyStart.addSetting(new tCdcAsg(BreakerDataRefs.underfrequencyStartPickup, unitScale, 0, 29, null, 20.0f, 1.0f, 1200, 0), 0x601, true);
        group_underfrequencyStart.addSetting(new tCdcAsg(BreakerDataRefs.underfrequencyStartDelay, hundredthScale, 0, 4, null, 0, .05f, 300, 0), 0x701, true);

        final SettingHelperGroup group_overfrequencyStart = new SettingHelperGroup(0xA004014, 0xA01FE00, BreakerDataRefs.overfrequencyStart);
        group_overfrequencyStart.addSetting(new tCdcSps(BreakerDataRefs.overfrequencyStartHwMode, false), 0x310, true);
        group_overfrequencyStart.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.overfrequencyStartMode, 0), protModeIds), 0x110, true);
        group_overfrequencyStart.addSetting(new tCdcSps(BreakerDataRefs.overfrequencyStartBlock, false), 0x210, true);
        group_overfrequencyStart.addSetting(new tCdcAsg(BreakerDataRefs.overfrequencyStartPickup, unitScale, 0, 62, null, 50000.0f, 10000, 5000000, 0), 0x601, true);
        group_overfrequencyStart.addSetting(new tCdcAsg(BreakerDataRefs.overfrequencyStartDelay, hundredthScale, 0, 4, null, 0, .05f, 300, 0), 0x701, true);

        final SettingHelperGroup group_overvoltage1Trip = new SettingHelperGroup(0xA004015, 0xA01FE00, BreakerDataRefs.vMaxPtovSgcb);
        group_overvoltage1Trip.addSetting(new tCdcSps(BreakerDataRefs.vMaxPtovTripAct, false), 0x310, true);
        group_overvoltage1Trip.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.vMaxPtovMod, 0), protModeIds), 0x110, true);
        group_overvoltage1Trip.addSetting(new tCdcSps(BreakerDataRefs.vMaxPtovInhByDiIn, false), 0x210, true);
        group_overvoltage1Trip.addSetting(new tCdcAsg(BreakerDataRefs.vMaxPtovStrVal, tenthScale, 0, 33, null, 40.0f, .1f, 65.0f, 0), 0x601, true);
        group_overvoltage1Trip.addSetting(new tCdcAsg(BreakerDataRefs.vMaxPtovOpDlTm, hundredthScale, 0, 4, null, 0, .1f, 300, 0), 0x701, true);

        final SettingHelperGroup group_overvoltage2Trip = new SettingHelperGroup(0xA004016, 0xA01FE00, BreakerDataRefs.vMinPtovSgcb);
        group_overvoltage2Trip.addSetting(new tCdcSps(BreakerDataRefs.vMinPtovTripAct, false), 0x310, true);
        group_overvoltage2Trip.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.vMinPtovMod, 0), protModeIds), 0x110, true);
        group_overvoltage2Trip.addSetting(new tCdcSps(BreakerDataRefs.vMinPtovInhByDiIn, false), 0x210, true);
        group_overvoltage2Trip.addSetting(new tCdcAsg(BreakerDataRefs.vMinPtovStrVal, tenthScale, 0, 33, null, 45.0f, .1f, 70.0f, 0), 0x601, true);
        group_overvoltage2Trip.addSetting(new tCdcAsg(BreakerDataRefs.vMinPtovOpDlTm, hundredthScale, 0, 4, null, 0, .1f, 300, 0), 0x701, true);

        final SettingHelperGroup group_directionalOvercurrent = new SettingHelperGroup(0xA004021, 0xA01FE00, BreakerDataRefs.directionalOvercurrent);
        group_directionalOvercurrent.addSetting(new tCdcSps(BreakerDataRefs.directionalOvercurrentHwMode, false), 0x310, true);
        group_directionalOvercurrent.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.directionalOvercurrentMode, 0), protModeIds), 0x110, true);
        group_directionalOvercurrent.addSetting(new tCdcSps(BreakerDataRefs.directionalOvercurrentBlock, false), 0x210, true);
        // This pickup is added through addHelper, wrapped in MinMaxSettingHelper, instead of
        // through addSetting. The pickups of both neutral overcurrent groups are added the same
        // way.
        group_directionalOvercurrent.addHelper(new MinMaxSettingHelper(new tCdcAsg(BreakerDataRefs.directionalOvercurrentPickup, unitScale, 0, 5, null, 0.40f, 1.0f, 1.50f, 0), 0x601, true));
        group_directionalOvercurrent.addSetting(new tCdcAsg(BreakerDataRefs.directionalOvercurrentDelay, hundredthScale, 0, 4, null, .1f, .1f, 24.0f, 0), 0x701, true);
        // Two curve enumerations follow, each restricted to its own id list, and then a multiplier
        // in hundredthScale; no other group has these three settings.
        group_directionalOvercurrent.addSetting(new tCdcEng(new tCdcEnsPtocCrv(BreakerDataRefs.directionalOvercurrentCurve, 0), ptocCurveIds), 0x510, true);
        group_directionalOvercurrent.addSetting(new tCdcEng(new tCdcEnsPtocCrv(BreakerDataRefs.directionalOvercurrentCurveAlt, 0), ptocCurveIdsAlt), 0xB10, true);
        group_directionalOvercurrent.addSetting(new tCdcAsg(BreakerDataRefs.directionalOvercurrentMultiplier, hundredthScale, 0, 4, null, 0, .1f, 10.0f, 0), 0xD01, true);

        final SettingHelperGroup group_ungroundedSystemNeutralOvercurrent = new SettingHelperGroup(0xA004023, 0xA01FE00, BreakerDataRefs.ungroundedNeutralOvercurrent);
        group_ungroundedSystemNeutralOvercurrent.addSetting(new tCdcSps(BreakerDataRefs.ungroundedNeutralOvercurrentHwMode, false), 0x310, true);
        group_ungroundedSystemNeutralOvercurrent.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.ungroundedNeutralOvercurrentMode, 0), protModeIds), 0x110, true);
        group_ungroundedSystemNeutralOvercurrent.addSetting(new tCdcSps(BreakerDataRefs.ungroundedNeutralOvercurrentBlock, false), 0x210, true);
        group_ungroundedSystemNeutralOvercurrent.addHelper(new MinMaxSettingHelper(new tCdcAsg(BreakerDataRefs.ungroundedNeutralOvercurrentPickup, unitScale, 0, 5, null, 0.50f, 1.0f, 10.0f, 0), 0x601, true));
        group_ungroundedSystemNeutralOvercurrent.addSetting(new tCdcAsg(BreakerDataRefs.ungroundedNeutralOvercurrentDelay, hundredthScale, .1f, 4, null, .1f, .1f, .4f, 0), 0x701, true);

        final SettingHelperGroup group_groundedSystemNeutralOvercurrent = new SettingHelperGroup(0xA004024, 0xA01FE00, BreakerDataRefs.groundedNeutralOvercurrent);
        group_groundedSystemNeutralOvercurrent.addSetting(new tCdcSps(BreakerDataRefs.groundedNeutralOvercurrentHwMode, false), 0x310, true);
        group_groundedSystemNeutralOvercurrent.addSetting(new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.groundedNeutralOvercurrentMode, 0), protModeIds), 0x110, true);
        group_groundedSystemNeutralOvercurrent.addSetting(new tCdcSps(BreakerDataRefs.groundedNeutralOvercurrentBlock, false), 0x210, true);
        group_groundedSystemNeutralOvercurrent.addHelper(new MinMaxSettingHelper(new tCdcAsg(BreakerDataRefs.groundedNeutralOvercurrentPickup, unitScale, 0, 5, null, 0.50f, 1.0f, 10.0f, 0), 0x601, true));
        group_groundedSystemNeutralOvercurrent.addSetting(new tCdcAsg(BreakerDataRefs.groundedNeutralOvercurrentDelay, hundredthScale, 0, 4, null, .1f, .1f, .4f, 0), 0x701, true);

        // This is the only group that holds a single setting.
        final SettingHelperGroup group_frequencySlope = new SettingHelperGroup(0xA008002, 0xA01FE00, BreakerDataRefs.frequencySlope);
        group_frequencySlope.addSetting(new tCdcAsg(BreakerDataRefs.frequencySlopeSetting, unitScale, 0, 1, null, 30.0f, 15.0f, 60.0f, 0), 0xA01, true);

        // Because this is a HashMap, iteration over groups in every loop of this class, and the
        // order of m_groupKeys, does not follow the order of the puts below.
        final Map<Number, SettingHelperGroup> groups = new HashMap<Number, SettingHelperGroup>();

        groups.put(0xA008000, group_auxProtect);
        groups.put(0xA004010, group_frequencyStart);
        groups.put(0xA00402A, group_underfrequencyTrip);
        groups.put(0xA00402B, group_overfrequencyTrip);
        groups.put(0xA004011, group_underfrequencyStart);
        groups.put(0xA004014, group_overfrequencyStart);
        groups.put(0xA004015, group_overvoltage1Trip);
        groups.put(0xA004016, group_overvoltage2Trip);
        groups.put(0xA004021, group_directionalOvercurrent);
        groups.put(0xA004023, group_ungroundedSystemNeutralOvercurrent);
        groups.put(0xA004024, group_groundedSystemNeutralOvercurrent);
        groups.put(0xA008002, group_frequencySlope);

        return groups;
    }

    private Map<Number, SettingHelperGroup> m_groups = new HashMap<Number, SettingHelperGroup>();
    private int m_sessionKey;
    private SessionControl m_settingsEditor;
    private SessionCallback pendingSession;

    /**
     * initGroups must run first, because reset iterates m_groups to clear the helpers. reset is
     * also what creates pendingSgcbs, which tryRun and handleSessionError use.
     */
    public SettingGroupController() {
        initGroups();
        reset();
    }
    
    /**
     * onDataRead calls this only while a tryRun session is pending. A lost or invalid session
     * aborts everything: the pending callback is completed with onSuccess, and pending sgcbs, edit
     * flags and the editor are reset. Any other error value for a non-zero group instead crosses
     * that group's sgcb off pendingSgcbs. When the last one is gone, the callback receives
     * onFailure.
     */
    private void handleSessionError(int group, iPdm2TsuStub.TsuGetSettingsSessionError error)
    {
        if(error == iPdm2TsuStub.TsuGetSettingsSessionError.InvalidSessionKey
            || error == iPdm2TsuStub.TsuGetSettingsSessionError.NoSessionOpen
            )
        {
            // pendingSession is not null here, because onDataRead checks it before calling.
            pendingSession.onSuccess();
            pendingSession = null;
            pendingSgcbs.clear();
            activeSettingGroup = -1;
            m_settingsEditor.reset();
            for(SettingHelperGroup g2 : m_groups.values()) {
                g2.setEdited(false);
            }
        }
        else if(group != 0)
        {
            // If several pending sgcbs match the group's ref (ignoring the LD name), the loop
            // keeps the last one, so each answer removes only one sgcb. For example, with sgcbs
            // for groups 1, 2 and 3 pending, answers for 1 and 2 leave one sgcb, and the answer
            // for 3 empties the list and triggers onFailure.
            SettingHelperGroup g2 = m_groups.get(group);
            tCdcSgcb sgcbRelated = null;
            for(tCdcSgcb sgcb : pendingSgcbs)
            {
                if(sgcb.getDst().equalsIgnoreLdName(g2.getRef())) {
                    sgcbRelated = sgcb;
                }
            }
            if(sgcbRelated != null) {
                pendingSgcbs.remove(sgcbRelated);
                if(pendingSgcbs.isEmpty()) {
                    pendingSession.onFailure();
                    pendingSession = null;
                }
            }
        }
    }

    /**
     * The keys are copied once. m_groups is not reassigned anywhere else, so positions in
     * m_groupKeys stay valid for the life of the object.
     */
    private void initGroups() {
        m_groups = createGroups();
        m_groupKeys = new ArrayList<Number>(m_groups.keySet());
    }

    /**
     * Lets each group re-check whether it must be published. poll calls this when the publisher's
     * readers-needs version changes.
     */
    private void refreshGroupSubscriptions() {

    	if(m_pdm != null) {

    		for(SettingHelperGroup g2 : m_groups.values()) {

    			g2.updatePublishNeeded();
    		}
    	}
    }

    /**
     * Returns false for every type, source and destination.
     */
    @Override
    public final boolean AreYouInterrestIn(final ePdmType ePdmType, final tCdcORef Src, final tCdcORef Dst) {

        return false;
    }

    /**
     * Registration happens only when a different publisher arrives, so repeated calls with the
     * same publisher do not add this reader twice or re-hand the publisher to the groups.
     */
    @Override
    public final void SetThePublisher(final iPdmPublisher iPm) {

    	if(this.m_pdm != iPm) {

    		this.m_pdm = iPm;

    		iPm.AddPdmReader(this);

    		for(SettingHelperGroup g2 : m_groups.values()) {

    			g2.setPublisher(iPm);
    		}
    	}
    }

    /**
     * Handles two kinds of CDC. A rating analogue goes to SetMagnitude. An sgcb is matched to
     * setting groups, and its edited flag and group indices decide whether it feeds a session,
     * closes one, or is answered with the base values. After the groups are handled, a session
     * with no group still flagged edited is finished.
     */
    @Override
    public final void TakeNewCdc(final tCdcCommon _Cdc, final long stamp) {

    	log.debug("Take new CDC {}", _Cdc);
    	
        // The == compares references, so only the exact lphdARtg object reaches SetMagnitude; an
        // equal copy does not.
        if(_Cdc.getPdmType() == ePdmType.tCdcAsg && _Cdc.getSrc() == BreakerDataRefs.lphdARtg) {
            SetMagnitude.getInstance().updateFromAsg((tCdcAsg)_Cdc);
        }
        else if(_Cdc.getPdmType()==ePdmType.tCdcSgcb && _Cdc.getDst() != null) {
	    	tCdcSgcb sgcb = (tCdcSgcb)_Cdc;

	    	// While StatusNotifier reports true, incoming sgcbs are ignored entirely, including
	    	// the session-closing check after the loop.
	    	if(StatusNotifier.getInstance().getState() == true)
	    	{
	    		return;
	    	}

	    	for(SettingHelperGroup g2 : m_groups.values())
	    	{
		        // Matching ignores the LD name, so an sgcb addressed to a group's logical node
		        // under another LD name still matches. Groups with a null ref are skipped.
		        if(g2.getRef()!= null && sgcb.getDst().equalsIgnoreLdName(g2.getRef()))
		        {
		            tCdcORef fcOwner = g2.getRef();
		            // This is the group's position in m_groupKeys; it is written to nextPollIndex
		            // below so that the next poll visits this group.
		            int ordinal = m_groupKeys.indexOf(g2.getLabel());
		            List<SettingHelper> helpers = new ArrayList<SettingHelper>();

		            // The filter keeps only the prefix, class and instance of the group's ref, so
		            // helpers are selected by logical node.
		            helpers.addAll(g2.findHelpers(new tCdcFilter(null, fcOwner.getLNPrefix(), fcOwner.getLNClass(), fcOwner.getLNInstance(), null, ePdmType.Unknown, true)));

		            // Set to true when any helper already holds an edited record. It decides below
		            // whether an unedited sgcb should end a session.
		            boolean hasSettings = false;
		            for(SettingHelper h2:helpers)
		            {
		                if(h2.getRecord(true) != null)
                        {
		                    hasSettings = true;
		                    break;
                        }
		            }
		            // With one entry in groupNames, only index 0 passes. For example, active 0 and
		            // edit 0 enter here, while an edit index of 1 falls through to the else branch
		            // that republishes base values.
		            if(sgcb.getActiveSettingGroup()>=0 && sgcb.getActiveSettingGroup()<groupNames.length
		            && sgcb.getEditSettingGroup()>=0 && sgcb.getEditSettingGroup()<groupNames.length)
		            {
		                if(sgcb.isEdited())
		                {
			                // accept is called for every pair of setting and helper with the
			                // edited flag, so which setting lands in which helper is left to the
			                // helpers.
			                for(tCdcCommon cdc:sgcb.getSettings()) {
		                        for(SettingHelper h2:helpers) {
                                    h2.accept(cdc,true);
                                }
		                    }
			                
			                // Passes the session key that SessionManager holds for the sender to
			                // TimerService, with 16 as the first argument. The same step is
			                // repeated before each editor call below.
			                if(TimerService.instance != null) {
			                    
			                    iPdmUserMngt usrMngt = m_pdm.GetPdmUserMngt();
			                    
			                    if(usrMngt instanceof app.cdc.session.SessionManager) {
			                        TimerService.instance.setValue(
			                        		16,
			                        		((app.cdc.session.SessionManager)usrMngt).getSessionKey(_Cdc.getSrc()));
			                    }
			                }

			                // No session is open yet, so the group is flagged edited and a group
			                // is requested from the editor. Records reach the stub only from the
			                // callback.
			                if(activeSettingGroup == -1)
			                {
			                    if(m_settingsEditor != null)
			                    {
			                        g2.setEdited(true);
	
			                        // The callback captures g2, helpers and ordinal from this loop
			                        // iteration, so the records that get stored belong to the
			                        // group that triggered the request.
			                        SessionControl.SessionCallback callback = new SessionControl.SessionCallback()
									{

										// Discards the edited copy of every group's helpers, not
										// only those of the triggering group.
										@Override
										public void onComplete() {

											for(SettingHelperGroup g : m_groups.values()) {
							                	g.resetHelpers(true);
							                }
										}

										// Here onFailure carries the group to use. It becomes
										// activeSettingGroup, the listener hears that the session
										// opened, and this group's edited records are sent to the
										// stub through storeRecords.
										@Override
										public void onFailure(int proposedGroup)
										{
											if(TimerService.instance != null) {
							                    
							                    iPdmUserMngt usrMngt = m_pdm.GetPdmUserMngt();
							                    
							                    if(usrMngt instanceof app.cdc.session.SessionManager) {
							                        TimerService.instance.setValue(
							                        		16,
							                        		((app.cdc.session.SessionManager)usrMngt).getSessionKey(_Cdc.getSrc()));
							                    }
							                }
					                        activeSettingGroup = proposedGroup;
					                        if(listener != null)
					                        {
					                            listener.onSessionOpened(activeSettingGroup);
					                        }
			                            	List<InfoElement> newerElements = new ArrayList<InfoElement>();
			                            	for(SettingHelper h2:helpers)
					                        {
			                                    if(h2.getRecord(true) != null)
			                                    {
			                                        newerElements.add(h2.getRecord(true));
			                                    }
			                                }
					                        // storeRecords receives activeSettingGroup in its
					                        // sessionKey parameter and adds m_sessionKey itself
					                        // before building the frame.
					                        storeRecords(g2.getLabel(), g2.getLabelMask(), activeSettingGroup, newerElements.toArray(new InfoElement[0]));

					                        nextPollIndex = ordinal;
                                            if(TimerService.instance != null) {
                                                TimerService.instance.clear();
                                            }
										}
		                            };
		                            log.info("SSS Ask for new session Key");
		                            m_settingsEditor.requestGroup(ProtectionConfig.SettingGroup.UNKNOWN, callback);
			                    }
			                } else {

			                    // A session is already open, so the edited records go straight to
			                    // the stub under the current active group, without asking the
			                    // editor.
			                    List<InfoElement> newerElements = new ArrayList<InfoElement>();

			                    g2.setEdited(true);
		                        for(SettingHelper h2:helpers)
			                    {
			                        if(h2.getRecord(true) != null)
			                        {
			                            newerElements.add(h2.getRecord(true));
			                        }
			                    }
		                        storeRecords(g2.getLabel(), g2.getLabelMask(), activeSettingGroup, newerElements.toArray(new InfoElement[0]));

		                        nextPollIndex = ordinal;
		                        if(TimerService.instance != null) {
		                            TimerService.instance.clear();
		                        }
		                    }
		                    continue;
		                }
		                else if(hasSettings)
		                {
			                // An unedited sgcb while edits exist abandons them. Both copies in
			                // each helper are cleared, then the editor is told to begin on the
			                // active group and the session is reported closed.
			                for(SettingHelper h2:helpers)
	                        {
			                    h2.clear(false);
			                    h2.clear(true);
	                        }

			                if(m_settingsEditor != null)
			                {
			                    if(TimerService.instance != null) {

			                        iPdmUserMngt usrMngt = m_pdm.GetPdmUserMngt();

			                        if(usrMngt instanceof app.cdc.session.SessionManager) {
			                            TimerService.instance.setValue(
			                            		16,
			                            		((app.cdc.session.SessionManager)usrMngt).getSessionKey(_Cdc.getSrc()));
			                        }
			                    }
			                    m_settingsEditor.begin(activeSettingGroup);
			                    g2.setEdited(false);
			                    nextPollIndex = ordinal;
			                    if(TimerService.instance != null) {
			                        TimerService.instance.clear();
			                    }
			                    if(listener != null)
			                    {
			                        listener.onSessionClosed(activeSettingGroup);
			                    }
			                    // This is cleared last, after begin and onSessionClosed have both
			                    // received the old group number.
			                    activeSettingGroup = -1;
			                }
		                }
		            }
		            else
		            {
			            // The indices are out of range. The edited copy is dropped, and the base
			            // values are published back in a fresh sgcb with both indices 0 and the
			            // edited flag false.
			            List<tCdcCommon> newerElements = new ArrayList<tCdcCommon>();
		
			            for(SettingHelper h2:helpers) {
		                    h2.clear(true);
		                    if(h2.getCdc(false)!=null) {
		                        newerElements.add(h2.getCdc(false));
		                    }
		                }
                            
	                    g2.setEdited(false);
		                tCdcSgcb resetSgcb = new tCdcSgcb(groupNames, newerElements.toArray(new tCdcCommon[0]), fcOwner, 0, 0, false);
		    	    	if(m_pdm != null) {
		    	    		m_pdm.publishCdc(resetSgcb, 0);
		    	    	}
                        if(TimerService.instance != null && m_pdm != null) {
                            
                            iPdmUserMngt usrMngt = m_pdm.GetPdmUserMngt();
                            
                            if(usrMngt instanceof app.cdc.session.SessionManager) {
                                TimerService.instance.setValue(
                                		16,
                                		((app.cdc.session.SessionManager)usrMngt).getSessionKey(_Cdc.getSrc()));
                            }
                        }
		    	    	// If a session is open, the base records are also sent through
		    	    	// storeRecords under the active group.
		    	    	if(activeSettingGroup!=-1 && m_settingsEditor != null)
		    	    	{
		                	List<InfoElement> newerElements3 = new ArrayList<InfoElement>();
		    	            for(SettingHelper h2:helpers)
                            {
		                        if(h2.getRecord(false)!=null)
		                        {
		                            newerElements3.add(h2.getRecord(false));
		                        }
		                    }
		    	    	
		                    storeRecords(g2.getLabel(), g2.getLabelMask(), activeSettingGroup, newerElements3.toArray(new InfoElement[0]));
		                    nextPollIndex = ordinal;
		                }
                        if(TimerService.instance != null) {
                            TimerService.instance.clear();
                        }
		            }
		        }
	    	}
            // Collects whether any group is still flagged edited. For example, once the
            // out-of-range branch above has cleared the last edited flag, an open session is
            // finished below.
            boolean hasUnknown = false;
	    	for(SettingHelperGroup g2 : m_groups.values())
	    	{
                hasUnknown |= g2.isEdited();
            }
            
            // Finishing reports the old group to both the editor and the listener before
            // activeSettingGroup returns to -1.
            if(activeSettingGroup != -1 && m_settingsEditor != null && !hasUnknown)
            {
                if(TimerService.instance != null) {
                    
                    iPdmUserMngt usrMngt = m_pdm.GetPdmUserMngt();
                    
                    if(usrMngt instanceof app.cdc.session.SessionManager) {
                        TimerService.instance.setValue(
                        		16,
                        		((app.cdc.session.SessionManager)usrMngt).getSessionKey(_Cdc.getSrc()));
                    }
                }
                log.debug("SSS cancelSettingsChanges with CDC {}", _Cdc);
                m_settingsEditor.finish(activeSettingGroup);
                if(TimerService.instance != null) {
                    TimerService.instance.clear();
                }

                if(listener != null)
                {
                    listener.onSessionClosed(activeSettingGroup);
                }
                activeSettingGroup = -1;
            }
        }
    }
    
    /**
     * Holds the sgcbs of the session started by tryRun that still await a stub answer. reset
     * creates this list and handleSessionError empties it.
     */
    private ArrayList<tCdcSgcb> pendingSgcbs;
    
    /**
     * Starts an edit session for the given sgcbs if a device is known, no other session is pending
     * or active, and at least one sgcb matches a group. The boolean return and the immediate
     * onSuccess calls tell the caller whether the request was taken here. A started session later
     * ends through handleSessionError.
     */
    @Override
    public synchronized boolean tryRun(int groupIndex, List<tCdcSgcb> sgcbs, final SessionCallback callback )
    {
        boolean found = false;
        // Without a device session key nothing can be sent, so the request is refused without
        // calling the callback.
        if(m_sessionKey == 0)
        {
            return false;
        }
            
            // Only one session can exist at a time: if one is pending or active, the callback is
            // completed at once and false is returned.
            if(pendingSession == null && activeSettingGroup == -1)
            {
                for(tCdcSgcb sgcb : sgcbs)
                {
                    boolean nextFound = false;
                    for(SettingHelperGroup g2 : m_groups.values())
                    {
                        if(sgcb.getDst().equals(g2.getRef()))
                        {
                            found = true;
                            nextFound = true;
                        }
                    }
                    // Once any sgcb has matched, a later sgcb that matches no group ends the
                    // request early with onSuccess and true, before any session opens. A
                    // non-matching sgcb before the first match is simply skipped. For example, [X,
                    // A] proceeds, while [A, X] returns early.
                    if(found && !nextFound)
                    {
                        callback.onSuccess();
                        return true;
                    }
                }
                if(!found) { return false; }
                // If the editor is missing or busy, or groupIndex is -1, the request is treated as
                // done with onSuccess and true, and the stub is not contacted.
                if(m_settingsEditor != null && !m_settingsEditor.isBusy())
                {
                    if(groupIndex != -1)
                    {
                        pendingSession = callback;
                        m_settingsEditor.isOwnedBy(groupIndex, ProtectionConfig.SettingGroup.UNKNOWN);
                        
                        activeSettingGroup = groupIndex;
                        
                        for(tCdcSgcb sgcb : sgcbs)
                        {
                            for(SettingHelperGroup g2 : m_groups.values())
                            {
                                if(sgcb.getDst().equals(g2.getRef()))
                                {
                                    g2.setEdited(true);
                                    // Asks the stub for this group's values in the new setting
                                    // group. Each answer returns through onDataRead and then
                                    // handleSessionError.
                                    stub.createSettingsFrame(g2.getLabel(), g2.getLabelMask(), m_sessionKey, activeSettingGroup);
                                    break;
                                }
                            }
                        }
                        // handleSessionError later removes these one per answer.
                        pendingSgcbs.addAll(sgcbs);
                        return true;
                    }
                }
                callback.onSuccess();
                return true;
            }
            else
            {
                callback.onSuccess();
                return false;
            }
    }

    /**
     * Sends a time frame for the given group with the current session key; without a stub it does
     * nothing.
     */
    @Override
    public void clearEntry(int group) {
        log.debug("SSS apply Settings {}", group);
        if(stub != null) {
            stub.createTimeFrame(group, m_sessionKey);
        }
    }

    private iPdm2TsuStub stub;

    /**
     * Registers this object as the stub's listener only when the stub changes. poll reads stub
     * without a null check, so this must be called before the first poll.
     */
    @Override
    public final void setStub(iPdm2TsuStub iPdm2TsuStub) {
        if(this.stub != iPdm2TsuStub) {
            this.stub = iPdm2TsuStub;
            iPdm2TsuStub.setListener(this);
        }
    }

    /**
     * Sends a value frame for the group and always returns 0, whatever the stub does.
     */
    @Override
    public int countItems(int group) {
        if(stub != null) {
            stub.sendValue(group, m_sessionKey);
        }
        return 0;
    }

    /**
     * Forwards every progress report to the editor as a cancel of that group; the percent is
     * ignored.
     */
    @Override
    public void onProgress(int group, int percent) {
        m_settingsEditor.cancel(group);
    }

    /**
     * Applies the stub's records to the matching group, then publishes one sgcb built from every
     * helper on the same logical node. Whether the base copy or the edited copy is used depends on
     * settingGroup. The publish is skipped when the kind of answer disagrees with whether local
     * edits exist.
     */
    @Override
    public final void onDataRead(InfoElement[] records, int group, int top, int settingGroup, iPdm2TsuStub.TsuGetSettingsSessionError error, int sessionKey) {
    	
    	// Session errors are examined only for edit-group answers, and only while tryRun's session
    	// is pending.
    	if(pendingSession != null && settingGroup != -1) {
    	
    		handleSessionError(group, error);
    	}
    	
    	// Answers for a setting group other than the active one are dropped. A value of -1 marks
    	// the base copy and always passes.
    	if(settingGroup != -1 && settingGroup != activeSettingGroup) {
            return;
        }
        SettingHelperGroup g2 = m_groups.get(group);
        // A value of -1 selects the base copy of the helpers; any other value selects the edited
        // copy.
        boolean isActiveSettingGroup = -1 != settingGroup;
        if(g2 != null && records != null)
        {
            g2.applyRecords(records, group, top, isActiveSettingGroup);
        }
        tCdcORef fcOwner = g2 != null ? g2.getRef() : null;
        if(fcOwner == null)
        {
            return;
        }
        List<SettingHelper> helpers = new ArrayList<SettingHelper>();
        
        // The filter is built from this group's ref but applied to every group that has a ref, so
        // helpers from other groups on the same logical node end up in the published sgcb.
        tCdcFilter helperMetaData = new tCdcFilter(null, fcOwner.getLNPrefix(), fcOwner.getLNClass(), fcOwner.getLNInstance(), null, ePdmType.Unknown, true);

        for(SettingHelperGroup nextGroup: m_groups.values())
        {
            if(nextGroup.getRef() == null)
            {
                continue;
            }
            helpers.addAll(nextGroup.findHelpers(helperMetaData));
        }
        
        List<tCdcCommon> newerElements = new ArrayList<tCdcCommon>();
        boolean foundEdited = false;

        // For each helper, the edited value wins when it exists and is local; otherwise the base
        // value is used. A helper with neither value adds nothing.
        for(SettingHelper h2:helpers)
        {
            if(h2.getCdc(true)!=null && h2.isLocal())
            {
                newerElements.add(h2.getCdc(true));
                foundEdited = true;
            }
            else if(h2.getCdc(false)!=null)
            {
                newerElements.add(h2.getCdc(false));
            }
        }
		// For example, a base read (-1) publishes only if no helper had a local edit, and an
		// edit-group read publishes only if at least one helper did. So base reads never publish
		// while local edits exist.
		if(m_pdm != null && groupNames != null && !newerElements.isEmpty()
        && isActiveSettingGroup == foundEdited)
		{
			tCdcSgcb sgcb = new tCdcSgcb(groupNames, newerElements.toArray(new tCdcCommon[0]), fcOwner, 0, 0, foundEdited);
			m_pdm.publishCdc(sgcb, 0);
		}
    }

    /**
     * Callers in this class pass activeSettingGroup as sessionKey. The stub receives it together
     * with the stored m_sessionKey, the group and the record count.
     */
    @Override
    public void storeRecords(int group, int records, int sessionKey, InfoElement[] data) {
        log.debug("SSS Submit Settings {}", sessionKey);
        if(stub != null) {
            stub.createElementsFrame(group, records, m_sessionKey, sessionKey, data);
        }
    }

    /**
     * Sends a request frame with the session key and always returns -1.
     */
    @Override
    public int getCurrentCount() {
        log.info("SSS Open Setup Session");
        if(stub != null) {
            stub.createRequestFrame(m_sessionKey);
        }
        return -1;
    }

    /**
     * Events carrying a different session key are ignored, so events from a previous device never
     * reach the editor.
     */
    @Override
    public void onEvent(int index, int level, int sessionKey) {
        if(m_settingsEditor != null && m_sessionKey == sessionKey) {
            m_settingsEditor.setPending(index, level);
        }
    }

    /**
     * Receives session opened, closed and error notices and the proxy result. It is null until
     * attach, and every use of it checks for null.
     */
    private SessionManager listener;

    @Override
    public void attach(SessionManager iSessionMngt) {
        listener = iSessionMngt;
    }

    /**
     * Always returns null.
     */
    @Override
    public InfoElement[] loadRecords(int group, int index, int size) {
        return null;
    }

    /**
     * Sends an int frame with the session key and index and reports whether a stub was present.
     * The log also records a stack trace of each caller.
     */
    @Override
    public boolean hasEntry(int index) {
        log.debug("SSS Close Setup Session {}", index, new Throwable("Who call me?"));
        if(stub != null) {
            stub.createIntFrame(m_sessionKey, index);
            return true;
        }
        return false;
    }

    /**
     * Holds the last readers-needs version of the publisher seen by poll; a mismatch triggers
     * refreshGroupSubscriptions.
     */
    private int m_readersVersion;
    /**
     * Holds the last stub state version seen by poll; reset sets it back to 0.
     */
    private int m_lastStubState;

    /**
     * Holds the position in m_groupKeys of the group that poll visits next.
     */
    private int nextPollIndex = 0;

    /**
     * Drives everything periodically. When the stub's state version changes, it re-reads the
     * devices and derives the session key. When the publisher's readers change, it refreshes group
     * subscriptions and applies pending editor work. Then, while a key exists, it asks the stub
     * about one group per call. It always returns false.
     */
    public final boolean poll() {

        int stubState = stub.getStateVersion();
        if(m_lastStubState != stubState) {
            // Without a key yet, a new stub state starts over from a full reset.
            if(m_sessionKey == 0) {
                reset();
            }
            // The version is recorded before the device list is read, so a null or empty list
            // leaves the key unchanged until the stub's version changes again.
            m_lastStubState = stubState;

            stub.refreshDevices();

            Endpoint[] endpoints = stub.getDevices();
            if(endpoints == null) { return false; }

            if(endpoints.length == 0) { return false; }

            // the highest id among endpoints flagged with bit 2 becomes the session key
            int key = 0;
            // For example, types {3, 1, 2} with addresses {5, 9, 7}: types 3 and 2 have the 2 bit
            // set, so the key is max(5, 7) = 7. With no flagged endpoint, the key becomes 0.
            for(int i = endpoints.length - 1; i >= 0; i--)
            {
                if((endpoints[i].getType() & 2) != 0)
                {
                    int index = endpoints[i].getAddress().getValue();
                    if(key < index)
                    {
                        key = index;
                    }
                }
            }
            // A changed key resets everything first. Because reset sets m_lastStubState to 0, the
            // next poll scans the devices again unless the stub's version is 0.
            if(m_sessionKey!=key)
            {
                reset();
                m_sessionKey = key;
            }
            if(m_sessionKey>0 && listener != null) {
                listener.updateProxyResult(this, true);
            }
        }

        if(m_pdm != null && m_readersVersion != m_pdm.GetReadersNeedsVersion()) {
            m_readersVersion = m_pdm.GetReadersNeedsVersion();
            refreshGroupSubscriptions();
        }
        // The cast requires the editor set through setSettingsEditor to be a
        // ProtectionSettingsManager; any other SessionControl throws ClassCastException here.
        if(m_settingsEditor != null) {
            ((ProtectionSettingsManager) m_settingsEditor).applyPending();
        }

        if(m_sessionKey > 0)
        {
            // Wraps the round-robin index. With 12 groups, the call after visiting index 11 starts
            // again at 0.
            if(nextPollIndex >= m_groupKeys.size())
            {
                nextPollIndex = 0;
            }

            SettingHelperGroup currentGroup = m_groups.get(m_groupKeys.get(nextPollIndex));

            // Only groups that need publication are asked for. The base copy is requested with -1
            // each time, and the edit copy as well while the group is edited and a session is
            // open.
            if(currentGroup.isPublishNeeded()) {
				stub.createSettingsFrame(currentGroup.getLabel(), 0xA01FE00, m_sessionKey, -1);
				if(currentGroup.isEdited() && activeSettingGroup != -1) {
					stub.createSettingsFrame(currentGroup.getLabel(), 0xA01FE00, m_sessionKey, activeSettingGroup);
				}
			}

            ++nextPollIndex;
        }

        return false;
    }

    /**
     * Returns to the no-device, no-session state. The editor is reset, a pending session is
     * completed with onSuccess, the listener hears about a lost active group and a false proxy
     * result, and all counters and helper copies are cleared.
     */
    public final void reset() {
        if(m_settingsEditor != null) {
            m_settingsEditor.reset();
        }
        if(pendingSession != null) {
            pendingSession.onSuccess();
            pendingSession = null;
        }
        if(listener != null) {
            if(activeSettingGroup != -1) {
                listener.onSessionError(activeSettingGroup);
            }
            listener.updateProxyResult(this, false);
        }

        // Because m_sessionKey is zeroed here, poll assigns the new key only after calling reset.
        activeSettingGroup = -1;
        m_readersVersion = 0;
        nextPollIndex = 0;
        m_lastStubState = 0;
        m_sessionKey = 0;
        for(SettingHelperGroup g2 : m_groups.values()) {
            // Clears both the base and the edited copy of every helper.
            g2.resetHelpers(false);
            g2.resetHelpers(true);
        }
        // The list is replaced rather than cleared, so any other holder of the previous list keeps
        // its contents.
        pendingSgcbs = new ArrayList<tCdcSgcb>();
    }

    public final void setSettingsEditor(final SessionControl sessionControl) {

        m_settingsEditor = sessionControl;
    }
}
