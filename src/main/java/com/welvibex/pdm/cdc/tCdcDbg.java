/*
 * Immutable debug value that holds a source string and a message string on the shared base type,
 * tagged ePdmType.tCdcDbg.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public final class tCdcDbg extends tCdcCommon {

  private static final long serialVersionUID = -94780179222882921L;

  private final String                         mDbgSrc;
  private final String                         mDbgString;

  public tCdcDbg(final String voidSrc, final String vDbg) {
    // The source string is passed as the last argument of a newly built reference for the base
    // class, and it is also kept in mDbgSrc.
    super(ePdmType.tCdcDbg, new tCdcORef("", "", "", 0, voidSrc));
    mDbgSrc = voidSrc;
    mDbgString = vDbg;
  }

  public final String getDbgSrc() {
    return this.mDbgSrc;
  }

  public final String getDbgString() {
    return this.mDbgString;
  }

  @Override
  public final String toString() {
    // A null message prints as the text null instead of throwing.
    return this.mDbgString == null ? "null" : this.mDbgString;
  }
}
