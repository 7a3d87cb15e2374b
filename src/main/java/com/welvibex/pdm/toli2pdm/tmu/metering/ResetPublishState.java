/*
 * Publishes measured values for a two-row grid of references, caching the last value per cell and
 * tracking whether anything needs publishing. updatePublishState asks the publisher about every
 * reference and reset source, and wantsSpc routes incoming status messages to the reset helpers.
 * publishValues first lets each helper publish at the new time, then publishes the row's values. A
 * reference whose data object name contains "A.", "PPV." or "PNV." is sent as a complex value, any
 * other as a plain one. reset clears caches, helper state and stored answers.
 */
package com.welvibex.pdm.toli2pdm.tmu.metering;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSpc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResetPublishState
{

  /**
   * maps a metering reference to whether or not its values are being published
   */
  private Map<tCdcORef, Boolean> publishedRefs = new LinkedHashMap<tCdcORef, Boolean>();
	
  private final ResetMeteringHelper[]       resetHelpers;
  /**
   * Same shape as refs; holds the last value built per cell, or null when nothing is cached.
   */
  private       tCdcCommon[][]              lastCommons;
  private       iPdmPublisher               publisher;
  
  private final tCdcORef[][] refs;
  
  private boolean published;
  
  public ResetPublishState(tCdcORef[][] refs, tCdcORef[] resetSources)
  {
    this.refs = refs;
    
    ArrayList<ResetMeteringHelper> resetHelperList = new ArrayList<ResetMeteringHelper>();

    for (tCdcORef source : resetSources)
    {
      resetHelperList.add(new ResetMeteringHelper(source));
    }
    
    resetHelpers = resetHelperList.toArray(new ResetMeteringHelper[0]);
    
    lastCommons = new tCdcCommon[refs.length][];
    
    for( int i = 0; i < refs.length; i++)
    {
      lastCommons[i] = new tCdcCommon[refs[i].length];
    }
    
    this.reset();
  }
  
  public final boolean isPublished()
  {
    return published;
  }

  /**
   * Returns false when there are no helpers.
   */
  public final boolean anyResetActive()
  {
    boolean on = false;
    
    for(ResetMeteringHelper rmh : this.resetHelpers)
    {
      on = rmh.isOn();
      if (on) break;
    }
    
    return on;
  }
  
  /**
   * Does nothing without a publisher; otherwise it records each non-null reference's answer, false
   * ones included, so every queried reference becomes a key that publishValues checks. Reset
   * sources are asked only when no reference needs publishing.
   */
  public final void updatePublishState()
  {
    if (this.publisher == null)
    {
      return;
    }
    
    boolean isPublished = false;
    
    for(int i = 0; i < this.refs.length; i++)
    {
      for(int j = 0; j < this.refs[i].length; j++)
      {
        
        tCdcORef ref = this.refs[i][j];
        if (ref != null)
        {
          boolean pub;
          
          if (ref.getDOName().contains("A.") || ref.getDOName().contains("PPV.") || ref.getDOName().contains("PNV."))
          {
            pub = this.publisher.DoINeedToPublish(ePdmType.tCdcCmv, ref, null);
          }
          else
          {
            pub = this.publisher.DoINeedToPublish(ePdmType.tCdcMv, ref, null);
          }
          
          publishedRefs.put(ref, pub);
        }
      }
    }
    
    isPublished = publishedRefs.containsValue(Boolean.TRUE);
    
    if(!isPublished)
    {
      for(int i = 0; i < this.resetHelpers.length; i++)
      {
        isPublished = this.publisher.DoINeedToPublish(ePdmType.tCdcSpc, this.resetHelpers[i].getRef(), null);
        if(isPublished)
        {
          break;
        }
      }
    }
    
    this.published = isPublished;
  }
  
  public final void reset()
  {
    for (tCdcCommon[] rows : lastCommons)
    {
      for (int i = 0; i < rows.length; i++)
      {
        rows[i] = null;
      }
    }
    
    for (ResetMeteringHelper rmh : resetHelpers)
    {
      rmh.clearState();
    }

    this.publishedRefs.clear();
    
    this.published = false;
  }

  public final void setPublisher(iPdmPublisher pdmPublisher)
  {
    this.publisher = pdmPublisher;
        
    for (ResetMeteringHelper rmh : this.resetHelpers)
    {
      rmh.setPublisher(pdmPublisher);
    }
  }
  
  /**
   * Non-status messages return false; the first helper that accepts the message ends the search.
   */
  public boolean wantsSpc(tCdcCommon common)
  {
    boolean out = false;

    if (common.getPdmType() == ePdmType.tCdcSpc)
    {
      tCdcSpc spc = (tCdcSpc) common;
      
      for (ResetMeteringHelper rmh : resetHelpers)
      {
        out = rmh.processSpc(spc);
        
        if (out)
        {
          break;
        }
      }
    }
    
    return out;
  }
  
  /**
   * row must be 0 or 1 because the other row is 1-row; vals and times must fit refs[row], and a
   * publisher must be set whenever something is published.
   */
  public final void publishValues(int row, tCdcTime tsat, float[] vals, tCdcTime[] times)
  {
    boolean au = false;
    int other = 1-row;
    
    for(ResetMeteringHelper rmh : this.resetHelpers)
    {
      // The |= operator still calls publishAt on every helper, so all of them publish even after
      // one reports a change.
      au |= rmh.publishAt(tsat);
    }
    
    // On a new reset time, each cell of the other row whose counterpart in this row holds a cached
    // value is cleared and sent as NaN with a null time.
    if(au)
    {
      for(int i = 0; i < this.refs[other].length; i++)
      {
        tCdcCommon old = this.lastCommons[row][i];
        tCdcORef out = this.refs[other][i];
        
        if (old != null && out != null)
        {
          this.lastCommons[other][i] = null;
          
          if (out.getDOName().contains("A.") || out.getDOName().contains("PPV.") || out.getDOName().contains("PNV."))
          {
            old = new tCdcCmv(out, Float.NaN, 0.0f, null, 2);
          }
          else
          {
            old = new tCdcMv(out, Float.NaN, null, 2);
          }
          this.publisher.publishCdc(old, 3000);
        }
        
      }
    }    

    for (int i = 0; i < vals.length; i++)
    {
      tCdcORef out = this.refs[row][i];
      
      if (out != null)
      {
        tCdcCommon old = this.lastCommons[row][i];
        
        // A NaN sends a NaN value once and clears the cache, so further NaNs find no cache and
        // send nothing. A real value builds a new entry only when its time changes, so two calls
        // at one time republish the same cached object.
        if (Float.isNaN((float)vals[i]))
        {
          if (old != null)
          {
            this.lastCommons[row][i] = null;
            
            if (out.getDOName().contains("A.") || out.getDOName().contains("PPV.") || out.getDOName().contains("PNV."))
            {
              old = new tCdcCmv(out, vals[i], 0.0f, null, 2);
            }
            else
            {
              old = new tCdcMv(out, vals[i], null, 2);
            }
          }
        }
        else if (old == null
            || old.getTime().getMse() != times[i].getMse())
        {
          if (out.getDOName().contains("A.") || out.getDOName().contains("PPV.") || out.getDOName().contains("PNV."))
          {
            old = new tCdcCmv(out, vals[i], times[i]);
          }
          else
          {
            old = new tCdcMv(out, vals[i], times[i]);
          }
          
          this.lastCommons[row][i] = old;
        }
        
        // Only references known from the last publish-state update are published
        if(old != null && this.publishedRefs.containsKey(out))
        {
          this.publisher.publishCdc(old, 3000);
        }
      }
    }
  }

}
