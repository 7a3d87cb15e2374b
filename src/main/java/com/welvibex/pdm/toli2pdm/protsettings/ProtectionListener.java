package com.welvibex.pdm.toli2pdm.protsettings;

/**
 * Listener for setting groups activation and source assignment
 * 
 */
public interface ProtectionListener {

	/**
	 * Hands over the source whose group changes this listener will then receive.
	 */
	void setSource(SettingGroupSource source);

	/**
	 * Called on setting group activation.
	 */
	void onActivated(int grpNumber);

	/**
	 * Called on setting group deactivation.
	 */
	void onDeactivated(int grpNumber);
}
