package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.tCdcAsg;

/**
 * Holds the common set magnitude.
 * 
 */
public class SetMagnitude {
	/**
	 * Instance of the Set Magnitude.
	 */
	private static final SetMagnitude instance = new SetMagnitude();
	/**
	 * Common set magnitude.
	 */
	private float setMag;

	/**
	 * Returns instance of this class.
	 * 
	 * @return instance.
	 */
	public static SetMagnitude getInstance() {
		// One shared instance is created when the class loads, so every caller reads and updates
		// the same magnitude.
		return instance;
	}

	/**
	 * Gets the common set magnitude.
	 * 
	 * @return the common set magnitude.
	 */

	public float getSetMag() {
		return setMag;
	}

	/**
	 * Sets the common set magnitude from the given asg.
	 * 
	 * @param asg the asg holding the set magnitude
	 */
	public void updateFromAsg(tCdcAsg asg) {
		// Overwrites the stored value, which stays 0 until the first update.
		setMag = asg.getFloatSetMag();
	}

}
