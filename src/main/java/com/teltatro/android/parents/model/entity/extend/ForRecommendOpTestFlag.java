/*
 * Holds two RecommendOp references and whether a test report was added.
 */
package com.teltatro.android.parents.model.entity.extend;

public class ForRecommendOpTestFlag {
    public boolean isAddedTestReport = false;
    public RecommendOp recommendOp;
    public RecommendOp assignmentRanking;
}
