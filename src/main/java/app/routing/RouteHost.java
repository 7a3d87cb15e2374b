/*
 * Declares routing, invoke-id allocation, blocking invocation, handler removal and root access.
 */
package app.routing;

public interface RouteHost {

  boolean route(bus.frame.FrameMessage m);

  int allocateId(Node caller);

  NodeBase getRoot();

  bus.frame.FrameMessage invoke(bus.frame.FrameMessage msg, int timeout);

  void unregister(Node n);

}
