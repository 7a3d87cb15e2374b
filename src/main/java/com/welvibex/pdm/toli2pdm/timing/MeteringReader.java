/*
 * Connects a metering device's command channel to a CDC publisher bus. publishPending is polled
 * repeatedly: it picks a target device when the device-state version changes, refreshes which data
 * the publisher needs, and queues trigger, query, read and setting commands on the attached
 * TmuCommands. Device replies come back through the onByte, onLongs, onTime and onFloats
 * callbacks, which build CDCs and publish them. Float replies go to one of eight ResetPublishState
 * groups, each holding min/max references and their reset references. onAttach must supply the
 * command context before publishPending is called, and reset rebuilds the groups, channels and SPC
 * helper while keeping the publisher and context.
 */
package com.welvibex.pdm.toli2pdm.timing;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsPwrSign;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.pdm.toli2pdm.tmu.metering.BcrSourceHolder;
import com.welvibex.pdm.toli2pdm.tmu.metering.ResetMeteringHelper;
import com.welvibex.pdm.toli2pdm.tmu.metering.ResetPublishState;
import app.breaker.data.refs.BreakerDataRefs;
import app.routing.Endpoint;

import java.util.ArrayList;
import java.util.List;

public class MeteringReader implements TmuListener,iPdmReader {
	/**
	 * Group numbers accepted by onFloats; the length of 8 also fixes the 16-step setting cycle in
	 * publishPending.
	 */
	private static final int[] GROUP_INDEXES = new int[]{0,1,2,3,4,5,6,7};
	private TmuCommands context;
	private iPdmPublisher publisher;
	/**
	 * Device-state version seen at the last poll; a different value from the context starts device
	 * selection again.
	 */
	private int lastVersion = 0;
	/**
	 * Address of the selected device, 0 when none is selected; onLongs requires its version
	 * argument to equal this value.
	 */
	private int readyVersion = 0;
	/**
	 * Publisher readers-needs version at the last flag refresh, so flags are recomputed only when
	 * it changes.
	 */
	private int readersVersion;
	/**
	 * Counts down from 15 to 0: the value shifted right by one picks the group, and the low bit
	 * picks setting 0 or 1.
	 */
	private int cycleIndex;
	/**
	 * Last power sign received; null until a valid byte arrives, and while null, publishPending
	 * keeps issuing triggers.
	 */
	private tCdcEnsPwrSign pwrSign;
	/**
	 * Per-phase energy counters from onLongs, replaced only when the incoming value differs from
	 * the current one.
	 */
	private tCdcBcr bcrSlotN;
	private tCdcBcr bcrSlotO;
	private tCdcBcr bcrSlotP;
	private tCdcBcr bcrSlotQ;
	private tCdcBcr bcrSlotR;
	private tCdcBcr bcrSlotS;
	private tCdcBcr bcrSlotT;
	private tCdcBcr bcrSlotU;
	private tCdcBcr bcrSlotV;
	private tCdcBcr bcrSlotW;
	private tCdcBcr bcrSlotX;
	private tCdcBcr bcrSlotY;
	private tCdcBcr bcrSlotZ;
	private tCdcBcr extraBcrA;
	private tCdcBcr extraBcrB;
	/**
	 * Publish-need flags set by updatePublishFlags; they decide which commands publishPending
	 * issues.
	 */
	private boolean ensNeedsPublish;
	private boolean ecrNeedsPublish;
	private boolean phaseNeedsPublish;
	private final List<ResetPublishState> groups = new ArrayList<ResetPublishState>();
	/**
	 * One holder per onTime value, aligned by index; entries with a null source are skipped when
	 * need flags are computed.
	 */
	private BcrSourceHolder[] channels;
	private ResetMeteringHelper spcHandler;

	public MeteringReader() {
		this.reset();
	}

	/**
	 * Asks the publisher which references it needs. Only the three demand-Wh phase counters drive
	 * the query flag, and the first channel with a needed source ends the channel scan. Does
	 * nothing without a publisher.
	 */
	private final void updatePublishFlags() {
		final iPdmPublisher pub = this.publisher;
		if (pub != null) {
			this.ensNeedsPublish = pub.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.mmxuPwrSign,null);
			this.ecrNeedsPublish = pub.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.mmtrDmdPhsAWh,null) ||
						pub.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.mmtrDmdPhsBWh,null) ||
						pub.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.mmtrDmdPhsCWh,null);
			this.phaseNeedsPublish = false;
			for (BcrSourceHolder chan:this.channels) {
				if ((chan.getSource() != null) && pub.DoINeedToPublish(ePdmType.tCdcBcr, chan.getSource(), null)) {
					this.phaseNeedsPublish = true;
					break;
				}
			}
			// The reset SPC reference also raises the phase flag, so createRead is issued even
			// when only that reference is needed.
			this.phaseNeedsPublish = this.phaseNeedsPublish || pub.DoINeedToPublish(ePdmType.tCdcSpc,this.spcHandler.getRef(),null);
			for (ResetPublishState grp:this.groups)
				grp.updatePublishState();
		}
	}
	
