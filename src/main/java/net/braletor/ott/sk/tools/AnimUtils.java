/*
 * Scales a view to a given size with one short animation; both public zooms and the return to
 * normal size go through scaleTo.
 */
package net.braletor.ott.sk.tools;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * utils.AnimUtils plus the focus zoom of the older cards: enlarge on focus, back to normal size
 * when focus leaves.
 */
public class AnimUtils extends net.braletor.ott.sk.utils.AnimUtils {

    private static final float ENLARGE_SCALE = 1.08f;
    private static final long SCALE_DURATION = 200;

    public static void startEnlargeScaleAnimation(View view) {
        startEnlargeScaleAnimation(view, ENLARGE_SCALE);
    }

    public static void startEnlargeScaleAnimation(View view, float scale) {
        scaleTo(view, scale);
    }

    public static void startNarrowScaleAnimation(View view) {
        scaleTo(view, 1.0f);
    }

    /**
     * ObjectAnimator.ofFloat with a single value starts from the view's current scale, so a focus
     * change in mid-animation continues from where the view is, for example from 1.04 back to 1.0.
     */
    private static void scaleTo(View view, float scale) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "scaleX", scale))
                .with(ObjectAnimator.ofFloat(view, "scaleY", scale));
        animatorSet.setDuration(SCALE_DURATION);
        animatorSet.start();
    }
}
