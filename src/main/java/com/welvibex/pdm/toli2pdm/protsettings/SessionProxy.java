/*
 * Target that SessionManager binds via attach and asks via tryRun to run a session; a true result
 * ends its search for a proxy.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.cdc.tCdcSgcb;

import java.util.List;

public interface SessionProxy {

    boolean tryRun(int groupsAndLocation,
                   List<tCdcSgcb> settingsSgcb,
                   SessionCallback callback);

    void attach(SessionManager manager);
}
