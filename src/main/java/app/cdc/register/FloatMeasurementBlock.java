/*
 * Reads two registers at 24000 as one float and publishes it as a measured value unless it is NaN.
 * checkPublishNeed sets the ready flag for that one reference. writeRequest sends the request only
 * when the flag is set and aicNumber ends in 1.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcMv;
import app.routing.NodeBase;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;

public class FloatMeasurementBlock extends RegisterBlockHandler {
	private tCdcMv measuredValue;

	public FloatMeasurementBlock() {
		super(24000, 2);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		if (getAddress() > 0 && isReady() && (aicNumber % 10 == 1)) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		if (coversRange(start, data.length)) {
			int offset = 24000 - start;

			byte[] tmpbuf = new byte[4];
			// Two 16-bit registers give the four bytes of one float.
			NodeBase.shortsToBytes(data, offset, tmpbuf, 0, 2);
			float[] val = new float[1];
			NodeBase.bytesToFloats(tmpbuf, 0, val, 0);
			// A NaN reading publishes nothing and leaves the previous measuredValue in place.
			if (!Float.isNaN(val[0])) {
				measuredValue = new tCdcMv(BreakerDataRefs.scbrAccAbr, val[0]);
				publisher.publishCdc(measuredValue);
			}
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.scbrAccAbr, null);
		setReady(needToPublish);
	}

	@Override
	public void reset() {
		super.reset();
		measuredValue = null;
	}
}
