/*
 * Serializable holder for one float harmonics value, mutable through its public field.
 */
package com.welvibex.lanrotec.ui.models;

import java.io.Serializable;

public class HarmonicsEntry implements Serializable {
  public static final long serialVersionUID = 43L;

  public float value;

  public HarmonicsEntry(float value) {
    this.value = value;
  }


  public float getValue() {
    return value;
  }
}
