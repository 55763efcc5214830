/*
 * Exercises the tips flow from a knowledge-analysis page. host starts the page, and tap calls its
 * `app` bridge the way a tips link would, then polls for a started screen. app and json read the
 * JavaScript bridge back out of the WebView, so the checks go through the JSON the tips page hands
 * to its web content.
 */
package com.teltatro.android.parents.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.knowldeganalysis.KnowledgeAnalysisDetails;
import com.teltatro.android.parents.activity.study.studycenter.tips.TipsKnowledges;
import com.teltatro.android.parents.base.BaseWebViewJs;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.extend.TipsParam;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's tips link (the `app` bridge's onImgPopMsgClick) opens TipsKnowledges, whose page reads toJson. */
public class TipsKnowledgesTest extends StudyCenterBaseTest {
    @Test
    public void pageTipsLinkOpensTheKnowledgePoints() throws Exception {
        studyData("{'method':'studyGuideWrapper.getLearningObjectiveForLoIds','result':["
                + "{'id':'lo1','unit':'第一章','name':'加法','description':'加法说明'},{'id':'lo2','unit':'第一章','name':'减法','description':'减法说明'}]}");
        // The id list lo1,lo2,lo1 reaches TipsParam as [lo1, lo2]: duplicates are dropped and
        // first-seen order is kept.
        Intent next = tap(host(), "知识点", "lo", "lo1,lo2,lo1", "说明");
        assertEquals(TipsKnowledges.class.getName(), next.getComponent().getClassName());
        assertEquals("[lo1, lo2]", ((TipsParam) next.getSerializableExtra("intentPutExtraNameTipsParam")).ids.toString());

        TipsKnowledges tips = start(TipsKnowledges.class, next);
        waitFor(() -> app(tips) != null);
        assertTrue(screen(tips).startsWith("返回\n知识点\n列表\n1\n1\n2\n"));
        // Each entry's title joins unit and name with a space, the content is the description, and
        // bigText is the link's text argument.
        assertTrue(json(tips).contains("\"bigText\":\"说明\",\"title\":\"第一章 加法\",\"content\":\"加法说明\""));
        // Selecting the second item switches the JSON to lo2.
        click(((ViewGroup) tips.findViewById(R.id.lineUniqueItemsView)).getChildAt(1));
        assertTrue(json(tips).contains("\"title\":\"第一章 减法\",\"content\":\"减法说明\""));

        // A tips link on the tips page adds an entry to the same screen.
        assertNull(tap(tips, "提示", "text", "先复习进位", ""));
        // The text link opened no screen, yet the entry count rises to 2 and the JSON gains a
        // text-type entry.
        assertEquals("2", ((TextView) tips.findViewById(R.id.tvBigResultCount)).getText().toString());
        assertTrue(json(tips).contains("\"content\":\"先复习进位\",\"type\":\"text\""));
    }

    /** Question tips carry the reference answers of choice questions; a link of an unknown type opens nothing. */
    @Test
    public void questionTipsCarryTheirAnswers() throws Exception {
        // The reference answers match only params q1 and v1, the question's id and its qpvSeedId.
        studyData("{'method':'studyGuideWrapper.getQuestions','result':[{'id':'q1','questionTypeId':'1','qpvSeedId':'v1'}]},"
                + "{'method':'studyGuideWrapper.getReferenceAnswersList','params':['q1','v1'],'result':[{'content':'2','correctFlag':'1'}]}");
        KnowledgeAnalysisDetails host = host();
        // An unknown type such as video opens no screen.
        assertNull(tap(host, "视频", "video", "x1", ""));
        TipsKnowledges tips = start(TipsKnowledges.class, tap(host, "例题", "question", "q1", ""));
        waitFor(() -> app(tips) != null && json(tips).contains("\"answersWrappers\":[{\"content\":\"2\",\"correctFlag\":\"1\"}]"));
    }

    /**
     * Logs in and starts the details page with an empty grades wrapper, returning once its bridge
     * exists.
     */
    private static KnowledgeAnalysisDetails host() throws Exception {
        login("p1", "s1");
        KnowledgeAnalysisDetails host = start(KnowledgeAnalysisDetails.class,
                course().putExtra("intentPutExtraNameKnowledgeGradesWrapper", new KnowledgeGradesWrapper()));
        waitFor(() -> app(host) != null);
        return host;
    }

    /** Calls the page's bridge as a tips link does; the screen started, if any. */
    private static Intent tap(Activity activity, String title, String type, String ids, String text) {
        ((BaseWebViewJs) app(activity)).onImgPopMsgClick(title, type, ids, text);
        Intent next = null;
        // Polls at most 20 times, pumping and then checking for a started intent; the loop stops
        // at the first one, and null means none was started.
        for (int i = 0; i < 20 && next == null; i++) {
            pump(20);
            next = nextStarted(activity);
        }
        return next;
    }

    private static Object app(Activity a) {
        View details = a.findViewById(R.id.linearDetails);
        // The WebView is searched under linearDetails when present, otherwise in the whole window;
        // no WebView gives null.
        WebView web = findWeb(details != null ? details : a.getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getJavascriptInterface("app");
    }

    private static String json(Activity a) throws Exception {
        Object bridge = app(a);
        // Reflection is used because app returns the bridge only as Object.
        return (String) bridge.getClass().getMethod("toJson").invoke(bridge);
    }
}
