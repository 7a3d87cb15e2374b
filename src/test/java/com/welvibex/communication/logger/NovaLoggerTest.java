/*
 * Checks the cap of the static NovaLogger: 501 plain entries plus one detailed entry make 502, so
 * the two oldest drop, index 0 is entry 2 and index 499 is the detailed entry.
 */
package com.welvibex.communication.logger;

import static org.junit.Assert.assertEquals;

import com.welvibex.pdm.cdc.common.ePdmType;

import org.junit.Test;

public class NovaLoggerTest {

    /** The log keeps the latest 500 entries. */
    @Test
    public void logKeepsTheLatestFiveHundredEntries() {
        NovaLogger.clear();
        for (int i = 0; i < 501; i++) {
            NovaLogger.log("test", "entry " + i);
        }
        NovaLogger.logWithDetails("test", "cdc", "details", ePdmType.tCdcAsg);
        assertEquals(500, NovaLogger.getLogs().size());
        assertEquals("entry 2", NovaLogger.getLogs().get(0).getMsg());
        assertEquals(ePdmType.tCdcAsg, NovaLogger.getLogs().get(499).getPdmType());
        NovaLogger.clear();
    }
}
