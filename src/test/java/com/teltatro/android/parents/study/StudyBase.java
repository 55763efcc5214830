package com.teltatro.android.parents.study;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared data and helpers of the study-area tests: student s1 in course c1, class sec1. */
abstract class StudyBase extends JobTest {
    /**
     * AREA has no leading comma and goes first inside [...]. CENTER starts with a comma to follow
     * it. Tests edit AREA by replace on exact substrings, such as 'allowedIntoSection':1,
     * 'result':[{'id':'c1', 'result':[{'id':'sec1' and the user object, so changes here must keep
     * those substrings.
     */
    static final String AREA = "{'method':'client.courseGetByIds','result':[{'id':'c1','courseName':'数学','bookId':'b1'}]},"
            + "{'method':'client.sectionActivationMyInCourse','result':[{'id':'sec1','sectionName':'一班','sectionNumber':101}]},"
            + "{'method':'client.usersByUserIdSectionId','result':{'userId':'s1','fullName':'王小明','allowedIntoSection':1}}";
    /** The study center's own posts, answered empty. */
    static final String CENTER = ",{'method':'client.assignmentRStudent','result':{}},{'method':'reportWrapper.getEfficiencyEvaluations','result':[]}";

    /** A study screen of course c1, as startStudySubActivity or the host starts it. */
    static Intent course(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intentPutExtraNameCourseId", "c1");
    }

    /** The study area as the course list opens it. */
    static Intent area() {
        // Chapter type "0" and an empty structure id, as the course list sends them.
        return course(StudyMainActivity.class).putExtra("intentPutExtraNameCourseName", "数学")
                .putExtra("intentPutExtraChangeChapterTypeValue", "0").putExtra("intentPutExtraChangeChapterStructureId", "");
    }

    /** Opens the area and waits until its course has loaded (the change-course button shows). */
    static StudyMainActivity open(ActivityController<StudyMainActivity> controller) throws Exception {
        // setup() creates, starts and resumes the activity and makes it visible before the wait.
        final StudyMainActivity area = controller.setup().get();
        waitFor(() -> area.getTvChangeCourse().getVisibility() == View.VISIBLE);
        return area;
    }

    static StudyMainActivity open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(StudyMainActivity.class, intent));
    }

    /** The list under root, once it has this many rows. */
    static ListView list(View root, final int count) throws Exception {
        final ListView list = ((PullToRefreshListView) root.findViewById(R.id.pullrefresh)).getRefreshableView();
        // The count must be exact, so a list with more rows never matches.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** The texts of the list's rows as its adapter draws them. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds every row fresh, including rows not on screen.
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        View found = null;
        // Depth-first in child order; stops at the first match and returns null when none matches.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /**
     * The first visible fragment, or null when none is visible.
     */
    static Fragment shown(StudyMainActivity area) {
        for (Fragment fragment : area.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
