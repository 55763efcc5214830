/*
 * Tests the self-study room tab's chapter tree and the ChangeChapter tree reached from the study
 * area. TREE serves the book, the tree with the student's chapter grades appended after the book
 * nodes, and ch11's knowledge points. The tab test expands the tree row by row and follows the
 * study, test and knowledge buttons. lastLevelLoads counts the knowledge-point requests
 * ChangeChapter makes when it expands a last-level chapter, once per opening tab.
 */
package com.teltatro.android.parents.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.ChangeChapter;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.activity.study.knowldeganalysis.KnowledgeAnalysisDetailsWebView;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.activity.study.studycenter.selftest.SelfTest;
import com.teltatro.android.parents.widget.chaptertree.ChapterTreeKnowledgeAnalysisDetails;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The self-study room's chapter tree and a knowledge point's details; the tree in ChangeChapter by tab. */
public class SelfStudyRoomTest extends StudyTabBase {
    /** Book b1 (isbn i1): chapter ch1 with the last-level chapter ch11, the student's grades of ch1, ch11's knowledge point. */
    static final String TREE = "{'method':'studyGuideWrapper.getBookById','params':['b1'],'result':{'isbn':'i1'}},"
            + "{'method':'client.getTreeViewData','params':['i1'],'result':[{'title':'数学上册','bookId':'b1','children':["
            + "{'title':'第一章','key':'ch1','structureLevel':1,'children':[{'title':'1.1 加减法','key':'ch11','structureLevel':10}]}]},"
            + "[{'itemId':'ch1','personalKnowledgeScore':'90','pWeakPointNum':2}]]},"
            + "{'method':'reportWrapper.knowledgeGradesOfStructureListNew','params':[['ch11'],false,'s1','i1'],"
            + "'result':[{'itemId':'k1','unit':'1.1.1','itemName':'加法','personalKnowledgeScore':'80'}]}";

    /** A chapter's study and test buttons; its last level lists knowledge points that open their details. */
    @Test
    public void chapterTreeOpensStudyTestAndKnowledgePoint() throws Exception {
        studyData(TREE);
        final StudyMainActivity main = openTab(R.id.btnSelfStudyRoom);
        // The 2 under 第一章 is the pWeakPointNum from its grade row.
        waitFor(() -> screen(main).contains("第一章\n2\n"));
        View tree = main.findViewById(R.id.chapterTree);
        // Index 1 picks the second study button; the extras that follow show it belongs to ch1.
        click(all(tree, R.id.ivStudy).get(1));
        Intent learn = nextStarted(main);
        assertEquals(LearnAndDrillMainActivity.class.getName(), learn.getComponent().getClassName());
        // A chapter opens the drill with type value 1.
        assertEquals("1", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterTypeValue"));
        assertEquals("ch1", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId"));
        click(all(tree, R.id.ivTest).get(1));
        assertEquals(SelfTest.class.getName(), nextStarted(main).getComponent().getClassName());

        // Expanding row 0 and then row 1 reaches ch11's knowledge points.
        click(all(tree, R.id.llSwitich).get(0));
        click(all(tree, R.id.llSwitich).get(1));
        waitFor(() -> screen(main).contains("1.1 加减法") && screen(main).contains("1.1.1 加法"));
        // The first last-level knowledge row is 1.1.1 加法, the one knowledge point in the reply.
        click(all(tree, R.id.linearLastKnowledge).get(0));
        Intent next = nextStarted(main);
        assertEquals(ChapterTreeKnowledgeAnalysisDetails.class.getName(), next.getComponent().getClassName());
        WebView web = web(start(ChapterTreeKnowledgeAnalysisDetails.class, next).getWindow().getDecorView());
        assertTrue(page(web).endsWith("knowldeganalysis/details.html"));
        String json = ((KnowledgeAnalysisDetailsWebView) bridge(web)).toJson();
        // The details JSON names the point and carries the state name 熟练.
        assertTrue(json, json.contains("加法") && json.contains("\"extStateName\":\"熟练\""));
    }

    /** ChangeChapter loads knowledge points under a last-level chapter only when opened from the wrong-question or knowledge tab. */
    @Test
    public void changeChapterShowsKnowledgePointsByTab() throws Exception {
        // Wrong-question replies are added so the wrong-question tab has data to load when
        // lastLevelLoads opens it.
        studyData(TREE + ",{'method':'studyGuideWrapper.questionIdsErrorUserByUserId','result':[]},"
                + "{'method':'studyGuideWrapper.getQuestions','result':[]}");
        // From the study center tab expanding ch11 sends no knowledge request; from the
        // wrong-question tab it sends one.
        assertEquals(0, lastLevelLoads(R.id.btnStudyCenter));
        assertEquals(1, lastLevelLoads(R.id.btnErrorQuestions));
    }

    /**
     * Opens the area on the given tab, opens ChangeChapter from its label and expands the first
     * row, then returns how many knowledge-grade requests follow a click on the second toggle.
     */
    private int lastLevelLoads(int tabButton) throws Exception {
        final StudyMainActivity main = openTab(tabButton);
        // Polling until the label is enabled keeps the click from coming before the label can open
        // ChangeChapter.
        waitFor(() -> main.findViewById(R.id.tvChangeChapter).isEnabled());
        click(main.findViewById(R.id.tvChangeChapter));
        final Activity change = start(ChangeChapter.class, nextStarted(main));
        waitFor(() -> screen(change).contains("第一章"));
        View tree = change.findViewById(R.id.chapterTree);
        click(all(tree, R.id.llSwitich).get(0));
        // Counting from before the click isolates this expansion, since the record still holds
        // requests from earlier screens.
        int before = posted("reportWrapper.knowledgeGradesOfStructureListNew").size();
        all(tree, R.id.llSwitich).get(1).performClick();
        // Pumping 300 ms gives any request time to go out; when none is expected there is nothing
        // for waitFor to wait on.
        pump(300);
        return posted("reportWrapper.knowledgeGradesOfStructureListNew").size() - before;
    }
}
