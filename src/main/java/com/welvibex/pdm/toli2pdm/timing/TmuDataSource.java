/*
 * Supplies what a controller sends back for incoming requests: a status, a single value, bytes
 * chosen by two selector bytes, and an array of longs.
 */
package com.welvibex.pdm.toli2pdm.timing;

public interface TmuDataSource {

  public class TmuStatus {

    public final int getCode() {
      throw new NullPointerException();
    }

  }

  public TmuStatus getStatus();

  public int getValue();
  public byte[] getBytes(int filter, int cpt);
  public long[] getLongs();

}
