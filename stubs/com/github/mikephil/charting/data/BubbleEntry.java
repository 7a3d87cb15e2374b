// Stand-in for MPAndroidChart's BubbleEntry (com.github.PhilJay:MPAndroidChart 2.1, not served): a bubble at
// (xIndex, val) whose size sets its radius and is the number its set's formatter turns into the bubble's text.
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

    private final float size;

    public BubbleEntry(int xIndex, float val, float size, Object data) {
        super(val, xIndex, data);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
