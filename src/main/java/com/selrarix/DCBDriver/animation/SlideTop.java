/*
 * Slides a view down from 300 pixels above its place into position while fading it in from fully
 * transparent.
 */
package com.selrarix.DCBDriver.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 *
 * 安卓版物流
 * 进入动画
 */
public class SlideTop extends BaseEffects {
    @Override
    public void setupAnimation(View view) {
        // Both animators run together, but the fade takes 1.5 times mDuration, e.g. 1050 ms
        // against a 700 ms slide, so the view is still fading after it lands.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(mDuration * 3 /2)
        );
    }
}
