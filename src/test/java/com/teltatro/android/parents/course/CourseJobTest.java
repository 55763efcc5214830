/*
 * Shared helpers for the course tests, built on JobTest. These are a canned course entry, a login
 * that binds a student with a role, a dialog button press by text, a reader for list row texts,
 * and an assertion on a started screen.
 */
package com.teltatro.android.parents.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Base of the C tests (courses, joining, paying).
 */
public abstract class CourseJobTest extends JobTest {
    /**
     * A single script entry without brackets, meant to be placed inside a list by the caller.
     */
    static final String COURSE = "{'method':'client.courseInfoGetByIdsV2','result':[{'id':'c1','courseName':'七年级数学','bookId':'b1','instituteName':'一中','price':100,'discount':0.8,'introduction':'<p>好课</p>'}]}";

    /** A logged-in parent whose bound student s1 has the given role. */
    static void loginWithRole(String roleId) {
        // Logs in parent p1 and stores student s1, with the given role, as the bound student.
        UserExtend parent = login("p1", null);
        UserExtend student = new UserExtend();
        student.userId = "s1";
        student.roleId = roleId;
        Util.writeCurrentBindStudentInfo(student, parent);
    }

    /** Presses the button of the latest dialog that shows this text. */
    static void press(String text) {
        // The cast fails if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is checked before the negative one; the first shown button whose
        // text matches exactly is clicked, and 50 ms are pumped so its handler runs.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.isShown() && text.contentEquals(button.getText())) {
                button.performClick();
                pump(50);
                return;
            }
        }
        fail("no button " + text + " in: " + dialogText());
    }

    /** The texts of the list's rows as its adapter draws them. */
    static String rows(View root) {
        ListView list = list(root);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, and its texts are
            // appended in order.
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        // A null intent is compared as null, so the assertion fails with the expected name instead
        // of a NullPointerException.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
