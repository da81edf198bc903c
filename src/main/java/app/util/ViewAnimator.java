package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves and scales views through property animators.
 */
public class ViewAnimator {

    /**
     * With a duration of 0, translationY is set to -pixel at once, so the view jumps up instead of
     * sliding.
     */
    public static void moveUp(View view, int pixel) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -pixel);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * Always returns translationY to 0, whatever pixel is passed.
     */
    public static void resetTranslationY(View view, int pixel) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * Animates scaleX and scaleY together over 300 ms from their current values to the given
     * scale.
     */
    public static void scaleView(View view, float scale) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", scale);
        animatorSet.setDuration(300);
        animatorSet.play(animX).with(animY);
        animatorSet.start();

    }

}
