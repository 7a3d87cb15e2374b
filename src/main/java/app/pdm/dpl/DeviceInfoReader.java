/*
 * Reads a device's descriptive text fields one step at a time from a session controller into a
 * tCdcDpl builder and publishes the built record. On each timer step, updateFields picks the
 * target entry the same way BcrCounter does, requests the field for the current pendingField step
 * and then advances the counter. onTextReceived stores each changed reply, jumps pendingField to
 * the next field's step and calls updateFields at once, so the fields arrive in this order:
 * serial, product code, name, model, firmware, hardware, vendor. A new serial number replaces the
 * builder, so every other field is fetched again, and names kept from the publisher are written to
 * the device and then read back.
 */
package app.pdm.dpl;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcDpl;

import app.routing.Endpoint;
import util.checksum.store.KeyedStringStore;
import app.link.session.SessionController;
import app.link.session.SessionListener;
import app.timing.tasks.TimerService;
import app.breaker.data.refs.BreakerDataRefs;

public final class DeviceInfoReader extends KeyedStringStore implements SessionListener, iPdmReader {
	private static tCdcFilter dplFilter = new tCdcFilter(null, "",
			"LPHD", 1, "PhyNam", ePdmType.tCdcDpl, false);

	private iPdmPublisher publisher;
	
	private SessionController target;
	private boolean publishNeeded;
	
	/**
	 * Step counter that advances by one per updateFields call; steps 0, 5, 10, 15, 20, 25 and 30
	 * each request one field, and the values in between just pass.
	 */
	private int pendingField = 0;
	private int readersVersion;
	private int lastState = 0;
	private int maxVersion = 0;
	
	private tCdcDpl.Builder builder;
	
	/**
	 * Calling reset here gives builder a value before any other method runs, so readString and
	 * onTextReceived never see it null.
	 */
	public DeviceInfoReader() {
		reset();
	}
	
	private final void updatePublishNeeded() {
		if (publisher != null)
			publishNeeded = publisher.DoINeedToPublish(ePdmType.tCdcDpl, BreakerDataRefs.lphdPhyNam, null);
	}

