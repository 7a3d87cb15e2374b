/*
 * Groups current and voltage harmonics into one serializable object, each as a list of named
 * HarmonicsData sets.
 */
package com.welvibex.lanrotec.ui.models;

import java.io.Serializable;
import java.util.List;

public class IndividualHarmonics implements Serializable {
    /**
     * An explicit serialVersionUID makes deserialization compare this value instead of one
     * computed from the class shape.
     */
    public static final long serialVersionUID = -800532130435750511L;

    public List<HarmonicsData> currentHarmonics;
    public List<HarmonicsData> voltageHarmonics;


    public IndividualHarmonics(List<HarmonicsData> currentHarmonics, List<HarmonicsData> voltageHarmonics) {
        this.currentHarmonics = currentHarmonics;
        this.voltageHarmonics = voltageHarmonics;
    }


    public List<HarmonicsData> getCurrentHarmonics() {
        return currentHarmonics;
    }

    public List<HarmonicsData> getVoltageHarmonics() {
        return voltageHarmonics;
    }
}
