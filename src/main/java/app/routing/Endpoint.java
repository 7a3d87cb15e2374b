/*
 * Describes an item by its address, integer id, raw data and type.
 */
package app.routing;

public interface Endpoint {

  Address getAddress();

  int getId();

  byte[] getData();

  int getType();

}
