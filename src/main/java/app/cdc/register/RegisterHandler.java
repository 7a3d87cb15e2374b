/*
 * Base for handlers that request device registers over a link session, decode the replies and
 * publish them. The address and ready flag held here gate the subclasses' read requests.
 */
package app.cdc.register;

import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import device.link.session.LinkControl;
import device.link.session.Measurement;

public abstract class RegisterHandler {
    /**
     * Zero means no device address yet; the subclasses send no request while it is zero or
     * negative.
     */
    private int     address = 0;
    private boolean ready = false;

    public int getAddress() { return address; }

    public boolean isReady() {
        return ready;
    }

    protected void setReady(boolean b) {
        ready = b;
    }

    public void setAddress(int addr) { address = addr; }

    abstract public boolean writeRequest(LinkControl session, int writeCounter);

    public abstract boolean acceptCommand(Measurement command, LinkControl session);

    public abstract void processRegisters(int startAddress, short[] result, iPdmPublisher publisher);

    public abstract void checkPublishNeed(iPdmPublisher publisher);

    /**
     * Returns to the unassigned state; subclasses call it first and then drop their cached values.
     */
    public void reset() { address = 0; ready = false; }
}