//--------------------------------------------------------------------------------------------------------------------	
	@Override
	public final boolean AreYouInterrestIn(ePdmType type, tCdcORef sourceRef,tCdcORef genericRef) {
		// Declines every type, so this reader receives CDCs only through paths that do not consult
		// this check.
		return false;
	}

	@Override
	public final void SetThePublisher(iPdmPublisher publisher) {
		// Registers with a publisher only when it differs from the current one; groups and the SPC
		// helper are updated on every call.
		if ( this.publisher != publisher) {
			this.publisher = publisher;
			publisher.AddPdmReader(this);
		}
		for (ResetPublishState grp:groups)
			grp.setPublisher(publisher);
		spcHandler.setPublisher(publisher);
	}

	@Override
	public final void TakeNewCdc(tCdcCommon cdc,final long count) {
		// The first group that claims the CDC consumes it; remaining SPCs go to the reset helper,
		// and other types are dropped.
		for (ResetPublishState grp:groups) {
			if (grp.wantsSpc(cdc))
				return;
		}
		if (cdc.getPdmType() == ePdmType.tCdcSpc)
			spcHandler.processSpc((tCdcSpc)cdc);
	}
//--------------------------------------------------------------------------------------------------------------------	
	@Override
	public void onAttach(final TmuCommands commands) {
		// Registers as listener only for a new context, so repeated attaches do not register
		// twice.
		if (this.context != commands) {
			this.context = commands;
			commands.setListener(this);
		}
	}
