/*
 * Routes frames between local children, the pending-call pool and the transport. route decides
 * whether a frame is for this node; deliver gates on tryLocal, then hands the frame to a child or
 * to the node registered for its invoke id. invoke registers the pool itself as handler, so the
 * pool's accept fills the slot that takeResponse waits on.
 */
package app.routing;

import app.timing.tasks.TimerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Router extends RoutingNode {

  private static Logger log = LoggerFactory.getLogger(Router.class);

  private IdPool idPool = new IdPool();

  public Router() {
    // The pool resolves its address through this router's root, so the link must exist before
    // first use.
    idPool.setParent(this);
  }

  public final boolean tryLocal(final bus.frame.FrameMessage msg) {
    boolean found = false;
    try {
      Node handler = findChild(msg.getAddress());
      if (handler != null) {
        found = handler.hasPending(msg);
      }
      // When no child has the frame pending, a request with a nonzero opcode and a command other
      // than 31 gets an empty-payload reply through the transport. The result stays false, so
      // deliver stops there.
      if (!found && msg instanceof bus.frame.BusFrame) {
        bus.frame.BusFrame frame = (bus.frame.BusFrame)msg;
        if (frame.isRequest() && frame.getOpcode() != 0
            && frame.getCommand() != 31) {
          bus.frame.BusFrame reply = frame.withPayload(null);
          transport.handle(reply);
        } else if (!frame.isRequest() && frame.getCommand() != 31
            && idPool.getHandler(frame.getCommand()) != null) {
          found = true;
        }
      }
    } catch (Exception e) {
      log.error(e.toString(), e);
    }
    return found;
  }

  @Override
  public final boolean route(final bus.frame.FrameMessage msg) {
    final int addr = getSelfId();
    final int opcode = msg.getOpcode();
    // With self id 5, opcode 0 is delivered locally and also passed to the transport, opcode 5
    // only locally with true returned, and opcode 7 only to the transport.
    boolean done = (opcode == 0) || (opcode == addr);
    if (done) {
      if (msg instanceof bus.frame.BusFrame) {
        ((bus.frame.BusFrame) msg).setGroup(addr);
      }
      deliver(msg);
    }
    return (opcode != addr) ? transport.handle(msg) : done;
  }

  @Override
  public final int allocateId(final Node caller) {
    return idPool.allocateId(caller);
  }

  @Override
  public final void deliver(final bus.frame.FrameMessage msg) {
    if (!tryLocal(msg)) {
      return;
    }
    boolean found = false;
    TimerService.instance.setState(0);
    Node handler = findChild(msg.getAddress());
    if (msg instanceof bus.frame.BusFrame) {
      bus.frame.BusFrame frame = (bus.frame.BusFrame)msg;
      int cmd = frame.getCommand();
      // A response whose invoke id is registered in the pool goes to that id's node instead of the
      // child found by address.
      if (!frame.isRequest() && cmd != 31) {
        Node responseHandler = idPool.getHandler(cmd);
        if (responseHandler != null) {
          handler = responseHandler;
        }
      }
      TimerService.instance.setState(frame.getLength());
      found = handler != null ? handler.accept(msg) : found;
      // An unaccepted request is answered with an empty payload. A reply addressed to this node
      // loops back through deliver instead of going to the transport.
      if (!found && frame.isRequest() && frame.getCommand() != 31
          && (frame.getOpcode() != 0 || frame.getLength() == 0)) {
        bus.frame.BusFrame reply = frame.withPayload(null);
        if (reply.getOpcode() == getSelfId()) {
          deliver(reply);
        } else {
          transport.handle(reply);
        }
      }
    } else if (handler != null) {
      handler.accept(msg);
    }
  }

  @Override
  public final bus.frame.FrameMessage invoke(final bus.frame.FrameMessage msg,
      final int timeout) {
    if (msg instanceof bus.frame.BusFrame) {
      bus.frame.BusFrame frame = (bus.frame.BusFrame)msg;
      frame.updateSequence();
      int cmd = idPool.allocateId(idPool);
      if (cmd < 31) {
        frame.setCommand(cmd);
        if (route(frame)) {
          return idPool.takeResponse(cmd, timeout);
        }
      }
    }
    return null;
  }

  @Override
  public final void unregister(final Node n) {
    idPool.removeHandler(n);
  }

}
