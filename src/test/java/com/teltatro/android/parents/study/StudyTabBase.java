package com.teltatro.android.parents.study;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Setup of the tab tests: student s1 (isbn i1, book b1) in course c1, class sec1. */
abstract class StudyTabBase extends StudyBase {
    /** The first-stage answers of every study screen and the study center's, then the given entries. */
    static void studyData(String more) {
        // Adds sec1, i1 and b1 to the AREA entry holding the text 'allowedIntoSection':1. If that
        // text is not there exactly, nothing is added and the area opens with no section, isbn or
        // book.
        data("[" + AREA.replace("'allowedIntoSection':1", "'allowedIntoSection':1,'sectionId':'sec1','isbn':'i1','pointingBookId':'b1'")
                + CENTER + "," + more + "]");
    }

    /** Opens course c1's study area as the course list does, then presses the tab's button. */
    static StudyMainActivity openTab(int button) throws Exception {
        login("p1", "s1");
        StudyMainActivity main = open(area());
        click(main.findViewById(button));
        // Gives the tab 200 ms to load before the caller looks at it.
        pump(200);
        return main;
    }

    static View tab(StudyMainActivity main) {
        return shown(main).getView();
    }

    static WebView web(View root) {
        return (WebView) root.findViewById(R.id.pxcWebViewMain);
    }

    @SuppressWarnings("unchecked")
    static <T> T bridge(WebView web) {
        // The page's script reaches the bridge under the name "app", so that is the key used here.
        return (T) shadowOf(web).getJavascriptInterface("app");
    }

    static String page(WebView web) {
        return String.valueOf(shadowOf(web).getLastLoadedUrl());
    }

    /** The shown views under root with the id, depth first. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree, even if a child
        // has the id.
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == id) {
                found.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
