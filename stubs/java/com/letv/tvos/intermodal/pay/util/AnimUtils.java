package com.letv.tvos.intermodal.pay.util;

import android.animation.Animator;
import android.view.View;

/** Stand-in for the Letv SDK's focus animation: scales the view up (focused) or back to 1. */
public class AnimUtils {
    public static void animate(View view, float scale, int duration, boolean up, Animator.AnimatorListener listener) {
        float to = up ? scale : 1f;
        view.animate().scaleX(to).scaleY(to).setDuration(duration).setListener(listener).start();
    }
}
