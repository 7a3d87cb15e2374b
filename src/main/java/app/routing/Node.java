/*
 * Adds a parent link, frame acceptance and pending checks to Endpoint.
 */
package app.routing;

public interface Node extends Endpoint {

  void setParent(RouteHost parent);

  boolean accept(bus.frame.FrameMessage m);

  boolean hasPending(bus.frame.FrameMessage m);

}
