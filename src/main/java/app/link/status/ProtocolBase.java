/*
 * Answers session traffic for the routing host set through setParent, which must be called before
 * getAddress, accept or getData-based replies are used, since they all dereference routeHost.
 * accept passes control frames to the listener as onFrame calls and answers bus-frame requests by
 * priority. Priority 1 lists the host's children, priority 3 returns one child's data, and
 * priority 2 reports level 2 to the listener. hasPending screens bus frames with the same priority
 * set, also rejecting command 31.
 */
package app.link.status;

import bus.frame.BusFrame;
import bus.frame.ControlFrame;
import bus.frame.FrameMessage;
import app.routing.Address;
import app.routing.Node;
import app.routing.RouteHost;
import app.routing.RoutingNode;
import app.timing.tasks.TimerService;

/**
 * Baseline for session routing via two-byte protocol.
 */
class ProtocolBase implements Node {
  /**
   * In accept this is cast to RoutingNode, so the host passed to setParent must also be a
   * RoutingNode.
   */
  protected RouteHost routeHost;
  private SessionListener listener;


  /**
   * Notify handler of involved top-level routing host.
   *
   * @param input routing host
   */
  @Override
  public final void setParent(final RouteHost input) {
    this.routeHost = input;
  }


  @Override
  public final Address getAddress() {
    return this.routeHost.getRoot().getSelfAddress();
  }


  /**
   * Handle a received control or bus frame.
   *
   * @param message received frame
   * @return false for unhandled or failed bus frames, else true
   */
  @Override
  public final boolean accept(final FrameMessage message) {
    boolean done = false;

    if (message instanceof ControlFrame) {
      final ControlFrame input = (ControlFrame) message;
      if (this.listener != null) {
        this.listener.onFrame(input.getChannel(), input.getValue());
      }

    } else if (message instanceof BusFrame) {
      final BusFrame input = (BusFrame) message;
      final int priority = input.getPriority();

      // Replies and other non-request bus frames are left unanswered and reported as unhandled.
      if (!input.isRequest()) {
        return false;
      }

      if (priority == 1) {  // endpoints requested, describe our side
        final Node[] endpoints = ((RoutingNode) this.routeHost).getChildren();

        if (endpoints != null) {
          final byte[] temp = new byte[endpoints.length * 2];
          int offset = 0;

          for (int ii = 0; ii < endpoints.length; ++ii) {
            // Two bytes per child, high byte first; for example id 5 and type 3 give 0x0053, sent
            // as 0x00, 0x53.
            final int builtin = (endpoints[ii].getId() << 4) | (endpoints[ii].getType() & 0x0F);
            temp[offset++] = (byte) (builtin >> 8);
            temp[offset++] = (byte) (builtin & 255);
          }

          final BusFrame output = input.withPayload(temp);
          done = this.routeHost.route(output);
        } else {
          // With no child list, no reply is routed and false is returned.
          TimerService.instance.setState(21);
        }
        return done;
      }
      if (priority == 3) {  // lookup specific endpoint handler by id, send its data

        final byte[] subset = input.getData();
        final int offset = input.getHeaderLength();
        boolean acted = false;

        // The requested id must fit as two bytes inside the data array at the header offset.
        // Otherwise no child list is read, nothing is routed and state 9 is set.
        final boolean complete = (subset != null) && (input.getPayloadLength() >= 2)
            && (offset >= 0) && (offset + 2 <= subset.length);
        // Bytes 0x01, 0x2C give id 300.
        final int id = complete ? ((subset[offset] & 0xFF) << 8) + (subset[offset + 1] & 0xFF) : -1;

        final Node[] local = complete ? ((RoutingNode) this.routeHost).getChildren() : null;
        if (local != null) {
          for (int ii = 0; ii < local.length; ++ii) {
            // Only the first child with this id and type bit 0x2 is answered.
            if ((local[ii].getId() == id) && ((local[ii].getType() & 0x2) != 0)) {
              final BusFrame output = input.withPayload(local[ii].getData());
              acted = this.routeHost.route(output);
              break;
            }
          }
        }

        if (!acted) {
          TimerService.instance.setState(9);
        }
        return acted;
      }

      // Priorities other than 1, 2 or 3 set state 19 and return false.
      if (priority != 2) {
        TimerService.instance.setState(19);
        return done;
      }

      if (this.listener != null) {
        this.listener.onLevel(0x2);
      }

    } // bus-frame

    // Control frames, priority-2 requests and other message types all end here as handled.
    return true;
  }


  @Override
  public final int getId() {
    return 0;
  }


  @Override
  public final int getType() {
    return 15;
  }


  @Override
  public final byte[] getData() {
    return null;  // n/a
  }


  public final void setListener(final SessionListener listener) {
    this.listener = listener;
  }


  /**
   * Bus frames pass only with priority 1, 2 or 3 and a command other than 31; other messages always pass.
   *
   * @param message received frame
   * @return true if passed
   */
  @Override
  public final boolean hasPending(final FrameMessage message) {
    boolean response = true;

    if (message instanceof BusFrame) {
      final BusFrame input = (BusFrame) message;
      final int priority = input.getPriority();
      switch (priority) {
        case 1:
        case 2:
        case 3:
          // Within priorities 1 to 3, only command 31 is refused, and that refusal sets no state.
          response = input.getCommand() != 31;
          break;
        default:
          TimerService.instance.setState(19);
          response = false;
          break;
      }
    }

    return response;
  }

}
