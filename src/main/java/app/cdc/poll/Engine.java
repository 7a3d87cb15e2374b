/*
 * Polls a device link through a fixed list of register handlers and routes the link's responses
 * back to them. The link calls onShortData with register blocks and onMeasurement with commands,
 * and each call goes to every handler. poll, run repeatedly, rescans the link's records when their
 * count changes, refreshes publisher needs when the readers version changes, and lets each handler
 * send its request for the current slot. startRequest asks one address for four status registers,
 * and the block that covers them completes the pending callback once.
 */
package app.cdc.poll;

import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;

import org.slf4j.LoggerFactory;

import app.cdc.register.CdcInsGroupHandler;
import app.cdc.register.CdcMvHandler;
import app.cdc.register.CdcSpsHandler;
import app.cdc.register.CommTypeBlock;
import app.cdc.register.DemandAlgorithmBlock;
import app.cdc.register.FloatMeasurementBlock;
import app.cdc.register.FloatSetpointHandler;
import app.cdc.register.FourEnsStatusBlock;
import app.cdc.register.IntStatusBlock;
import app.cdc.register.LvProtTypeHandler;
import app.cdc.register.MagnitudeHandler;
import app.cdc.register.MaintLevelHandler;
import app.cdc.register.BcrMeasurementBlock;
import app.cdc.register.ModeBehHandler;
import app.cdc.register.PolesNumHandler;
import app.cdc.register.ProductIdHandler;
import app.cdc.register.RegisterHandler;
import app.cdc.register.SpsStatusHandler;
import app.cdc.register.StandardHandler;
import app.cdc.register.TwoIntStatusBlock;
import app.routing.Endpoint;

import device.link.session.AbstractLink;
import device.link.session.FrameListener;
import device.link.session.LinkControl;
import device.link.session.Measurement;

import protocol.api.Bounds;

public final class Engine extends AbstractLink implements FrameListener {

    private LinkControl source;
    private iPdmPublisher publisher;

    /**
     * Order matters: poll casts element 0 to FloatSetpointHandler, so that handler must stay
     * first.
     */
    private RegisterHandler[] handlers;

    /**
     * Last seen link record count; any change makes poll clear handler addresses and re-read
     * records.
     */
    private int lastSessionVersion;
    private int readersVersion;

    /**
     * Slot passed to writeRequest, cycling 0 to 39; it restarts at 0 whenever any handler accepts
     * a measurement.
     */
    private int pollCount;

    private int address;

    private short statusWord1;
    private short statusWord2;
    private short statusWord3;
    private short statusWord4;

    private Callback callback;
    private long lastRequestTime;

    public Engine() {
        super();
        LoggerFactory.getLogger(Engine.class);
        this.callback = null;
        this.lastRequestTime = 0;
        this.lastSessionVersion = 0;
        this.pollCount = 0;
        this.handlers = new RegisterHandler[]{
                new FloatSetpointHandler(),
                new LvProtTypeHandler(),
                new StandardHandler(),
                new PolesNumHandler(),
                new ModeBehHandler(),
                new SpsStatusHandler(),
                new TwoIntStatusBlock(),
                new CdcInsGroupHandler(),
                new MagnitudeHandler(),
                new DemandAlgorithmBlock(),
                new MaintLevelHandler(),
                new BcrMeasurementBlock(),
                new FloatMeasurementBlock(),
                new CdcMvHandler(),
                new IntStatusBlock(),
                new FourEnsStatusBlock(),
                new CdcSpsHandler(),
                new CommTypeBlock(),
                new ProductIdHandler(),
        };
    }

    private void attachPublisher() {
        if (this.publisher != null) {
            for (int i = 0; i < this.handlers.length; i++) {
                this.handlers[i].checkPublishNeed(this.publisher);
            }
        }
    }

    /**
     * Word 1 bit 2 gives open 0, else 2, and word 2 bit 2 gives close. Word 4 bit 0 is pending
     * only with word 3 bit 0 set, and word 4 bit 1 gives rejected 1 only with word 3 bit 1 set.
     * Words 4, 0, 3, 1 give 0, false, true, 0.
     */
    private void finishRequest() {
        if (this.callback != null) {
            boolean open = (this.statusWord1 & 4) == 4;
            boolean close = (this.statusWord2 & 4) == 4;
            boolean synced = (this.statusWord3 & 1) == 1;
            boolean attached = ((this.statusWord3 & 2) == 2);
            boolean pending = synced && ((this.statusWord4 & 1) == 1);
            boolean rejected = attached && ((this.statusWord4 & 2) == 2);
            this.callback.complete(
                    (open) ? 0 : 2,
                    close,
                    pending,
                    (rejected) ? 1 : 0);
        }
        // Cleared unconditionally, so each request completes at most once and later status blocks
        // are ignored until startRequest sets a new callback.
        this.callback = null;
    }

