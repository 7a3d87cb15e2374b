/*
 * Mutable, serializable snapshot of a breaker's status code, a step counter and three flags:
 * ready-to-close, charged and tripped.
 */
package com.welvibex.lanrotec.ui.models;

import java.io.Serializable;

public class BreakerState implements Serializable {

  public int status;
  /**
   * Starts at 1 and grows only through incrementStep; no setter resets it.
   */
  public int step = 1;
  public boolean readyToClose;
  public boolean charged;
  public boolean tripped;

  public BreakerState(){
  }

  /**
   * Leaves tripped false and step at 1; the no-arg constructor also leaves status at 0.
   */
  public BreakerState(int status, boolean readyToClose, boolean charged) {
    this.status = status;
    this.charged = charged;
    this.readyToClose = readyToClose;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public boolean isCharged() {
    return charged;
  }

  public void setCharged(boolean charged) {
    this.charged = charged;
  }

  public void incrementStep() {
    this.step = step + 1;
  }

  public boolean isReadyToClose() {
    return readyToClose;
  }

  public void setReadyToClose(boolean readyToClose) {
    this.readyToClose = readyToClose;
  }

  public boolean isTripped() {
    return tripped;
  }

  public void setTripped(boolean tripped) {
    this.tripped = tripped;
  }

}
