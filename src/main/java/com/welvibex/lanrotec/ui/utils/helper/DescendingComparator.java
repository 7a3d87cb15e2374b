/*
 * Sorts waveform captures in reverse string order of their timestamp text; a null on either side
 * compares as equal.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import app.ble.records.WaveformCaptureInfo;

import java.util.Comparator;

public class DescendingComparator implements Comparator<WaveformCaptureInfo> {

    @Override
    public int compare(WaveformCaptureInfo s1, WaveformCaptureInfo s2) {
        if (s1 == null || s2 == null) {
            return 0;
        }
        return s2.getTimestampText().compareTo(s1.getTimestampText());
    }

}
