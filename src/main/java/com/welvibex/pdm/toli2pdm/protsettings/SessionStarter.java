/*
 * Entry point for starting a session with settings and a callback, plus a listener that session
 * events are forwarded to.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.tCdcSgcb;

import java.util.List;

public interface SessionStarter {

    void start(int groupsAndLocation,
               List<tCdcSgcb> settingsSgcb,
               SessionCallback callback);

    void setDownstream(SessionListener listener);
}
