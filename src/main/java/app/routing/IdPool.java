/*
 * Tracks request/response exchanges in a table of 31 slots indexed by invoke id, each slot holding
 * a PendingCall. A caller takes an id from allocateId, sends its frame, then blocks in
 * takeResponse. When a response frame arrives, accept finds the slot by the frame's command value,
 * stores the frame and wakes the waiter. The pending array is the lock for slot changes, and each
 * PendingCall is its own monitor for the wait/notify hand-off.
 */
package app.routing;

import app.timing.tasks.TimerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class IdPool implements Node {

  Logger log = LoggerFactory.getLogger(IdPool.class);

  private RouteHost parent;

  @Override
  public final void setParent(final RouteHost parent) {
    this.parent = parent;
  }

  @Override
  public final Address getAddress() {
    return parent.getRoot().getSelfAddress();
  }

  /**
   * Last id handed out; the next search starts at the slot after it, so ids rotate instead of
   * restarting at 0.
   */
  private int lastId;

  // Invoke ids run from 0 to 30; the value 31 means no id was free.
  private PendingCall[] pending = new PendingCall[31];

  final Node getHandler(final int invokeId) {
    synchronized (pending) {
      PendingCall call = pendingAt(invokeId);
      return (call != null) ? call.handler : null;
    }
  }

  /**
   * The range check lets any command value, including 31, be looked up without indexing outside
   * the array.
   */
  private PendingCall pendingAt(final int invokeId) {
    return (invokeId >= 0 && invokeId < pending.length)
        ? pending[invokeId] : null;
  }

  final void removeHandler(final Node handler) {
    synchronized (pending) {
      for (int idx = pending.length - 1; idx >= 0; idx--) {
        if (pending[idx] != null && pending[idx].handler == handler) {
          pending[idx] = null;
        }
      }
    }
  }

  /**
   * Scans all 31 slots round-robin from lastId + 1, wrapping 31 to 0, so with lastId at 30 the
   * first slot tried is 0. If every slot is busy, all pending calls are dropped and the slot after
   * lastId is taken, so the result is in 0..30.
   */
  final int allocateId(final Node caller) {
    synchronized (pending) {
      int next = 31;
      for (int i = pending.length - 1; i >= 0; i--) {
        if (++lastId >= 31) {
          lastId = 0;
        }
        if (pending[lastId] == null) {
          next = lastId;
          pending[next] = new PendingCall(caller);
          break;
        }
      }
      if (next == 31) {
        log.debug("IID list reset with invokeID={}", lastId);
        if (++lastId >= 31) {
          lastId = 0;
        }
        next = lastId;
        for (int i = pending.length - 1; i >= 0; i--) {
          pending[i] = null;
        }
        pending[next] = new PendingCall(caller);
      }
      return next;
    }
  }

  @Override
  public final boolean accept(final bus.frame.FrameMessage m) {
    if (m instanceof bus.frame.BusFrame) {
      bus.frame.BusFrame f = (bus.frame.BusFrame)m;
      // A response's command field carries the invoke id. The frame is stored before notifyAll so
      // the woken waiter sees it, and every frame is reported as accepted.
      PendingCall reply = pendingAt(f.getCommand());
      if (reply != null) {
        synchronized (reply) {
          reply.response = f;
          reply.notifyAll();
        }
      }
    }
    return true;
  }

  @Override
  public final int getId() {
    return 0;
  }

  final bus.frame.FrameMessage takeResponse(final int invokeId, final int timeout) {
    bus.frame.BusFrame response = null;
    PendingCall reply = pending[invokeId];
    if (reply != null) {
      synchronized (reply) {
        if (reply.response == null) {
          try {
            // Object.wait with a timeout of 0 waits with no time limit. The slot is freed
            // afterwards whether or not a response came.
            reply.wait(timeout);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          } catch (Exception ignore) { }
        }
        response = reply.response;
        synchronized (pending) {
          pending[invokeId] = null;
        }
      }
    }
    // Reports the response length to the timer service, or 22 when nothing arrived.
    TimerService.instance.setState(
        response == null ? 22 : response.getLength());
    return response;
  }

  @Override
  public final byte[] getData() {
    return null;
  }

  @Override
  public final boolean hasPending(final bus.frame.FrameMessage m) {
    boolean found = false;
    if (m instanceof bus.frame.BusFrame) {
      bus.frame.BusFrame frame = (bus.frame.BusFrame)m;
      synchronized (pending) {
        found = pendingAt(frame.getCommand()) != null;
      }
    }
    return found;
  }

  @Override
  public final int getType() {
    return 0;
  }

}
