/*
 * Tests the knowledge-analysis tab. A state reply groups knowledge-point ids by state key, the tab
 * shows one tab per state with its count, and each tab's rows come from a knowledge-grade request
 * for that state's ids. A row opens KnowledgeAnalysisDetails, whose WebView bridge supplies the
 * point's JSON and whose bottom button opens the learn-and-drill screen.
 */
package com.teltatro.android.parents.study;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.activity.study.knowldeganalysis.KnowledgeAnalysisDetails;
import com.teltatro.android.parents.activity.study.knowldeganalysis.KnowledgeAnalysisDetailsWebView;
import com.teltatro.android.parents.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The knowledge-analysis tab and a knowledge point's details. */
public class KnowledgeAnalysisTest extends StudyTabBase {
    /**
     * Keys 5 and 0 each carry comma-separated ids; in the tab strip 5 shows as 掌握 with 2 points
     * and 0 as 未学 with 1.
     */
    static final String STATES = "{'method':'reportWrapper.getNormalKnowledgeStateDetailOfISBN','params':['i1','s1','sec1'],"
            + "'result':{'5':'k1,k2','0':'k3'}}";

    static String grades(String ids, String first, String second) {
        // Both rows share itemId k1, unit 1.1 and score 90 and differ only in name, so each
        // state's rows are told apart by name alone.
        String row = "{'itemId':'k1','unit':'1.1','personalKnowledgeScore':'90','itemName':'";
        // params holds the quoted ids, such as 'k1','k2', wrapped in an inner array.
        return ",{'method':'reportWrapper.knowledgeGradesOfLoList','params':[[" + ids + "]],'result':[" + row + first + "'},"
                + row + second + "'}]}";
    }

    /** Tabs by state with the rows of the first; a row opens its details, "我要学习" the drill; another state its rows. */
    @Test
    public void listsKnowledgePointsAndOpensDetails() throws Exception {
        studyData(STATES + grades("'k1','k2'", "加法", "减法") + grades("'k3'", "乘法", "除法"));
        final StudyMainActivity main = openTab(R.id.btnKnowledgeAnalysis);
        waitFor(() -> screen(main).contains("1.1 减法"));
        String shown = screen(main);
        // The first state's tab is selected on open, so its rows 1.1 加法 and 1.1 减法 show.
        assertTrue(shown, shown.contains("掌握\n2\n未学\n1") && shown.contains("1.1 加法"));

        ListView list = ((PullToRefreshListView) tab(main).findViewById(R.id.pullrefresh)).getRefreshableView();
        // The position skips the header views, so it names the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = nextStarted(main);
        assertEquals(KnowledgeAnalysisDetails.class.getName(), next.getComponent().getClassName());
        KnowledgeAnalysisDetails details = start(KnowledgeAnalysisDetails.class, next);
        final WebView web = web(details.getWindow().getDecorView());
        waitFor(() -> page(web).endsWith("knowldeganalysis/details.html"));
        String json = ((KnowledgeAnalysisDetailsWebView) bridge(web)).toJson();
        assertTrue(json, json.contains("加法") && json.contains("\"extStateName\":\"掌握\""));
        click(details.findViewById(R.id.btnOrangeBottom));
        Intent learn = nextStarted(details);
        assertEquals(LearnAndDrillMainActivity.class.getName(), learn.getComponent().getClassName());
        // The drill opens on the knowledge point as type 2 with structure id k1.
        assertEquals("2", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterTypeValue"));
        assertEquals("k1", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId"));

        // The second child of the strip's first child is the 未学 tab; choosing it replaces the rows
        // with those from the k3 request.
        click(((ViewGroup) ((ViewGroup) tab(main).findViewById(R.id.itemScrollView)).getChildAt(0)).getChildAt(1));
        waitFor(() -> screen(main).contains("1.1 乘法"));
        assertFalse(screen(main).contains("1.1 加法"));
    }

    /** No states for the book: the empty list's text; a grades request the server refuses: the reload text. */
    @Test
    public void emptyOrRefusedListSaysSo() throws Exception {
        // An empty state map gives the empty-list text.
        studyData("{'method':'reportWrapper.getNormalKnowledgeStateDetailOfISBN','result':{}}");
        final StudyMainActivity main = openTab(R.id.btnKnowledgeAnalysis);
        waitFor(() -> screen(main).contains("还没有知识点,点击重新加载"));

        // Only STATES is installed, with no grades reply, so the grades request fails and the
        // reload text shows.
        studyData(STATES);
        final StudyMainActivity again = openTab(R.id.btnKnowledgeAnalysis);
        waitFor(() -> screen(again).contains("读取数据失败,点击重新加载"));
    }
}
