/*
 * Serializable live harmonics curve: a list of dated values plus a fixed color and name.
 */
package com.welvibex.lanrotec.ui.models;

import app.ble.records.DatedValue;

import java.io.Serializable;
import java.util.List;

public class HarmonicsRealTimeCurve implements Serializable {

  /**
   * Not final, unlike color and name, so the point list can be replaced.
   */
  public List<DatedValue> values;
  public final int color;
  public final String name;

  public HarmonicsRealTimeCurve(List<DatedValue> values, int color, String name) {
    this.values = values;
    this.color = color;
    this.name = name;
  }

  public int getColor() {
    return color;
  }

  public String getName() {
    return name;
  }

  public List<DatedValue> getValues() {
    return values;
  }
}
