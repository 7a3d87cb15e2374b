/*
 * Reads the two registers at 8625 (0x21B1) as one float and publishes it as a measured value when
 * the publisher reports a need for it; reset clears the stored measurement.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcMv;
import app.breaker.data.refs.BreakerDataRefs;
import app.routing.NodeBase;
import device.link.session.LinkControl;

public class CdcMvHandler extends RegisterBlockHandler {
	private tCdcMv measurement;
	public CdcMvHandler() {
		super(0x21B1, 2);
	}
	@Override
	public boolean writeRequest(LinkControl channel, int CycleCounter) {
		// Requests go out only on every 20th cycle, and only after checkPublishNeed has set ready
		// and an accepted command has set the address.
		if(getAddress() > 0 && isReady() && CycleCounter % 20 == 0){
			channel.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}
	@Override
	public void processRegisters(int StartAddress, short[] Registers, iPdmPublisher publisher) {
		if(coversRange(StartAddress, Registers.length)) {
	    	byte[] buffer = new byte[4];
	    	// The two registers become four bytes, which NodeBase converts to one float. A NaN
	    	// reading is dropped without publishing, and the previous measurement stays stored.
	    	NodeBase.shortsToBytes(Registers, 8625 - StartAddress, buffer, 0, 2);
	    	float[] result = new float[1];
	    	NodeBase.bytesToFloats(buffer, 0, result, 0);
	    	float val = result[0];
	    	if(!Float.isNaN(val)) {
				measurement = new tCdcMv(BreakerDataRefs.lphdServiceLifeResRat, val);
	    		publisher.publishCdc(measurement);
	    	}
		}
	}
	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		setReady(publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.lphdServiceLifeResRat, null));
	}
	@Override
	public void reset() {
		super.reset();
		measurement = null;
	}
}
