/*
 * Decodes the single register at 8273 into a wireless communication-type enumeration and publishes
 * it. A static table maps raw register values to prebuilt entries, and any value that is not a key
 * falls back to the entry stored under 3. checkPublishNeed sets the ready flag that writeRequest
 * checks, and writeRequest fires only when aicNumber ends in 2.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.CdcEnsCommType;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import device.link.session.LinkControl;
import app.breaker.data.refs.BreakerDataRefs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class CommTypeBlock extends RegisterBlockHandler {
	private static Logger log = LoggerFactory.getLogger(CommTypeBlock.class);
	/**
	 * The entries are built once and published as they are, so each decode of a given key
	 * publishes the same instance.
	 */
	private static final Map<Integer, CdcEnsCommType> commTypeRegistry = new HashMap<Integer, CdcEnsCommType>();

	static {
		commTypeRegistry.put(0, new CdcEnsCommType(BreakerDataRefs.lphdCommTypeWireless, 0));
		commTypeRegistry.put(1, new CdcEnsCommType(BreakerDataRefs.lphdCommTypeWireless, 1));
		// The raw key 65535 carries state 2, so no raw value of 2 is ever looked up as state 2.
		commTypeRegistry.put(65535, new CdcEnsCommType(BreakerDataRefs.lphdCommTypeWireless, 2));
		commTypeRegistry.put(3, new CdcEnsCommType(BreakerDataRefs.lphdCommTypeWireless, 3));
	}

	public CommTypeBlock() {
		super(8273, 1);
	}

	@Override
	public boolean writeRequest(LinkControl client, int aicNumber) {
		if (getAddress() > 0 && aicNumber % 10 == 2 && isReady()) {
			client.writeRegister(getAddress(), getStartAddress(), getLength());
			return true;
		}
		return false;
	}

	@Override
	public void processRegisters(int start, short[] data, iPdmPublisher publisher) {
		if (publisher != null) {
			if (coversRange(start, data.length)) {
				// Masking with 0xffff reads the register as unsigned, so a raw short of -1 becomes
				// 65535 and hits that table entry.
				int value = data[8273 - start] & 0x0000ffff;
				log.debug(">>> CommType registry value {}", value);
				tCdcCommon item;
				// For example, a value of 2 is not a key, so the entry stored under 3 is
				// published.
				if (commTypeRegistry.containsKey(value)) {
					item = commTypeRegistry.get(value);
				} else {
					// unknown register values fall back to entry 3
					item = commTypeRegistry.get(3);
				}
				publisher.publishCdc(item);
			}
		}
	}

	@Override
	public void checkPublishNeed(iPdmPublisher publisher) {
		boolean needToPublish = publisher.DoINeedToPublish(ePdmType.tCdcEns, BreakerDataRefs.lphdCommTypeWireless, null);
		setReady(needToPublish);
	}
}
