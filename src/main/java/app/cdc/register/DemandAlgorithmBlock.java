/*
 * Decodes seven registers starting at 8393 into two groups. Each group has an algorithm code,
 * mapped to an enumeration, and a float that is published scaled by 60. checkPublishNeed sets the
 * ready flag from four references, and writeRequest sends only when aicNumber ends in 8. reset
 * clears the four cached values.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.ens.tCdcEnsDmdAlgModel;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAsg;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;

public class DemandAlgorithmBlock extends RegisterBlockHandler {
	/**
	 * Built once in the static block at the end of the class and shared by both scaled settings.
	 */
	private static final tCdcScaledValueConfig scaledValueConfig;
	private tCdcEnsDmdAlgModel algModel1;
	private tCdcAsg asgValue1;
	private tCdcEnsDmdAlgModel algModel2;
	private tCdcAsg asgValue2;

	public DemandAlgorithmBlock() {
		super(8393, 7);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		if (getAddress() > 0 && (aicNumber % 10 == 8) && isReady()) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		if (coversRange(start, data.length)) {
			// Layout from offset: type, float high word, float low word, one unused register, then
			// type, float high word, float low word.
			int offset = 8393 - start;

			short type1 = data[offset++];
			// Any type code other than 0, 2, 5 or 6 keeps the default of 4. For example, code 2
			// maps to 1 and code 3 maps to 4.
			int ensValue = 4;
			switch (type1) {
			case 0:
				ensValue = 0;
				break;
			case 2:
				ensValue = 1;
				break;
			case 5:
				ensValue = 2;
				break;
			case 6:
				ensValue = 3;
				break;
			}
			algModel1 = new tCdcEnsDmdAlgModel(BreakerDataRefs.dmdMmxuAClcAlg, ensValue);
			publisher.publishCdc(algModel1);
			// CHECKSTYLE:OFF
			float tmpFloat = Float.intBitsToFloat((data[offset++] & 0xffff) << 16 | (data[offset++] & 0xffff));
			// CHECKSTYLE:ON
			asgValue1 = new tCdcAsg(BreakerDataRefs.dmdMmxuAClcInvt, scaledValueConfig, tmpFloat * 60, 4);
			// The first register read supplies the high 16 bits of tmpFloat and the second
			// supplies the low 16. The published value is the float times 60, so 15.0 becomes
			// 900.0.
			publisher.publishCdc(asgValue1);

			// skip one register between the two groups
			offset++;
			type1 = data[offset++];
			ensValue = 4;
			// The same code mapping is used for the power group. The missing break after case 6
			// has no effect because it is the last case.
			switch (type1) {
			case 0:
				ensValue = 0;
				break;
			case 2:
				ensValue = 1;
				break;
			case 5:
				ensValue = 2;
				break;
			case 6:
				ensValue = 3;
			}
			algModel2 = new tCdcEnsDmdAlgModel(BreakerDataRefs.dmdMmxuPwrClcAlg, ensValue);
			publisher.publishCdc(algModel2);

			// Java evaluates the left offset++ first, so the earlier register again supplies the
			// high word.
			tmpFloat = Float.intBitsToFloat((data[offset++] & 0xffff) << 16 | (data[offset++] & 0xffff));
			asgValue2 = new tCdcAsg(BreakerDataRefs.dmdMmxuPwrClcInvt, scaledValueConfig, tmpFloat * 60, 4);
			publisher.publishCdc(asgValue2);
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.dmdMmxuAClcAlg, null);

		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcAsg, BreakerDataRefs.dmdMmxuAClcInvt, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.dmdMmxuPwrClcAlg, null);
		needToPublish = needToPublish || publisher.DoINeedToPublish(ePdmType.tCdcAsg, BreakerDataRefs.dmdMmxuPwrClcInvt, null);
		setReady(needToPublish);
	}

	@Override
	public void reset() {
		super.reset();
		algModel1 = null;
		asgValue1 = null;
		algModel2 = null;
		asgValue2 = null;
	}

	static {
		scaledValueConfig = new tCdcScaledValueConfig();
	}
}
