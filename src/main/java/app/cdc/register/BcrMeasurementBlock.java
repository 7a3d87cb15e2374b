/*
 * Reads a 22-register block that starts at 24274, treats it as eleven 4-byte slots, and publishes
 * four operation counters, each with its paired time. checkPublishNeed asks the publisher whether
 * any of the eight references is wanted and stores the answer in the ready flag. writeRequest
 * sends the block request only when that flag is set, the address is positive and aicNumber ends
 * in 0. processRegisters decodes the reply. reset clears the cached values along with the base
 * state.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcMv;
import app.routing.NodeBase;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;

public class BcrMeasurementBlock extends RegisterBlockHandler {
	private tCdcBcr bcrValue1;
	private tCdcMv mvValue1;
	private tCdcBcr bcrValue2;
	private tCdcMv mvValue2;
	private tCdcBcr bcrValue3;
	private tCdcMv mvValue3;
	private tCdcBcr bcrValue4;
	private tCdcMv mvValue4;

	public BcrMeasurementBlock() {
		super(24274, 22);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		// aicNumber % 10 == 0 limits the request to every tenth cycle value, for example 10, 20
		// and 30. The method returns true only when a request was actually written.
		if (getAddress() > 0 && isReady() && (aicNumber % 10 == 0)) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		// coversRange rejects replies that do not hold this block. 24274 - start is where the
		// block begins inside data, so start 24270 gives index 4.
		if (coversRange(start, data.length)) {
			// 22 x short
			// = 22 x 2 bytes
			// 44 bytes
			byte[] tmpbuf = new byte[44];
			NodeBase.shortsToBytes(data, 24274 - start, tmpbuf, 0, 22);
			// 44 / 4
			// 11 floats
			float[] floatArr = new float[11];
			NodeBase.bytesToFloats(tmpbuf, 0, floatArr, 0);
			int[] calArr = new int[11];
			// The same 44 bytes are also read as ints. An int of -1, with every bit set, marks a
			// slot that is skipped, and that one test covers both the counter slots and the float
			// time slots.
			NodeBase.bytesToInts(tmpbuf, 0, calArr, 0, 44, 4);
			// Slots 0/1, 3/4, 6/7 and 9/10 hold counter/time pairs. Slots 2, 5 and 8 are converted
			// but never published.
			if (calArr[0] != -1) {
				bcrValue1 = new tCdcBcr(BreakerDataRefs.cmx1OpCnt, calArr[0]);
				publisher.publishCdc(bcrValue1);
			}
			if (calArr[1] != -1) {
				mvValue1 = new tCdcMv(BreakerDataRefs.cmx1OpTm, floatArr[1]);
				publisher.publishCdc(mvValue1);
			}
			if (calArr[3] != -1) {
				bcrValue2 = new tCdcBcr(BreakerDataRefs.cxfOpCnt, calArr[3]);
				publisher.publishCdc(bcrValue2);
			}
			if (calArr[4] != -1) {
				mvValue2 = new tCdcMv(BreakerDataRefs.cxfOpTm, floatArr[4]);
				publisher.publishCdc(mvValue2);
			}
			if (calArr[6] != -1) {
				bcrValue3 = new tCdcBcr(BreakerDataRefs.cmnOpCnt, calArr[6]);
				publisher.publishCdc(bcrValue3);
			}
			if (calArr[7] != -1) {
				mvValue3 = new tCdcMv(BreakerDataRefs.cmnOpTm, floatArr[7]);
				publisher.publishCdc(mvValue3);
			}
			if (calArr[9] != -1) {
				bcrValue4 = new tCdcBcr(BreakerDataRefs.cmx2OpCnt, calArr[9]);
				publisher.publishCdc(bcrValue4);
			}
			if (calArr[10] != -1) {
				mvValue4 = new tCdcMv(BreakerDataRefs.cmx2OpTm, floatArr[10]);
				publisher.publishCdc(mvValue4);
			}
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		// Because of the || chain, DoINeedToPublish is no longer called once one reference has
		// reported that it needs publishing.
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.cmx1OpCnt, null);

		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.cmx1OpTm, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.cxfOpCnt, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.cxfOpTm, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.cmnOpCnt, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.cmnOpTm, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcBcr, BreakerDataRefs.cmx2OpCnt, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.cmx2OpTm, null);
		setReady(needToPublish);
	}

	@Override
	public void reset() {
		super.reset();
		bcrValue1 = null;
		mvValue1 = null;
		bcrValue2 = null;
		mvValue2 = null;
		bcrValue3 = null;
		mvValue3 = null;
		bcrValue4 = null;
		mvValue4 = null;
	}
}
