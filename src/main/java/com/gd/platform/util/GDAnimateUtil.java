package com.gd.platform.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Hint animation for the scroll arrows of the channel lists: each arrow keeps nudging outwards
 * (left arrow to the left, right arrow to the right) and back.
 */
public class GDAnimateUtil {
    /**
     * Fraction of the arrow's own width: 0.3 moves a 40 px wide arrow by 12 px.
     */
    private static final float NUDGE = 0.3f;
    private static final long DURATION = 600;

    public static void arrowAnimate(View arrowLeft, View arrowRight) {
        arrowLeft.startAnimation(nudge(-NUDGE));
        arrowRight.startAnimation(nudge(NUDGE));
    }

    /**
     * Moves by a fraction of the view's own width and back, without end.
     */
    private static Animation nudge(float toXDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        // Each pass goes out for 600 ms and back for 600 ms, so one nudge takes 1.2 s, repeating
        // until the animation is cleared.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
