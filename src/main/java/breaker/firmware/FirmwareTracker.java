package breaker.firmware;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcDpl;

import app.routing.Endpoint;

/**
 * Polls the firmware modules through the transport.
 */
public final class FirmwareTracker implements FirmwareListener {
    private iPdmPublisher publisher;

    // Transport used to query the modules.
    private FirmwareTransport transport;

    // Last seen device table version.
    private int lastRevision = 0;

    // Highest module address to query.
    private int expectedCount = 0;

    // Position in the query sequence.
    private int sendIndex = 0;

    // Values to write to the modules.
    private int[] values;

    // Module flags.
    private byte[] buffer;

    /**
     * Instantiates a new instance using default values.
     */
    public FirmwareTracker() {
        reset();
    }

    /**
     * Send a request for one of the known units.
     * 
     * @return True, if a value was written
     */
    private final boolean sendNext() {
        // sendIndex 0 requests info, and 1..n write values[sendIndex-1]. Beyond 2n the cycle
        // restarts. With 3 values, ticks 0 to 7 run info, 3 writes and 4 idle ticks. Without
        // values, requests alternate with idle ticks.
        int index = this.expectedCount;
        boolean sent = false;
        if (index > 0 && transport != null) {
            if (sendIndex == 0) {
                // A request does not count as sent.
                transport.requestInfo(index);
            } else if (this.values != null) {
                if (sendIndex <= this.values.length) {
                    transport.writeValue(index, this.values[sendIndex - 1]);
                    sent = true;
                }
                // Start over after twice the number of values.
                if (sendIndex > this.values.length << 1) {
                    this.sendIndex = -1;
                }
            } else {
                this.sendIndex = -1;
            }
            ++sendIndex;
        }
        return sent;
    }

    /**
     * Updates the module flags from the last character of the product code.
     * 
     * @param index Module state code
     * @param name Product code
     */
    private final void applyFlags(int index, String name) {
        // The last character of the product code picks a bit in buffer[2]: '3' is 1, '2' is 2, '4'
        // is 8 and '5' is 16. Any other character changes nothing. A code of 4 clears the bit; any
        // other code sets it.
        int flag;
        if (name == null || name.length() == 0) {
            return;
        }
        char code = name.charAt(name.length() - 1);
        switch (code) {
        case '2':
            flag = 2;
            break;

        case '3':
            flag = 1;
            break;

        case '4':
            flag = 8;
            break;

        case '5':
            flag = 16;
            break;

        default:
            flag = 0;
            break;
        }
        if (index == 4) {
            buffer[2] &= (byte) (~flag & 0xff);
        } else {
            buffer[2] |= (byte) (flag & 0xff);
        }
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Handles received values.
     * 
     * @param nId the device identifier
     * @param values the array of values
     */
    @Override
    public final void onValues(int nId, int[] values) {
        if (this.expectedCount == nId && values != null) {
            this.values = values;
        }
    }

    /**
     * Handles received module info.
     * 
     * @param nId the device identifier
     * @param info the device info
     */
    @Override
    public final void onInfo(int nId, FirmwareInfo info) {
        // Replies from any address other than the one being queried are ignored.
        if (this.expectedCount == nId && info != null) {
            int category;
            // Info category 2 maps to 0 and 1 maps to 2. Anything else, including 0 from an
            // invalid record, maps to 4.
            switch (info.getCategory()) {
            case 2:
                category = 0;
                break;

            case 1:
                category = 2;
                break;

            default:
                category = 4;
                break;
            }

            applyFlags(category, info.getProductCode());
            if (this.publisher != null) {
                tCdcDpl.Builder dpl = tCdcDpl.newBuilder();
                dpl.setSrc(new tCdcORef("/BREAKER", "", //$NON-NLS-1$ //$NON-NLS-2$
                        "LFWM", info.getIndex(), "FwNam")); //$NON-NLS-1$ //$NON-NLS-2$
                dpl.setName(info.getName());
                dpl.setProductCode(info.getProductCode());
                dpl.setFwRev(info.getFwRev());
                // Type 2 is reported as "Add On"; every other type is "Built In".
                dpl.setModel(info.getType() == 2 ? "Add On" : "Built In"); //$NON-NLS-1$ //$NON-NLS-2$
                tCdcEnsModBeh tCdcEnsModStat =
                        new tCdcEnsModBeh(new tCdcORef("/BREAKER", "", "LFWM", info.getIndex(), //$NON-NLS-1$ //$NON-NLS-2$
                                "Beh"), category); //$NON-NLS-1$
                this.publisher.publishCdc(dpl.build(), 30000L);
                this.publisher.publishCdc(tCdcEnsModStat, 30000L);
            }
        }
    }

    @Override
    public void attach(FirmwareTransport transport) {
        // The inequality check ends the mutual call with FirmwareChannel.setListener, which calls
        // attach back.
        if (this.transport != transport) {
            this.transport = transport;
            transport.setListener(this);
        }
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Advance the query state machine.
     * 
     */
    public final boolean poll() {
        if (this.transport == null) {
            return false;
        }
        int revision = this.transport.getStateVersion();
        // The device table is rescanned only when the transport's state version changes.
        if (this.lastRevision != revision) {
            // Start over while no module is known.
            if (this.expectedCount == 0) {
                // reset clears lastRevision, but the next line sets it again.
                reset();
            }

            // Find the highest address of the firmware modules in the device table.
            lastRevision = revision;
            this.expectedCount = 0;
            this.transport.refreshDevices();
            Endpoint[] table = this.transport.getDevices();
            if (table == null || table.length == 0) {
                return false;
            } else {
                for (int i = table.length - 1; i >= 0; i--) {
                    // Only devices with bit 2 of their type set are counted. The highest such
                    // address is kept, so for addresses 3 and 7 the value is 7.
                    if ((table[i].getType() & 2) != 0) {
                        int index = table[i].getAddress().getValue();
                        if (this.expectedCount < index) {
                            this.expectedCount = index;
                        }
                    }
                }
            }
        }

        // Send the next query.
        if (this.transport == null || expectedCount <= 0) {
            return false;
        }
        return sendNext();
    }

    /**
     * Clears the query state.
     * 
     */
    public final void reset() {
        this.lastRevision = 0;
        this.expectedCount = 0;
        this.sendIndex = 0;
        this.values = null;

        // Module flags start as 1, 1, then zeros. Only buffer[2] changes afterwards.
        this.buffer = new byte[20];
        this.buffer[0] = 1;
        this.buffer[1] = 1;
    }

    /**
     * Sets the publisher for the module data.
     * 
     * @param publisher the Publisher
     */
    public final void setPublisher(iPdmPublisher publisher) {
        if (this.publisher != publisher) {
            this.publisher = publisher;
        }
    }
}
