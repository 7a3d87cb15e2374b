/*
 * Lets a sink register itself with its source, as the sink's attachSource does.
 */
package com.welvibex.pdm.toli2pdm.timing;

public interface TmuSourceAware {

  public void attachSource(TmuSink sink);

}
