/*
 * Keeps this node's children in an array that is replaced, not edited, on each add or remove,
 * matching children by getId. addChild replaces a child with the same id or prepends a new one,
 * then makes this node its parent. findChild reports state 18 to the timer service when no child
 * has the id.
 */
package app.routing;

import app.timing.tasks.TimerService;

public abstract class RoutingNode extends NodeBase
    implements bus.frame.FrameListener, RouteHost {

  private Node[] children = new Node[0];

  public final void removeChild(final Node n) {
    if (n == null) {
      return;
    }
    // Drops every child with the given id. If none matches, the shorter array is discarded and
    // children stay as they were.
    Node[] newc = new Node[children.length - 1];
    int idx = newc.length - 1;
    boolean changed = false;
    for (int j = children.length - 1; j >= 0; j--) {
      if (children[j].getId() == n.getId()) {
        changed = true;
      } else {
        if (idx >= 0) {
          newc[idx--] = children[j];
        }
      }
    }
    if (changed) {
      children = newc;
    }
  }

  @Override
  public final NodeBase getRoot() {
    return this;
  }

  public final void addChild(final Node n) {
    if (n == null) {
      return;
    }
    int chk = children.length - 1;
    for (; chk >= 0; chk--) {
      if (children[chk].getId() == n.getId()) {
        children[chk] = n;
        break;
      }
    }
    if (chk < 0) {
      Node[] newc = new Node[children.length + 1];
      newc[0] = n;
      System.arraycopy(children, 0, newc, 1, children.length);
      children = newc;
    }
    n.setParent(this);
  }

  public final Node[] getChildren() {
    return children;
  }

  public final Node findChild(final int id) {
    Node res = null;
    for (int i = children.length - 1; i >= 0; i--) {
      if (children[i].getId() == id) {
        res = children[i];
        break;
      }
    }
    if (res == null) {
      TimerService.instance.setState(18);
    }
    return res;
  }

}
