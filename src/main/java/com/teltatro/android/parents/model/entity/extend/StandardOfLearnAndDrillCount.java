/*
 * Holds a pair of counts, correct and wrong, for learn-and-drill results.
 */
package com.teltatro.android.parents.model.entity.extend;

public class StandardOfLearnAndDrillCount {
    public int okCount;
    public int errorCount;

    public StandardOfLearnAndDrillCount(int okCount, int errorCount) {
        this.okCount = okCount;
        this.errorCount = errorCount;
    }
}
