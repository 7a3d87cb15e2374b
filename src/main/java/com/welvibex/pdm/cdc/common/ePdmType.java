package com.welvibex.pdm.cdc.common;

/**
 * Enumeration for PDM message types
 */
public enum ePdmType {

    /**
     * Unknown message
     */
    Unknown,
    /**
     * Action message
     */
    tCdcAct,
    /**
     * AlcbMessage
     */
    tCdcAlcb,
    /**
     * Alarm List Message
     */
    tCdcAlmList,
    /**
     * Analog Signal Group message
     */
    tCdcAsg,
    /**
     * Binary Counter Reading message
     */
    tCdcBcr,
    /**
     * Analog CMV message
     */
    tCdcCmv,
    /**
     * Harmonic Analog CMV Message
     */
    TCdcHCmv,
    /**
     * Debug Message
     */
    tCdcDbg,
    /**
     * Double controllable status information message
     */
    tCdcDpc,
    /**
     * Double point status information message
     */
    tCdcDpl,
    /**
     * Double status information for Ethernet message
     */
    tCdcDps,
    /**
     * End file of Fault (ENC) message
     */
    tCdcEnc,
    /**
     * End file of ReservedReadings (ENGDRReadings) message
     */
    tCdcEng,
    /**
     * End file of Events and Logs message (ENS)
     */
    tCdcEns,
    /**
     * Integer controllable status message
     */
    tCdcInc,
    /**
     * Integer status information message
     */
    tCdcIns,
    /**
     * Log Entry message
     */
    tCdcLogEntry,
    /**
     * Setting Group Confirmation Block message
     */
    tCdcSgcb,
    /**
     * Simple controllable status information message
     */
    tCdcSpc,
    /**
     * Simple status format message
     */
    tCdcSps,
    /**
     * Multicast Data Field desc message
     */
    tCdcMv,
    /**
     * VisibleStrings data message
     */
    tCdcVsd,
}
