/*
 * Stand-in for the chart library's Entry (a small pie-chart replacement, not the real library):
 * one slice value (the x index is not used).
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
