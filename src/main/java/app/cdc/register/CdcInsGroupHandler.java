/*
 * Polls an eight-register block at 24014 (0x5DCE) and turns it into four 32-bit instance values,
 * each published under its own breaker data reference. checkPublishNeed sets the ready flag from
 * the publisher, writeRequest uses that flag to decide whether to send the read request on cycle
 * 10, and processRegisters decodes the reply, keeping the last decoded object for each point.
 * reset drops all four, so the next cycle-10 pass reads the block again.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcIns;
import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class CdcInsGroupHandler extends RegisterBlockHandler {
	private tCdcIns primaryIns;
	private tCdcIns secondaryIns;
	private tCdcIns thirdIns;
	private tCdcIns fourthIns;
	public CdcInsGroupHandler() {
		super(0x5DCE, 8);
	}
	@Override
	public boolean writeRequest(LinkControl channel, int CycleCounter) {
		// Only cycle 10 can trigger a request. Besides readiness, any point not yet decoded forces
		// the read, so the block is fetched at least once after start or reset even when no
		// publish is needed.
		if(getAddress() > 0 && CycleCounter == 10 && (isReady() || primaryIns == null || 
				secondaryIns == null || thirdIns == null || fourthIns == null)){
			channel.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}
	@Override
	public void processRegisters(int StartAddress, short[] Registers, iPdmPublisher publisher) {
		if(coversRange(StartAddress, Registers.length)) {
			// each value spans two registers, high word first
			int pos = 24014 - StartAddress;
			// Masking with 0xFFFF keeps a negative short's sign out of the high bits: registers
			// 0x0001 and 0x0002 give 65538. The four values sit back to back from the block start.
			int valPrimary = ((Registers[pos] & 0xFFFF) << 16) + (Registers[pos + 1] & 0xFFFF);
			pos += 2;
			int valSecondary = ((Registers[pos] & 0xFFFF) << 16) + (Registers[pos + 1] & 0xFFFF);
			pos += 2;
			int valThird = ((Registers[pos] & 0xFFFF) << 16) + (Registers[pos + 1] & 0xFFFF);
			pos += 2;
			int valFourth = ((Registers[pos] & 0xFFFF) << 16) + (Registers[pos + 1] & 0xFFFF);
			// A new object is built only when the value differs or none exists yet, so an
			// unchanged reading republishes the same instance.
			if(primaryIns == null || primaryIns.getStVal() != valPrimary ) {
				primaryIns = new tCdcIns(BreakerDataRefs.scbrACoefARtgLoDP5OpTm, valPrimary);
			}
			if(secondaryIns == null || secondaryIns.getStVal() != valSecondary ) {
				secondaryIns = new tCdcIns(BreakerDataRefs.scbrACoefARtgHiDP5LoDP8OpTm, valSecondary);
			}
			if(thirdIns == null || thirdIns.getStVal() != valThird ) {
				thirdIns = new tCdcIns(BreakerDataRefs.scbrACoefARtgHiDP8LoDP9OpTm, valThird);
			}
			if(fourthIns == null || fourthIns.getStVal() != valFourth ) {
				fourthIns = new tCdcIns(BreakerDataRefs.scbrACoefARtgHiDP9OpTm, valFourth);
			}
			// All four are published on every decoded reply, changed or not, each with 3000L as
			// the second argument.
			if(publisher != null) {
				publisher.publishCdc(primaryIns, 3000L);
				publisher.publishCdc(secondaryIns, 3000L);
				publisher.publishCdc(thirdIns, 3000L);
				publisher.publishCdc(fourthIns, 3000L);
			}
		}
	}
	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		setReady(publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.scbrACoefARtgLoDP5OpTm, null) ||
				publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.scbrACoefARtgHiDP5LoDP8OpTm, null) ||
				publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.scbrACoefARtgHiDP8LoDP9OpTm, null) ||
				publisher.DoINeedToPublish(ePdmType.tCdcIns, BreakerDataRefs.scbrACoefARtgHiDP9OpTm, null));
	}
	@Override
	public void reset() {
		super.reset();
		primaryIns = null;
		secondaryIns = null;
		thirdIns = null;
		fourthIns = null;
	}
}
