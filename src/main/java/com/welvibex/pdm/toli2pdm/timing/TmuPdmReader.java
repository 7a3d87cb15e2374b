/*
 * Turns reset events from the data bus into level status sent to a sink. The publisher delivers
 * updates to TakeNewCdc, which takes the first of 29 filters that keeps the update. When the
 * update's state value is true and that filter has not fired in the last second, it calls
 * applyLevel with the filter's level. applyLevel sends the flag for that level, plus the pending
 * level found by refreshLevel among the sink's devices, and sends only while that pending level is
 * positive. The publisher and the sink must both be attached before an update fires, since
 * applyLevel uses both.
 */
package com.welvibex.pdm.toli2pdm.timing;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcSpc;

import app.breaker.data.refs.BreakerDataRefs;
import app.cdc.session.SessionManager;
import app.routing.Endpoint;
import app.timing.tasks.TimerService;

public class TmuPdmReader
implements TmuSourceAware, iPdmReader {

  protected iPdmPublisher publisher;
  private TmuSink source;
  private tCdcORef lastRef;

  @Override
  public final void attachSource(TmuSink theSink) {
    // The early return ends the mutual registration: the sink's attachSource calls back here with
    // the same sink, which is already stored.
    if (this.source == theSink)
      return;
    this.source= theSink;
    theSink.attachSource(this);
  }

  private int lastVersion= 0;
  private int pendingLevel= 0;

  /**
   * Each entry pairs a reset reference with a level; levels 0 to 7 and 255 map to the nine flags
   * built in applyLevel, and several references share one level.
   */
  private SpcFilter[] filters= new SpcFilter[]
    {
      new SpcFilter(BreakerDataRefs.minMmxuAReset, 0),
      new SpcFilter(BreakerDataRefs.maxMmxuAReset, 0),
      new SpcFilter(BreakerDataRefs.minMmxuPPVReset, 1),
      new SpcFilter(BreakerDataRefs.minMmxuPNVReset, 1),
      new SpcFilter(BreakerDataRefs.maxMmxuPPVReset, 1),
      new SpcFilter(BreakerDataRefs.maxMmxuPNVReset, 1),
      new SpcFilter(BreakerDataRefs.minMmxuWReset, 2),
      new SpcFilter(BreakerDataRefs.maxMmxuWReset, 2),
      new SpcFilter(BreakerDataRefs.minMmxuPFTtlReset, 3),
      new SpcFilter(BreakerDataRefs.maxMmxuPFTtlReset, 3),
      new SpcFilter(BreakerDataRefs.minMmxuDPFTtlReset, 3),
      new SpcFilter(BreakerDataRefs.maxMmxuDPFTtlReset, 3),
      new SpcFilter(BreakerDataRefs.minMhaiThdAReset, 4),
      new SpcFilter(BreakerDataRefs.maxMhaiThdAReset, 4),
      new SpcFilter(BreakerDataRefs.minMhaiHRmsAReset, 4),
      new SpcFilter(BreakerDataRefs.maxMhaiHRmsAReset, 4),
      new SpcFilter(BreakerDataRefs.minMhaiThdPPVReset, 4),
      new SpcFilter(BreakerDataRefs.maxMhaiThdPPVReset, 4),
      new SpcFilter(BreakerDataRefs.minMhaiHRmsPPVReset, 4),
      new SpcFilter(BreakerDataRefs.maxMhaiHRmsPPVReset, 4),
      new SpcFilter(BreakerDataRefs.minMhaiThdPNVReset, 4),
      new SpcFilter(BreakerDataRefs.maxMhaiThdPNVReset, 4),
      new SpcFilter(BreakerDataRefs.minMhaiHRmsPNVReset, 4),
      new SpcFilter(BreakerDataRefs.maxMhaiHRmsPNVReset, 4),
      new SpcFilter(BreakerDataRefs.maxMmxuDmdAReset, 5),
      new SpcFilter(BreakerDataRefs.maxMmxuPwrDmdReset, 6),
      new SpcFilter(BreakerDataRefs.minMmxuHzReset, 7),
      new SpcFilter(BreakerDataRefs.maxMmxuHzReset, 7),
      new SpcFilter(BreakerDataRefs.mmtrReset, 255),
    };

  private final void applyLevel(int theLevel) {
    // Nothing is sent until refreshLevel has found a positive device level, and a level other than
    // 0 to 7 or 255 sets no flag and sends nothing; for example, level 4 sets only t4.
    if (pendingLevel <= 0)
      return;
    boolean t0= false;
    boolean t1= false;
    boolean t2= false;
    boolean t3= false;
    boolean t4= false;
    boolean t5= false;
    boolean t6= false;
    boolean t7= false;
    boolean t8= false;
    switch (theLevel) {
    case 0:
      t0= true;
      break;
    case 1:
      t1= true;
      break;
    case 2:
      t2= true;
      break;
    case 3:
      t3= true;
      break;
    case 4:
      t4= true;
      break;
    case 5:
      t5= true;
      break;
    case 6:
      t6= true;
      break;
    case 7:
      t7= true;
      break;
    case 255:
      t8= true;
      break;
    }
    if (t0 || t1 || t2 || t3 || t4 || t5 || t6 || t7 || t8) {
      TimerService ts= TimerService.instance;
      if (ts != null) {
        // When the publisher's user management is a session manager, the session key for the last
        // reference seen with a true state is stored under timer value 16 before the status is
        // sent; the timer service is cleared afterwards.
        iPdmUserMngt mngt= publisher.GetPdmUserMngt();
        if (mngt instanceof SessionManager) ts.setValue(16, ((SessionManager)mngt).getSessionKey(this.lastRef));
      }
      this.source.createStatus(t0, t1, t2, t3, t4, t5, t6, t7, t8, pendingLevel);
      ts= TimerService.instance;
      if (ts != null) ts.clear();
    }
  }

  @Override
  public final boolean AreYouInterrestIn(ePdmType ept, tCdcORef odp, tCdcORef prefx) {
    return false;
  }

  @Override
  public final void SetThePublisher(iPdmPublisher thePublisher) {
    // The same early return as in attachSource, so the reader is added to a publisher only when
    // the publisher changes.
    if (this.publisher==thePublisher)
      return;
    this.publisher= thePublisher;
    thePublisher.AddPdmReader(this);
  }

  @Override
  public final void TakeNewCdc(tCdcCommon theCdc, long ts) {
    boolean fire= false;
    // Only the first filter that keeps the update is considered, and the break ends the scan
    // whether or not it fired. The cast relies on each filter accepting only tCdcSpc data.
    for (SpcFilter filter : this.filters) {
      if (!filter.getFilter().DoWeKeep(theCdc))
        continue;
      tCdcSpc status= (tCdcSpc)theCdc;
      fire= filter.shouldFire(status);
      // lastRef is set before applyLevel, so the session key stored there comes from this update;
      // it changes on any true state, whether the filter fires or not.
      if (status.getStVal())
        lastRef= status.getSrc();
      if (fire)
        applyLevel(filter.getLevel());
      break;
    }
  }

  public final boolean refreshLevel() {
    // Work is done only when the sink's state version has changed since the last call. lastVersion
    // is stored before the device scan, so a null or empty list is not retried until the version
    // changes again, and the level stays 0.
    int tmp= this.source.getStateVersion();
    if (this.lastVersion != tmp) {
      if (this.pendingLevel == 0)
        resetFilters();
      this.lastVersion= tmp;
      this.pendingLevel= 0;
      this.source.refreshDevices();
      Endpoint[] devices= this.source.getDevices();
      if (devices == null)
        return false;
      int len= devices.length;
      if (len == 0)
        return false;
      // the highest level among the devices of type 2
      for (int i= len-1; i >= 0; i--) if ((devices[i].getType()&2)!=0) {
        // A device counts only when bit value 2 of its type is set; with types 15 and 12 only the
        // first counts, and address values 3 and 5 leave a level of 5.
        int curSt= devices[i].getAddress().getValue();
        if (this.pendingLevel < curSt) this.pendingLevel= curSt;
      }
    }
    // Always returns false, whether or not the version changed.
    return false;
  }

  public final void resetFilters() {
    for (SpcFilter curFilter : this.filters) curFilter.reset();
  }

  /**
   * Pairs a tCdcFilter, built on one reference's prefix, class and data-object name, with its
   * level, and limits how often each filter can fire.
   */
  private final class SpcFilter {

    private long lastFired= 0;
    private tCdcFilter filter;
    private int level;

    public SpcFilter(tCdcORef ref, int level) {
      this.filter= new tCdcFilter(null, ref.getLNPrefix(), ref.getLNClass(), 1, ref.getDOName(), ePdmType.tCdcSpc, false);
      this.level= level;
      reset();
    }

    public tCdcFilter getFilter() {
      return filter;
    }

    public int getLevel() {
      return level;
    }

    public final void reset() {
    }

    public boolean shouldFire(tCdcSpc cdcStatus) {
      boolean fire= false;
      // Fires on a true state only when more than 1000 ms have passed since the last fire, and
      // lastFired starts at 0, so the first true state fires. After a fire at t, a true state at
      // t+500 or t+1000 is ignored, and one at t+1001 fires.
      if (cdcStatus.getStVal() && this.lastFired+1000<System.currentTimeMillis()) {
        fire= true;
        this.lastFired= System.currentTimeMillis();
      }
      return fire;
    }

  }
}