//--------------------------------------------------------------------------------------------------------------------
	@Override
	public void onTime(final int version, final tCdcTime timestamp, final long[] values) {
		// Requires exactly one value per channel (14 after reset) and a publisher. The SPC helper
		// publishes at the timestamp before the counters do.
		if ((values.length != channels.length) || (publisher == null))
			return;
		spcHandler.publishAt(timestamp);
		for (int i = 0;i < values.length;i++)
			publisher.publishCdc(channels[i].createBcr(values[i]),0);
	}

	@Override
	public void onByte(final int version, final int value) {
		// Acts only once a device is selected. Bytes other than 0 and 1 clear pwrSign, which keeps
		// triggers firing, and that null value is still passed to publishCdc.
		if ((this.readyVersion > 0) && (this.publisher != null)) {
			final tCdcEnsPwrSign chg;
			if (value == 0)
				this.pwrSign = chg = new tCdcEnsPwrSign(BreakerDataRefs.mmxuPwrSign,0);
			else if (value == 1)
				this.pwrSign = chg = new tCdcEnsPwrSign(BreakerDataRefs.mmxuPwrSign,1);
			else
				this.pwrSign = chg = null;
			this.publisher.publishCdc(chg,0);
		}
	}

	@Override
	public final void onFloats(final int version, final int option, final int group,
			final tCdcTime timestamp, final float[] values,final tCdcTime[] times) {
		// Drops replies whose value and time arrays are missing or differ in length; a group
		// outside 0..7 (for example 8) is ignored.
		if ((values == null) || (times == null) || (values.length != times.length))
			return;
		boolean valid = false;
		for (int i = 0;i < GROUP_INDEXES.length;i++) {
			if (group == GROUP_INDEXES[i]) {
				valid = true;
				break;
			}
		}
		if (!valid)
			return ;
		this.groups.get(group).publishValues(option, timestamp,values, times);
	}

	@Override
	public final void onLongs(final int version, final long[] values) {
		// Needs the selected device's version and at least 30 values; only indexes
		// 0,1,4,5,8,9,12,13,16,17,20,21,24,26,28 are read. For phases A/B/C respectively, demand
		// Wh is at 0/4/8, supply Wh at 1/5/9, demand VArh at 12/16/20, supply VArh at 13/17/21,
		// and VAh at 24/26/28.
		if ((version != this.readyVersion) || (values == null) || (values.length < 30))
			return;
		if ((this.bcrSlotN == null) || (this.bcrSlotN.getActVal() != values[1]))
			this.bcrSlotN = new tCdcBcr(BreakerDataRefs.mmtrSupPhsAWh,values[1]);
		if ((this.bcrSlotO == null) || (this.bcrSlotO.getActVal() != values[0]))
			this.bcrSlotO = new tCdcBcr(BreakerDataRefs.mmtrDmdPhsAWh,values[0]);
		if ((this.bcrSlotP == null) || (this.bcrSlotP.getActVal() != values[13]))
			this.bcrSlotP = new tCdcBcr(BreakerDataRefs.mmtrSupPhsAVArh,values[13]);
		if ((this.bcrSlotQ == null) || (this.bcrSlotQ.getActVal() != values[12]))
			this.bcrSlotQ = new tCdcBcr(BreakerDataRefs.mmtrDmdPhsAVArh,values[12]);
		if ((this.bcrSlotR == null) || (this.bcrSlotR.getActVal() != values[24]))
			this.bcrSlotR = new tCdcBcr(BreakerDataRefs.mmtrPhsAVAh,values[24]);
		if ((this.bcrSlotS == null) || (this.bcrSlotS.getActVal() != values[5]))
			this.bcrSlotS = new tCdcBcr(BreakerDataRefs.mmtrSupPhsBWh,values[5]);
		if ((this.bcrSlotT == null) || (this.bcrSlotT.getActVal() != values[4]))
			this.bcrSlotT = new tCdcBcr(BreakerDataRefs.mmtrDmdPhsBWh,values[4]);
		if ((this.bcrSlotU == null) || (this.bcrSlotU.getActVal() != values[17]))
			this.bcrSlotU = new tCdcBcr(BreakerDataRefs.mmtrSupPhsBVArh,values[17]);
		if ((this.bcrSlotV == null) || (this.bcrSlotV.getActVal() != values[16]))
			this.bcrSlotV = new tCdcBcr(BreakerDataRefs.mmtrDmdPhsBVArh,values[16]);
		if ((this.bcrSlotW == null) || (this.bcrSlotW.getActVal() != values[26]))
			this.bcrSlotW = new tCdcBcr(BreakerDataRefs.mmtrPhsBVAh,values[26]);
		if ((this.bcrSlotX == null) || (this.bcrSlotX.getActVal() != values[9]))
			this.bcrSlotX = new tCdcBcr(BreakerDataRefs.mmtrSupPhsCWh,values[9]);
		if ((this.bcrSlotY == null) || (this.bcrSlotY.getActVal() != values[8]))
			this.bcrSlotY = new tCdcBcr(BreakerDataRefs.mmtrDmdPhsCWh,values[8]);
		if ((this.bcrSlotZ == null) || (this.bcrSlotZ.getActVal() != values[21]))
			this.bcrSlotZ = new tCdcBcr(BreakerDataRefs.mmtrSupPhsCVArh,values[21]);
		if ((this.extraBcrA == null) || (this.extraBcrA.getActVal() != values[20]))
			this.extraBcrA = new tCdcBcr(BreakerDataRefs.mmtrDmdPhsCVArh,values[20]);
		if ((this.extraBcrB == null) || (this.extraBcrB.getActVal() != values[28]))
			this.extraBcrB = new tCdcBcr(BreakerDataRefs.mmtrPhsCVAh,values[28]);
		// Publishes all fifteen counters on every accepted reply with argument 9000, including
		// unchanged ones, which reuse the same object.
		if (this.publisher != null) {
			this.publisher.publishCdc(bcrSlotO,9*1000);
			this.publisher.publishCdc(bcrSlotN,9*1000);
			this.publisher.publishCdc(bcrSlotT,9*1000);
			this.publisher.publishCdc(bcrSlotS,9*1000);
			this.publisher.publishCdc(bcrSlotY,9*1000);
			this.publisher.publishCdc(bcrSlotX,9*1000);
			this.publisher.publishCdc(bcrSlotQ,9*1000);
			this.publisher.publishCdc(bcrSlotP,9*1000);
			this.publisher.publishCdc(bcrSlotV,9*1000);
			this.publisher.publishCdc(bcrSlotU,9*1000);
			this.publisher.publishCdc(extraBcrA,9*1000);
			this.publisher.publishCdc(bcrSlotZ,9*1000);
			this.publisher.publishCdc(bcrSlotR,9*1000);
			this.publisher.publishCdc(bcrSlotW,9*1000);
			this.publisher.publishCdc(extraBcrB,9*1000);
		}
	}
