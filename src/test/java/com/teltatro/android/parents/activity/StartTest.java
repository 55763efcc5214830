/*
 * Checks the start sequence: Welcome waits 1.5 s and then opens either the intro slides or
 * MainActivity, depending on whether keyApiVersion holds "6". The slides lead to Login or main,
 * and exiting from them also closes Welcome. MainActivity sends a logged-out user to Login, and
 * once logged in switches among three fragments by its tab buttons.
 */
package com.teltatro.android.parents.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.teltatro.android.parents.JobTest;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.activity.message.MessageIndex;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.activity.study.StudyIndex;
import com.teltatro.android.parents.common.Util;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the intro slides and the main tabs. */
public class StartTest extends JobTest {

    /** The launcher waits 1.5 s, then shows the slides on a fresh install. Also the README's start command. */
    @Test
    public void welcomeOpensSlidesOnFreshInstall() throws Exception {
        // The optional api.data system property names a file whose UTF-8 text is loaded as the
        // server answers, and the screens are printed for inspection.
        String dataFile = System.getProperty("api.data");
        if (dataFile != null) {
            data(new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8));
        }
        Welcome welcome = start(Welcome.class);
        System.out.println("Welcome shows:\n" + screen(welcome));
        // Nothing is started before the 1.5 s delay has passed.
        assertNull(nextStarted(welcome));
        later(1500);
        Intent next = nextStarted(welcome);
        assertEquals(InitSlide.class.getName(), next.getComponent().getClassName());
        InitSlide slides = start(InitSlide.class, next);
        System.out.println("InitSlide shows:\n" + screen(slides));
    }

    @Test
    public void welcomeOpensMainOnceSlidesWereSeen() {
        // Storing "6", the value the slides write when the user leaves them for main, makes
        // Welcome skip the slides.
        Util.writeSharedPreferences("keyApiVersion", "6");
        Welcome welcome = start(Welcome.class);
        later(1500);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    /** "go to main" stores the version seen; "login" opens Login for result 9999. */
    @Test
    public void slidesGoMainOrLogin() {
        InitSlide slides = start(InitSlide.class);
        click(slides.findViewById(R.id.btnLogin));
        Intent login = nextStarted(slides);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The slides ask Login to return to screen 9999.
        assertEquals(9999, login.getIntExtra("loginReturnActivity", 0));

        click(slides.findViewById(R.id.btnGoMain));
        assertEquals(MainActivity.class.getName(), nextStarted(slides).getComponent().getClassName());
        // Going to main records "6", which is what makes later starts skip the slides.
        assertEquals("6", Util.readSharedPreferences("keyApiVersion"));
        assertTrue(slides.isFinishing());
    }

    /** Exiting from the slides ("确定要退出程序?") also closes the Welcome splash beneath them. */
    @Test
    public void exitClosesWelcome() {
        Welcome welcome = start(Welcome.class);
        later(1500);
        InitSlide slides = start(InitSlide.class, nextStarted(welcome));
        // The back key is delivered straight to onKeyDown, which asks for confirmation before
        // exiting.
        slides.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains("确定要退出程序?"));
        ok();
        assertTrue(slides.isFinishing());
        assertTrue(welcome.isFinishing());
    }

    /** A logged-out user is sent to Login from the home tab. */
    @Test
    public void mainAsksForLoginFirst() {
        MainActivity main = start(MainActivity.class);
        Intent login = nextStarted(main);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // MainActivity asks Login to return to screen 10012.
        assertEquals(10012, login.getIntExtra("loginReturnActivity", 0));
    }

    /** Logged in, the three tabs show their fragments. */
    @Test
    public void mainTabsShowTheirFragments() {
        login("p1", "s1");
        MainActivity main = start(MainActivity.class);
        assertTrue(visible(main) instanceof StudyIndex);
        click(main.btnMainMessage);
        assertTrue(visible(main) instanceof MessageIndex);
        click(main.btnMainMyIndex);
        assertTrue(visible(main) instanceof MyIndex);
    }

    /**
     * Returns the first fragment that is non-null and visible, or null; entries are null-checked
     * before isVisible is called.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
