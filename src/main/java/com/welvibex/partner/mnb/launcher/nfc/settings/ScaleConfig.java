/*
 * Holds one setting's unit type, scale type, step and limits, and maps the two type codes to a
 * scale factor and a unit code. Unknown scale types fall back to a factor of 1 and unknown unit
 * types to code 1.
 */
package com.welvibex.partner.mnb.launcher.nfc.settings;

import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;

/**
 * Unit, scale, step and limits of a setting.
 */
public class ScaleConfig {
  public final int unitType;
  public final int scaleType;
  public final float step;
  public final float min;
  public final float max;

  public ScaleConfig(int unitType, int scaleType, float step, float min, float max) {
    this.unitType = unitType;
    this.scaleType = scaleType;
    this.step = step;
    this.min = min;
    this.max = max;
  }

  public float getMax() {
    return max;
  }

  public float getMin() {
    return min;
  }

  public tCdcScaledValueConfig getScale() {
    // Scale types 0 to 3 give factors 1, 0.1, 0.01 and 0.001; any other type, such as the 15 used
    // in the table defaults, gives 1.
    switch (scaleType) {
      case 0: return new tCdcScaledValueConfig(1.0f);
      case 1: return new tCdcScaledValueConfig(0.1f);
      case 2: return new tCdcScaledValueConfig(0.01f);
      case 3: return new tCdcScaledValueConfig(0.001f);
      default: return new tCdcScaledValueConfig(1.0f);
    }
  }

  public int getUnitCode() {
    // Several unit types share a code, for example 2, 5 and 6 all return 5.
    switch (unitType) {
      case 0:
      case 1:
        return 1;
      case 2:
      case 5:
        return 5;
      case 3: return 4;
      case 4: return 102;
      case 6: return 5;
    }
    return 1;
  }

  public float getStep() {
    return step;
  }
}
