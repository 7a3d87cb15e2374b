/*
 * Requests three registers starting at 672 and decodes the second and third as two integer alarm
 * counts, which are published with different long arguments. The request is also sent while either
 * count has never been decoded, so the first values arrive even if checkPublishNeed reported no
 * need.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcIns;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;

public class TwoIntStatusBlock extends RegisterBlockHandler {
	private tCdcIns firstStatus;
	private tCdcIns secondStatus;

	public TwoIntStatusBlock() {
		super(672, 3);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		// aicNumber must be even. Either null status forces the request regardless of the ready
		// flag, and reset sets both back to null.
		if (getAddress() > 0 && (aicNumber % 2 == 0) && (isReady() || secondStatus == null || firstStatus == null)) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		if (coversRange(start, data.length)) {
			// The +1 skips register 672, so only 673 and 674 are decoded.
			int offset = 672 - start + 1;

			// temp stays a signed short, unlike the masked reads in the other blocks, so a raw
			// 0xFFFF is stored and compared as -1.
			short temp = data[offset++];
			if ((firstStatus == null || firstStatus.getStVal() != temp)) {
				firstStatus = new tCdcIns(BreakerDataRefs.calhAlmMedCnt, temp);
			}
			temp = data[offset++];
			if (secondStatus == null || secondStatus.getStVal() != temp) {
				secondStatus = new tCdcIns(BreakerDataRefs.calhAlmHighCnt, temp);
			}
			if (publisher != null) {
				// The first count is published with 6000L and the second with 30000L.
				publisher.publishCdc(firstStatus, 6000L);
				publisher.publishCdc(secondStatus, 30000L);

			}
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.calhAlmHighCnt, null);

		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.calhAlmMedCnt, null);
		setReady(needToPublish);
	}

	@Override
	public void reset() {
		super.reset();
		firstStatus = null;
		secondStatus = null;
	}
}
