/*
 * Declares a type that exposes one integer value through getValue.
 */
package app.routing;

public interface Address {
  
  int getValue();
  
}
