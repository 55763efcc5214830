/*
 * Tests the course and chapter switchers launched from the study area. Canned replies are
 * installed with data, the area is opened, and a switcher is started from the intent the area
 * queued. Each test then checks which activity would start next, its extras, and which screens
 * finish. The chapter tests walk a tree built from the book, tree and knowledge-grade replies in
 * TREE: llSwitich expands a row and ivChange chooses it.
 */
package com.teltatro.android.parents.study;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.ChangeChapter;
import com.teltatro.android.parents.activity.study.ChangeCourse;
import com.teltatro.android.parents.activity.study.StudyMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Changing the course or the chapter from the study area. */
public class ChangeCourseOrChapterTest extends StudyBase {
    // Changing the course from the study area.

    static ChangeCourse changeCourse(StudyMainActivity area) {
        // Clicks the change-course label and starts ChangeCourse from the intent the area just
        // queued, so each call gives a fresh switcher over the same area.
        click(area.getTvChangeCourse());
        return start(ChangeCourse.class, nextStarted(area));
    }

    @Test
    public void changeToAnotherCourse() throws Exception {
        login("p1", "s1");
        data("[" + AREA + CENTER + ",{'method':'client.courseIdsGetMyStudentList','params':['s1'],'result':['c1','c2']},"
                + "{'method':'client.courseInfoGetByIds','result':[{'id':'c1','courseName':'数学'},{'id':'c2','courseName':'语文'}]}]");
        StudyMainActivity area = open(area());
        ChangeCourse change = changeCourse(area);
        ListView list = list(change.getWindow().getDecorView(), 2);
        // Each row shows the course name followed by its 切换 button text.
        assertEquals("数学\n切换\n语文\n切换\n", rows(list));
        tapRow(list, 0); // the course already open: only closes
        assertTrue(change.isFinishing());
        // Choosing the course already open, c1, starts nothing and leaves the area running.
        assertNull(nextStarted(change));
        assertFalse(area.isFinishing());

        // A new switcher is needed because the first one has finished.
        change = changeCourse(area);
        tapRow(list(change.getWindow().getDecorView(), 2), 1);
        Intent next = nextStarted(change);
        assertEquals(StudyMainActivity.class.getName(), next.getComponent().getClassName());
        // Choosing c2 starts a new area with c2 as its course id.
        assertEquals("c2", next.getStringExtra("intentPutExtraNameCourseId"));
        // The old area finishes, so only the new course's area remains.
        assertTrue(area.isFinishing());
    }

    /** The ended tab asks for the past courses; with none the list says so. */
    @Test
    public void endedCourses() throws Exception {
        login("p1", "s1");
        data("[{'method':'client.courseIdsGetMyStudentList','result':['c1']},{'method':'client.courseIdsGetPastStudentList','result':[]},"
                + "{'method':'client.courseInfoGetByIds','result':[{'id':'c1','courseName':'数学'}]}]");
        final ChangeCourse change = start(ChangeCourse.class, course(ChangeCourse.class));
        // list is called with 1 while the current tab holds c1, and with 0 after the ended tab's
        // empty reply.
        list(change.getWindow().getDecorView(), 1);
        change.findViewById(R.id.rbEndCourses).performClick();
        waitFor(() -> screen(change).contains("还没有相关课程"));
        // Exactly one past-course request is recorded after selecting the ended tab.
        assertEquals(1, posted("client.courseIdsGetPastStudentList").size());
        list(change.getWindow().getDecorView(), 0);
    }

    // Changing the chapter from the study area through the book's chapter tree.
    static final String TREE = ",{'method':'studyGuideWrapper.getBookById','params':['b1'],'result':{'isbn':'isbn1'}},"
            + "{'method':'client.getTreeViewData','result':[{'title':'七年级数学','bookId':'b1','children':["
            + "{'title':'第一章','key':'ch1','structureLevel':1,'children':[{'title':'1.1 正数','key':'ch11','structureLevel':10}]},"
            + "{'title':'第二章','structureLevel':10}]}]},"
            + "{'method':'reportWrapper.knowledgeGradesOfStructureListNew','result':[{'itemName':'正数的意义','unit':'1.1.1','structureId':'kp1s'}]}]";

    /** Taps a button in the row of the tree item with this name. */
    static void tap(View tree, String item, int button) {
        // Goes from the text view carrying the item name to its parent row and clicks the button
        // with this id inside that row, so the same id on another row is not hit.
        click(((View) withText(tree, item).getParent()).findViewById(button));
    }

