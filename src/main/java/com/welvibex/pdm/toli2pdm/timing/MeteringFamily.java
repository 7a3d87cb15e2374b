/*
 * Enumerates twenty metering family constants, with no fields or behavior of their own.
 */
package com.welvibex.pdm.toli2pdm.timing;

public enum MeteringFamily {
  IRMS,
  IGIVIGI,
  URMS,
  VRMS,
  DVRAT,
  NETWORK,
  POWER,
  ENERGY,
  INOUT_ENERGY,
  UNB_METERING,
  THD_METERING,
  UNB,
  VUNBAL,
  DPF,
  IFTHD,
  UFTHD,
  VFTHD,
  IRTHD,
  URTHD,
  VRTHD;
}
