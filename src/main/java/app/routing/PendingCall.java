/*
 * Pairs one outstanding call's handler with its later response frame.
 */
package app.routing;

final class PendingCall {
  bus.frame.BusFrame response;
  Node handler;

  PendingCall(Node handler) {
    this.handler = handler;
  }
}
