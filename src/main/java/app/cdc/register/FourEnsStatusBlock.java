/*
 * Reads four unsigned registers starting at 24354 and publishes each one as a
 * capability-evaluation enumeration. Each status object is kept across calls and rebuilt only when
 * its value changes, but all four are published on every covered reply. checkPublishNeed sets the
 * ready flag from the four references. reset drops the cache so the next reply rebuilds every
 * object.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcEns;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;

public class FourEnsStatusBlock extends RegisterBlockHandler {
	private tCdcEns status2;
	private tCdcEns status1;
	private tCdcEns status3;
	private tCdcEns status4;

	public FourEnsStatusBlock() {
		super(24354, 4);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		// aicNumber must equal exactly 2 rather than end in a digit, so this request goes out on
		// that one cycle value only.
		if (getAddress() > 0 && aicNumber == 2 && isReady()) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		if (coversRange(start, data.length)) {
			int offset = 24354 - start;

			// Masking gives values from 0 to 65535, matching the unsigned compare against getStVal
			// below.
			int newEns1 = data[offset++] & 0x0000ffff;
			int newEns2 = data[offset++] & 0x0000ffff;
			int newEns3 = data[offset++] & 0x0000ffff;
			int newEns4 = data[offset++] & 0x0000ffff;

			// A new object is created only when nothing is cached or the value changed. Otherwise
			// the cached instance is published again.
			if (status1 == null || status1.getStVal() != newEns1) {
				status1 = new tCdcEnsCapEval(BreakerDataRefs.scbrInsulationCapEval, newEns1);
			}
			if (status2 == null || status2.getStVal() != newEns2) {
				status2 = new tCdcEnsCapEval(BreakerDataRefs.scbrFullLoadCapEval, newEns2);
			}
			if (status3 == null || status3.getStVal() != newEns3) {
				status3 = new tCdcEnsCapEval(BreakerDataRefs.scbrOpCapEval, newEns3);
			}
			if (status4 == null || status4.getStVal() != newEns4) {
				status4 = new tCdcEnsCapEval(BreakerDataRefs.scbrOverCurrentTripCapEval, newEns4);
			}
			// With a null publisher the cache is still updated, so the next reply compares against
			// these values.
			if (publisher != null) {
				publisher.publishCdc(status1);
				publisher.publishCdc(status2);
				publisher.publishCdc(status3);
				publisher.publishCdc(status4);
			}
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.scbrInsulationCapEval, null);

		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.scbrFullLoadCapEval, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.scbrOpCapEval, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.scbrOverCurrentTripCapEval, null);
		setReady(needToPublish);
	}

	@Override
	public void reset() {
		super.reset();
		status2 = null;
		status1 = null;
		status3 = null;
		status4 = null;
	}
}