	@Override
	public final boolean AreYouInterrestIn(ePdmType theType, tCdcORef Ln, tCdcORef DORef) {
		return false;
	}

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
		if (dplFilter.DoWeKeep(theData))
			if ((target != null) && (theData instanceof tCdcDpl)) {
				tCdcDpl value = (tCdcDpl) theData;

				// With no entry chosen, the incoming name is dropped without being written.
				if(maxVersion > 0) {
					target.writeText(maxVersion, 17039366, value.getName());
					// Clearing the name and setting step 10 makes the next updateFields request
					// the name, so the value the device now holds is read back.
					builder.setName(null);
					pendingField = 10;
				}
			} 
	}

	@Override
	public final void onTextReceived(int version, int address, String value) {
		// Replies with null text, or for any entry other than maxVersion, are ignored.
		if ((value != null) && (maxVersion == version)) {
			// Snapshot used below: updateFields runs immediately only if this reply moved
			// pendingField, which happens only when a field changed.
			int presentField = pendingField;
			switch (address) {
			// Step 35 lies past the last field.
			case 17039360 : 
				if(!value.equals(builder.getVendor())) {
					builder.setVendor(value);
					pendingField = 35;
				}
				break;				
			case 17039366 : 
				if(!value.equals(builder.getName())) {
					builder.setName(value);
					pendingField = 15;
				}
				break;					
			// A different serial number replaces the builder, dropping every other field so each
			// is requested again, starting with the product code at step 5.
			case 17039373 : 
				if(!value.equals(builder.getSerNum())) {
					builder = tCdcDpl.newBuilder();
					builder.setSrc(BreakerDataRefs.lphdPhyNam)
							.setSerNum(value);
					pendingField = 5;
				}
				break;					
			case 17039364 : 
				if(!value.equals(builder.getModel())) {
					builder.setModel(value);
					pendingField = 20;
				}
				break;					
			case 17039368 : 
				if(!value.equals(builder.getHwRev())) {
					builder.setHwRev(value);
					pendingField = 30;
				}
				break;					
			case 17039367 : 
				if(!value.equals(builder.getFwRev())) {
					builder.setFwRev(value);
					pendingField = 25;
				}
				break;					
			case 17039361 : 
				if(!value.equals(builder.getProductCode())) {
					builder.setProductCode(value);
					pendingField = 10;
				}
				break;					
			}
			
			// Publishes after every accepted reply, changed or not, with a 30000 delay.
			if(publisher != null)
				publisher.publishCdc(builder.build(), 30*1000);
				
			if(presentField != pendingField)
				updateFields();
		}
	}

	@Override
	public final void onAttached(SessionController target) {
		if(this.target != target) { 
			this.target = target;
			target.setListener(this);
		}
	}
	
	/**
	 * Returns stored fields only once a serial number is known; before that, and for unlisted
	 * groups, the result is null.
	 */
	@Override
	public final String readString(int group) {
		if(builder.getSerNum() != null)
			switch (group) {
			case 17039364 : return builder.getModel();
			case 17039373 : return builder.getSerNum();
			case 17039366 : return builder.getName();
			case 17039361 : return builder.getProductCode();
			case 17039368 : return builder.getHwRev();
			case 17039367 : return builder.getFwRev();
			case 17039360 : return builder.getVendor();
			}
		return null;
	}

	/**
	 * Stores nothing and reports false; its only effect is to set the timer service state to 4.
	 */
	@Override
	public final boolean writeString(int group, String value) {
		TimerService.instance.setState(4);
		return false;
	}
	
	/**
	 * Returns true when at least one request was written to the device in this step; onAttached
	 * must have run first, since target is read at the start without a check.
	 */
	protected final boolean updateFields() {
		int count = target.readValue();
		if (lastState != count) {
			// A count change while no entry had been found resets the builder and all counters.
			if(maxVersion == 0) {
				reset();
			}
			
			lastState = count;
			maxVersion = 0;
			
			target.register();
				
			Endpoint[] entries = target.getItems();
			if(entries == null)
				return false;
			if(entries.length == 0)
				return false;

			// keep the highest id among the entries flagged with bit 2
			for (int i = entries.length - 1; i >= 0; i--)
				if ((entries[i].getType() & 2) != 0) {
					int version = entries[i].getAddress().getValue();
					if (maxVersion < version)
						maxVersion = version;
				}
		}

		// publishNeeded is re-queried only when the publisher's readers-needs version moves.
		if(publisher != null && readersVersion != publisher.GetReadersNeedsVersion())
		{
			readersVersion = publisher.GetReadersNeedsVersion();
			updatePublishNeeded();
		}
		
		boolean result = false;
		
		if (maxVersion > 0 && target != null) {
			// After the vendor step sets 35, this wraps to 0, and the chain restarts at the serial
			// number.
			if(pendingField >= 35)
				pendingField = 0;
			
			if(builder != null) {
				// While the firmware revision is unknown, it is requested on every step, in
				// addition to whatever the current step asks for.
				if(builder.getFwRev() == null) {
					target.writeValue(maxVersion, 17039367);
					result = true;
				}
				
				// one field is requested per step; without a serial number the sequence restarts
				if(pendingField == 0) {
					if(publishNeeded || builder.getSerNum() == null) {
						target.writeValue(maxVersion, 17039373); 
						result = true; }
				} else if(builder.getSerNum() == null) {
					// Adding the increment below to -1 gives 0, so the next step asks for the
					// serial number.
					pendingField = -1;
				} else
				switch(pendingField) {
				case 5: if(publishNeeded || builder.getProductCode() == null) { 
							target.writeValue(maxVersion, 17039361); 
							result = true; } 
						break;
				case 10: if(publishNeeded || builder.getName() == null) { 
							target.writeValue(maxVersion, 17039366); 
							result = true; } 
						break;
				case 15:  if(publishNeeded || builder.getModel() == null) { 
								target.writeValue(maxVersion, 17039364); 
								result = true; } 
						break;
				case 20:  if(publishNeeded || builder.getFwRev() == null) { 
								target.writeValue(maxVersion, 17039367); 
								result = true; } 
						break;
				case 25:  if(publishNeeded || builder.getHwRev() == null) { 
								target.writeValue(maxVersion, 17039368);
								result = true; } 
						break;
				case 30:  if(publishNeeded || builder.getVendor() == null) { 
								target.writeValue(maxVersion, 17039360); 
								result = true; } 
						break;
				}
			}
			
			// Advances even when nothing was requested, so steps without replies still move along
			// the chain: from 1, four calls bring the counter to 5, and the fifth call requests
			// the product code.
			pendingField = pendingField + 1;
		}
		
		return result;
	}

	/**
	 * Zeroing lastState makes the next updateFields rescan entries unless the read count is 0, and
	 * zeroing readersVersion makes publishNeeded be recomputed.
	 */
	public final void reset() {
		readersVersion = 0;
		builder = tCdcDpl.newBuilder();
		builder.setSrc(BreakerDataRefs.lphdPhyNam);
		lastState = 0;
		maxVersion = 0;
		pendingField = 0;
	}
}
