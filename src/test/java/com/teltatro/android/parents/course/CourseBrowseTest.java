/*
 * Tests the course list shown in MainActivity, its search screen, and the course detail, all
 * against canned server answers. The list loads in two steps, first the ids of courses that can be
 * joined and then their details, and the tests check both requests through posted().
 * SearchByEditText hands its key back to the visible CourseIndex, which reloads. CourseInfo loads
 * a course, its book, and the book's catalog, and closes when the course cannot be loaded.
 */
package com.teltatro.android.parents.course;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.MainActivity;
import com.teltatro.android.parents.activity.course.CourseIndex;
import com.teltatro.android.parents.activity.course.CourseInfo;
import com.teltatro.android.parents.activity.course.SearchByEditText;
import com.teltatro.android.parents.activity.course.WillJoin;
import com.teltatro.android.parents.model.entity.Course;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C1 browse and search courses (CourseIndex in MainActivity, opened by the title bar's "选课"), C2 course detail. */
public class CourseBrowseTest extends CourseJobTest {
    /**
     * Without params the id query answers c1 and c2, and the keyword 几何 answers c2 only; the
     * detail answers match each id list. c1 is priced at 100, and c2 has no price.
     */
    static final String COURSES = "[{'method':'client.queryCanJoinCourseIDList','result':['c1','c2']},"
            + "{'method':'client.queryCanJoinCourseIDList','params':['几何'],'result':['c2']},"
            + "{'method':'client.courseInfoGetByIdsV2','result':[{'id':'c1','courseName':'七年级数学','price':100},{'id':'c2','courseName':'平面几何'}]},"
            + "{'method':'client.courseInfoGetByIdsV2','params':[['c2']],'result':[{'id':'c2','courseName':'平面几何'}]}]";

    /**
     * Returns the view of the visible CourseIndex fragment, or null once another tab hides it.
     */
    static View courseIndex(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseIndex && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The title bar opens the courses that can be joined; the search narrows them; a row opens its detail. */
    @Test
    public void browseSearchAndOpenCourse() throws Exception {
        login("p1", "s1");
        data(COURSES);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tvCourseIndex));
        final View index = courseIndex(main);
        waitFor(() -> list(index).getAdapter().getCount() == 2);
        // The regex turns each ",{...}]" into "]", so [null,"s1",{...}] becomes [null,"s1"]: no
        // keyword, and the student s1.
        assertEquals("[[null,\"s1\"]]", posted("client.queryCanJoinCourseIDList").toString().replaceAll(",\\{.*?\\}\\]", "]"));
        // Each row shows the name and then the price twice; c1 gives ￥100.00 from price 100, and
        // c2, having no price, shows 免费.
        assertEquals("七年级数学\n￥100.00\n￥100.00\n平面几何\n免费\n免费\n", rows(index));
        assertEquals("选课", ((TextView) main.findViewById(R.id.tvFragmentTitle)).getText().toString());

        click(index.findViewById(R.id.linearSearch));
        Intent search = nextStarted(main);
        assertStarted(SearchByEditText.class, search);
        SearchByEditText searchScreen = start(SearchByEditText.class, search);
        // The key is typed with spaces around it; the request and the hint show it trimmed to 几何.
        type(searchScreen, R.id.etSearchKey, " 几何 ");
        click(searchScreen.findViewById(R.id.tvSearch));
        assertTrue(searchScreen.isFinishing());
        waitFor(() -> list(index).getAdapter().getCount() == 1);
        // The second id query carries the keyword first and s1 second.
        assertTrue(posted("client.queryCanJoinCourseIDList").get(1).startsWith("[\"几何\",\"s1\""));
        assertEquals("平面几何\n免费\n免费\n", rows(index));
        assertEquals("几何", ((TextView) index.findViewById(R.id.tvHintKey)).getText().toString());

        // After the search, row 0 is c2, so the detail is opened for c2.
        tapRow(list(index), 0);
        Intent info = nextStarted(main);
        assertStarted(CourseInfo.class, info);
        assertEquals("c2", info.getStringExtra("intentPutExtraNameCourseId"));

        click(main.btnMainHome);
        assertTrue(courseIndex(main) == null);
    }

    /** No courses, and a search the server fails, show the empty message; an empty key brings the hint and all courses back. */
    @Test
    public void searchWithoutCourses() throws Exception {
        // With no ids the detail request is still posted once, and the list shows the empty
        // message.
        data("[{'method':'client.queryCanJoinCourseIDList','result':[]}]");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tvCourseIndex));
        final View index = courseIndex(main);
        waitFor(() -> posted("client.courseInfoGetByIdsV2").size() == 1);
        waitFor(() -> texts(index).contains("暂无课程,点击重新加载"));

        // The key extra pre-fills the search field.
        SearchByEditText search = start(SearchByEditText.class, new Intent().putExtra("intentPutExtraNameCourseIndexSearchKey", "物理"));
        assertEquals("物理", ((TextView) search.findViewById(R.id.etSearchKey)).getText().toString());
        // With no answers loaded the search request fails, and the list falls back to the empty
        // message.
        data("[]");
        click(search.findViewById(R.id.tvSearch));
        later(300); // the empty message fades out before the search starts
        waitFor(() -> posted("client.courseInfoGetByIdsV2").size() == 2);
        waitFor(() -> texts(index).contains("暂无课程,点击重新加载"));
        assertEquals("", rows(index));

        data(COURSES);
        // An intent without a key searches with an empty key, which brings back all courses and
        // the default hint.
        search = start(SearchByEditText.class, new Intent());
        click(search.findViewById(R.id.tvSearch));
        later(300);
        waitFor(() -> list(index).getAdapter().getCount() == 2);
        assertEquals("想学什么课，搜搜呗！", ((TextView) index.findViewById(R.id.tvHintKey)).getText().toString());
    }

    /** The detail shows the course, its catalog on the catalog tab, and "我要加入" opens WillJoin with it. */
    @Test
    public void courseDetailWithCatalog() throws Exception {
        login("p1", "s1");
        // COURSE is a bare entry, so it is wrapped here with the book and catalog answers.
        data("[" + COURSE + ",{'method':'studyGuideWrapper.getBookById','result':{'id':'b1','isbn':'978'}},"
                + "{'method':'client.getBookStructureObjectArray','result':[{'title':'全书','key':'k0','children':[{'title':'第一章 有理数','key':'k1'}]}]}]");
        final CourseInfo info = start(CourseInfo.class, new Intent().putExtra("intentPutExtraNameCourseId", "c1"));
        waitFor(() -> screen(info).contains("好课"));
        // Price 100 with discount 0.8 shows ￥80.00 before ￥100.00; the introduction's HTML shows
        // as plain text.
        assertTrue(screen(info), screen(info).contains("七年级数学\n一中\n￥80.00\n￥100.00\n"));
        assertTrue(screen(info).endsWith("好课\n我要加入\n"));

        info.findViewById(R.id.rbCourseCatalog).performClick();
        waitFor(() -> screen(info).contains("第一章 有理数"));
        // The book is fetched by the course's bookId, b1.
        assertEquals("[[\"b1\"]]", posted("studyGuideWrapper.getBookById").toString());
        // The catalog request starts with the book's isbn, 978.
        assertTrue(posted("client.getBookStructureObjectArray").get(0).startsWith("[\"978\",false,true,\"\""));
        assertTrue(screen(info), screen(info).endsWith("第一章 有理数\n我要加入\n"));

        click(info.findViewById(R.id.btnOrangeBottom));
        Intent join = nextStarted(info);
        assertStarted(WillJoin.class, join);
        // WillJoin receives the whole Course as a serializable extra.
        assertEquals("c1", ((Course) join.getSerializableExtra("intentPutExtraNameCourse")).id);
    }

    /** A course that is gone, or a server error, closes the detail after its message. */
    @Test
    public void courseDetailWithoutCourse() throws Exception {
        // An empty course list and no answer at all both end in the same not-found message.
        for (String answer : new String[]{"[{'method':'client.courseInfoGetByIdsV2','result':[]}]", "[]"}) {
            data(answer);
            CourseInfo info = start(CourseInfo.class, new Intent().putExtra("intentPutExtraNameCourseId", "c9"));
            waitFor(() -> dialogText().contains("该课程不存在或已被删除"));
            press("知道了");
            assertTrue(info.isFinishing());
        }
    }
}
