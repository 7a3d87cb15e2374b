package bus.frame.net;

import bus.frame.FrameHandler;
import bus.frame.FrameListener;
import bus.frame.FrameMessage;

/**
 * Sits between a bus stack and the Router: what the stack delivers goes on to the listener, what
 * the Router sends goes down to the sink, whose state and id it reports.
 */
public class TcpRelay implements FrameListener, FrameHandler {

    private FrameListener listener;
    private FrameHandler sink;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setSink(FrameHandler sink) {
        this.sink = sink;
    }

    @Override
    public void deliver(FrameMessage message) {
        FrameListener target = listener;
        if (target != null) {
            target.deliver(message);
        }
    }

    @Override
    public boolean handle(FrameMessage message) {
        FrameHandler target = sink;
        return target != null && target.handle(message);
    }

    @Override
    public int getState() {
        return sink != null ? sink.getState() : 0;
    }

    @Override
    public int getDeviceId() {
        return sink != null ? sink.getDeviceId() : 0;
    }
}
