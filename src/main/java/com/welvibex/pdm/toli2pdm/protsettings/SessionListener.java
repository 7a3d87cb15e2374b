/*
 * Receives opened, closed and error notices for a groups-and-location value.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

public interface SessionListener {
    void onSessionOpened(int groupsAndLocation);
    void onSessionClosed(int groupsAndLocation);
    void onSessionError(int groupsAndLocation);
}
