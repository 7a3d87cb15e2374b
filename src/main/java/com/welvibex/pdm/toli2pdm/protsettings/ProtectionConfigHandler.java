package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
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
import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup;
import com.welvibex.pdm.toli2pdm.basicprotcfg.ShortDelayProtection;
import app.timing.tasks.TimerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The handler of all protection settings. It supervises the incoming and
 * outgoing settings of all protective functions.
 * 
 * As an {@link iPdmReader} it receives the setting group control blocks and
 * the ARtg setting of the LPHD in {@link #TakeNewCdc(tCdcCommon, long)}; as a
 * {@link SettingsStore} it loads and stores the protection configurations.
 * 
 */
public final class ProtectionConfigHandler
		implements SettingsStore, ProtectionListener, iPdmReader {

	/**
	 * A list of all protection models handled here.
	 */
	private List<ProtectionBase> configs;
	/**
	 * The global publisher to update outgoing cdc.
	 */
	protected static iPdmPublisher publisher;
	/**
	 * The filter applied to detect lphd changes.
	 */
	private static tCdcFilter filter = new tCdcFilter(null, null, "LPHD", 1,
			"ARtg", ePdmType.tCdcAsg, true);

	/**
	 * The source of the setting group numbers, which notifies this handler of
	 * activation / deactivation of the setting groups.
	 */
	private SettingGroupSource activeSource = null;

	/**
	 * The last message received in {@link #loadFromBytes(byte[])}.
	 */
	private String lastMessage;

	/**
	 * Set while a backup is underway; cleared after a fixed delay.
	 */
	private boolean updatePending;

	/**
	 * Cleared when the backup delay has elapsed.
	 */
	private boolean busy;

	/**
	 * Constructor creates instance and its required objects.
	 */
	public ProtectionConfigHandler() {
		super();
		activeSource = null;
		updatePending = false;
		configs = new ArrayList<ProtectionBase>();
		configs.clear();
		// Each of the four protections gets one model per long-delay setting group. The three
		// models after the loop exist only once.
		for (SettingGroup grp : ProtectionSettingsSync
				.groupsFor(ProtectionConfig.Type.LongDelay)) {
			configs.add(new LongDelayProtCfg(grp));
			configs.add(new ShortDelayProtection(grp));
			configs.add(new InstantaneousProtCfg(grp));
			configs.add(new GroundFaultProtCfg(grp));
		}
		configs.add(new EarthFaultModel());
		configs.add(new GroundFaultAlarmModel());
		configs.add(new EarthFaultAlarmModel());

		// Groups and names are set after all models exist, each from the model's own type.
		for (ProtectionBase convertInterface : configs) {
			convertInterface.setSettingGroups(
					ProtectionSettingsSync.groupsFor(
							convertInterface.getType()));
			convertInterface.setSettingNames(ProtectionSettingsSync
					.settingNamesFor(convertInterface.getType()));
		}
	}

	/**
	 * @return true on all circumstances.
	 */

	@Override
	public boolean AreYouInterrestIn(ePdmType type, tCdcORef ref,
			tCdcORef otherRef) {
		// Accepts every cdc, so the selection happens in TakeNewCdc.
		return true;
	}

	/**
	 * 
	 * @param newPublisher the publisher of the cdc.
	 */
	@Override
	public void SetThePublisher(iPdmPublisher newPublisher) {
		publisher = newPublisher;

	}

	@Override
	public void TakeNewCdc(tCdcCommon cdcObject, long time) {
		if (cdcObject.getPdmType() == ePdmType.tCdcSgcb) {
			final tCdcSgcb cdc = ((tCdcSgcb) cdcObject);
			for (final ProtectionBase convertInterface : configs) {
				// The group is updated before building, so the model matches the sgcb's active
				// group. A null config means the sgcb does not concern this model.
				convertInterface.updateGroup(cdc.getSrc(),
						cdc.getActiveSettingGroup());
				final ProtectionConfig cfg = convertInterface
						.buildConfigFromSgcb(cdc, false);
				if (cfg != null) {
					// Only quality 0 is applied. A long-delay magnitude is then spread to every
					// model of that group.
					if (cdc.getQuality() == 0) {
						convertInterface.applyConfig(cfg, false);
						if (convertInterface.getType() == ProtectionConfig.Type.LongDelay) {
							final float mag = convertInterface.getSetMag(false);
							for (final ProtectionBase cfglst : configs) {
								cfglst.applyGroupMag(mag,
										convertInterface.getGroup(), false);
							}
						}
					} else if (cfg.isInhibited() != convertInterface
							.isEnabled()) {
						// With bad quality, models are reset and republished only when the
						// received inhibit flag differs from the model's enabled flag.
						for (final ProtectionBase cfglst : configs) {
							if (cfglst.getType() == convertInterface.getType()) {
								cfglst.reset(false);
								cfglst.setEdited(false);
								publisher.publishCdc(cfglst.toSgcb());
							}
						}
					}
				}
			}
		}
		// This check runs independently of the sgcb branch. Only a quality-0 ARtg asg of LPHD
		// instance 1 sets the magnitude on every model.
		if (filter.DoWeKeep(cdcObject)) {
			if (cdcObject instanceof tCdcAsg) {
				final tCdcAsg result = (tCdcAsg) cdcObject;
				if (cdcObject.getQuality() == 0) {
					for (final ProtectionBase convertInterface : configs) {
						convertInterface.setSetMag(result.getFloatSetMag());
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param type the protection type.
	 * @param group the setting group.
	 * @param grp the group of the cdc
	 */
	@Override
	public ProtectionConfig loadSettings(
			com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type type,
			SettingGroup group, int grp) {
		ProtectionConfig ret = null;
		// grp -1 requests non-active settings. Any other number must equal the source's number for
		// the group, and CURRENT_SETTINGS is then refused.
		if (grp == -1 || (activeSource != null
				&& grp == activeSource.getGroupNumber(group))) {
			if (grp == -1
					|| group != ProtectionConfig.SettingGroup.CURRENT_SETTINGS) {
				final boolean active = grp != -1;
				for (final ProtectionBase convertInterface : configs) {
					if (convertInterface.getType() == type) {
						// CURRENT_SETTINGS resolves to the model whose group matches. The first
						// hit wins.
						if (convertInterface
								.getGroup() == group
								|| (group == SettingGroup.CURRENT_SETTINGS
										&& convertInterface.isGroupMatch())) {
							ret = convertInterface.toConfig(active);
							break;
						}
					}
				}
			}
		}
		// A null return is logged with 8 and still handed back.
		if (ret == null) {
			TimerService.instance
					.setState(8);
		}
		return ret;

	}

	/**
	 * 
	 * @param cfg the configuration to store.
	 * @param grp the number of the setting group.
	 */
	@Override
	public void storeSettings(ProtectionConfig cfg, int grp) {
		// Only a concrete number matching the source's number for a real group is stored.
		if (grp != -1) {
			if (!(cfg.getSettingGroup() == SettingGroup.CURRENT_SETTINGS)) {
				if (activeSource != null
						&& grp == activeSource
								.getGroupNumber(cfg.getSettingGroup())) {
					for (final ProtectionBase convertInterface : configs) {
						// An ERMS config is not written into the group-matching model of the same
						// type.
						if (cfg.getSettingGroup() == SettingGroup.SETTING_GROUP_ERMS
								&& convertInterface.getType() == cfg.getType()
								&& convertInterface.isGroupMatch()) {
							// ignore
						} else {
							if (convertInterface.applyConfig(cfg, true)) {
								// After acceptance, the config goes through the sgcb and is
								// applied again, so the edit holds only what an sgcb can carry.
								final ProtectionConfig verify = convertInterface
										.buildConfigFromSgcb(
												convertInterface.toSgcb(), true);
								convertInterface.applyConfig(verify, true);
								if (convertInterface
										.getType() == ProtectionConfig.Type.LongDelay) {
									// A non-positive edited magnitude falls back to the current
									// one, for example edited 0 with current 1.5 gives 1.5.
									final float mag = convertInterface
											.getSetMag(true) > 0
											? convertInterface.getSetMag(true)
											: convertInterface.getSetMag(false);
									for (final ProtectionBase cfglst : configs) {
										cfglst.applyGroupMag(mag, convertInterface.getGroup(), true);
									}
								}
								// Now set pending edits marker!
								convertInterface.setEdited(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param data the received message
	 */
	@Override
	public void loadFromBytes(byte[] data) {
		lastMessage = new String(data);
		// While a backup delay runs, incoming messages do not mark changes.
		if (!updatePending && lastMessage != null) {
			for (final ProtectionBase convertInterface : configs) {
				convertInterface.markPendingChange();
			}
		}

	}

	/**
	 * 
	 * @param type the type of protection
	 * @param active whether the active settings are requested.
	 */
	@Override
	public ProtectionConfig createSettings(
			com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type type,
			boolean active) {
		ProtectionConfig ret = null;
		for (final ProtectionBase convertInterface : configs) {
			if (convertInterface.getType() == type) {
				// Only the model whose group matches is used. The first hit wins.
				if (convertInterface.isGroupMatch()) {
					ret = convertInterface.toConfig(active);
					break;
				}
			}
		}
		if (ret == null) {
			TimerService.instance
					.setState(8);
		}
		return ret;
	}

	/**
	 * 
	 * @param grpNumber the group number
	 */
	@Override
	public void onActivated(int grpNumber) {
		// Group -1 is ignored. Each edited model's config is applied as current with end time now,
		// and start time now only for models with a bool value.
		if (grpNumber != -1) {
			for (final ProtectionBase convertInterface : configs) {
				if (convertInterface.isEdited()) {
					final ProtectionConfig cfg = convertInterface.toConfig(true);
					final DateTimeFormatTI081 now = new DateTimeFormatTI081(
							new tCdcTime(new Date().getTime()));
					final DateTimeFormatTI081 time = convertInterface.hasBoolValue()
							? now
							: cfg.getStartTime();
					convertInterface.applyConfig(new ProtectionConfig(
							cfg.getType(), cfg.getSettingGroup(),
							cfg.isEnabled(), true, time, now,
							cfg.getPickupCurrent(), cfg.getDelay(),
							cfg.getSecondaryLevel(), cfg.getLongDelayLevel(),
							cfg.getExtra()), false);
					// Publishing is skipped until a publisher is set, but edits are still cleared.
					if (publisher != null) {
						publisher.publishCdc(convertInterface.toSgcb());
					}
					convertInterface.reset(true);
				}
			}
		}

	}

	/**
	 * 
	 * @param grpNumber the dectivated setting group
	 */
	@Override
	public void onDeactivated(int grpNumber) {
		if (grpNumber != -1) {
			for (final ProtectionBase convertInterface : configs) {
				// Deactivation discards pending edits on every model.
				convertInterface.reset(true);
			}
		}
	}

	/**
	 * @param data the backup data.
	 */
	@Override
	public void loadFromBackupBytes(byte[] data) {
		// Only one delay runs at a time. Further backups during the 2000 ms are ignored.
		if (!updatePending) {
			updatePending = true;
			final long startTime = System.currentTimeMillis();
			final Timer timer = new Timer();
			// Pending changes are consumed once the delay has elapsed.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer's own thread once 2000 ms have passed.
					updatePending = false;
					for (final ProtectionBase convertInterface : configs) {
						convertInterface.consumePendingChange();
					}
					busy = false;
				}
			},
			2000);
		}
	}

	/**
	 * 
	 * @param cfg the configuration to apply.
	 */
	@Override
	public boolean isCompatible(ProtectionConfig cfg) {
		boolean ret = false;
		for (final ProtectionBase convertInterface : configs) {
			// The first model accepting the config publishes its sgcb. The result is true only if
			// an sgcb was produced.
			if (convertInterface.applyConfig(cfg, false)) {
				final tCdcSgcb cdc = convertInterface.toSgcb();
				ret = cdc != null;
				publisher.publishCdc(cdc);
				break;
			}
		}
		if (ret == false) {
			TimerService.instance
					.setState(9);
		}
		return ret;
	}

	/**
	 * Consumes the pending changes if the given message matches the last one.
	 */
	@Override
	public void exportToBytes(byte[] data) {
		final String exportedMessage = new String(data);
		if (!updatePending) {
			// Changes are consumed only outside a backup delay and for data equal to the last
			// loaded message. Clearing it makes a repeated export do nothing.
			if (lastMessage != null && lastMessage.equals(exportedMessage)) {
				lastMessage = null;
				for (final ProtectionBase convertInterface : configs) {
					convertInterface.consumePendingChange();
				}
			}
		}

	}

	/**
	 * @param mySource the setting group source.
	 */
	@Override
	public void setSource(SettingGroupSource mySource) {
		// Passing the same source again does not register twice. Null clears the source without
		// registering.
		if (activeSource != mySource) {
			activeSource = mySource;
			if (mySource != null) {
				mySource.addListener(this);
			}
		}

	}

}