    static ChangeChapter openTree(Intent intent) throws Exception {
        final ChangeChapter change = start(ChangeChapter.class, intent);
        // Polls until 第一章 is rendered, so callers tap only after the tree reply has been drawn.
        waitFor(() -> withText(change.findViewById(R.id.chapterTree), "第一章") != null);
        return change;
    }

    @Test
    public void changeToAChapter() throws Exception {
        login("p1", "s1");
        data("[" + AREA + CENTER + TREE);
        StudyMainActivity area = open(area());
        click(area.getTvChangeChapter());
        ChangeChapter change = openTree(nextStarted(area));
        View tree = change.findViewById(R.id.chapterTree);
        // The tree opens collapsed below the chapters: 1.1 正数 appears only after 第一章 is expanded.
        assertEquals("七年级数学\n切换\n第一章\n切换\n第二章\n切换\n", texts(tree));
        // The tree request passes the isbn from the getBookById reply, so the book lookup has to
        // finish first.
        assertTrue(posted("client.getTreeViewData").get(0).startsWith("[\"isbn1\""));

        // llSwitich on 第一章 expands it; ivChange on its child then chooses ch11.
        tap(tree, "第一章", R.id.llSwitich);
        tap(tree, "1.1 正数", R.id.ivChange);
        Intent next = nextStarted(change);
        assertEquals(StudyMainActivity.class.getName(), next.getComponent().getClassName());
        // A chapter choice carries type value 1; the knowledge-point choice below carries 2.
        assertEquals("1", next.getStringExtra("intentPutExtraChangeChapterTypeValue"));
        assertEquals("ch11", next.getStringExtra("intentPutExtraChangeChapterStructureId"));
        assertTrue(change.isFinishing());
        // Both the switcher and the area that opened it finish.
        assertTrue(area.isFinishing());
        open(next); // the new area asks for the chapter's assignments
        // Request index 1 comes from the new area and carries chapter ch11, course c1, sec1 and
        // student s1.
        assertTrue(posted("client.assignmentRStudent").get(1).startsWith("[\"ch11\",\"c1\",\"sec1\",\"s1\""));
    }

    /** An item without id cannot be chosen; knowledge points open only from the wrong-question and knowledge tabs. */
    @Test
    public void chapterRulesAndKnowledgePoints() throws Exception {
        login("p1", "s1");
        data("[" + AREA + TREE);
        ChangeChapter change = openTree(course(ChangeChapter.class));
        View tree = change.findViewById(R.id.chapterTree);
        // 第二章 has no key in TREE, so choosing it shows a toast and keeps the switcher open.
        tap(tree, "第二章", R.id.ivChange);
        assertEquals("该章节不可切换,请重新选择", toast());
        assertFalse(change.isFinishing());
        tap(tree, "第一章", R.id.llSwitich);
        // Opened without a tab index, the last-level row hides its ivSwitch, so no knowledge
        // points can be expanded beneath it.
        assertEquals(View.GONE, ((View) withText(tree, "1.1 正数").getParent()).findViewById(R.id.ivSwitch).getVisibility());

        // With tab index 4 passed in, the last-level chapter 1.1 正数 can expand to its knowledge
        // points.
        change = openTree(course(ChangeChapter.class).putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", 4));
        final View tree4 = change.findViewById(R.id.chapterTree);
        tap(tree4, "第一章", R.id.llSwitich);
        tap(tree4, "1.1 正数", R.id.llSwitich);
        waitFor(() -> withText(tree4, "1.1.1 正数的意义") != null);
        // The knowledge request names ch11 alone.
        assertTrue(posted("reportWrapper.knowledgeGradesOfStructureListNew").get(0).contains("[\"ch11\"]"));
        tap(tree4, "1.1.1 正数的意义", R.id.ivChange);
        Intent next = nextStarted(change);
        assertEquals("2", next.getStringExtra("intentPutExtraChangeChapterTypeValue"));
        assertEquals("kp1s", next.getStringExtra("intentPutExtraChangeChapterStructureId"));
        // The tab index is carried unchanged into the next area's intent.
        assertEquals(4, next.getIntExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", -1));

        // The regex matches from the tree method to the end of TREE, which has no newlines, and
        // puts an empty result there, so the knowledge-grade entry is dropped as well and the
        // array stays closed.
        data("[" + AREA + TREE.replaceAll("'client.getTreeViewData','result':.*", "'client.getTreeViewData','result':[]}]"));
        final ChangeChapter empty = start(ChangeChapter.class, course(ChangeChapter.class));
        waitFor(() -> screen(empty).contains("暂时没有数据"));
    }
}
