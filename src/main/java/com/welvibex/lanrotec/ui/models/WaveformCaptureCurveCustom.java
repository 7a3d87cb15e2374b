/*
 * Wraps a waveform capture curve with a fixed color and a visibility flag, so each curve's display
 * can be toggled on its own.
 */
package com.welvibex.lanrotec.ui.models;

import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurve;

import java.io.Serializable;

public class WaveformCaptureCurveCustom implements Serializable {

  public final WaveformCaptureCurve curve;
  public final int color;
  public boolean isDisplay;


  public WaveformCaptureCurveCustom(WaveformCaptureCurve curve, int color) {
    this.curve = curve;
    // Curves start shown until setDisplay or the public field turns them off.
    this.isDisplay = true;
    this.color = color;
  }

  public int getColor() {
    return color;
  }

  public WaveformCaptureCurve getCurve() {
    return curve;
  }

  public boolean isDisplay() {
    return isDisplay;
  }

  public void setDisplay(boolean display) {
    isDisplay = display;
  }
}
