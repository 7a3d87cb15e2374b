package com.welvibex.pdm.toli2pdm.apps;

import bus.frame.BusFrame;
import bus.frame.FrameMessage;
import com.welvibex.pdm.toli2pdm.common.AbstractConnectedItem;

/**
 * Bus node of the application requests (parameter writes, commands, file and capture-list
 * requests). It sends the frames that Pdm2AppsProxy builds and hands every answer back to it.
 */
public final class ErmsProtocolHandler extends AbstractConnectedItem {

    private Pdm2AppsProxy listener;

    public final void setListener(Pdm2AppsProxy listener) {
        this.listener = listener;
    }

    /**
     * Sends one request with the given request code and payload to the device address and returns
     * the frame sent; its command is the invoke id that the answer carries back.
     */
    public final BusFrame send(int address, int code, byte[] payload) {
        BusFrame frame = new BusFrame(3, true, address, 1, connection.getRoot().getSelfId(), getId(), code, payload.length);
        System.arraycopy(payload, 0, frame.getData(), frame.getHeaderLength(), payload.length);
        frame.setCommand(connection.allocateId(this));
        connection.route(frame);
        return frame;
    }

    @Override
    public final boolean accept(FrameMessage msg) {
        // Only answers come to this node; they free the invoke id and go to the proxy.
        if (msg instanceof BusFrame && !((BusFrame) msg).isRequest()) {
            BusFrame frame = (BusFrame) msg;
            if (frame.getCommand() != 31) {
                connection.unregister(this);
            }
            if (listener != null) {
                byte[] payload = new byte[frame.getPayloadLength()];
                System.arraycopy(frame.getData(), frame.getHeaderLength(), payload, 0, payload.length);
                listener.onAnswer(frame.getCommand(), frame.getPriority(), payload);
            }
        }
        return false;
    }

    @Override
    public final boolean hasPending(FrameMessage msg) {
        return msg instanceof BusFrame && !((BusFrame) msg).isRequest();
    }

    @Override
    public final int getId() {
        return 2250;
    }

    @Override
    public final int getType() {
        // 0xC always, 0x1 once the proxy listens, as the other protocol nodes do.
        return listener != null ? 0xD : 0xC;
    }
}
