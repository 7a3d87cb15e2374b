/*
 * Bus reader that keeps the latest instance and measured values for a set of breaker data
 * references and packs them into byte buffers. TakeNewCdc files each incoming item into a field by
 * its source reference and type. readBuffer lays out the second group as a fixed 28-byte frame,
 * while readBufferAt returns a four-byte header and, for protocol 2, one of the first four values.
 * Fields start null, so anything not yet received is left as zero bytes or makes readBufferAt
 * return null.
 */
package app.accessory.pdm;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;

import app.routing.NodeBase;
import app.breaker.data.refs.BreakerDataRefs;

public class StatusCollector implements FrameBuffers, iPdmReader {
    /**
     * Seven four-byte slots; readBuffer never writes bytes 8 to 15, so they stay zero.
     */
    static final int BUFFER_LEN = 7 * 4;

    private tCdcIns statusPrimary;

    private tCdcIns statusSecondary;

    private tCdcIns countShort;

    private tCdcIns countLong;

    private tCdcMv magnitude;

    private tCdcIns flagOne;

    private tCdcIns flagTwo;

    private tCdcIns flagThree;

    private tCdcIns flagFour;

    private iPdmPublisher publisher;

    /**
     * Gets one of the report values.
     * 
     * @param index Value index
     * @return Value, or null if unknown
     */
    private Integer valueAt(int index) {
        // Index 0 to 3 selects primary, short, long and secondary in that order; any other index,
        // or an item not yet received, gives null.
        Integer value;
        switch (index) {
        case 0:
            value = this.statusPrimary != null ? this.statusPrimary.getStVal() : null;
            break;

        case 1:
            value = this.countShort != null ? this.countShort.getStVal() : null;
            break;

        case 2:
            value = this.countLong != null ? this.countLong.getStVal() : null;
            break;

        case 3:
            value = this.statusSecondary != null ? this.statusSecondary.getStVal() : null;
            break;

        default:
            value = null;
            break;
        }
        return value;
    }

    @Override
    public boolean AreYouInterrestIn(ePdmType arg0, tCdcORef arg1, tCdcORef arg2) {
        return false;
    }

    @Override
    public void SetThePublisher(iPdmPublisher publisher) {
        if (this.publisher != publisher) {
            this.publisher = publisher;
        }
    }

    @Override
    public void TakeNewCdc(tCdcCommon cdc, long arg1) {
        // Each branch needs both the matching reference and type, so an item with a known
        // reference but another type is ignored; the first matching branch wins.
        if (cdc.getSrc().equals(BreakerDataRefs.cmx1OpCntHLim)
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.statusPrimary = (tCdcIns) cdc;
        } else if (cdc.getSrc().equals(BreakerDataRefs.cxfOpCntHLim)
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.countShort = (tCdcIns) cdc;
        } else if (cdc.getSrc().equals(BreakerDataRefs.cmnOpCntHLim)
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.countLong = (tCdcIns) cdc;
        } else if (cdc.getSrc().equals(BreakerDataRefs.cmx2OpCntHLim)
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.statusSecondary = (tCdcIns) cdc;
        } else if (cdc.getSrc().equals(BreakerDataRefs.scbrOpCntResRat)
                && cdc.getPdmType().equals(ePdmType.tCdcMv)) {
            this.magnitude = (tCdcMv) cdc;
        } else if (BreakerDataRefs.scbrOpCnt.equals(cdc.getSrc())
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.flagOne = (tCdcIns) cdc;
        } else if (BreakerDataRefs.scbrOpCntHLim.equals(cdc.getSrc())
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.flagThree = (tCdcIns) cdc;
        } else if (BreakerDataRefs.scbrOpCntLoad.equals(cdc.getSrc())
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.flagTwo = (tCdcIns) cdc;
        } else if (BreakerDataRefs.scbrOpCntLoadHLim.equals(cdc.getSrc())
                && cdc.getPdmType().equals(ePdmType.tCdcIns)) {
            this.flagFour = (tCdcIns) cdc;
        }
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Builds the counter buffer.
     * 
     * @return Buffer
     */
    @Override
    public byte[] readBuffer() {
        byte[] buffer = new byte[BUFFER_LEN];
        if (this.flagOne != null) {
            // flagOne goes at byte offset 0 and flagTwo at offset 4.
            NodeBase.intsToBytes(new int[] { this.flagOne.getStVal() }, 0, buffer, 0, 1, 4);
        }
        if (this.flagTwo != null) {
            NodeBase.intsToBytes(new int[] { this.flagTwo.getStVal() }, 0, buffer, 4, 1, 4);
        }
        if (this.magnitude != null) {
            // The magnitude float goes at byte 16, then flagThree at 20 and flagFour at 24, so the
            // buffer order differs from the field names.
            NodeBase.floatsToBytes(new float[] { this.magnitude.getMag() }, 0, buffer, 4 * 4);
        }
        if (this.flagThree != null) {
            NodeBase.intsToBytes(new int[] { this.flagThree.getStVal() }, 0, buffer, 5 * 4, 1, 4);
        }
        if (this.flagFour != null) {
            NodeBase.intsToBytes(new int[] { this.flagFour.getStVal() }, 0, buffer, 6 * 4, 1, 4);
        }
        return buffer;
    }

    /**
     * Builds a buffer with a header and, for protocol 2, one report value.
     * 
     * @param protocolId Protocol
     * @param index Value index
     * @return Buffer, or null if the value is unknown
     */
    @Override
    public byte[] readBufferAt(int protocolId, int index) {
        // Protocol 2 needs four extra bytes for the value; every other protocol gets the header
        // alone and ignores index.
        byte[] buffer = new byte[protocolId == 2 ? 8 : 4];
        // The header bytes are 0xff, 0xff, 0, 1 for every protocol.
        buffer[0] = (byte) 0xff;
        buffer[1] = (byte) 0xff;
        buffer[2] = 0;
        buffer[3] = 1;

        if (protocolId == 2) {
            Integer value = valueAt(index);
            // An unknown value yields null rather than a header-only buffer.
            if (value == null) {
                return null;
            }
            // Big-endian: for value 258 (0x00000102), bytes 4 to 7 are 0, 0, 1, 2.
            buffer[4] = (byte) ((value >> 24) & 0xff);
            buffer[5] = (byte) ((value >> 16) & 0xff);
            buffer[6] = (byte) ((value >> 8) & 0xff);
            buffer[7] = (byte) (value & 0xff);
        }
        return buffer;
    }
}
