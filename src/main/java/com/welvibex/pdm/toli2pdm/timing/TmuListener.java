/*
 * Receives decoded replies from a controller, each callback taking the reply's group first;
 * onAttach hands over the commands object when the listener is set.
 */
package com.welvibex.pdm.toli2pdm.timing;

import com.welvibex.pdm.cdc.common.tCdcTime;

public interface TmuListener {

  void onAttach(TmuCommands commands);

  public void onTime(int onWhich, tCdcTime theTime, long[] theGSI);
  public void onByte(int onWhich, int theByte);
  public void onFloats(int onWhich, int theFilter, int howMany, tCdcTime blurb, float[] theValues, tCdcTime[] theTimestamps);
  public void onLongs(int onWhich, long[] theLongs);

}
