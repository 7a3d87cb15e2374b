/*
 * Takes level status from a reader and turns nine flags and a command value into a routed status
 * frame; it also exposes a versioned device list.
 */
package com.welvibex.pdm.toli2pdm.timing;

import bus.frame.BusFrame;
import app.routing.Endpoint;

public interface TmuSink {

  public BusFrame createStatus(boolean t0, boolean t1, boolean t2, boolean t3, boolean t4, boolean t5, boolean t6, boolean t7, boolean t8, int srcCmd);

  public void attachSource(TmuSourceAware source);

  public void refreshDevices();
  public int getStateVersion();
  public Endpoint[] getDevices(); // may be null

}
