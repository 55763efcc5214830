/*
 * Static helpers that play animations and keep no state. The activity methods pass a pair of enter
 * and exit animation resources to overridePendingTransition, so they take effect only when called
 * right after startActivity or finish. The view methods load a fade animation, optionally attach a
 * listener that notifies a handler once it ends, and start it on the given view.
 */
package com.teltatro.android.parents.common;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.handler.OpAfterHandler;

/**
 * 各种动画
 */
public class Anim {
    /**
     * 从底部进入
     */
    public static void toTop(Activity fromActivity) {
        fromActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Mirror of toTop, using the top-side slide pair instead of the bottom-side pair.
     */
    public static void toBottom(Activity fromActivity) {
        fromActivity.overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top_out);
    }

    /**
     * 从左滑入
     *
     * @param fromActivity
     */
    public static void slideLeft(Activity fromActivity) {
        fromActivity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

    public static void fadeInOut(Activity fromActivity) {
        fromActivity.overridePendingTransition(R.anim.main_fadein,
                R.anim.main_fadeout);
    }

    /**
     * Differs from fadeInOut only in the exit resource, main_fadeout2.
     */
    public static void fadeOutIn(Activity fromActivity) {
        fromActivity.overridePendingTransition(R.anim.main_fadein,
                R.anim.main_fadeout2);
    }

    public static void fadeFastInOut(Activity fromActivity) {
        fromActivity.overridePendingTransition(R.anim.main_fadein_fast,
                R.anim.main_fadeout_fast);
    }

    public static void fadeIn(final View v, final OpAfterHandler handler) {
        // Cancels any animation already running on the view so the new fade replaces it instead of
        // competing with it.
        v.clearAnimation();
        Animation a = AnimationUtils.loadAnimation(v.getContext(), R.anim.view_fadein);
        // With a null handler no listener is set and the fade simply plays.
        if (handler != null) {
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The handler gets null because the fade produces no result; it only signals
                    // completion.
                    handler.onOk(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        v.startAnimation(a);
    }

    /**
     * Same flow as fadeIn, but loads the view_fadeout resource.
     */
    public static void fadeOut(final View v, final OpAfterHandler handler) {
        v.clearAnimation();
        Animation a = AnimationUtils.loadAnimation(v.getContext(), R.anim.view_fadeout);
        if (handler != null) {
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.onOk(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        v.startAnimation(a);
    }
}
