/*
 * Summary sent with loaded alarms. Its fields are package-private and filled by the alarm sources;
 * the defaults describe an empty, fully loaded set.
 */
package com.welvibex.communication.data.alarms;

public class AlarmStats {
    public enum Config { GAMBIT, NOVA_NFC, NOVA_CONNECTED }
    int count = 0;
    Long earliestTime = null;
    boolean allLoaded = true;
    Config config = Config.NOVA_CONNECTED;

    public Config getConfig() {
        return config;
    }

    public Long getEarliestTime() {
        return earliestTime;
    }

    public int getCount() {
        return count;
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }
}
