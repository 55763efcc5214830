/*
 * Stand-in for the chart library's Legend (a small pie-chart replacement, not the real library):
 * a custom legend (color squares with labels) drawn as a column to the right of the pie.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private boolean enabled = true;
    private int[] colors = new int[0];
    private String[] labels = new String[0];
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private float textSize = 10f;
    private float formSize = 8f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCustom(int[] colors, String[] labels) {
        this.colors = colors;
        this.labels = labels;
    }

    public int[] getColors() {
        return colors;
    }

    public String[] getLabels() {
        return labels;
    }

    /** The legend is always drawn to the right of the chart. */
    public void setPosition(LegendPosition position) {
    }

    /** In dp; here the space between the pie and the legend. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** In dp: the space between two rows. */
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** In dp: the side of a color square. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
