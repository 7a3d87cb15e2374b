/*
 * Hands out one random int session id at a time and ties it to a setting group, with -1 meaning no
 * open session. getActiveGroup opens a session, getGroupNumber binds and checks its group, and
 * setActiveGroup and release notify the registered listeners. isValidGroup closes a matching
 * session. Every method synchronizes on the instance, so listener callbacks run while its lock is
 * held.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public final class TsuSession implements SettingGroupSource {

	private final static Logger log = LoggerFactory.getLogger(TsuSession.class);

	/**
	 * -1 marks "no open session", and every check below excludes it.
	 */
	private int sessionId = -1;
	private ProtectionConfig.SettingGroup settingGroup = null;
	private final Random random = new Random();
	Set<ProtectionListener> listeners = new HashSet<ProtectionListener>();

	@Override
	public final synchronized boolean isValidGroup(int session) {

		boolean valid = false;
		if ((session == this.sessionId) && (session != -1)) {
			// A matching id is used up: listeners are told of deactivation and the session closes,
			// so a second call with the same id returns false.
			release();
			valid = true;
		}

		return valid;
	}

	@Override
	public final synchronized void setActiveGroup(int session) {
		if ((session == this.sessionId) && (session != -1)) {
			for (ProtectionListener listener : listeners) {
				listener.onActivated(sessionId);
			}
		}
	}

	@Override
	public final synchronized void addListener(ProtectionListener listener) {
		listeners.add(listener);
		listener.setSource(this);
	}

	@Override
	public final synchronized int getActiveGroup() {

		if (sessionId == -1) {
			// The loop redraws only when the random draw is itself -1, so an opened id is never
			// the marker; while a session is open, callers get -1 instead.
			while (sessionId == -1) {
				sessionId = random.nextInt();
			}
			return sessionId;
		} else {
			return -1;
		}
	}

	@Override
	public final synchronized int getGroupNumber(ProtectionConfig.SettingGroup group) {

		int retvalue = -1;

		// The first group asked about while a session is open becomes its bound group, so a later
		// call with another group gets -1.
		if ((settingGroup == null) && (sessionId != -1)) {
			settingGroup = group;
		}

		// CURRENT_SETTINGS matches regardless of the bound group; with no open session it still
		// returns sessionId, which is then -1.
		if (((settingGroup == group) && (sessionId != -1)) || (group == ProtectionConfig.SettingGroup.CURRENT_SETTINGS)) {
			retvalue = sessionId;
		}

		return retvalue;
	}

	public final synchronized void release() {

		for (ProtectionListener listener : listeners) {
			listener.onDeactivated(sessionId);
		}

		sessionId = -1;
		settingGroup = null;
	}

}