//--------------------------------------------------------------------------------------------------------------------	
	public final boolean publishPending() {
		// The context is dereferenced here before the later null check, so onAttach must already
		// have run.
		final int stateVersion = this.context.getStateVersion();
		boolean refresh = false;
		if (this.lastVersion != stateVersion) {
			// Resets only when no device was selected yet, so counters survive a state change
			// while a device is active.
			if (this.readyVersion == 0)
				this.reset();
			this.lastVersion = stateVersion;
			this.readyVersion = 0;
			this.context.refreshDevices();
			final Endpoint[] devices = this.context.getDevices();
			// With no devices, readyVersion stays 0 while lastVersion is already updated, so later
			// polls issue nothing until the state version changes again.
			if (devices == null) 
				return false;
			if (devices.length == 0) 
				return false;
			// keep the highest address among devices whose type has bit 2 set
			for (int i = devices.length - 1;i >= 0;i--) {
				if ((devices[i].getType() & 2) != 0) {
					final int addr = devices[i].getAddress().getValue();
					if (this.readyVersion < addr)
						this.readyVersion = addr;
				}
			}
		}
		// Compares against the publisher's readers-needs version so flags are recomputed only when
		// subscriber needs change.
		if ((this.publisher != null) && (this.readersVersion != this.publisher.GetReadersNeedsVersion())) {
			this.readersVersion = this.publisher.GetReadersNeedsVersion();
			this.updatePublishFlags();
		}
		if ((this.context == null) || (this.readyVersion <= 0))
			return refresh;
		if (this.ensNeedsPublish || (this.pwrSign == null)) {
			// Starting from 0, the index runs 0, 15, 14 … 1, 0, so triggers fire at indexes 0 and
			// 10: twice per 16 polls, 6 and then 10 polls apart.
			if ((this.cycleIndex % 10) == 0) {
				this.context.createTrigger(this.readyVersion);
				refresh = true;
			}
		}
		// counts down through two settings per group
		this.cycleIndex = ((this.cycleIndex > 0) ? this.cycleIndex:GROUP_INDEXES.length << 1) - 1;
		if (this.ecrNeedsPublish) {
			this.context.createQuery(this.readyVersion);
			refresh = true;
		}
		if (this.phaseNeedsPublish) {
			this.context.createRead(this.readyVersion);
			refresh = true;
		}
		for (int i = 0;i < this.groups.size();i++) {
			// A group with an active reset gets both settings requested on every poll, in addition
			// to the rotating read below.
			if (this.groups.get(i).anyResetActive()) {
				this.context.createSetting(this.readyVersion, 0, i);
				this.context.createSetting(this.readyVersion, 1, i);
				refresh = true;
			}
		}
		// Example: index 15 reads group 7 setting 1, index 14 reads group 7 setting 0, and index 0
		// reads group 0 setting 0; unpublished groups are skipped.
		final int grp = MeteringReader.GROUP_INDEXES[this.cycleIndex >> 1];
		if (this.groups.get(grp).isPublished()) {
			this.context.createSetting(this.readyVersion, this.cycleIndex % 2,grp);
			refresh = true;
		}
		return refresh;
	}
