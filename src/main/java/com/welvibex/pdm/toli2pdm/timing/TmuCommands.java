/*
 * Declares what a timing controller offers: one listener, four kinds of routed frames, and a
 * device list that has a version counter and can be refreshed.
 */
package com.welvibex.pdm.toli2pdm.timing;

import bus.frame.BusFrame;
import app.routing.Endpoint;

public interface TmuCommands {

  public void setListener(TmuListener listener);

  public BusFrame createQuery(int kind);
  public BusFrame createSetting(int kind, int id, int value);
  public BusFrame createRead(int kind);
  public BusFrame createTrigger(int kind);

  public void refreshDevices();
  public int getStateVersion();
  public Endpoint[] getDevices();

}
