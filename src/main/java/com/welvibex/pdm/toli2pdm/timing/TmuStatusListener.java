/*
 * Receives the nine status flags that a status sender decodes from an incoming status request.
 */
package com.welvibex.pdm.toli2pdm.timing;

public interface TmuStatusListener {

  public void onStatus(boolean t0, boolean t1, boolean t2, boolean t3, boolean t4, boolean t5, boolean t6, boolean t7, boolean t8);

}
