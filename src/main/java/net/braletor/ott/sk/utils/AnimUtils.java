/*
 * Static helpers that reposition or rescale a view with property animators of zero duration, so
 * each change takes effect at once. startShake plays a horizontal shake: five 80 ms passes between
 * +10 and -10 pixels, after which the view is drawn at its layout position again.
 */
package net.braletor.ott.sk.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * 上移动画
     */
    public static void startUpAnimation(View view,int number){
        // A negative translationY moves the view up: number 20 draws it 20 px above its layout
        // position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY",-number);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * 下移动画
     */
    public static void startDownAnimation(View view,int number){
        // Sets translationY back to 0, undoing startUpAnimation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY",0f);
        animator.setDuration(0);
        animator.start();
    }

    /**
     * 缩放动画
     */
    public static void startScaleAnimation(View view, float number){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,"scaleX",number);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view,"scaleY",number);
        animatorSet.setDuration(0);
        // Both axes get the same factor at the same moment: 1.1 draws the view at 110% and 1
        // restores it.
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    /**
     * 抖动动画
     */
    public static void startShake(View view){
        // 开始一个平移动画特效，从当前位置平移到末尾位置
        TranslateAnimation mShakeAnim = new TranslateAnimation(10, -10, 0, 0);
        // 动画插补器
        mShakeAnim.setInterpolator(new OvershootInterpolator());
        // 动画时间
        mShakeAnim.setDuration(80);
        // 动画播放次数，修改此值可改变抖动次数
        mShakeAnim.setRepeatCount(4);
        // 动画模式，此处为左右摇摆
        mShakeAnim.setRepeatMode(Animation.REVERSE);
        // 视图开始播放动画
        view.startAnimation(mShakeAnim);
    }
}
