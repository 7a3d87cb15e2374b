/*
 * Immutable, serializable pair of a harmonic rank and a doName, both fixed at construction.
 */
package com.welvibex.lanrotec.ui.models;

import java.io.Serializable;

public class HarmonicsRealTimeSubscription implements Serializable {

  public final int rank;
  public final String doName;

  public HarmonicsRealTimeSubscription(int rank, String doName) {
    this.rank = rank;
    this.doName = doName;
  }

  public String getDoName() {
    return doName;
  }

  public int getRank() {
    return rank;
  }
}
