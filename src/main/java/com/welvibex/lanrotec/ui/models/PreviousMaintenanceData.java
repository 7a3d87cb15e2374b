/*
 * Immutable record of one past maintenance entry; equality and hashing use only seqNb, so the four
 * string fields never affect identity.
 */
package com.welvibex.lanrotec.ui.models;

import java.io.Serializable;
import java.util.Objects;

public class PreviousMaintenanceData implements Serializable {
    public final int seqNb;
    public final String maintenanceType;
    public final String doneOn;
    public final String servicedBy;
    public final String performedBy;


  public PreviousMaintenanceData(int seqNb, String maintenanceType, String doneOn, String servicedBy, String performedBy) {
    this.seqNb = seqNb;
    this.maintenanceType = maintenanceType;
    this.doneOn = doneOn;
    this.servicedBy = servicedBy;
    this.performedBy = performedBy;
  }


  public String getDoneOn() {
    return doneOn;
  }

  public String getMaintenanceType() {
    return maintenanceType;
  }

  public String getPerformedBy() {
    return performedBy;
  }

  public int getSeqNb() {
    return seqNb;
  }

  public String getServicedBy() {
    return servicedBy;
  }

    /**
     * Two records with seqNb 3 but different types or dates are equal, so a HashSet keeps just one
     * of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof PreviousMaintenanceData)) return false;

        PreviousMaintenanceData cast = (PreviousMaintenanceData) obj;
        return this.getSeqNb() == cast.getSeqNb();
    }

    @Override
    public int hashCode() {
        // Hashes the single field that equals compares, so equal records share a hash code.
        return Objects.hash(this.getSeqNb());
    }
}
