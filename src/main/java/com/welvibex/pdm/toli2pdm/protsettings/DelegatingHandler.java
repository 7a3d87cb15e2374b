package com.welvibex.pdm.toli2pdm.protsettings;

import app.timing.tasks.TimerListener;

/**
 * A timer listener that delegates the actual job to a
 * {@link ProtectionSettingsSync}.
 * 
 * @see ProtectionSettingsSync
 */
public final class DelegatingHandler extends TimerListener {

	/**
	 * Null until setTarget is called, so both overrides check for it first.
	 */
	private ProtectionSettingsSync target;

	@Override
	public final void reset() {
		// Without a target, reset does nothing.
		if (target != null) {
			target.initGroups();
		}
	}

	@Override
	public final boolean isDone() {
		// Without a target, this reports false.
		if (target != null) {
			return target.poll();
		}
		return false;
	}

	/**
	 * @param target
	 *            the instance to delegate to.
	 */
	public final void setTarget(ProtectionSettingsSync target) {
		this.target = target;
	}

}
