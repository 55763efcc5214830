/*
 * Shared fixtures for the study-center tests. studyData puts the course, section and user answers
 * that study screens load ahead of each test's own entries. course() builds the intent for course
 * c1, studyMain starts the main study screen and waits for its dashboard, and the remaining
 * helpers tap suggestion rows and search view trees.
 */
package com.teltatro.android.parents.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;

/** Section E's shared setup: student s1 (王小明) in course c1, class sec1. */
public abstract class StudyCenterBaseTest extends JobTest {
    /** The dashboard's answers: s1's figures and a classmate's (class averages 80, 60, 50). */
    static final String DASHBOARD = "{'method':'client.assignmentRStudent','result':{'current':['a1','a2'],'unfinished':['a2','a3']}},"
            + "{'method':'reportWrapper.getEfficiencyEvaluations','result':["
            + "{'userId':'s1','fullName':'王小明','studyEffice':82.4,'studyEfficeNum':3,'compRate':90,'compScore':70,'knowledgeLevel':60,"
            + "'selfTestCount':10,'selfCorrectCount':8,'icCount':3,'iCount':5,'advise':'多练习;早睡'},"
            + "{'userId':'s2','fullName':'李华','studyEffice':60,'compRate':70,'compScore':50,'knowledgeLevel':40}]}";

    /** The three first-stage answers every study screen loads, then the given entries. */
    protected static void studyData(String more) {
        // An empty more adds nothing, and anything else is joined with one comma. more must
        // therefore not start or end with a comma, or the list would hold an empty entry.
        data("[{'method':'client.courseGetByIds','result':[{'id':'c1','courseName':'数学'}]},"
                + "{'method':'client.sectionActivationMyInCourse','result':[{'id':'sec1','sectionName':'一班'}]},"
                + "{'method':'client.usersByUserIdSectionId','result':{'userId':'s1','fullName':'王小明',"
                + "'allowedIntoSection':1,'sectionId':'sec1','isbn':'i1'}}" + (more.isEmpty() ? "" : "," + more) + "]");
    }

    protected static Intent course() {
        return new Intent().putExtra("intentPutExtraNameCourseId", "c1");
    }

    /** StudyMainActivity with its first tab, StudyCenter, loaded. */
    static StudyMainActivity studyMain() throws Exception {
        login("p1", "s1");
        StudyMainActivity main = start(StudyMainActivity.class, course());
        // The efficiency request is the last one the dashboard is waited on for. The extra pump
        // lets its answer be shown.
        waitFor(() -> !posted("reportWrapper.getEfficiencyEvaluations").isEmpty());
        pump(200);
        return main;
    }

    /** Taps suggestion row i (0 rate, 1 score, 2 knowledge, 3 self-practice); the screen it starts. */
    static Intent openSuggestion(StudyMainActivity main, int i) {
        // Row i of the suggestion layout is clicked on its linearRoot child, and the intent that
        // starts is returned.
        click(((ViewGroup) main.findViewById(R.id.layoutSuggest)).getChildAt(i).findViewById(R.id.linearRoot));
        return nextStarted(main);
    }

    static String loaded(Activity activity, String text) throws Exception {
        // Waits until the text appears and then returns the whole screen text for further checks.
        waitFor(() -> screen(activity).contains(text));
        return screen(activity);
    }

    static WebView findWeb(View v) {
        // Depth-first, returning the first WebView met. Unlike LearnAndDrillTest.find, it does not
        // skip hidden views.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWeb(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
