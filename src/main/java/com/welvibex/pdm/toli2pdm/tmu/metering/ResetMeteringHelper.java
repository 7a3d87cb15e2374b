/*
 * Keeps the last single-point status for one reset source; processSpc, publishAt and isOn share
 * it. processSpc answers messages that pass a filter built from the source's names with a reply
 * addressed back to the sender. publishAt replaces the state with an off value at a new time, and
 * both publish when a publisher is set.
 */
package com.welvibex.pdm.toli2pdm.tmu.metering;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcSpc;

public class ResetMeteringHelper
{
  private iPdmPublisher publisher;
  private tCdcSpc       lastSpc;
  private tCdcFilter    filter;
  private tCdcORef      ref;
  
  
  public ResetMeteringHelper(tCdcORef src)
  {
    if(src == null)
    {
      throw new Error("The source cannot be null for a reset metering helper");
    }
    
    this.ref = src;
    
    this.filter = new tCdcFilter(null, src.getLNPrefix(), src.getLNClass(), 1, src.getDOName(), ePdmType.tCdcSpc, false);
    
    this.clearState();
  }
  
  public final tCdcORef getRef()
  {
    return this.ref;
  }
  
  public final boolean isOn()
  {
    return lastSpc != null && lastSpc.getStVal();
  }

  public final void clearState()
  {
    lastSpc = null;
  }

  public final void setPublisher(iPdmPublisher pdmPublisher)
  {
    this.publisher = pdmPublisher;
  }
  
  /**
   * The reply swaps source and destination, copies stVal and carries the previous reply's time, so
   * the first reply has a null time; rejected messages leave state untouched.
   */
  public boolean processSpc(tCdcSpc common)
  {
    boolean out = false;
    
    if(filter.DoWeKeep(common))
    {
      tCdcTime tsat = 
        lastSpc == null
          ? null
          : lastSpc.getTime();
          
      tCdcSpc.Builder builder = 
        tCdcSpc.newBuilder();
      
      builder.setSrc(common.getDst());
      builder.setDst(common.getSrc());
      builder.setStVal(common.getStVal());
      builder.setTime(tsat);
      
      common = builder.build();
      
      if (this.publisher != null)
      {
        this.publisher.publishCdc(common, 3000);
      }
      
      this.lastSpc = common;
      
      out = true;
    }
    
    return out;
  }
  
  /**
   * Returns true only when a new off state was created (no state yet, or a different getMse
   * value); the state is published either way.
   */
  public boolean publishAt(tCdcTime tsat)
  {
    boolean out = false;
    
    if (this.lastSpc == null || lastSpc.getTime().getMse() != tsat.getMse())
    {
      this.lastSpc = new tCdcSpc(this.ref, false, tsat);
      out = true;
    }

    if (this.publisher != null)
    {
      this.publisher.publishCdc(this.lastSpc, 3000);
    }
    
    return out;
  }
}
