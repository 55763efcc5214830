/*
 * Stand-in for the chart library's ViewPortHandler (a small pie-chart replacement, not the real library):
 * only the type handed to ValueFormatter.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
