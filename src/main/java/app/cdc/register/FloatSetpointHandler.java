/*
 * Reads two 32-bit floats from a register block and publishes both as scaled analogue settings:
 * the pair at 8152-8153 is stored in highLimit and the pair at 8154-8155 in lowLimit. writeRequest
 * schedules the read, processRegisters decodes the returned block, and checkPublishNeed sets the
 * ready flag that writeRequest consults. reset drops the cached values.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAsg;

import app.breaker.data.refs.BreakerDataRefs;
import device.link.session.LinkControl;

public class FloatSetpointHandler extends RegisterBlockHandler {
    private static tCdcScaledValueConfig    scaleConfig = new tCdcScaledValueConfig(1, 0);

    private tCdcAsg lowLimit;
    private tCdcAsg highLimit;

    public FloatSetpointHandler() {
        super(8152, 4);
    }

    public tCdcAsg getLowLimit() { return lowLimit; }

    @Override
    public boolean writeRequest(LinkControl session, int writeCounter) {
        // A read is sent only when the counter is divisible by 10. It is also skipped when the
        // ready flag is false and both limits already hold a value, so the first reads go out
        // whatever the ready flag says.
        if (getAddress() <= 0 || writeCounter % 10 != 0 || !isReady() && (lowLimit != null && highLimit != null))
            return false;

        session.writeRegister(getAddress(), getStartAddress(), getLength());
        return true;
    }

    @Override
    public void processRegisters(int startAddress, short[] result, iPdmPublisher publisher) {
        // Proceeds when the block starts at or before 8154 and reaches past 8155, so the low-limit
        // pair is always present; e.g. start 8152 with 4 registers ends at 8156.
        if (startAddress <= 8152 + 2 && result.length + startAddress > 8152 + 3) {
            int index = 8152 - startAddress;
            int value;
            float floatValue;

            // The pair at 8152 is decoded only when the block begins at or before it; otherwise
            // highLimit keeps its earlier value.
            if (startAddress <= 8152) {
                // Masking with 0xFFFF stops a negative short from sign-extending over the upper
                // half; registers 0x3F80 and 0x0000 give bits 0x3F800000, which
                // Float.intBitsToFloat turns into 1.0.
                value = (((int) result[index]) & 0xFFFF) << 16;
                value += ((int) result[index + 1]) & 0xFFFF;
                floatValue = Float.intBitsToFloat(value);

                if (highLimit == null || highLimit.getIntSetMag() != value)
                    highLimit = new tCdcAsg(BreakerDataRefs.lphdVRtg, scaleConfig, floatValue, 29);
            }

            index = 8152 + 2 - startAddress;
            value = (((int) result[index]) & 0xFFFF) << 16;
            value += ((int) result[index + 1]) & 0xFFFF;
            floatValue = Float.intBitsToFloat(value);

            if (lowLimit == null || lowLimit.getIntSetMag() != value)
                lowLimit = new tCdcAsg(BreakerDataRefs.lphdARtg, scaleConfig, floatValue, 5);

            // Both values are published on every matching block, even when neither changed.
            if (publisher != null) {
                publisher.publishCdc(lowLimit, 30000);
                publisher.publishCdc(highLimit, 30000);
            }
        }
    }

    @Override
    public void checkPublishNeed(iPdmPublisher publisher) {
        setReady(publisher.DoINeedToPublish(ePdmType.tCdcAsg, BreakerDataRefs.lphdARtg, null) || publisher.DoINeedToPublish(ePdmType.tCdcAsg, BreakerDataRefs.lphdVRtg, null));
    }

    @Override
    public void reset() {
        super.reset();
        lowLimit = null;
        highLimit = null;
    }
}
