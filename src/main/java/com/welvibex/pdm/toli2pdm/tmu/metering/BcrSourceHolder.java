/*
 * Wraps an optional common value so callers can read its source or build a tCdcBcr stamped with a
 * given time; a null common makes both methods return null.
 */
package com.welvibex.pdm.toli2pdm.tmu.metering;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcBcr;

public class BcrSourceHolder
{
  private final tCdcCommon common;

  public BcrSourceHolder(tCdcCommon common)
  {
    this.common = common;
  }

  public final tCdcORef getSource()
  {
    return common == null ? null : common.getSrc();
  }

  public final tCdcCommon createBcr(long time)
  {
    return (common == null || common.getPdmType() != ePdmType.tCdcBcr)
      ? null : new tCdcBcr(common.getSrc(), time);
  }
}
