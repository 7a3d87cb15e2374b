/*
 * Named list of harmonics entries, with the list stored by reference as passed in.
 */
package com.welvibex.lanrotec.ui.models;

import java.io.Serializable;
import java.util.List;

public class HarmonicsData implements Serializable {
  public static final long serialVersionUID = 42L;

  /**
   * Resolves to HarmonicsEntry in this package; final fixes only the reference, so the list's
   * contents can still change.
   */
  public final List<HarmonicsEntry> harmonicsEntries;
  public String name;

  public HarmonicsData(String name, List<HarmonicsEntry> harmonicsEntries) {
    this.name = name;
    this.harmonicsEntries = harmonicsEntries;
  }

  public List<HarmonicsEntry> getHarmonicsEntries() {
    return harmonicsEntries;
  }

  public String getName() {
    return name;
  }
}