//--------------------------------------------------------------------------------------------------------------------	
	public final void reset() {
		this.readersVersion = 0;
		this.cycleIndex = 0;
		this.pwrSign = null;
		this.bcrSlotN = null;
		this.bcrSlotO = null;
		this.bcrSlotP = null;
		this.bcrSlotQ = null;
		this.bcrSlotR = null;
		this.bcrSlotS = null;
		this.bcrSlotT = null;
		this.bcrSlotU = null;
		this.bcrSlotV = null;
		this.bcrSlotW = null;
		this.bcrSlotX = null;
		this.bcrSlotY = null;
		this.bcrSlotZ = null;
		this.extraBcrA = null;
		this.extraBcrB = null;
		this.ensNeedsPublish = false;
		this.phaseNeedsPublish = false;
		this.ecrNeedsPublish = false;
		this.lastVersion = 0;
		this.readyVersion = 0;
		// One row per group, each holding min references then max references. Groups 5 and 6 have
		// empty min lists, and nulls fill unused positions in groups 2 and 3.
		final tCdcORef[][][] refs = {
				{{BreakerDataRefs.minMmxuAPhsA,BreakerDataRefs.minMmxuAPhsB,BreakerDataRefs.minMmxuAPhsC,BreakerDataRefs.minMmxuANeut,BreakerDataRefs.minMmxuMinAPhs,BreakerDataRefs.minMmxuAGnd,BreakerDataRefs.minMmxuAEarth,BreakerDataRefs.minMmxuAvAPhs,BreakerDataRefs.minMmxuUnbAPhsA,BreakerDataRefs.minMmxuUnbAPhsB,BreakerDataRefs.minMmxuUnbAPhsC,BreakerDataRefs.minMmxuMinUnbAPhs},
					{BreakerDataRefs.maxMmxuAPhsA,BreakerDataRefs.maxMmxuAPhsB,BreakerDataRefs.maxMmxuAPhsC,BreakerDataRefs.maxMmxuANeut,BreakerDataRefs.maxMmxuMaxAPhs,BreakerDataRefs.maxMmxuAGnd,BreakerDataRefs.maxMmxuAEarth,BreakerDataRefs.maxMmxuAvAPhs,BreakerDataRefs.maxMmxuUnbAPhsA,BreakerDataRefs.maxMmxuUnbAPhsB,BreakerDataRefs.maxMmxuUnbAPhsC,BreakerDataRefs.maxMmxuMaxUnbAPhs}},
						{{BreakerDataRefs.minMmxuPPVPhsAB,BreakerDataRefs.minMmxuPPVPhsBC,BreakerDataRefs.minMmxuPPVPhsCA,BreakerDataRefs.minMmxuPNVPhsA,BreakerDataRefs.minMmxuPNVPhsB,BreakerDataRefs.minMmxuPNVPhsC,BreakerDataRefs.minMmxuAvPPVPhs,BreakerDataRefs.minMmxuAvPNVPhs,BreakerDataRefs.minMmxuMinPPVPhs,BreakerDataRefs.minMmxuMinPNVPhs,BreakerDataRefs.minMmxuUnbPPVPhsAB,BreakerDataRefs.minMmxuUnbPPVPhsBC,BreakerDataRefs.minMmxuUnbPPVPhsCA,BreakerDataRefs.minMmxuMinUnbPPVPhs,BreakerDataRefs.minMmxuUnbPNVPhsA,BreakerDataRefs.minMmxuUnbPNVPhsB,BreakerDataRefs.minMmxuUnbPNVPhsC,BreakerDataRefs.minMmxuMinUnbPNVPhs},
							{BreakerDataRefs.maxMmxuPPVPhsAB,BreakerDataRefs.maxMmxuPPVPhsBC,BreakerDataRefs.maxMmxuPPVPhsCA,BreakerDataRefs.maxMmxuPNVPhsA,BreakerDataRefs.maxMmxuPNVPhsB,BreakerDataRefs.maxMmxuPNVPhsC,BreakerDataRefs.maxMmxuAvPPVPhs,BreakerDataRefs.maxMmxuAvPNVPhs,BreakerDataRefs.maxMmxuMaxPPVPhs,BreakerDataRefs.maxMmxuMaxPNVPhs,BreakerDataRefs.maxMmxuUnbPPVPhsAB,BreakerDataRefs.maxMmxuUnbPPVPhsBC,BreakerDataRefs.maxMmxuUnbPPVPhsCA,BreakerDataRefs.maxMmxuMaxUnbPPVPhs,BreakerDataRefs.maxMmxuUnbPNVPhsA,BreakerDataRefs.maxMmxuUnbPNVPhsB,BreakerDataRefs.maxMmxuUnbPNVPhsC,BreakerDataRefs.maxMmxuMaxUnbPNVPhs}},
								{{null,null,null,BreakerDataRefs.minMmxuTotW,null,null,null,BreakerDataRefs.minMmxuTotVAr,null,null,null,BreakerDataRefs.minMmxuTotVA},
									{null,null,null,BreakerDataRefs.maxMmxuTotW,null,null,null,BreakerDataRefs.maxMmxuTotVAr,null,null,null,BreakerDataRefs.maxMmxuTotVA}},
										{{null,null,null,BreakerDataRefs.minMmxuPFTtl,null,null,null,BreakerDataRefs.minMmxuDPFTtl},
											{null,null,null,BreakerDataRefs.maxMmxuPFTtl,null,null,null,BreakerDataRefs.maxMmxuDPFTtl}},
												{{BreakerDataRefs.minMhaiMinThdA,BreakerDataRefs.minMhaiAvThdA,BreakerDataRefs.minMhaiAvThdPNV,BreakerDataRefs.minMhaiAvThdPPV,BreakerDataRefs.minMhaiMinHRmsA,BreakerDataRefs.minMhaiAvHRmsA,BreakerDataRefs.minMhaiAvHRmsPNV,BreakerDataRefs.minMhaiAvHRmsPPV},
													{BreakerDataRefs.maxMhaiMaxThdA,BreakerDataRefs.maxMhaiAvThdA,BreakerDataRefs.maxMhaiAvThdPNV,BreakerDataRefs.maxMhaiAvThdPPV,BreakerDataRefs.maxMhaiMaxHRmsA,BreakerDataRefs.maxMhaiAvHRmsA,BreakerDataRefs.maxMhaiAvHRmsPNV,BreakerDataRefs.maxMhaiAvHRmsPPV}},
														{new tCdcORef[0],{BreakerDataRefs.maxMmxuDmdAPhsA,BreakerDataRefs.maxMmxuDmdAPhsB,BreakerDataRefs.maxMmxuDmdAPhsC,BreakerDataRefs.maxMmxuDmdANeut,BreakerDataRefs.maxMmxuDmdAAvAPhs}},
															{new tCdcORef[0],{BreakerDataRefs.maxMmxuPDmdTotW,BreakerDataRefs.maxMmxuQDmdTotVAr,BreakerDataRefs.maxMmxuSDmdTotVA}},
										{new tCdcORef[] {BreakerDataRefs.minMmxuHz},{BreakerDataRefs.maxMmxuHz}}};

		// Reset references per group, in the same order as the reference rows.
		final tCdcORef[][] resetRefs = {{BreakerDataRefs.minMmxuAReset,BreakerDataRefs.maxMmxuAReset},
										{BreakerDataRefs.minMmxuPPVReset,BreakerDataRefs.maxMmxuPPVReset,BreakerDataRefs.minMmxuPNVReset,BreakerDataRefs.maxMmxuPNVReset},
										{BreakerDataRefs.minMmxuWReset,BreakerDataRefs.maxMmxuWReset},
										{BreakerDataRefs.minMmxuPFTtlReset,BreakerDataRefs.maxMmxuPFTtlReset,BreakerDataRefs.minMmxuDPFTtlReset,BreakerDataRefs.maxMmxuDPFTtlReset},
										{BreakerDataRefs.minMhaiThdAReset,BreakerDataRefs.maxMhaiThdAReset,BreakerDataRefs.minMhaiHRmsAReset,BreakerDataRefs.maxMhaiHRmsAReset,BreakerDataRefs.minMhaiThdPPVReset,BreakerDataRefs.maxMhaiThdPPVReset,BreakerDataRefs.minMhaiHRmsPPVReset,BreakerDataRefs.maxMhaiHRmsPPVReset,BreakerDataRefs.minMhaiThdPNVReset,BreakerDataRefs.maxMhaiThdPNVReset,BreakerDataRefs.minMhaiHRmsPNVReset,BreakerDataRefs.maxMhaiHRmsPNVReset},
										{BreakerDataRefs.maxMmxuDmdAReset},
										{BreakerDataRefs.maxMmxuPwrDmdReset},
										{BreakerDataRefs.minMmxuHzReset,BreakerDataRefs.maxMmxuHzReset}};
		this.groups.clear();
		// Eight groups match the rows above and GROUP_INDEXES, and they are inserted at their own
		// index so onFloats can look them up by group number.
		for (int i = 0;i < 8;i++) {
			final ResetPublishState state = new ResetPublishState(refs[i],resetRefs[i]);
			state.setPublisher(this.publisher);
			state.reset();
			this.groups.add(i, state);
		}
		// Fourteen holders, one per onTime value; a null entry means that value position has no
		// reference.
		this.channels = new BcrSourceHolder[] {new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrDmdWh,0)),
													new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrSupWh,0)),
													new BcrSourceHolder(null),
													new BcrSourceHolder(null),
													new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrTotWh,0)),
													new BcrSourceHolder(null),
													new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrDmdVArh,0)),
													new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrSupVArh,0)),
													new BcrSourceHolder(null),
													new BcrSourceHolder(null),
													new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrTotVArh,0)),
													new BcrSourceHolder(null),
													new BcrSourceHolder(new tCdcBcr(BreakerDataRefs.mmtrTotVAh,0)),
													new BcrSourceHolder(null)};
		// Handles the meter reset SPC; it is rebuilt here, so its publisher must be set again.
		this.spcHandler = new ResetMeteringHelper(BreakerDataRefs.mmtrReset);
		this.spcHandler.setPublisher(this.publisher);
	}
}
