/*
 * Holds the latest BCR value accepted by its filter and exposes it as a Clock; setTime publishes a
 * new BCR carrying the given time, stamped with the current system time.
 */
package app.pdm.bcr;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcBcr;

import app.clock.Clock;
import app.breaker.data.refs.BreakerDataRefs;

public final class BcrValueReader implements iPdmReader, Clock {
	private static tCdcFilter bcrFilter = new tCdcFilter(null, "", 
			"LPHD", 1, "DTSource", ePdmType.tCdcBcr, true);
	
	private iPdmPublisher publisher;
	
	private tCdcBcr bcr;
	
	/**
	 * Claims interest in every type and reference; TakeNewCdc decides what is kept.
	 */
	@Override
	public final boolean AreYouInterrestIn(ePdmType theType, tCdcORef Ln, tCdcORef DORef) {
		return true;
	}
	
	@Override
	public final void SetThePublisher(iPdmPublisher pub) {
		publisher = pub;
	}
	
	@Override
	public final void TakeNewCdc(tCdcCommon theData, long thePublishDelay) {
		if(bcrFilter.DoWeKeep(theData)) 
			if(theData instanceof tCdcBcr) { 
				bcr = (tCdcBcr) theData;
			}
	}
	
	/**
	 * Returns 0 until a BCR value has been kept.
	 */
	@Override
	public long getTime() {
		return bcr != null ? bcr.getActVal() : 0;		
	}
	
	/**
	 * Does nothing without a publisher; bcr itself is not changed here, so getTime moves only when
	 * TakeNewCdc keeps a new value.
	 */
	@Override
	public void setTime(long millis) {
		if(publisher != null) {
			tCdcBcr u = new tCdcBcr(BreakerDataRefs.lphdDTSource, millis, new tCdcTime(System.currentTimeMillis()));
			publisher.publishCdc(u);
		}
	}
}
