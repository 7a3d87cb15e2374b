package app.routing;

/**
 * What a node sees of its parent: routing, invoke id allocation and blocking calls.
 */
public interface RouteHost {

  boolean route(bus.frame.Message2 m);

  int allocateId(Node caller);

  NodeBase getRoot();

  bus.frame.Message2 invoke(bus.frame.Message2 msg, int timeout);

  void unregister(Node n);

}
