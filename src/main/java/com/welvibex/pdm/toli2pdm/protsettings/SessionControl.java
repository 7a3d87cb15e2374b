/*
 * Declares control of int-numbered sessions, including a group request whose outcome arrives
 * through the nested callback as either completion or an int error code.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

public interface SessionControl {

	interface SessionCallback {
		void onComplete();

		void onFailure(int errorCode);
	}

	void requestGroup(ProtectionConfig.SettingGroup activeGroup, SessionControl.SessionCallback result);

	void begin(int session);

	void finish(int session);

	void cancel(int session);

	boolean isBusy();

	boolean isOwnedBy(int session, ProtectionConfig.SettingGroup group);

	void setPending(int session, int handle);

	void reset();
}
