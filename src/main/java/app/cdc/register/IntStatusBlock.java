/*
 * Reads the unsigned register at 21016 and publishes it as an integer status. The status object is
 * cached and rebuilt only when its value changes. writeRequest sends only when aicNumber is
 * exactly 3 and checkPublishNeed has set the ready flag.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcIns;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;

public class IntStatusBlock extends RegisterBlockHandler {
	private tCdcIns insValue;

	public IntStatusBlock() {
		super(21016, 1);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		if (getAddress() > 0 && aicNumber == 3 && isReady()) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		if (coversRange(start, data.length)) {
			// The 0xffff mask keeps the value in the range 0 to 65535, so the raw short -1 is
			// stored as 65535.
			int value = data[21016 - start] & 0x0000ffff;

			// An unchanged value republishes the cached object instead of building a new one.
			if (insValue == null || insValue.getStVal() != value) {
				insValue = new tCdcIns(BreakerDataRefs.noneVllAvgLevel, value);
			}
			if (publisher != null) {
				publisher.publishCdc(insValue);
			}
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.noneVllAvgLevel, null);
		setReady(needToPublish);
	}

	@Override
	public void reset() {
		super.reset();
		insValue = null;
	}
}