    @Override
    public final short[] readSamples(int addressVal, int offset) {
        return null;
    }

    @Override
    public final void onMeasurement(Measurement measurement) {
        // The handler call sits left of ||, so every handler runs even after one has accepted.
        boolean fullSuccess = false;
        for (int i = 0; i < this.handlers.length; i++) {
            fullSuccess = this.handlers[i].acceptCommand(measurement, this.source) || fullSuccess;
        }
        if (fullSuccess) {
            this.pollCount = 0;
        }
    }

    @Override
    public final Bounds[] getRanges() {
        return null;
    }

    @Override
    public final void onAttach(LinkControl link) {
        if (this.source != link) {
            this.source = link;
            link.setListener(this);
        }
    }

    @Override
    public final void onRawData(int offset, short[] data) {
    }

    @Override
    public final void onShortData(int addressVal, int offset, short[] data) {
        if (data == null) {
            return;
        }

        boolean supressPolling = false;
        for (int i = 0; i < this.handlers.length; i++) {
            if (this.handlers[i].getAddress() == addressVal) {
                supressPolling = true;
                break;
            }
        }

        // Addresses of 0 or less skip this filter; a positive address no handler owns passes only
        // when startRequest targeted it.
        if (addressVal > 0) {
            if (!supressPolling) {
                if (this.address != addressVal) {
                    return;
                }
            }
        }

        for (int i = 0; i < this.handlers.length; i++) {
            this.handlers[i].processRegisters(offset, data, this.publisher);
        }

        // The four status registers requested by startRequest begin at 0x2AE
        if (offset <= 0x2AE && (offset + data.length) > 0x2B1) {
            this.statusWord1 = data[0x2AE - offset];
            this.statusWord2 = data[0x2AE - offset + 1];
            this.statusWord3 = data[0x2AE - offset + 2];
            this.statusWord4 = data[0x2AE - offset + 3];
            this.finishRequest();
        }

    }

    protected final boolean poll() {
        boolean fullSuccess = false;
        final int version = this.source.getCount();
        if (this.lastSessionVersion != version) {
            this.lastSessionVersion = version;
            for (int i = 0; i < this.handlers.length; i++) {
                this.handlers[i].setAddress(0);
            }
            this.source.release();
            final Endpoint[] records = this.source.getRecords();
            // lastSessionVersion is already stored, so after a null or empty list the rescan waits
            // for the next count change, and this poll returns false before handlers send.
            if (records == null) {
                return false;
            }
            if (records.length == 0) {
                return false;
            }
            for (int i = records.length - 1; i >= 0; i--) {
                if ((records[i].getType() & 2) != 0) {
                    this.source.sendRequest(records[i].getAddress().getValue());
                    fullSuccess = true;
                }
            }
        }

        if (this.publisher != null) {
            if (this.readersVersion != this.publisher.GetReadersNeedsVersion()) {
                this.readersVersion = this.publisher.GetReadersNeedsVersion();
                this.attachPublisher();
            }
        }

        if (this.pollCount >= 40) {
            this.pollCount = 0;
        }

        for (int i = 0; i < this.handlers.length; i++) {
            fullSuccess = this.handlers[i].writeRequest(this.source, this.pollCount) || fullSuccess;
        }

        // The slot advances only once the first handler has a low limit, so until then every poll
        // reuses the same slot.
        if (((FloatSetpointHandler) this.handlers[0]).getLowLimit() != null) {
            this.pollCount++;
        }

        return fullSuccess;
    }

    public final void reset() {
        this.readersVersion = 0;
        for (int i = 0; i < this.handlers.length; i++) {
            this.handlers[i].reset();
        }
        this.lastSessionVersion = 0;
        this.pollCount = 0;
    }

    public final void setPublisher(iPdmPublisher pdmCdcBus) {
        this.publisher = pdmCdcBus;
    }

    public boolean startRequest(int address1, Callback callback1) {
        // Accepts when none is pending or 500 ms have passed; a stale callback is then replaced
        // without ever completing.
        if (this.callback == null || (System.currentTimeMillis() - this.lastRequestTime) >= 500) {
            this.address = address1;
            this.callback = callback1;
            this.source.writeRegister(this.address, 0x2AE, 4);
            this.lastRequestTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public interface Callback {
        void complete(int open, boolean close, boolean synced, int rejected);
    }

}
