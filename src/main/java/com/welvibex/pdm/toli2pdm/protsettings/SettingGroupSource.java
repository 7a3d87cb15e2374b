package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

/**
 * Supplies the setting group numbers and the active group. Listeners added here are told when a
 * group is activated or deactivated.
 */
public interface SettingGroupSource {
	/**
	 * Returns active setting group in <code>setting groups control block</code>.
	 */

	int getActiveGroup();

	/**
	 * Checks, if has a setting group the given group number.
	 * 
	 * @param gr the group number
	 * @return true if the group number is valid
	 */
	boolean isValidGroup(int gr);

	/**
	 * Returns the given group number for the requested setting group.
	 * 
	 * @param grp the setting group
	 * @return the given group number
	 */
	int getGroupNumber(ProtectionConfig.SettingGroup grp);

	/**
	 * Sets the active group of the <code>setting groups control block</code>.
	 * 
	 * @param grp the group number
	 */

	void setActiveGroup(int grp);

	/**
	 * Adds a listener
	 * 
	 * @param listener the listener to add
	 */

	void addListener(ProtectionListener listener);

}
