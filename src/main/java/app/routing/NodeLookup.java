/*
 * Lists, counts and resolves addresses of endpoints by range or id.
 */
package app.routing;

public interface NodeLookup {

  Endpoint[] listNodes(int index, int count);

  Address lookupAddress(int id);

  int countNodes(int index, int count);

}
