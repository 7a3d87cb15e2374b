/*
 * Lists the PDM type constants, with Unknown first; it carries no Jackson annotations and holds
 * only the constant names.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

public enum ePdmTypeMixin {
    Unknown,
    tCdcAlcb,
    tCdcAlmList,
    tCdcAsg,
    tCdcBcr,
    tCdcCmv,
    tCdcDbg,
    tCdcDpc,
    tCdcDpl,
    tCdcEng,
    tCdcEns,
    tCdcInc,
    tCdcIns,
    tCdcLogEntry,
    tCdcSgcb,
    tCdcSps,
    tCdcMv,
    tCdcVsd
}
