// Stand-in for MPAndroidChart's Entry (com.github.PhilJay:MPAndroidChart 2.1, not served): one value at an x index, with an optional payload.
package com.github.mikephil.charting.data;

public class Entry {

    private float val;
    private final int xIndex;
    private Object data;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        this.val = val;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }
}
