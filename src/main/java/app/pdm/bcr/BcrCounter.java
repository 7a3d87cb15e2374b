/*
 * Bridges a clock endpoint and BCR values on the publisher. A timer task calls tryUpdate on each
 * step. Whenever the endpoint's read count changes, tryUpdate rescans the entries and keeps the
 * highest address among entries whose type has bit 2 set. It then asks that entry for the time
 * when readers need it or no value is held yet. The endpoint answers through onTime, which builds
 * and publishes lastBcr, while BCR data kept by the filter arrives in TakeNewCdc and is written
 * back to the endpoint as clock fields. onAttached must supply the endpoint before tryUpdate runs,
 * because tryUpdate reads dataSource without checking it.
 */
package app.pdm.bcr;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcBcr;

import protocol.clock.ClockEndpoint;
import protocol.clock.ClockListener;
import app.routing.Endpoint;
import app.timing.tasks.TimerService;
import app.breaker.data.refs.BreakerDataRefs;
import app.cdc.session.SessionManager;

public final class BcrCounter implements ClockListener, iPdmReader {
	private static tCdcFilter bcrFilter = new tCdcFilter(null, "",
			"LPHD", 1, "DTSource", ePdmType.tCdcBcr, false);

	private iPdmPublisher publisher;
	
	private tCdcBcr lastBcr;
	private ClockEndpoint dataSource;
	private boolean publishNeeded;

	/**
	 * Publisher readers-needs version for which publishNeeded was last computed; resetState zeroes
	 * it so the next tryUpdate recomputes unless the publisher's version is also 0.
	 */
	private int readersVersion;
	private int lastState = 0;
	/**
	 * Address of the chosen endpoint entry; 0 means no entry with bit 2 was found, and tryUpdate
	 * then sends no time request.
	 */
	private int maxVersion = 0;

	private final void updatePublishNeeded() {
		if (publisher != null)
			publishNeeded = publisher.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.lphdDTSource, null);
	}

	@Override
	public final boolean AreYouInterrestIn(ePdmType theType, tCdcORef Ln, tCdcORef DORef) {
		return false;
	}

	/**
	 * Registers this reader only when the publisher actually changes, so repeated calls with the
	 * same publisher do not add it twice.
	 */
	@Override
	public final void SetThePublisher(iPdmPublisher pub) {
		if (publisher != pub) {
			publisher = pub;
			if (publisher != null)
				publisher.AddPdmReader(this);
		}
	}

	@Override
	public final void TakeNewCdc(tCdcCommon theData, long thePublishDelay) {
		if (bcrFilter.DoWeKeep(theData))
			if (dataSource != null && theData instanceof tCdcBcr) {
				tCdcBcr value = (tCdcBcr) theData;
				// Carries the value's offset from its own timestamp over to the current wall
				// clock: actVal 10000 and mse 9000 give diff 1000, so at now 50000 the endpoint is
				// set to 51000.
				long diff = value.getActVal() - value.getTime().getMse();
				
				// For the duration of the clock write, the timer service holds under 16 the
				// session key of the data's source when user management is a SessionManager; it is
				// cleared after the write.
				if(TimerService.instance != null) {
					iPdmUserMngt userMngt = publisher.GetPdmUserMngt();
					if(userMngt instanceof SessionManager)
						TimerService.instance.setValue(16, ((SessionManager)userMngt).getSessionKey(theData.getSrc()));
				}
					
				long result = diff + System.currentTimeMillis();
				
				DateTimeFormatTI081 d1 = new DateTimeFormatTI081(result, false, true, true);
				dataSource.setClockFields(maxVersion,
						d1.GetMonth(), d1.GetDay(), d1.GetYear(), 
						d1.GetHours(), d1.GetMinutes(), d1.GetSeconds(), d1.GetMillis());
				
				if(TimerService.instance != null)
					TimerService.instance.clear();
			}
	}

	@Override
	public void onTime(int version, long reference, long ulp) {		
		// Only a reply for the currently chosen entry replaces lastBcr; a reply for any other
		// version republishes the previous value, still with a 3000 delay.
		if(maxVersion == version) {
			DateTimeFormatTI081 d1 = DateTimeFormatTI081.GetDateTimeFormatULP(ulp, false, true, true);
			lastBcr = new tCdcBcr(BreakerDataRefs.lphdDTSource, d1.GetTimeInMillis(), new tCdcTime(reference));
		}
		if(publisher != null)
			publisher.publishCdc(lastBcr, 3*1000);
	}

	@Override
	public final void onAttached(ClockEndpoint target) {
		if(dataSource != target) { 
			dataSource = target;
			dataSource.setHandler(this);
		}
	}
	
	/**
	 * Returns true only when a time request was sent during this step.
	 */
	protected final boolean tryUpdate() {
		int count = dataSource.readCount();
		if (lastState != count) {
			// A count change while no entry had been found drops lastBcr and readersVersion, so
			// the next chosen entry is queried even if no reader needs the value.
			if(maxVersion == 0) {
				resetState();
			}
			
			lastState = count;
			maxVersion = 0;
			
			dataSource.refresh();
			
			Endpoint[] entries = dataSource.readEntries();
			if(entries == null)
				return false;
			if(entries.length == 0)
				return false;

			// keep the highest id among the entries flagged with bit 2
			for (int i = entries.length - 1; i >= 0; i--)
				if ((entries[i].getType() & 2) != 0) {
					// Example: entries with types 2, 1, 3 and addresses 5, 9, 7 give maxVersion 7,
					// since type 1 lacks bit 2.
					int version = entries[i].getAddress().getValue();
					if (maxVersion < version)
						maxVersion = version;
				}
		}

		// publishNeeded is re-queried only when the publisher's readers-needs version moves, not
		// on every step.
		if(publisher != null && readersVersion != publisher.GetReadersNeedsVersion())
		{
			readersVersion = publisher.GetReadersNeedsVersion();
			updatePublishNeeded();
		}
		
		// Once lastBcr exists and no reader needs it, requests stop until resetState clears it.
		if (maxVersion > 0 && (publishNeeded || lastBcr == null)) {
			dataSource.requestTime(maxVersion);
			return true;
		}

		return false;
	}
	
	public final void resetState() {
		readersVersion = 0;
		lastBcr = null;
	}
}
