/*
 * Reads two registers at 34940 (0x887C), a validity word and a value word, and publishes two
 * single-point statuses, each with a new tCdcTime, on every reply. Readiness, and so polling on
 * cycles 2, 12, 22 and so on, depends only on the first point's reference; the second point is
 * published alongside it.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcSps;
import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class CdcSpsHandler extends RegisterBlockHandler {
	public CdcSpsHandler() {
		super(0x887C, 2);
	}
	@Override
	public boolean writeRequest(LinkControl channel, int CycleCounter) {
		if(getAddress() > 0 && CycleCounter % 10 == 2 && isReady()){
			channel.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}
	@Override
	public void processRegisters(int StartAddress, short[] Registers, iPdmPublisher publisher) {
		// Same test as coversRange for this two-register block, written out inline.
		if(StartAddress <= 34940 && StartAddress + Registers.length >= 34942) {
			// first register holds the validity bits, second the values; bit 0 for the first point, bit 1 for the second
			int offset = 34940 - StartAddress;
			// Whole-register equality is used, so only 1, 2 and 3 count. A validity word of 3 with
			// a value word of 2 gives validity 0 for both points, first value false and second
			// true. A word such as 5 gives validity 2 for both.
			int loCommandvalidity = Registers[offset] == 1 || Registers[offset] == 3 ? 0 : 2;
			int loCommandvalidity1 = Registers[offset] == 2 || Registers[offset] == 3 ? 0 : 2;
			boolean value = Registers[++offset] == 1 || Registers[offset] == 3;
			boolean value1 = Registers[offset] == 2 || Registers[offset] == 3; 
			tCdcSps primaryIns = new tCdcSps(BreakerDataRefs.btLcchInhSt, value, new tCdcTime(),loCommandvalidity);
			tCdcSps secondaryIns = new tCdcSps(BreakerDataRefs.zbLcchInhSt, value1, new tCdcTime(),loCommandvalidity1);
			if(publisher != null) {
				publisher.publishCdc(primaryIns);
				publisher.publishCdc(secondaryIns);
			}
		}
	}
	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		setReady(publisher.DoINeedToPublish(ePdmType.tCdcSps, BreakerDataRefs.btLcchInhSt, null));
	}
}
